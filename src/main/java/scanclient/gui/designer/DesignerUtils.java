/*
 * Maps document classes, form types and sample pages onto a classification project's tree of
 * groups, documents and pages, and offers lookups in both trees. mapDCsToCGroups is the main path.
 * It removes the project classes that belong to selected form types, rebuilds the groups, and
 * imports sample pages as training images. New class ids are made by generateNextName, which uses
 * the letter suffixes from getIndexAsLetters and getIndexFromLetters. setupReImportOfFormTypes
 * connects this to a designer panel through a dialog. A string table filled at class load gives an
 * exception message and the class id prefix.
 */
package scanclient.gui.designer;

import com.miriria.tc.model.object.PagePosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexZone;
import scanclient.model.index.IndexZoneCluster;
import scanclient.model.index.SamplePage;
import scanclient.model.index.Zone;
import scanclient.util.StringUtils;

import daltetec.gui.GuiConfig;
import daltetec.model.cognition.CDocument;
import daltetec.model.cognition.CGroup;
import daltetec.model.cognition.CPage;
import daltetec.model.cognition.ClassificationProject;
import daltetec.model.cognition.ImageRef;
import daltetec.model.cognition.VisualClassifier;
import daltetec.model.cognition.VisualTrainImage;

public class DesignerUtils {

    public static String CLSID_PREFIX;

    /**
     * Page number 1 gives First, -1 gives Last, and any other number gives Any. Only page 0 with a
     * non-empty alias keeps the alias as its class id; every other page gets a new id.
     */
    private static void setCPageClassIdAndPagePosFromSamplePage(List<CGroup> cGroups, CPage cPage,
            SamplePage samplePage, List<String> blacklistedClsIds) {
        // The list is rebuilt on every call, so pages already added to cGroups are counted.
        // Blacklisted ids are counted too, so a new id never equals one of them.
        Supplier<String> getFirstAvailableClsId = () -> {
            List<String> existingClsIds = cGroups.stream().flatMap(g -> g.getDocuments().stream())
                    .flatMap(d -> d.getPages().stream()).map(p -> p.getClsId()).collect(Collectors.toList());
            existingClsIds.addAll(blacklistedClsIds);
            return generateNextName(CLSID_PREFIX, existingClsIds, true);
        };
        int pageNumber = samplePage.getPageNumber();
        cPage.setPos(PagePosition.Any);
        switch (pageNumber) {
        case 0:
            if (StringUtils.nullOrEmpty(samplePage.getAlias())) {
                cPage.setClsId(getFirstAvailableClsId.get());
            } else {
                cPage.setClsId(samplePage.getAlias());
            }
            break;
        case -1:
            cPage.setClsId(getFirstAvailableClsId.get());
            cPage.setPos(PagePosition.Last);
            break;
        case 1:
            cPage.setClsId(getFirstAvailableClsId.get());
            cPage.setPos(PagePosition.First);
            break;
        default:
            cPage.setClsId(getFirstAvailableClsId.get());
            break;
        }
    }

    /**
     * Returns new groups, one per document class, in iteration order. Unselected form types reuse
     * their earlier document; selected ones get a new document and, when a visual classifier
     * exists, new pages and training images. The removal of old classes happens on the project
     * before the rebuild.
     */
    public static List<CGroup> mapDCsToCGroups(ClassificationProject project,
            Collection<DocumentClass> documentClasses, List<FormType> selectedFts) {
        // With no selection, pages are imported only on a first run.
        if (selectedFts == null) {
            selectedFts = Collections.EMPTY_LIST;
        }
        List<?> typeUuids = selectedFts.stream().map(ft -> ft.getTypeUuid()).collect(Collectors.toList());
        List<CGroup> groups = project.getCGroups();
        // with classifiers but no groups yet, the pages of every form type are imported
        boolean firstRun = groups.isEmpty() && !project.getVisualClassifiers().isEmpty();

        // Selected types are left out, so their documents are always rebuilt from scratch. Two
        // kept documents with the same assoc id would make toMap throw IllegalStateException.
        Map<?, CDocument> existingCDocuments = groups.stream().flatMap(g -> g.getDocuments().stream())
                .filter(doc -> !typeUuids.contains(doc.getAssocId()))
                .collect(Collectors.toMap(doc -> doc.getAssocId(), doc -> doc));
        // These ids serve two purposes: they protect classes from removal below, and they are
        // blacklisted when new ids are made.
        List<String> remainingTypesClsIds = project.getCGroups().stream().flatMap(g -> g.getDocuments().stream())
                .filter(doc -> !typeUuids.contains(doc.getAssocId())).flatMap(d -> d.getPages().stream())
                .map(p -> p.getClsId()).collect(Collectors.toList());
        // A class used by both a selected and an unselected type stays, because the unselected
        // type still refers to it.
        project.getCGroups().stream().flatMap(g -> g.getDocuments().stream())
                .filter(doc -> typeUuids.contains(doc.getAssocId())).flatMap(d -> d.getPages().stream())
                .map(p -> p.getClsId()).filter(clsId -> !remainingTypesClsIds.contains(clsId))
                .forEach(clsIdToDelete -> project.removeClass(clsIdToDelete));

        List<CGroup> cGroups = new ArrayList<CGroup>();
        for (DocumentClass dc : documentClasses) {
            // The group is added to cGroups before it is filled, so the id generator sees the
            // pages of the groups built so far.
            CGroup cGroup = new CGroup();
            cGroups.add(cGroup);
            cGroup.setName(dc.getName());
            for (FormType ft : dc.getNonDeletedFormTypes()) {
                CDocument cDoc;
                // The clone keeps the earlier document's content, but its name is replaced by the
                // form type's name just below.
                if (existingCDocuments.containsKey(ft.getTypeUuid())) {
                    cDoc = existingCDocuments.get(ft.getTypeUuid()).clone();
                } else {
                    cDoc = new CDocument();
                    cDoc.setAssocId(ft.getTypeUuid());
                }
                cGroup.addDocument(cDoc);
                cDoc.setName(ft.getName());

                // A first run already implies at least one classifier, so get(0) has an element in
                // both branches. Pages are added only to new documents, since selected types are
                // never in existingCDocuments and a first run has none.
                if (firstRun || (selectedFts.contains(ft) && !project.getVisualClassifiers().isEmpty())) {
                    VisualClassifier visualClassifier = project.getVisualClassifiers().get(0);

                    for (SamplePage sp : ft.getSamplePages()) {
                        CPage cPage = new CPage();
                        setCPageClassIdAndPagePosFromSamplePage(cGroups, cPage, sp, remainingTypesClsIds);

                        // Each sample page becomes a training image for the classifier under the
                        // page's class id. Whether it needs preprocessing follows the project
                        // setting.
                        VisualTrainImage img = new VisualTrainImage(ImageRef.of(sp.getSampleFileName()));
                        img.requiresPreprocessing = project.isPreprocessImportedImages();
                        project.addTrainImage(visualClassifier, cPage.getClsId(), img);
                        cDoc.addPage(cPage);
                    }
                }
            }
        }
        return cGroups;
    }

    public static void setupReImportOfFormTypes(ClassificationDesignerPanel classificationDesignerPanel,
            List<DocumentClass> documentClasses) {
        // The callback reads OK after setVisible returns. Only then is the panel's project reset
        // with groups rebuilt for the selected form types; otherwise the project is left
        // unchanged.
        classificationDesignerPanel.setReImportPagesFromFormTypes((window, project) -> {

            ReImportPagesFromFormTypesDialog reImportDialog = new ReImportPagesFromFormTypesDialog(window,
                    documentClasses);
            reImportDialog.setLocationRelativeTo(window);
            reImportDialog.setVisible(true);
            if (reImportDialog.OK) {
                classificationDesignerPanel.setProject(project,
                        mapDCsToCGroups(project, documentClasses, reImportDialog.getSelectedFormTypes()));
            }
        });
    }

    /**
     * Only index zones count; a page that has just index zone clusters returns false.
     */
    public static boolean hasExtractionConfig(SamplePage page) {
        return !page.getIndexZones().isEmpty();
    }

    // 1 -> A ... 26 -> Z, 27 -> AA ...
    public static String getIndexAsLetters(int i) {
        // Zero and negative values are rejected; for example, 28 gives i=27, remainder 1 ('B'),
        // then i=1, remainder 0 ('A'), which makes "AB".
        if (i < 1) {
            throw new IllegalArgumentException(strings[1]);
        }
        String result = "";
        do {
            i--;
            int remainder = i % 26;
            result = (char) (remainder + 65) + result;
            i = (i - remainder) / 26;
        } while (i > 0);
        return result;
    }

    /**
     * Reads base 26 with A as 1, so "AB" gives 1, then 1*26+2 = 28. Characters are not checked,
     * and an empty string gives 0.
     */
    public static int getIndexFromLetters(String index) {
        int nbr = 0;
        for (int i = 0; i < index.length(); i++) {
            nbr *= 26;
            nbr += (index.charAt(i) - 65) + 1;
        }
        return nbr;
    }

    /**
     * Finds the highest numeric or letter suffix and adds one. Only the prefix's length is cut
     * off, without checking that the value starts with the prefix. Values shorter than that, or
     * digits that fail to parse, are skipped. With prefix "x" and "x3", "x7" in numeric mode the
     * result is "x8"; an empty list gives prefix+"A" or prefix+"1".
     */
    public static String generateNextName(String prefix, List<String> existingValues, boolean letters) {
        int val = 0;
        for (String cp : existingValues) {
            try {
                String v = cp.substring(prefix.length());
                val = Math.max(val, letters ? getIndexFromLetters(v) : Integer.parseInt(v));
            } catch (Exception e) {
                // values that don't follow the prefix pattern are skipped
            }
        }

        return prefix + (letters ? getIndexAsLetters(val + 1) : Integer.toString(val + 1));
    }

    /**
     * Uses List.contains, so a match follows CDocument's equals; returns null when no group holds
     * the document.
     */
    public static CGroup getCGroup(List<CGroup> cGroups, CDocument doc) {
        return cGroups.stream().filter(g -> g.getDocuments().contains(doc)).findAny().orElse(null);
    }

    /**
     * Searches all documents of all groups; returns null when no document holds the page.
     */
    public static CDocument getCDocument(List<CGroup> cGroups, CPage page) {
        return cGroups.stream().flatMap(g -> g.getDocuments().stream())
                .filter(doc -> doc.getPages().contains(page)).findAny().orElse(null);
    }

    /**
     * Pages come in group order, then document order, then page order.
     */
    public static List<CPage> getAllCPages(List<CGroup> cGroups) {
        return cGroups.stream().flatMap(g -> g.getDocuments().stream()).flatMap(d -> d.getPages().stream())
                .collect(Collectors.toList());
    }

    /**
     * Covers only non-deleted form types and leaves index zone clusters out.
     */
    public static List<IndexZone> getAllIndexZones(List<DocumentClass> documentClasses) {
        List<IndexZone> result = new ArrayList<>();
        for (SamplePage page : getAllSamplePages(documentClasses)) {
            result.addAll(page.getIndexZones());
        }
        return result;
    }

    public static List<SamplePage> getAllSamplePages(List<DocumentClass> documentClasses) {
        List<SamplePage> result = new ArrayList<>();
        for (DocumentClass dc : documentClasses) {
            for (FormType ft : dc.getNonDeletedFormTypes()) {
                result.addAll(ft.getSamplePages());
            }
        }
        return result;
    }

    /**
     * Compares by identity, so an equal but separate SamplePage is not found; returns null if the
     * page is absent or belongs only to deleted form types.
     */
    public static FormType getFormType(DocumentClass dc, SamplePage sp) {
        for (FormType ft : dc.getNonDeletedFormTypes()) {
            for (SamplePage page : ft.getSamplePages()) {
                if (page == sp) {
                    return ft;
                }
            }
        }
        return null;
    }

    /**
     * Compares by identity against non-deleted form types only; returns null when no class holds
     * ft.
     */
    public static DocumentClass getDocumentClass(List<DocumentClass> documentClasses, FormType ft) {
        for (DocumentClass dc : documentClasses) {
            for (FormType page : dc.getNonDeletedFormTypes()) {
                if (page == ft) {
                    return dc;
                }
            }
        }
        return null;
    }

    /**
     * The zone's runtime type decides whether zones or clusters are searched; any other Zone type,
     * or no match, returns null.
     */
    public static SamplePage getSamplePage(DocumentClass dc, Zone zone) {
        for (FormType ft : dc.getNonDeletedFormTypes()) {
            for (SamplePage page : ft.getSamplePages()) {
                if (zone instanceof IndexZone) {
                    for (IndexZone z : page.getIndexZones()) {
                        if (zone == z) {
                            return page;
                        }
                    }
                } else if (zone instanceof IndexZoneCluster) {
                    for (IndexZoneCluster z : page.getIndexZoneClusters()) {
                        if (zone == z) {
                            return page;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Entry 1 is the message for getIndexAsLetters; entries 2 and 0 go to GuiConfig.getTransMsg to
     * build CLSID_PREFIX.
     */
    private static final String[] strings;
    static {
        String[] stringsLocal = new String[3];
        int stringsCount = 0;

        String s = "";
        int len = "".length();
        int chunkLength = 15;
        int securityCode = 75;
        int startPos = -1;
        // Reads entries until the position passes the end of the string; the character after each
        // chunk gives the next chunk's length.
        while (true) {
            startPos++;
            char[] chars = s.substring(startPos, startPos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 24;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 72;
                    break;
                default:
                    key = 105;
                }
                chars[i] = (char) (chars[i] ^ (securityCode ^ key));
            }
            stringsLocal[stringsCount++] = new String(chars).intern();
            startPos += chunkLength;
            if (startPos >= len) {
                break;
            }
            // each further entry is preceded by its length
            chunkLength = s.charAt(startPos);
        }
        strings = stringsLocal;
        // Assigned only after the table is filled. The trailing space belongs to the prefix, so
        // generateNextName cuts it off together with the rest of the prefix before reading the
        // letter suffix.
        CLSID_PREFIX = GuiConfig.getTransMsg(strings[2], strings[0]) + " ";
    }
}

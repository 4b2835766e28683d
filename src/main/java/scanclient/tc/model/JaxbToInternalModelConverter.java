/*
 * Turns a parsed MiriRia XML tree into the scan client's own model: scan profiles, field types,
 * recognition profiles, folder and document classes with their form types, jobs, and then batches
 * with folders, documents, pages, barcodes and annotations. getModelObjects builds the
 * configuration objects in dependency order and bundles them in a ModelObjects. getBatches then
 * uses that bundle to resolve each batch's job, folder classes and form types. Every reference
 * between objects is resolved by UUID when the XML version allows it and the reference carries
 * one, otherwise by name, and an unresolved reference aborts with a RuntimeException. Old XML
 * versions store absolute barcode and annotation coordinates, which are rescaled to page-relative
 * values and point sizes while the pages are built.
 */
package scanclient.tc.model;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.NodeReviewStatus;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.ROMask;
import com.miriria.tc.model.object.RasterizationImportOptions;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.MutableTreeNode;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.log4j.Logger;

import scanclient.model.BarcodeData;
import scanclient.model.Batch;
import scanclient.model.BatchSeparation;
import scanclient.model.Document;
import scanclient.model.EmailImportOptions;
import scanclient.model.FileImportOptions;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.NodeReviewComment;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.model.PrintInfo;
import scanclient.model.ScanProfile;
import scanclient.model.Separation;
import scanclient.model.SeparationByBarCode;
import scanclient.model.SeparationByBlankPage;
import scanclient.model.SeparationEveryX;
import scanclient.model.UuidEntity;
import scanclient.model.WNode;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;
import scanclient.model.annotations.BracketsAnnotation;
import scanclient.model.annotations.CommentsAnnotation;
import scanclient.model.annotations.EllipseAnnotation;
import scanclient.model.annotations.HighlightAnnotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.annotations.RectangleAnnotation;
import scanclient.model.annotations.RectangleCalloutAnnotation;
import scanclient.model.annotations.TriangleAnnotation;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.BatchClass;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexStepConf;
import scanclient.model.index.OCRProfile;
import scanclient.model.index.PatchCodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.RecognitionProfileGroup;
import scanclient.model.index.RegexValidation;
import scanclient.model.meta.EntityPropertySetters;
import scanclient.tc.model.generated.MiriRia;
import scanclient.tc.model.generated.XMLAnnotation;
import scanclient.tc.model.generated.XMLBarcodeOrientation;
import scanclient.tc.model.generated.XMLBarcodeRecognitionProfile;
import scanclient.tc.model.generated.XMLBarcodeType;
import scanclient.tc.model.generated.XMLBatch;
import scanclient.tc.model.generated.XMLBatchSeparation;
import scanclient.tc.model.generated.XMLBlackBorderRemovalOperation;
import scanclient.tc.model.generated.XMLBlankPageDetection;
import scanclient.tc.model.generated.XMLBlockArrowAnnotation;
import scanclient.tc.model.generated.XMLBracketsAnnotation;
import scanclient.tc.model.generated.XMLCommentsAnnotation;
import scanclient.tc.model.generated.XMLCustomImage;
import scanclient.tc.model.generated.XMLDeskewOperation;
import scanclient.tc.model.generated.XMLDocument;
import scanclient.tc.model.generated.XMLDocumentClass;
import scanclient.tc.model.generated.XMLEllipseAnnotation;
import scanclient.tc.model.generated.XMLEmailImportOptions;
import scanclient.tc.model.generated.XMLField;
import scanclient.tc.model.generated.XMLFieldDataType;
import scanclient.tc.model.generated.XMLFieldType;
import scanclient.tc.model.generated.XMLFieldValue;
import scanclient.tc.model.generated.XMLFileImportOptions;
import scanclient.tc.model.generated.XMLFolder;
import scanclient.tc.model.generated.XMLFolderClass;
import scanclient.tc.model.generated.XMLFormType;
import scanclient.tc.model.generated.XMLHighlightAnnotation;
import scanclient.tc.model.generated.XMLImageAnnotation;
import scanclient.tc.model.generated.XMLImageImportOptions;
import scanclient.tc.model.generated.XMLImageOperation;
import scanclient.tc.model.generated.XMLImportOptions;
import scanclient.tc.model.generated.XMLIndexClass;
import scanclient.tc.model.generated.XMLJob;
import scanclient.tc.model.generated.XMLNode;
import scanclient.tc.model.generated.XMLNodeReviewComment;
import scanclient.tc.model.generated.XMLOCRProfile;
import scanclient.tc.model.generated.XMLPage;
import scanclient.tc.model.generated.XMLPageImageMode;
import scanclient.tc.model.generated.XMLPageSideMode;
import scanclient.tc.model.generated.XMLPatchCodeRecognitionProfile;
import scanclient.tc.model.generated.XMLPdfImportOptions;
import scanclient.tc.model.generated.XMLPrintInfo;
import scanclient.tc.model.generated.XMLPrintROMask;
import scanclient.tc.model.generated.XMLProperty;
import scanclient.tc.model.generated.XMLRecognitionProfile;
import scanclient.tc.model.generated.XMLRecognitionProfileGroup;
import scanclient.tc.model.generated.XMLRectangleAnnotation;
import scanclient.tc.model.generated.XMLRectangleCalloutAnnotation;
import scanclient.tc.model.generated.XMLRectangleDouble;
import scanclient.tc.model.generated.XMLScanProfile;
import scanclient.tc.model.generated.XMLSeparation;
import scanclient.tc.model.generated.XMLSeparationByBarcode;
import scanclient.tc.model.generated.XMLSeparationByBlankPage;
import scanclient.tc.model.generated.XMLSeparationEveryX;
import scanclient.tc.model.generated.XMLTriangleAnnotation;
import scanclient.util.GUtil;
import scanclient.util.ImageUtils;

import daltetec.model.imaging.ImageOperation;
import daltetec.model.imaging.ImageOperationBlackBorderRemoval;
import daltetec.model.imaging.ImageOperationBlankPageDetection;
import daltetec.model.imaging.ImageOperationDeskew;
import daltetec.model.workflow.WorkflowUtils;

/**
 * Converts the JAXB model (MiriRia XML) into the internal model objects
 * (scan profiles, field types, index classes, jobs and batches).
 */
public class JaxbToInternalModelConverter {

    /**
     * Shared log4j logger, used here only for debug output about the PDF import image settings of
     * a job.
     */
    private static Logger logger = Logger.getLogger(JaxbToInternalModelConverter.class);

    /**
     * Internal Class that just bundles all objects
     *
     */
    public static class ModelObjects {

        /**
         * Scan profiles that jobs refer to as allowed profiles. Later lookups by name or UUID
         * search these lists, so an object must already be in its list when a reference to it is
         * resolved.
         */
        public List<ScanProfile> SPs = new ArrayList<>();
        public List<FieldType> FTs = new ArrayList<>();
        public List<FolderClass> FCs = new ArrayList<>();
        public List<DocumentClass> DCs = new ArrayList<>();
        /**
         * Recognition profiles of every kind, including groups. Form types, barcode separations
         * and jobs resolve their profile references against this one list.
         */
        public List<RecognitionProfile> RPs = new ArrayList<>();
        public List<Job> JOBs = new ArrayList<>();
        /**
         * Form types of all document classes in one flat list, so documents in a batch can resolve
         * their form type reference without going through their document class.
         */
        public List<FormType> FRMTs = new ArrayList<>();
        public List<Batch> Bs;
        /**
         * Global script text taken as-is from the MiriRia root element.
         */
        public String globalScript;

        /**
         * Must be called on ModelObjects after the Document Classes have been
         * populated. Fills the FormType list with the form types of all
         * Document Classes.
         */
        void populateFRMs() {
            // Clearing first makes the call repeatable: a second call leaves each form type in the
            // list once per document class instead of adding them again.
            this.FRMTs.clear();
            for (DocumentClass DC : DCs) {
                this.FRMTs.addAll(DC.getFormTypes());
            }
        }

    }

    /**
     * Returns the object by name
     *
     * @param <T>
     * @param Ts
     * @param name
     * @return
     */
    private static <T> T getByName(List<T> Ts, String name) {
        // The lookup itself is delegated to GUtil.getObjectByName. A missing name is never
        // returned as null but turned into an exception, so callers use the result without a null
        // check.
        T t = (T) GUtil.getObjectByName(Ts, name);
        if (t == null) {
            // The type name in the message comes from the first list element; with an empty list
            // there is no element to name the type, so [unknown] is used.
            String typeName = "[unknown]";
            if (Ts.size() > 0) {
                typeName = Ts.get(0).getClass().getName();
            }
            String msg = String.format("Could not find referenced object of type '%s' with name: '%s'", typeName, name);
            throw new RuntimeException(msg);
        }
        return t;
    }

    /**
     * Returns the object with the given UUID in the given list of objects
     *
     * @param <T>
     * @param objs
     * @param uuid
     * @return
     */
    private static <T extends UuidEntity> T getByUuid(Collection<T> objs, String uuid) {
        // Unlike getByName, this returns null instead of throwing when the list is null or empty
        // or the UUID is null or empty. A caller that has checked the UUID for null can still get
        // null back for an empty UUID string or an empty list.
        if (objs == null || objs.isEmpty() || uuid == null || uuid.isEmpty()) {
            return null;
        }
        Iterator<T> objIt = objs.iterator();
        while (objIt.hasNext()) {
            T t = objIt.next();
            // Matching is by exact string equality, so UUIDs that differ only in letter case do
            // not match.
            if (uuid.equals(t.getUuid())) {
                return t;
            }
        }
        // Reaching this line means the list is non-empty and nothing matched, so its first element
        // is available to name the type in the message.
        throw new RuntimeException(String.format("Could not find referenced object of type %s with UUID %s", objs.iterator().next().getClass().getName(), uuid));
    }

    /**
     * Checks whether the xml version supports lookup by UUID
     *
     * @param xmlVersion
     * @return
     */
    private static boolean supportsLookupByUuid(String xmlVersion) {
        // Only version 1.0 is excluded, so a null version counts as supporting UUID lookup here,
        // while supportsRelativeCoordsAndPointSize treats null as an old version. Every caller
        // still falls back to the name when the reference has no UUID.
        return !"1.0".equals(xmlVersion);
    }

    /**
     * Checks whether in the xml version coordinates of barcodes and annotations
     * are relative and sizes (such as font sizes) are expected in points
     *
     * @param xmlVersion
     * @return
     */
    private static boolean supportsRelativeCoordsAndPointSize(String xmlVersion) {
        // Null, empty, 1.0 and 1.1 are treated as the old formats with absolute pixel coordinates.
        // Any other string, e.g. 1.2 or 2.0, counts as relative coordinates and point sizes; the
        // version number is never parsed.
        if (xmlVersion == null || xmlVersion.isEmpty() || xmlVersion.equals("1.0") || xmlVersion.equals("1.1")) {
            return false;
        }
        return true;
    }

    /**
     * Will copy all elements of an IndexClass (Job.Batch, Folder, Document)
     *
     * @param xIC
     * @param IC
     * @param FTs
     * @param checkUniqueness - whether the field names have to be unique
     */
    private static void copyIndexClassValues(String xmlVersion, XMLIndexClass xIC, IndexClass IC, List<FieldType> FTs, boolean checkUniqueness) {

        // FLDs keeps the converted fields in the same order as xIC.getField(), which lets the
        // second loop below pair each XML field with its Field by index.
        List<Field> FLDs = new ArrayList<>();
        PropertyCopier.copyProperties(xIC, IC);
        for (XMLField xFLD : xIC.getField()) {
            Field FLD = JaxbToInternalModelConverter.convertField(xmlVersion, xFLD, FTs);
            // The type is resolved by UUID only for versions after 1.0 and only when the field
            // carries a field type UUID. Otherwise the field type name must match one of FTs, or
            // getByName throws.
            if (supportsLookupByUuid(xmlVersion) && xFLD.getFieldTypeUuid() != null) {
                FLD.setType(JaxbToInternalModelConverter.getByUuid(FTs, xFLD.getFieldTypeUuid()));
            } else {
                FLD.setType(JaxbToInternalModelConverter.getByName(FTs, xFLD.getFieldTypeName()));
            }
            FLDs.add(FLD);
            IC.addField(FLD);
        }
        // Uniqueness is checked after all fields have been added, so a duplicate field name fails
        // the whole index class.
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(xIC.getField(), IC.getFields(), "Name");
        }

        // Filter fields are resolved in a second pass because a field may filter on a field
        // declared after it, and in the first pass that target would not yet be in FLDs.
        int idx = 0;
        for (XMLField xFLD : xIC.getField()) {
            XMLField.XMLFilterFieldRef xFilterFLD = xFLD.getFilterFieldRef();
            if (xFilterFLD != null) {
                Field ff;
                if (supportsLookupByUuid(xmlVersion) && xFilterFLD.getUuid() != null) {
                    ff = getByUuid(FLDs, xFilterFLD.getUuid());
                } else {
                    ff = JaxbToInternalModelConverter.getByName(FLDs, xFilterFLD.getName());
                }
                // getByName throws on its own. getByUuid, however, returns null for an empty UUID
                // string, and this check turns that null into an error that names the field.
                if (ff == null) {
                    throw new RuntimeException("Error in Field '" + xFLD.getName() + "': Filter Field '" + xFilterFLD.getName() + "' is not defined");
                }
                Field FLD = FLDs.get(idx);
                FLD.setFilterField(ff);
                String filterCol = xFilterFLD.getColumn();
                if (filterCol != null) {
                    // The filter column is looked up among the column names of the filtering
                    // field's own type. For example, with columns Value, Description and Region,
                    // the column Region gives index 2, and an unknown name gives -1 and an error.
                    int filterColIdx = FLD.getType().getListItemsColumnNames().indexOf(filterCol);
                    if (filterColIdx == -1) {
                        throw new RuntimeException("Error in Field '" + xFLD.getName() + "': Filter column '" + filterCol + "' is not defined");
                    }
                    FLD.setFilterColIdx(filterColIdx);
                }
            }
            idx++;
        }
    }

    /**
     * Extract Model Object from Jobs and Batches
     *
     * @param job
     * @return
     */
    public static JaxbToInternalModelConverter.ModelObjects getModelObjects(Job job) {
        // Builds the bundle from a job that already exists in the internal model instead of from
        // XML. Only this job's profiles, field types and classes are collected, and JOBs holds
        // just that job.
        ModelObjects mobjs = new ModelObjects();
        mobjs.SPs.addAll(job.getAllowedScanProfiles());
        mobjs.FTs.addAll(job.getUsedFieldTypes());

        for (DocumentClass dc : job.getDocumentClasses()) {
            for (FormType ft : dc.getFormTypes()) {
                // Recognition profiles are taken only from the form types of the job's document
                // classes, one entry per form type. A profile shared by two form types is
                // therefore added twice.
                mobjs.RPs.add(ft.getRecognitionProfile());
            }
            // FRMTs is filled here directly instead of through populateFRMs, with the same result
            // of one entry per form type of each document class.
            mobjs.FRMTs.addAll(dc.getFormTypes());
        }
        mobjs.FCs.addAll(job.getFolderClasses());
        mobjs.DCs.addAll(job.getDocumentClasses());
        mobjs.JOBs.add(job);

        return mobjs;
    }

    /**
     * Convert Model Objects: Jobs, Scanprofiles, FieldTypes, FolderClasses,
     * DocumentClasses, FormTypes
     *
     * @param it
     * @return
     */
    public static JaxbToInternalModelConverter.ModelObjects getModelObjects(MiriRia it) {
        // Convenience overload that always enforces name uniqueness.
        return getModelObjects(it, true);
    }

    public static JaxbToInternalModelConverter.ModelObjects getModelObjects(MiriRia it, boolean checkUniqueness) {
        // The version decides, for every reference resolved below, whether UUID lookup is tried at
        // all.
        String xmlVersion = it.getVersion();
        // Sections run in dependency order: scan profiles and field types first, then recognition
        // profiles, then folder and document classes that refer to them, and finally jobs, which
        // refer to all of these. Moving a section earlier would make its references fail in
        // getByName or getByUuid.
        ModelObjects MObjs = new ModelObjects();

        // Scan Profiles
        for (XMLScanProfile xmlsp : it.getScanProfile()) {
            ScanProfile sp = JaxbToInternalModelConverter.convertScanProfile(xmlsp);
            MObjs.SPs.add(sp);
        }
        // checkPropertyUniqueness compares the XML list with the converted list on the Name
        // property. With checkUniqueness false, duplicate names pass, and a name lookup then
        // returns whichever match GUtil.getObjectByName finds.
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(it.getScanProfile(), MObjs.SPs, "Name");
        }

        // Field Types
        for (XMLFieldType xFT : it.getFieldType()) {
            MObjs.FTs.add(JaxbToInternalModelConverter.convertFieldType(xFT));
        }
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(it.getFieldType(), MObjs.FTs, "Name");
        }

        // Maps each XML profile to its converted object, so the second pass can find the
        // RecognitionProfileGroup built for a given XML group.
        Map<XMLRecognitionProfile, RecognitionProfile> profilesMap = new HashMap<>();

        for (XMLRecognitionProfile xRP : it.getRecognitionProfiles()) {
            RecognitionProfile RP = convertRecognitionProfile(xRP);
            profilesMap.put(xRP, RP);
            MObjs.RPs.add(RP);
        }
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(it.getRecognitionProfiles(), MObjs.RPs, "Name");
        }

        // Group members are resolved in a separate pass after all profiles exist, so a group may
        // reference profiles listed after it in the XML. A member may itself be a group, since all
        // kinds share MObjs.RPs.
        for (XMLRecognitionProfile xRP : it.getRecognitionProfiles()) {
            if (xRP instanceof XMLRecognitionProfileGroup) {
                XMLRecognitionProfileGroup xRPGroup = (XMLRecognitionProfileGroup) xRP;
                RecognitionProfileGroup rpGroup = (RecognitionProfileGroup) profilesMap.get(xRPGroup);
                for (XMLRecognitionProfileGroup.XMLProfileRef profileRef : xRPGroup.getProfileRef()) {
                    RecognitionProfile profile = null;
                    if (supportsLookupByUuid(xmlVersion) && profileRef.getUuid() != null) {
                        profile = getByUuid(MObjs.RPs, profileRef.getUuid());
                    } else {
                        profile = JaxbToInternalModelConverter.getByName(MObjs.RPs, profileRef.getName());
                    }

                    // Members are appended in XML order, and a reference listed twice is added
                    // twice.
                    rpGroup.getProfiles().add(profile);
                }
            }
        }

        // Folder Classes
        for (XMLFolderClass xFC : it.getFolderClass()) {
            FolderClass FC = new FolderClass();
            PropertyCopier.copyProperties(xFC, FC);
            // Folder class fields are converted against the field types built above, so every
            // field type name or UUID a field uses must appear among the FieldType elements.
            copyIndexClassValues(xmlVersion, xFC, FC, MObjs.FTs, checkUniqueness);
            MObjs.FCs.add(FC);
        }
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(it.getFolderClass(), MObjs.FCs, "Name");
        }

        // Document Classes
        for (XMLDocumentClass xDC : it.getDocumentClass()) {
            DocumentClass DC = new DocumentClass();
            PropertyCopier.copyProperties(xDC, DC);
            copyIndexClassValues(xmlVersion, xDC, DC, MObjs.FTs, checkUniqueness);
            // Form Types
            for (XMLFormType xFT : xDC.getFormType()) {
                FormType FT = new FormType("", "");
                PropertyCopier.copyProperties(xFT, FT);
                // A form type gets a recognition profile only when it names one; the UUID is
                // consulted only if the name is also present. The result is cast to
                // BarcodeRecognitionProfile, so the referenced profile must be a barcode or patch
                // code profile, or a ClassCastException is thrown.
                if (xFT.getRecognitionProfileName() != null) {
                    if (supportsLookupByUuid(xmlVersion) && xFT.getRecognitionProfileUuid() != null) {
                        FT.setRecognitionProfile((BarcodeRecognitionProfile) getByUuid(MObjs.RPs, xFT.getRecognitionProfileUuid()));
                    } else {
                        FT.setRecognitionProfile((BarcodeRecognitionProfile) getByName(MObjs.RPs, xFT.getRecognitionProfileName()));
                    }
                }
                DC.addFormType(FT);
            }
            MObjs.DCs.add(DC);
        }
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(it.getDocumentClass(), MObjs.DCs, "Name");
        }

        // Job Profiles
        for (XMLJob xJob : it.getJob()) {
            Job job = new Job();
            // The workflow is chosen from the enableIndexing flag before the remaining job
            // properties are copied.
            if (xJob.isEnableIndexing()) {
                job.setWorkflow(WorkflowUtils.createWorkflow_ScanIndex());
            } else {
                job.setWorkflow(WorkflowUtils.createWorkflow_Scan());
            }
            // PrintInfo is passed as an extra name here. The print info itself is built separately
            // below, where its list of read-only mask entries is folded into one int.
            PropertyCopier.copyProperties(xJob, job, "PrintInfo");

            // Document and folder class references keep XML order and may repeat. Each one must
            // resolve, or the whole conversion fails.
            for (XMLJob.XMLDocumentClassRef dcRef : xJob.getDocumentClassRef()) {
                if (supportsLookupByUuid(xmlVersion) && dcRef.getUuid() != null) {
                    job.getDocumentClasses().add(getByUuid(MObjs.DCs, dcRef.getUuid()));
                } else {
                    job.getDocumentClasses().add(getByName(MObjs.DCs, dcRef.getName()));
                }
            }
            for (XMLJob.XMLFolderClassRef fcRef : xJob.getFolderClassRef()) {
                if (supportsLookupByUuid(xmlVersion) && fcRef.getUuid() != null) {
                    job.getFolderClasses().add(getByUuid(MObjs.FCs, fcRef.getUuid()));
                } else {
                    job.getFolderClasses().add(getByName(MObjs.FCs, fcRef.getName()));
                }
            }

            // The batch index class is built inline from the job element rather than referenced,
            // so each job gets its own BatchClass with its own fields.
            XMLIndexClass xIC = xJob.getBatchClass();
            if (xIC != null) {
                BatchClass IC = new BatchClass();
                copyIndexClassValues(xmlVersion, xIC, IC, MObjs.FTs, checkUniqueness);
                job.setBatchIndexClass(IC);
            }

            // Each XML separation is mapped by its runtime type to the matching internal class.
            // Any other subtype stops the conversion.
            for (XMLSeparation xSEP : xJob.getSeparations()) {
                Separation sep;
                if (xSEP instanceof XMLSeparationByBarcode) {
                    SeparationByBarCode sepBC = new SeparationByBarCode();
                    sep = sepBC;
                    XMLSeparationByBarcode xSEP_BC = (XMLSeparationByBarcode) xSEP;
                    XMLSeparationByBarcode.XMLRecognitionProfileRef rpRef = xSEP_BC.getRecognitionProfileRef();
                    // A barcode separation without a profile reference keeps no recognition
                    // profile. Here the referenced profile may be of any kind, unlike the cast
                    // used for form types.
                    if (rpRef != null) {
                        if (supportsLookupByUuid(xmlVersion) && rpRef.getUuid() != null) {
                            sepBC.setRecognitionProfile(getByUuid(MObjs.RPs, rpRef.getUuid()));
                        } else {
                            sepBC.setRecognitionProfile(getByName(MObjs.RPs, rpRef.getName()));
                        }
                    }

                } else if (xSEP instanceof XMLSeparationByBlankPage) {
                    sep = new SeparationByBlankPage();
                } else if (xSEP instanceof XMLSeparationEveryX) {
                    sep = new SeparationEveryX();
                    // convert from the JAXB List of Integers to primitive int array
                    List<Integer> clInteger = ((XMLSeparationEveryX) xSEP).getCountList();
                    // For example, a count list of 3 and 5 becomes int[]{3, 5}, and an empty list
                    // gives an empty array.
                    int[] clInt = new int[clInteger.size()];
                    for (int i = 0; i < clInteger.size(); i++)  clInt[i] = (int) clInteger.get(i);
                    ((SeparationEveryX) sep).setCountList(clInt);
                } else if (xSEP instanceof XMLBatchSeparation) {
                    sep = new BatchSeparation();
                } else {
                    throw new RuntimeException("Invalid separation type: " + xSEP.getClass().getName());
                }
                // The properties common to all separations are copied after the subtype-specific
                // setup, onto the object created for that subtype.
                PropertyCopier.copyProperties(xSEP, sep);
                job.addSeparation(sep);
            }
            if (xJob.getPrintInfo() != null) {

                XMLPrintInfo xpi = xJob.getPrintInfo();
                PrintInfo pi = new PrintInfo();
                PropertyCopier.copyProperties(xpi, pi);
                // Each mask entry is looked up in ROMask by its XML value name and OR-ed in.
                // Entries with masks 1 and 4 would give 5, a repeated entry leaves the result
                // unchanged, and no entries leave it at 0. A name without a ROMask constant makes
                // valueOf throw IllegalArgumentException.
                int romask = 0;
                for (XMLPrintROMask xmask : xpi.getReadOnlyMask()) {
                    romask |= ROMask.valueOf(xmask.value()).getMask();
                }
                pi.setReadOnlyMask(romask);
                job.setPrintInfo(pi);
            }

            // PDF image settings are only collected while the import options are scanned and are
            // applied after the loop. They therefore override whatever an image import options
            // element set for images mode and dithering, whatever the element order.
            XMLPageImageMode xPdfImagesMode = null;
            boolean xPdfBinaryDithering = false;

            // The checks are independent ifs, and each option kind replaces the job's previous
            // one, so with two elements of the same kind the last one wins.
            for (XMLImportOptions xIO : xJob.getImportOptions()) {
                if (xIO instanceof XMLEmailImportOptions) {
                    EmailImportOptions io = new EmailImportOptions();
                    PropertyCopier.copyProperties(xIO, io);
                    job.setEmailImportOptions(io);
                }
                if (xIO instanceof XMLFileImportOptions) {
                    FileImportOptions io = new FileImportOptions();
                    PropertyCopier.copyProperties(xIO, io);
                    job.setFileImportOptions(io);
                }
                if (xIO instanceof XMLImageImportOptions) {
                    ImageImportOptions io = new ImageImportOptions();
                    PropertyCopier.copyProperties(xIO, io);
                    job.setImageImportOptions(io);
                }
                if (xIO instanceof XMLPdfImportOptions) {
                    RasterizationImportOptions io = new RasterizationImportOptions();
                    PropertyCopier.copyProperties(xIO, io);
                    job.setRasterizationImportOptions(io);
                    XMLPdfImportOptions xPIO = (XMLPdfImportOptions) xIO;
                    xPdfImagesMode = xPIO.getImagesMode();
                    xPdfBinaryDithering = xPIO.isPdfBinaryDithering();
                }

            }

            logger.debug("xPdfImagesMode=" + xPdfImagesMode + ", xPdfBinaryDithering=" + xPdfBinaryDithering);

            // When the job has no image import options, a new ImageImportOptions is created just
            // to carry the PDF images mode and dithering.
            if (xPdfImagesMode != null) {
                ImageImportOptions iio = job.getImageImportOptions();
                if (iio == null) {
                    iio = new ImageImportOptions();
                    job.setImageImportOptions(iio);
                }
                // The XML enum is mapped to ImageColorMode by PropertyCopier.convertValue and
                // cast. The allowed scan image modes below use the same conversion.
                iio.setImagesMode((ImageColorMode) PropertyCopier.convertValue(xPdfImagesMode, ImageColorMode.class));
                iio.setBinaryDithering(xPdfBinaryDithering);
                logger.debug("The Job has ImageImportOptions with imagesMode="
                        + job.getImageImportOptions().getImagesMode() + " "
                        + "dithering=" + job.getImageImportOptions().isBinaryDithering());
            }

            for (XMLJob.XMLAllowedScanProfileRef spRef : xJob.getAllowedScanProfileRef()) {
                if (supportsLookupByUuid(xmlVersion) && spRef.getUuid() != null) {
                    job.addAllowedScanProfile(getByUuid(MObjs.SPs, spRef.getUuid()));
                } else {
                    job.addAllowedScanProfile(getByName(MObjs.SPs, spRef.getName()));
                }
            }
            for (XMLPageImageMode imageMode : xJob.getAllowedScanImageMode()) {
                job.addAllowedImageMode((ImageColorMode) PropertyCopier.convertValue(imageMode, ImageColorMode.class));
            }
            XMLPageSideMode pageMode = xJob.getAllowedScanPageMode();
            // A missing page side mode is passed on as null instead of being converted.
            job.setAllowedPageSideMode(pageMode != null ? (PageSideMode) PropertyCopier.convertValue(pageMode, 
                    PageSideMode.class) : null);
            for (Integer resolution : xJob.getAllowedScanResolution()) {
                job.addAllowedResolution(resolution);
            }
            XMLJob.XMLRecognitionProfileRef rpRef = xJob.getRecognitionProfileRef();
            if (rpRef != null) {
                if (supportsLookupByUuid(xmlVersion) && rpRef.getUuid() != null) {
                    job.setRecognitionProfile(getByUuid(MObjs.RPs, rpRef.getUuid()));
                } else {
                    job.setRecognitionProfile(getByName(MObjs.RPs, rpRef.getName()));
                }
            }
            // The picture bytes are copied into a new array, so the job does not share the array
            // held by the JAXB object.
            byte[] picData = xJob.getJobImageData();
            if (picData != null) {
                job.setJobPictureData(Arrays.copyOf(picData, picData.length));
            }
            // Duplicate job names are rejected here even when checkUniqueness is false. The
            // comparison is exact and case-sensitive.
            for (Job j : MObjs.JOBs) {
                if (j.getName().equals(job.getName())) {
                    throw new RuntimeException("Duplicate Job Name: " + j.getName());
                }
            }
            MObjs.JOBs.add(job);
        }
        if (checkUniqueness) {
            PropertyCopier.checkPropertyUniqueness(it.getJob(), MObjs.JOBs, "Name");
        }

        MObjs.globalScript = it.getGlobalScript();

        // Runs last, after every document class and its form types exist, as populateFRMs
        // requires.
        MObjs.populateFRMs();
        return MObjs;
    }

    public static ScanProfile convertScanProfile(XMLScanProfile xmlsp) {
        // A null profile yields null instead of an exception.
        if (xmlsp == null) {
            return null;
        }
        // The global flag is handed to the constructor rather than copied as a property.
        ScanProfile sp = new ScanProfile(xmlsp.isGlobal());
        PropertyCopier.copyProperties(xmlsp, sp);
        // Custom data bytes are copied, so the profile holds its own array.
        byte[] customData = xmlsp.getCustomData();
        if (customData != null) {
            sp.setCustomData(Arrays.copyOf(customData, customData.length));
        }
        XMLScanProfile.XMLImageEnhancements xmlEn = xmlsp.getImageEnhancements();
        if (xmlEn != null) {
            // Image operations are converted and added in XML order. A missing or empty list
            // leaves the profile with none.
            List<XMLImageOperation> xmlimgOps = xmlEn.getImageOperations();
            if (xmlimgOps != null && !xmlimgOps.isEmpty()) {
                for (XMLImageOperation xmlimgOp : xmlimgOps) {
                    ImageOperation imgOp = convertImageOperation(xmlimgOp);
                    sp.addImageOperation(imgOp);
                }
            }
        }
        return sp;
    }

    /**
     * Maps each of three XML image operations to its imaging counterpart. Blank page detection
     * takes its blank percentage, deskew carries no settings, and black border removal takes its
     * crop flag; any other subtype throws.
     */
    private static ImageOperation convertImageOperation(XMLImageOperation xmlimgOp) {
        if (xmlimgOp instanceof XMLBlankPageDetection) {
            ImageOperationBlankPageDetection blankPageOp = new ImageOperationBlankPageDetection();
            blankPageOp.setBlankPerc(((XMLBlankPageDetection)xmlimgOp).getBlankPerc());
            return blankPageOp;
        }
        if (xmlimgOp instanceof XMLDeskewOperation) {
            ImageOperationDeskew deskewOp = new ImageOperationDeskew();
            return deskewOp;
        }
        if (xmlimgOp instanceof XMLBlackBorderRemovalOperation) {
            ImageOperationBlackBorderRemoval blackBorderOp = new ImageOperationBlackBorderRemoval();
            blackBorderOp.setCropBorder((((XMLBlackBorderRemovalOperation)xmlimgOp).isCropBorder()));
            return blackBorderOp;
        }
        throw new RuntimeException("Cannot convert ImageOperation from class " + xmlimgOp.getClass().getName());
    }

    /**
     * Convert XMLFieldType to FieldType
     *
     * @param xmlft
     * @return
     */
    static FieldType convertFieldType(XMLFieldType xmlft) {

        XMLFieldType.XMLTableColumns xmlTableColumns;

        FieldType ft = new FieldType();
        // DECIMAL and FLOAT are folded into DOUBLE and SHORT into INTEGER before copying. This
        // rewrites the data type on the passed XML object itself, which stays changed after the
        // call returns.
        switch (xmlft.getDataType()) {
            case DECIMAL:
            case FLOAT:
                xmlft.setDataType(XMLFieldDataType.DOUBLE);
                break;
            case SHORT:
                xmlft.setDataType(XMLFieldDataType.INTEGER);
                break;
            default:
                break;
        }
        PropertyCopier.copyProperties(xmlft, ft);
        // A field type that ends up without a data type after copying is rejected, with its name
        // in the message.
        if (ft.getDataType() == null) {
            throw new RuntimeException("Unrecognized Data Type for FieldType: " + ft.getName());
        }

        // A DATE whose date format includes a time part is upgraded to DATETIME. Other data types
        // are left as copied.
        if (ft.dateFormatIncludesTime() && ft.getDataType() == FieldType.FieldDataType.DATE) {
            ft.setDataType(FieldType.FieldDataType.DATETIME);
        }

        // Any exception from range parsing is rethrown unchecked, with the original as its cause.
        if (xmlft.getRanges() != null) {
            try {
                ft.setRangesFromString(xmlft.getRanges(), null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        List<String> listCols;
        boolean hasTableColumns;

        // Without TableColumns, the list gets the two fixed columns Value and Description. With
        // TableColumns, each Value element must supply its own column list.
        xmlTableColumns = xmlft.getTableColumns();
        if (xmlTableColumns != null) {
            listCols = xmlTableColumns.getColumn();
            hasTableColumns = true;
        } else {
            // Without a TableColumns element the list has a "Value" and a "Description" column
            listCols = Arrays.asList("Value", "Description");
            hasTableColumns = false;
        }

        // The list is enabled only when at least one Value element exists, so a TableColumns
        // element alone does not turn the field type into a list.
        if (!xmlft.getValue().isEmpty()) {
            ft.enableList(listCols);

            for (XMLFieldType.XMLValue xmlv : xmlft.getValue()) {
                if (hasTableColumns) {
                    List<String> cols = xmlv.getColumn();
                    // With table columns, a Value element without columns is skipped silently. One
                    // with a different count, e.g. 2 columns against 3 declared, is an error.
                    if (!cols.isEmpty()) {
                        if (cols.size() != listCols.size()) {
                            throw new RuntimeException("Number of Columns in Value element not equal to number of Columns in TableColumns element");
                        }
                        ft.addValue(cols);
                    }
                } else {
                    // We have no TableColumns element, import each Value element with Value and Description
                    if (xmlv.getValue() == null) {
                        throw new RuntimeException("Value element with missing or empty value attribute for FieldType " + xmlft.getName());
                    }
                    // Each item becomes a two-element list of value and description, matching the
                    // default columns. A missing description is stored as null, while a missing
                    // value was rejected just above.
                    ft.addValue(Arrays.asList(xmlv.getValue(), xmlv.getDescription()));
                }

            }
        }
        return ft;
    }

    /**
     * Convert XMLField to Field
     *
     * @param xmlf
     * @param FTs
     * @return
     */
    static Field convertField(String xmlVersion, XMLField xmlf, List<FieldType> FTs) {
        Field f = new Field();
        PropertyCopier.copyProperties(xmlf, f);
        FieldType ft;
        // Same UUID-or-name rule as elsewhere: a name that matches no field type throws in
        // getByName.
        if (supportsLookupByUuid(xmlVersion) && xmlf.getFieldTypeUuid() != null) {
            ft = JaxbToInternalModelConverter.getByUuid(FTs, xmlf.getFieldTypeUuid());
        } else {
            ft = JaxbToInternalModelConverter.getByName(FTs, xmlf.getFieldTypeName());
        }
        f.setType(ft);

        // Each regex validation keeps only its pattern and is added in XML order.
        for (XMLField.XMLRegexValidation xRV : xmlf.getRegexValidation()) {
            RegexValidation RV = new RegexValidation();
            RV.setPattern(xRV.getPattern());
            f.addValidation(RV);
        }

        // handle list columns
        if (ft.isList()) {
            // Column names are matched exactly against the field type's list column names. With
            // columns Value, Description and Code, a value column Code gives index 2.
            String valueCol = xmlf.getValueColumn();
            if (valueCol != null) {
                int valueColIdx = ft.getListItemsColumnNames().indexOf(valueCol);
                if (valueColIdx == -1) {
                    throw new RuntimeException("Error in Field '" + xmlf.getName() + "': Value column '" + valueCol + "' is not defined");
                } else {
                    f.setValueColIdx(valueColIdx);
                }
            }
            String descriptionCol = xmlf.getDescriptionColumn();
            if (descriptionCol != null) {
                int descriptionColIdx = ft.getListItemsColumnNames().indexOf(descriptionCol);
                if (descriptionColIdx == -1) {
                    throw new RuntimeException("Error in Field '" + xmlf.getName() + "': Description column '" + descriptionCol + "' is not defined");
                } else {
                    f.setDescrColIdx(descriptionColIdx);
                }
            }
            // If neither column is named, the value comes from column 0 and the description from
            // column 1, or also from column 0 when the list has a single column. If only one of
            // them is named, the other index is not touched here.
            if (valueCol == null && descriptionCol == null) {
                f.setValueColIdx(0);
                int sz = ft.getListItemsColumnNames().size();
                f.setDescrColIdx(sz > 1 ? 1 : 0);
            }
        }

        return f;
    }

    /**
     * Adds all the given field values to the given Node.
     *
     * For list fields, the List Value and List Description are set together
     * if at least one of them is not empty.
     *
     * @param node
     * @param xFVs
     */
    private static void assignFieldValues(WNode node, List<XMLFieldValue> xFVs) {
        IndexClass IC = node.getIndexClass();
        // A node without an index class may only come with an empty value list; with values it is
        // an error, since there are no fields to match them against.
        if (IC == null && xFVs.size() > 0) {
            throw new RuntimeException("FieldValues exist for object with unassigned IndexClass");
        }

        for (XMLFieldValue xFV : xFVs) {
            // Fields are matched by name in the node's index class, and an unknown name stops the
            // conversion.
            Field fld = IC.getFieldByName(xFV.getFieldName());
            if (fld == null) {
                throw new RuntimeException("Invalid field name " + xFV.getFieldName());
            } else {
                String stdValue = xFV.getStdValue();
                // The standard value takes precedence over the plain value, so stdValue 1.5 with
                // value 1,5 stores 1.5. A field with neither is set to the empty string.
                String value = stdValue != null ? stdValue : xFV.getValue();
                node.setFieldValue(fld, value == null ? "" : value);
                if (fld.isList()) {
                    String xV = xFV.getListValue(), xD = xFV.getListDescription();
                    // The list item value and description are set together only if at least one of
                    // them is non-empty; the missing one then becomes an empty string.
                    if ((xV == null || xV.isEmpty()) && (xD == null || xD.isEmpty())) {
                        // nothing to do as we have neither a List Value nore a List Description
                    } else {
                        node.setFieldListItemValueAndDescription(fld, xV == null ? "" : xV, xD == null ? "" : xD);
                    }
                }
            }
        }
    }

    /**
     * Copies node properties from the XML node to the {@link WNode}
     *
     * @param from
     * @param to
     */
    private static void copyNodeProperties(XMLNode from, WNode to) {
        // Properties go into the node's map by name, so a name repeated in the XML keeps only its
        // last value.
        for (XMLProperty xprop : from.getProperty()) {
            to.getProperties().put(xprop.getName(), xprop.getValue());
        }
    }

    /**
     * Same copy for pages, with the same last-wins rule for repeated names.
     */
    private static void copyNodeProperties(XMLPage from, Page to) {
        for (XMLProperty xprop : from.getProperty()) {
            to.getProperties().put(xprop.getName(), xprop.getValue());
        }
    }

    private static void copyNodeReviewComments(XMLNode from, WNode to) {
        for (XMLNodeReviewComment xmlrc : from.getReviewComment()) {
            // The status is mapped by enum name from the XML status value. An XML status without a
            // NodeReviewStatus constant of the same name makes valueOf throw
            // IllegalArgumentException.
            NodeReviewComment rc = new NodeReviewComment(null, xmlrc.getSubject(),
                    xmlrc.getContent(), NodeReviewStatus.valueOf(xmlrc.getStatus().value()));
            // An empty user string is treated like a missing one and leaves the user info unset.
            String userInfo = xmlrc.getUser();
            if (userInfo != null && !userInfo.isEmpty()) {
                rc.setUserInfo(userInfo);
            }
            XMLGregorianCalendar lastEdit = xmlrc.getLastEdit();
            if (lastEdit != null) {
                // The XML calendar goes through GregorianCalendar to a Date, which keeps the
                // instant whatever time zone the XML gives.
                rc.setLastEdit(lastEdit.toGregorianCalendar().getTime());
            }
            to.addReviewComment(rc);
        }
    }

    /**
     * Page counterpart of copyNodeReviewComments, with identical conversion rules.
     */
    private static void copyPageReviewComments(XMLPage from, Page to) {
        for (XMLNodeReviewComment xmlrc : from.getReviewComment()) {
            NodeReviewComment rc = new NodeReviewComment(null, xmlrc.getSubject(),
                    xmlrc.getContent(), NodeReviewStatus.valueOf(xmlrc.getStatus().value()));
            String userInfo = xmlrc.getUser();
            if (userInfo != null && !userInfo.isEmpty()) {
                rc.setUserInfo(userInfo);
            }
            XMLGregorianCalendar lastEdit = xmlrc.getLastEdit();
            if (lastEdit != null) {
                rc.setLastEdit(lastEdit.toGregorianCalendar().getTime());
            }
            to.addReviewComment(rc);
        }
    }

    /**
     * Adds the given documents with their pages to the given node
     *
     * @param node
     * @param xDs
     * @param MObjs
     * @param pageSet - set to remember all UUIDs of pages. Used for duplicate
     * check. In case of null, the duplicate check is ignored
     */
    private static void addDocuments(String xmlVersion, WNode node, List<XMLDocument> xDs, ModelObjects MObjs, Set<String> pageSet) {
        for (XMLDocument xD : xDs) {
            // Each document is created by the node's batch and attached to the node before its
            // properties are copied.
            Document D = node.getBatch().createDocument();
            node.add(D);
            PropertyCopier.copyProperties(xD, D);
            // Form types are looked up in the flat FRMTs list across all document classes, not
            // only in the document class of this document.
            if (xD.getFormTypeUuid() != null || xD.getFormTypeName() != null) {
                if (supportsLookupByUuid(xmlVersion) && xD.getFormTypeUuid() != null) {
                    D.setFormType(getByUuid(MObjs.FRMTs, xD.getFormTypeUuid()));
                } else {
                    D.setFormType(getByName(MObjs.FRMTs, xD.getFormTypeName()));
                }
            }
            // assignFieldValues runs after copyProperties, so it sees whatever index class the
            // document has at this point. A document with field values but no index class throws.
            assignFieldValues(D, xD.getFieldValue());
            copyNodeProperties(xD, D);
            copyNodeReviewComments(xD, D);

            for (XMLPage xP : xD.getPage()) {
                // A page flagged as EDoc becomes a PageEDoc. Either way it is attached to its
                // document before its properties are copied, and all later steps treat it as a
                // Page.
                Object o= new Page();
                if (xP.isEDoc()) {
                    o = new PageEDoc();
                }
                D.add((MutableTreeNode) o);
                PropertyCopier.copyProperties(xP, o);
                ((Page) o).setSourceName(xP.getOriginalFileName());
                copyNodeProperties(xP, (Page)o);
                copyPageReviewComments(xP, (Page)o);
                // Pages without a UUID skip both the duplicate check and the UUID assignment.
                // pageSet is shared by the whole batch, so the same page UUID in two documents or
                // two folders is also rejected.
                if (xP.getUuid() != null) {
                    if (pageSet != null && !pageSet.add(xP.getUuid())) {
                        throw new RuntimeException("Duplicate Page uuid: " + xP.getUuid());
                    }
                    EntityPropertySetters.setUuid((UuidEntity) o, xP.getUuid());
                }
                for (XMLPage.XMLBarcodeData xBCD : xP.getBarcodeData()) {
                    BarcodeData BCD = new BarcodeData();
                    PropertyCopier.copyProperties(xBCD, BCD);
                    // A barcode rectangle is built only when all four values are present.
                    // java.awt.Rectangle holds ints, so setRect with doubles stores the smallest
                    // enclosing integer rectangle: x 10.4 with width 5.2 becomes x 10 with width
                    // 6.
                    if (xBCD.getRectX() != null && xBCD.getRectY() != null && xBCD.getRectWidth() != null && xBCD.getRectHeight() != null) {
                        Rectangle rect = new Rectangle();
                        rect.setRect(xBCD.getRectX().doubleValue(), xBCD.getRectY().doubleValue(),
                                xBCD.getRectWidth().doubleValue(), xBCD.getRectHeight().doubleValue());
                        BCD.setRect(rect);
                    }
                    // Barcode types are mapped by enum name from the XML value.
                    if (xBCD.getBarcodeType() != null) {
                        BCD.setType(BarcodeType.valueOf(xBCD.getBarcodeType().value()));
                    }
                    // older xml versions store absolute barcode coordinates
                    BCD = JaxbToInternalModelConverter.convertBarcodeDataToRelativeCoords(xmlVersion, BCD, (Page)o);
                    ((Page) o).addBarcodeData(BCD);
                }
                // Annotations are converted and then rescaled for old XML versions. The rescaling
                // uses the page's image size and DPI as they stand after the property copy above.
                if (xP.getPageAnnotations() != null) {
                    List<Annotation> annots = convertAnnotations(xP.getPageAnnotations().getAnnotations());
                    annots = JaxbToInternalModelConverter.convertAnnotationsToRelativeCoordsAndPointSize(xmlVersion, annots, (Page)o);
                    ((Page) o).setAnnotations(annots);
                }
            }
        }
    }

    /**
     * Creates one internal annotation per XML annotation, chosen by runtime type, copies the
     * shared properties and, for highlights, rebuilds the path. The result keeps XML order, and
     * any unknown subtype throws.
     */
    static List<Annotation> convertAnnotations(List<XMLAnnotation> xannots) {
        HighlightAnnotation.HighlightPathElement[] path;
        List<Annotation> annots = new ArrayList<>(xannots.size());
        for (XMLAnnotation xannot : xannots) {
            Object o;
            if (xannot instanceof XMLBlockArrowAnnotation) {
                o = new BlockArrowAnnotation();
            } else if (xannot instanceof XMLBracketsAnnotation) {
                o = new BracketsAnnotation();
            } else if (xannot instanceof XMLEllipseAnnotation) {
                o = new EllipseAnnotation();
            } else if (xannot instanceof XMLHighlightAnnotation) {
                o = new HighlightAnnotation();
            } else if (xannot instanceof XMLImageAnnotation) {
                o = new ImageAnnotation();
            } else if (xannot instanceof XMLRectangleAnnotation) {
                o = new RectangleAnnotation();
            } else if (xannot instanceof XMLRectangleCalloutAnnotation) {
                o = new RectangleCalloutAnnotation();
            }  else if (xannot instanceof XMLTriangleAnnotation) {
                o = new TriangleAnnotation();
            } else if (xannot instanceof XMLCommentsAnnotation) {
                o = new CommentsAnnotation();
            } else {
                throw new RuntimeException("Unsupported XMLAnnotation type: " + xannot.getClass().getName());
            }
            PropertyCopier.copyProperties(xannot, o);
            if (xannot instanceof XMLHighlightAnnotation) {
                XMLHighlightAnnotation xhannot = (XMLHighlightAnnotation)xannot;
                HighlightAnnotation hannot = (HighlightAnnotation)o;
                List<XMLHighlightAnnotation.XMLHighlightPathElement> xpath = xhannot.getHighlightPathElement();
                // An empty highlight path leaves the annotation's path as copied. Otherwise each
                // element keeps its type by enum name, and a missing X or Y becomes 0.0.
                if (!xpath.isEmpty()) {
                    path = new HighlightAnnotation.HighlightPathElement[xpath.size()];
                    for (int i = 0; i < xpath.size(); i++) {
                        XMLHighlightAnnotation.XMLHighlightPathElement xpe = xpath.get(i);
                        path[i] = new HighlightAnnotation.HighlightPathElement(
                                HighlightAnnotation.HighlightPathElementType.valueOf(xpe.getType().value()),
                                xpe.getX() == null ? 0.0 : xpe.getX().doubleValue(),
                                xpe.getY() == null ? 0.0 : xpe.getY().doubleValue());
                    }
                    hannot.setPath(path);
                }
            }
            annots.add((Annotation) o);
        }
        return annots;
    }

    /**
     * Convert XML annotation coordinates and sizes to relative coordinates and
     * point sizes if <code>xmlVersion</code> does not support relative
     * coordinates and point sizes.
     *
     * @param xmlVersion
     * @param annots
     * @param page - page on which annotations are placed. If null, will not be
     * converted
     */
    static List<Annotation> convertAnnotationsToRelativeCoordsAndPointSize(String xmlVersion, List<Annotation> annots, Page page) {
        // Nothing changes for newer versions or when no page is given. For old versions, sizes are
        // scaled by DPI over 72, so 300 dpi gives about 4.17 pixels per point. Coordinates are
        // made relative only when both page dimensions are positive, and point conversion runs
        // only when the DPI is positive.
        if (!supportsRelativeCoordsAndPointSize(xmlVersion) && page != null) {
            int pageWidth = page.getImageWidth(), pageHeight = page.getImageHeight();
            double pointSize = page.getDpiX() / 72.0;
            for (Annotation ann : annots) {
                if (pageWidth > 0 && pageHeight > 0) {
                    ann.toRelative(pageWidth, pageHeight);
                }
                if (pointSize > 0) {
                    ann.toPoints(pointSize);
                }
            }
        }
        // The same list is returned, with its annotations changed in place.
        return annots;
    }

    /**
     * Convert given barcode data from absolute coordinates to relative
     * coordinates if the given XML version does not support relative
     * coordinates.
     *
     * @param xmlVersion
     * @param bcd
     * @param page
     * @return
     */
    private static BarcodeData convertBarcodeDataToRelativeCoords(String xmlVersion, BarcodeData bcd, Page page) {
        // Barcode data from old versions is rescaled in place against the page's image size. A
        // page with zero or negative width or height leaves the coordinates absolute.
        if (!supportsRelativeCoordsAndPointSize(xmlVersion) && page != null) {
            int pageWidth = page.getImageWidth(), pageHeight = page.getImageHeight();
            if (pageWidth > 0 && pageHeight > 0) {
                bcd.toRelative(pageWidth, pageHeight);
            }
        }
        return bcd;
    }

    /**
     * Convert XMLMiriRia to Batches
     *
     * @param it
     * @param MObjs
     * @return
     */
    public static List<Job> getBatches(MiriRia it, ModelObjects MObjs) {
        // Each entry is the job that owns one converted batch; the batch is reached through that
        // job.
        List<Job> Bs = new ArrayList<>();

        // Custom annotation images are decoded once for the whole XML. Here they serve only to
        // check that every custom image annotation has its image.
        Map<String, BufferedImage> customImages = getCustomAnnotationImages(it.getCustomAnnotationImage());

        for (XMLBatch xB : it.getBatch()) {
            Job job;
            // The job is resolved against MObjs.JOBs, so getModelObjects must have built that
            // bundle with the jobs the batches name.
            if (supportsLookupByUuid(it.getVersion()) && xB.getJobUuid() != null) {
                job = getByUuid(MObjs.JOBs, xB.getJobUuid());
            } else {
                job = getByName(MObjs.JOBs, xB.getJobName());
            }

            // sanity check
            if (xB.getFolder().size() > 0 && !job.isUseFolderLevel()) {
                throw new RuntimeException("Job does not use folder, yet the batch has folder nodes.");
            }
            Batch B = job.createBatch();
            // The index step configuration is derived from the job before the XML properties are
            // copied onto the batch.
            B.setIndexStepConf(IndexStepConf.createFromJob(job));
            // start with an empty batch, the nodes are added from the xml
            B.removeAllChildren();
            PropertyCopier.copyProperties(xB, B);
            // The job's batch index class is set after the copy, so it replaces any index class
            // the copy set. It is also set before the field values are assigned, since they need
            // it.
            if (job.getBatchIndexClass() != null) {
                B.setIndexClass(job.getBatchIndexClass());
            }
            assignFieldValues(B, xB.getFieldValue());
            copyNodeProperties(xB, B);
            copyNodeReviewComments(xB, B);

            // One page UUID set per batch, so duplicates are caught within a batch but not across
            // batches.
            Set<String> pageSet = new HashSet<>();
            // folders or files at batch level
            if (job.isUseFolderLevel()) {
                for (XMLFolder xF : xB.getFolder()) {
                    Folder F = B.createFolder();
                    B.add(F);
                    // A folder without a class name or UUID gets no folder class, and any field
                    // values on it then throw in assignFieldValues.
                    if ((xF.getFolderClassUuid() != null) || (xF.getFolderClassName() != null)) {
                        if (supportsLookupByUuid(it.getVersion()) && xF.getFolderClassUuid() != null) {
                            F.setIndexClass(getByUuid(MObjs.FCs, xF.getFolderClassUuid()));
                        } else {
                            F.setIndexClass(getByName(MObjs.FCs, xF.getFolderClassName()));
                        }
                    }
                    assignFieldValues(F, xF.getFieldValue());
                    copyNodeProperties(xF, F);
                    copyNodeReviewComments(xF, F);
                    addDocuments(it.getVersion(), F, xF.getDocument(), MObjs, pageSet);
                }
            } else {
                addDocuments(it.getVersion(), B, xB.getDocument(), MObjs, pageSet);
            }
            // After the tree is built, every custom image annotation on any page must find its
            // hash among the XML's custom images. With no custom image list at all, any such
            // annotation fails.
            for (Page p : B.getPages()) {
                for (Annotation a : p.getAnnotations()) {
                    if (a instanceof ImageAnnotation) {
                        ImageAnnotation ia = (ImageAnnotation) a;
                        if (ia.isCustomImageAnnotation()) {
                            String hash = ia.getCustomImageHash();
                            if (customImages == null || !customImages.containsKey(hash)) {
                                throw new RuntimeException("The given xml does not contain image data found for custom image annotation with hash=" + hash);
                            }
                        }
                    }
                }
            }
            // The batch's parent is cast to Job. One entry is added per XML batch, so a job
            // appears once for each of its batches.
            Bs.add((Job) B.getParent());
        }
        return Bs;
    }

    /**
     * Converts an XMLCustomImage object to a map.
     *
     * @param xmlImgs - XMLCustomImage list extracted from an XML file.
     * @return A map with key=(hashcode of image), value=(BufferedImage object).
     */
    public static Map<String, BufferedImage> getCustomAnnotationImages(List<XMLCustomImage> xmlImgs) {
        // A null list gives a null map, which getBatches treats as holding no images.
        if (xmlImgs == null) {
            return null;
        }
        Map<String, BufferedImage> images = new HashMap<>();
        for (XMLCustomImage xmlImg : xmlImgs) {
            // Keys are the hash strings from the XML, and a repeated hash keeps the image decoded
            // last.
            String key = xmlImg.getHash();
            BufferedImage img = ImageUtils.toBufferedImage(xmlImg.getImageData());
            images.put(key, img);
        }
        return images;
    }
    
    /**
     * Builds the profile subclass from the XML runtime type. Patch code is tested inside the
     * barcode branch, so a patch code profile is also set up with barcode types and orientations.
     */
    private static RecognitionProfile convertRecognitionProfile(XMLRecognitionProfile xmlRp) {
        RecognitionProfile rp = null;
        if (xmlRp instanceof XMLBarcodeRecognitionProfile) {
            BarcodeRecognitionProfile rt = xmlRp instanceof XMLPatchCodeRecognitionProfile 
                    ? new PatchCodeRecognitionProfile() : new BarcodeRecognitionProfile();
            rp = rt;
            XMLBarcodeRecognitionProfile xmlBCRp = (XMLBarcodeRecognitionProfile)xmlRp;
            // Barcode types are added to the profile's own type set by enum name, and an unknown
            // name throws.
            for (XMLBarcodeType xBCT : xmlBCRp.getCodeType()) {
                 rt.getTypes().add(BarcodeType.valueOf(xBCT.value()));
            }
            // Orientations replace the profile's set only when the XML list is not null. Repeated
            // orientations collapse into one entry in the HashSet.
            if (xmlBCRp.getOrientation() != null) {
                Set<BarcodeOrientation> orientations = new HashSet<>();
                for (XMLBarcodeOrientation xmlOr : xmlBCRp.getOrientation()) {
                    orientations.add(BarcodeOrientation.valueOf(xmlOr.value()));
                }
                rt.setOrientations(orientations);
            }
        } else if (xmlRp instanceof XMLOCRProfile) {
            OCRProfile op = new OCRProfile();
            rp = op;
        } else if (xmlRp instanceof XMLRecognitionProfileGroup) {
            rp = new RecognitionProfileGroup();
        } else {
            // Any other subtype, as well as a null profile, ends in an IllegalArgumentException.
            throw new IllegalArgumentException(String.format("Unsupported recognition profile class %s", xmlRp != null ? xmlRp.getClass() : null));
        }
        PropertyCopier.copyProperties(xmlRp, rp);
        // Parameters named rectangle and orientations are left out of the generic parameters;
        // every other name and value is added in XML order.
        for (XMLProperty xmlParam : xmlRp.getParameter()) {
            if (!xmlParam.getName().equals("rectangle") && !xmlParam.getName().equals("orientations")) {
                rp.addParameter(xmlParam.getName(), xmlParam.getValue());
            }
        }
        return rp;
    }
    
    /**
     * Copies X, Y, width and height into a double-precision rectangle without rounding. The XML
     * rectangle must not be null.
     */
    public static Rectangle2D.Double convertRectangleDouble(XMLRectangleDouble xmlRect) {
        return new Rectangle2D.Double(xmlRect.getX(), xmlRect.getY(), xmlRect.getWidth(), xmlRect.getHeight());
    }
}

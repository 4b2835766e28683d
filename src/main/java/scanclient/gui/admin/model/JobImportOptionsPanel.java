/*
 * Builds an administration form that shows and edits a Job's import settings, grouped as image,
 * electronic-document, file, PDF rasterization, pagination and e-mail options. A caller creates
 * the panel, calls setJob to copy the job's flags and its four option objects into check boxes,
 * combo boxes, spinners and radio buttons, and later calls saveJob to write the widget state back
 * into a Job. Option objects that a job lacks are shown from their DEFAULT instances, and on save
 * they are attached only when the edited values differ from those defaults. Colour-mode choices go
 * through the inner ImageColorModeWrapper, which pairs a mode with a dithering flag. Every caption
 * and component name comes from a string table that the static initializers fill when the class
 * loads.
 */
package scanclient.gui.admin.model;

import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.PageOrientation;
import com.miriria.tc.model.object.PageSize;
import com.miriria.tc.model.object.RasterizationImportOptions;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import scanclient.AppConfig;
import scanclient.model.EmailImportOptions;
import scanclient.model.FileImportOptions;
import scanclient.model.Job;
import scanclient.util.StringUtils;

import daltetec.gui.components.ITComboBox;
import daltetec.gui.components.PanelEx;

/**
 * The panel keeps no reference to the Job between setJob and saveJob. The widgets are the only
 * state, so saveJob writes whatever the user last left in them, and it can be given a different
 * Job than the one that was loaded.
 */
public class JobImportOptionsPanel extends PanelEx {

    /**
     * Creates new form JobImportOptionsPanel
     */
    public JobImportOptionsPanel() {
        // This call must stay first. It creates every widget field, and the lines below replace
        // several of the models it installs, so moving them above it would dereference null
        // fields.
        initComponents();
        // Replaces the String model that initComponents set with an Integer-typed one.
        // saveImageImportOptions casts the selection to Integer, so any entries placed in this
        // model must be Integer values. The Object[] cast selects the array constructor of
        // DefaultComboBoxModel rather than the Vector one.
        cmbImageMaxDpi.setModel(new DefaultComboBoxModel((Object[]) new Integer[]{}));
        // The row count is taken from the model size at this moment, so entries added to the model
        // later do not raise it.
        cmbImageMaxDpi.setMaximumRowCount(cmbImageMaxDpi.getItemCount());
        // The image combo gets the wrapper list that includes the entry with a null mode, because
        // values(true) is used. DEF_CMWRAPPER is already set here because instance field
        // initializers run before the rest of the constructor body.
        cmbImageConversion.setModel(new DefaultComboBoxModel(DEF_CMWRAPPER.values(true)));

        cmbTextPdfDpi.setModel(new DefaultComboBoxModel((Object[]) new Integer[]{}));
        cmbTextPdfDpi.setMaximumRowCount(cmbTextPdfDpi.getItemCount());
        // The text PDF mode combo gets values(false), so it offers no null-mode entry and
        // saveRasterizationImportOptions reads a concrete mode from whichever wrapper is selected.
        cmbTextPdfMode.setModel(new DefaultComboBoxModel(DEF_CMWRAPPER.values(false)));

        // Seeds the PDF widgets from RasterizationImportOptions.DEFAULT so the panel shows
        // coherent values before setJob runs. setJob overwrites all of them.
        cmbTextPdfDpi.setSelectedItem(RasterizationImportOptions.DEFAULT.getDpi());
        chkTextPdfMaxEdge.setSelected(RasterizationImportOptions.DEFAULT.isRestrictMaxEdgeSize());
        spnTextPdfMaxEdge.setValue(RasterizationImportOptions.DEFAULT.getMaxEdgeSize());
        // chkTextPdfMaxEdge reports through an ActionListener, and setSelected fires no action
        // event, so the spinner's enabled state has to be copied from the box by hand.
        spnTextPdfMaxEdge.setEnabled(chkTextPdfMaxEdge.isSelected());

        // Arrays.asList wraps the array that values() returns as a fixed-size list backed by it.
        // Sorting that list reorders only this array and leaves the enum untouched.
        List<PageSize> list = Arrays.asList(PageSize.values());
        // Orders the page sizes by the text of their toString, so the combo lists them
        // alphabetically rather than in declaration order.
        Collections.sort(list, new Comparator<PageSize>() {
            @Override
            public int compare(PageSize o1, PageSize o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });
        // Copies the sorted list into a Vector so the combo model gets its own list of the
        // PageSize constants.
        DefaultComboBoxModel dModel = new DefaultComboBoxModel(new Vector(list));
        cmbPageSize.setModel(dModel);
        // Preselects the default page size. JComboBox matches the item against the model entries
        // with equals, and enum constants compare by identity.
        cmbPageSize.setSelectedItem(RasterizationImportOptions.DEFAULT.getPageSize());
        // Keeps the look-and-feel renderer so the combo's look is unchanged. The wrapper below
        // only swaps the text it is asked to paint.
        final ListCellRenderer renderer = cmbPageSize.getRenderer();
        cmbPageSize.setRenderer(new ListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // For a value printing as ABC, the text is lowercased to abc and then passed
                // through StringUtils.capitalizeFirstLetter. A null value, such as an empty
                // selection, stays null. Only the shown text changes, and the model still holds
                // the PageSize constant that saveRasterizationImportOptions casts.
                String text = (value != null ? StringUtils.capitalizeFirstLetter(value.toString().toLowerCase()) : null);
                return renderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });

        // Hiding removes the e-mail header, its panel and the separator at grid row 22 that sits
        // above them, so no orphan separator remains. The e-mail check boxes still exist, and
        // setJob and saveJob still load and store them.
        if (AppConfig.isEmailImportHidden()) {
            lblEmailImportOptions.setVisible(false);
            pnlEmailOtions.setVisible(false);
            sepPDFOptions.setVisible(false);
        }

    }

    /**
     * Copies a job into the widgets. j must be non-null because it is dereferenced at once. Each
     * of the four option objects may be null and is then shown from its DEFAULT, without changing
     * the job.
     */
    public void setJob(Job j) {
        // Other import options
        chkEDoc.setSelected(j.isSupportEDocs());
        chkPDFasImages.setSelected(j.isPdfsAsImages());
        chkMsoAsImages.setSelected(j.isMsoAsImages());
        chkDisplayEDocsInBrowser.setSelected(j.isDisplayEDocsInBrowser());
        chkDecrypt.setSelected(j.isDecryptionAllowed());
        // Passing a null event runs the e-doc handler because setSelected above fired no action
        // event. It runs after chkDisplayEDocsInBrowser is loaded, so with e-docs off that box is
        // cleared and saveJob later stores false for it. It runs before the e-mail boxes are
        // loaded, so their job values are still shown afterward, although those boxes stay
        // disabled.
        chkEDocActionPerformed(null);

        // Reads all four option objects up front. Any of them may be null and is handled
        // separately below.
        EmailImportOptions eiOpts = j.getEmailImportOptions();
        FileImportOptions fiOpts = j.getFileImportOptions();
        ImageImportOptions iiOpts = j.getImageImportOptions();
        RasterizationImportOptions riOpts = j.getRasterizationImportOptions();

        // File
        if (fiOpts == null) {
            // Only the local variable is replaced. The job keeps its null, so saveJob later takes
            // its create-and-compare branch for file options.
            fiOpts = FileImportOptions.DEFAULT;
        }
        chkFEDocs.setSelected(fiOpts.isCreateDocumentsForEDocs());
        chkFMulti.setSelected(fiOpts.isCreateDocumentsForMultiDocs());
        chkFEach.setSelected(fiOpts.isCreateDocumentsForEachFile());

        if (eiOpts == null) {
            eiOpts = EmailImportOptions.DEFAULT;
        }
        chkEOrig.setSelected(eiOpts.isImportOriginalEmail());
        chkEAtt.setSelected(eiOpts.isImportAttachments());
        chkETxt.setSelected(eiOpts.isImportTextVersion());
        chkERtf.setSelected(eiOpts.isImportRtfVersion());
        chkEHtml.setSelected(eiOpts.isImportHtmlVersion());
        chkEImage.setSelected(eiOpts.isImportImageVersion());
        chkEInclHeader.setSelected(eiOpts.isImportIncludeHeader());
        chkEmailDoc.setSelected(eiOpts.isCreateDocuments());
        chkDocForEmail.setSelected(eiOpts.isCreateDocumentForEmail());
        chkDocForEmbeddedEmail.setSelected(eiOpts.isCreateDocumentForEmbeddedEmail());
        chkEFld.setSelected(eiOpts.isCreateFolder());
        chkEFldEmb.setSelected(eiOpts.isCreateFoldersForEmbeddedEmails());

        if (iiOpts == null) {
            iiOpts = ImageImportOptions.DEFAULT;
        }
        // A fresh wrapper still selects the matching list entry, because JComboBox finds it with
        // equals and the wrapper compares mode and dither. BINARY with dithering picks the
        // dithered entry, and a null mode picks the null-mode entry. Selecting also fires the
        // combo's action event, which updates lblImageConversion2.
        cmbImageConversion.setSelectedItem(new ImageColorModeWrapper(iiOpts.getImagesMode(), iiOpts.isBinaryDithering()));
        // chkImageMaxDpi reports through a ChangeListener, which fires on setSelected as well, so
        // cmbImageMaxDpi is enabled or disabled without an explicit call here.
        chkImageMaxDpi.setSelected(iiOpts.isRestrictDpi());
        // When no DPI restriction is stored, 200 is offered instead of the stored value, so
        // ticking the box later starts from 200. The combo takes the value only if its model holds
        // an equal Integer, because a non-editable JComboBox ignores items not in its list.
        cmbImageMaxDpi.setSelectedItem(iiOpts.isRestrictDpi() ? iiOpts.getMaxDpi() : 200);
        chkImageMaxEdge.setSelected(iiOpts.isRestrictEdgeSize());
        // In the same way, an unrestricted edge size shows 4000, so the spinner holds a usable
        // limit if the box is ticked later.
        spnImageMaxEdge.setValue(iiOpts.isRestrictEdgeSize() ? iiOpts.getMaxEdgeSize() : 4000);

        if (riOpts == null) {
            riOpts = RasterizationImportOptions.DEFAULT;
        }
        // The selection is matched by equals, so the model entries must be Integer values equal to
        // the stored dpi for this to select anything.
        cmbTextPdfDpi.setSelectedItem(riOpts.getDpi());
        cmbTextPdfMode.setSelectedItem(new ImageColorModeWrapper(riOpts.getImageColorMode(), riOpts.isBinaryDithering()));
        chkTextPdfMaxEdge.setSelected(riOpts.isRestrictMaxEdgeSize());
        // The stored edge size is shown even when the restriction is off.
        // saveRasterizationImportOptions stores 0 in that case, so a reload can put 0 here, and
        // chkTextPdfMaxEdgeActionPerformed replaces that 0 with 4000 when the box is clicked.
        spnTextPdfMaxEdge.setValue(riOpts.getMaxEdgeSize());
        // Needed because chkTextPdfMaxEdge reacts only to action events, which setSelected in the
        // line above does not fire.
        spnTextPdfMaxEdge.setEnabled(chkTextPdfMaxEdge.isSelected());
        cmbPageSize.setSelectedItem(riOpts.getPageSize());
        // Any orientation other than PORTRAIT, including null, selects landscape. The button group
        // clears the other radio button.
        if (riOpts.getOrientation() == PageOrientation.PORTRAIT) {
            radPortrait.setSelected(true);
        } else {
            radLandscape.setSelected(true);
        }
    }

    /**
     * Writes the widget state into j, which must be non-null. Each existing option object is
     * edited in place, so the job keeps the same instance. A missing option object is built from
     * scratch and attached only if it differs from its DEFAULT.
     */
    public void saveJob(Job j) {
        j.setSupportEDocs(chkEDoc.isSelected());
        j.setPdfsAsImages(chkPDFasImages.isSelected());
        j.setMsoAsImages(chkMsoAsImages.isSelected());
        j.setDisplayEDocsInBrowser(chkDisplayEDocsInBrowser.isSelected());
        // The decryption flag is stored as true only when the box is both enabled and ticked. A
        // disabled box stores false whatever its tick shows.
        j.setDecryptionAllowed(chkDecrypt.isEnabled() && chkDecrypt.isSelected());
        if (j.getFileImportOptions() != null) {
            saveFileImportOptions(j.getFileImportOptions());
        } else {
            // For example, for a job with no file options whose three file boxes are left matching
            // FileImportOptions.DEFAULT, opts compares equal, and the job keeps null. Ticking one
            // box away from the default makes the comparison fail, so the new object is attached.
            // Fields the panel does not set keep whatever new FileImportOptions() gives them, and
            // those values take part in the comparison.
            FileImportOptions opts = new FileImportOptions();
            saveFileImportOptions(opts);
            if (!opts.equalsWithFileImportOptions(FileImportOptions.DEFAULT)) {
                j.setFileImportOptions(opts);
            }
        }
        // E-mail options follow the same rule: edit in place when present, otherwise build,
        // compare with EmailImportOptions.DEFAULT and attach only on a difference. This happens
        // even when the e-mail section is hidden.
        if (j.getEmailImportOptions() != null) {
            saveEmailImportOptions(j.getEmailImportOptions());
        } else {
            EmailImportOptions opts = new EmailImportOptions();
            saveEmailImportOptions(opts);
            if (!opts.equalsWithEmailImportOptions(EmailImportOptions.DEFAULT)) {
                j.setEmailImportOptions(opts);
            }
        }
        // Image options follow the same edit-or-compare-and-attach rule, using
        // ImageImportOptions.DEFAULT.
        if (j.getImageImportOptions() != null) {
            saveImageImportOptions(j.getImageImportOptions());
        } else {

            ImageImportOptions opts = new ImageImportOptions();
            saveImageImportOptions(opts);
            if (!opts.equalsWithImageImportOptions(ImageImportOptions.DEFAULT)) {
                j.setImageImportOptions(opts);
            }
        }

        // Rasterization options follow the same rule as well. The page size and orientation are
        // part of this object, so they decide whether a new object is attached.
        if (j.getRasterizationImportOptions() != null) {
            saveRasterizationImportOptions(j.getRasterizationImportOptions());
        } else {
            RasterizationImportOptions opts = new RasterizationImportOptions();
            saveRasterizationImportOptions(opts);
            if (!opts.equalsWithRasterizationImportOptions(RasterizationImportOptions.DEFAULT)) {
                j.setRasterizationImportOptions(opts);
            }
        }
    }

    /**
     * Copies the three file check boxes into opts. The setter calls do not depend on each other,
     * so their order does not matter.
     */
    private void saveFileImportOptions(FileImportOptions opts) {
        opts.setCreateDocumentsForEDocs(chkFEDocs.isSelected());
        opts.setCreateDocumentsForEachFile(chkFEach.isSelected());
        opts.setCreateDocumentsForMultiDocs(chkFMulti.isSelected());
    }

    /**
     * Copies all twelve e-mail check boxes into opts. Boxes that chkEDocActionPerformed disabled
     * are still read; that handler also clears four of them, so those four are stored as false.
     */
    private void saveEmailImportOptions(EmailImportOptions opts) {
        opts.setImportOriginalEmail(chkEOrig.isSelected());
        opts.setImportAttachments(chkEAtt.isSelected());
        opts.setImportTextVersion(chkETxt.isSelected());
        opts.setImportRtfVersion(chkERtf.isSelected());
        opts.setImportHtmlVersion(chkEHtml.isSelected());
        opts.setImportImageVersion(chkEImage.isSelected());
        opts.setImportIncludeHeader(chkEInclHeader.isSelected());
        opts.setCreateDocuments(chkEmailDoc.isSelected());
        opts.setCreateDocumentForEmail(chkDocForEmail.isSelected());
        opts.setCreateDocumentForEmbeddedEmail(chkDocForEmbeddedEmail.isSelected());
        opts.setCreateFolder(chkEFld.isSelected());
        opts.setCreateFoldersForEmbeddedEmails(chkEFldEmb.isSelected());
    }

    private void saveImageImportOptions(ImageImportOptions opts) {
        // The selection must be an ImageColorModeWrapper, or the cast fails. The null-mode entry
        // passes a null mode to setImagesMode. The selection is read twice, once for the mode and
        // once for dithering, and both reads see the same item.
        opts.setImagesMode(((ImageColorModeWrapper) cmbImageConversion.getSelectedItem()).getImageMode());
        opts.setBinaryDithering(((ImageColorModeWrapper) cmbImageConversion.getSelectedItem()).getDithering());
        // An unticked box writes 0 whatever the combo shows. For example, ticked with 300 selected
        // stores 300, and unticked stores 0. setJob reads isRestrictDpi separately when deciding
        // what to display.
        opts.setMaxDpi(chkImageMaxDpi.isSelected() ? (Integer) cmbImageMaxDpi.getSelectedItem() : 0);
        // The spinner's SpinnerNumberModel was built from int values, so getValue returns an
        // Integer and the cast holds. An unticked box stores 0.
        opts.setMaxEdgeSize(chkImageMaxEdge.isSelected() ? (Integer) spnImageMaxEdge.getValue() : 0);
    }

    private void saveRasterizationImportOptions(RasterizationImportOptions opts) {
        // The DPI has no check box and is always taken from the combo, so the combo must have an
        // Integer selected here.
        opts.setDpi((Integer) cmbTextPdfDpi.getSelectedItem());
        // This combo was filled with values(false), so the wrapper read here carries a concrete
        // mode.
        opts.setImageColorMode(((ImageColorModeWrapper) cmbTextPdfMode.getSelectedItem()).getImageMode());
        opts.setBinaryDithering(((ImageColorModeWrapper) cmbTextPdfMode.getSelectedItem()).getDithering());
        // The (int) cast on the Object returned by getValue unboxes through Integer. An unticked
        // box stores 0, and that 0 is what setJob later loads back into the spinner.
        opts.setMaxEdgeSize(chkTextPdfMaxEdge.isSelected() ? ((int) spnTextPdfMaxEdge.getValue()) : 0);
        // The custom renderer changed only the shown text, so the model still holds PageSize
        // constants and this cast works.
        opts.setPageSize((PageSize) cmbPageSize.getSelectedItem());
        // The orientation is derived from the portrait button alone, so landscape is stored
        // whenever portrait is not selected.
        opts.setOrientation(radPortrait.isSelected() ? PageOrientation.PORTRAIT : PageOrientation.LANDSCAPE);
    }

    /**
     * Pairs a colour mode with a dithering flag so that binary with and without dithering, and a
     * null-mode entry, can sit in one combo list. The class is a non-static inner class, so every
     * instance is bound to a panel, whose getTransMsg its toString calls.
     */
    class ImageColorModeWrapper {

        /**
         * A null mode marks the entry that values(true) puts first.
         */
        private final ImageColorMode mode;
        private final boolean dither;

        /**
         * Both fields are final, so a wrapper's equality and hash never change after construction,
         * which the combo lookup by equals relies on.
         */
        ImageColorModeWrapper(ImageColorMode mode, boolean dither) {
            this.mode = mode;
            this.dither = dither;
        }

        ImageColorMode getImageMode() {
            return this.mode;
        }

        boolean getDithering() {
            return this.dither;
        }

        /**
         * The combo's default renderer paints toString, so this text is what the user sees. The
         * null mode and both BINARY variants take colorModeStrings entries 2, 1 and 0 through
         * getTransMsg, and every other mode shows its enum toString.
         */
        @Override
        public String toString() {
            if (mode == null) {
                return getTransMsg(colorModeStrings[2], new Object[0]);
            } else if (mode.equals(ImageColorMode.BINARY)) {
                if (dither) {
                    return getTransMsg(colorModeStrings[1], new Object[0]);
                }
                return getTransMsg(colorModeStrings[0], new Object[0]);
            } else {
                return mode.toString();
            }
        }

        /**
         * This is an instance method, called through DEF_CMWRAPPER, and it does not read the
         * instance's own fields. With N enum constants, values(true) returns N+2 entries: the
         * null-mode entry, one entry per mode, and a dithered BINARY entry placed right after the
         * plain one. values(false) returns N+1 entries.
         */
        ImageColorModeWrapper[] values(boolean includeDefault) {
            ImageColorModeWrapper[] wrappers = new ImageColorModeWrapper[ImageColorMode.values().length + 1 + (includeDefault ? 1 : 0)];
            int i = 0;
            if (includeDefault) {
                wrappers[i++] = new ImageColorModeWrapper(null, false);
            }
            for (ImageColorMode mode : ImageColorMode.values()) {
                wrappers[i++] = new ImageColorModeWrapper(mode, false);
                if (mode.equals(ImageColorMode.BINARY)) {
                    wrappers[i++] = new ImageColorModeWrapper(mode, true);
                }
            }
            return wrappers;
        }

        /**
         * Combines the mode's hash, or 0 for a null mode, with the dither flag. Wrappers that
         * equals treats as equal therefore get equal hashes.
         */
        @Override
        public int hashCode() {
            int hash = 5;
            hash = 79 * hash + (this.mode != null ? this.mode.hashCode() : 0);
            hash = 79 * hash + (this.dither ? 1 : 0);
            return hash;
        }

        /**
         * The exact-class check rejects other types before the cast. Modes are compared by
         * reference, which is enough for enum constants and also makes two null modes equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final ImageColorModeWrapper other = (ImageColorModeWrapper) obj;
            if (this.mode != other.mode) {
                return false;
            }
            if (this.dither != other.dither) {
                return false;
            }
            return true;
        }

    }

    // //GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates and lays out every widget. Captions, names and icon paths are read from
        // stringTable, which the static initializers have filled before any constructor can run.
        grpOrientation = new javax.swing.ButtonGroup();
        lblImageImportOptions = new javax.swing.JLabel();
        pnlImageConv = new javax.swing.JPanel();
        lblImageConversion = new javax.swing.JLabel();
        cmbImageConversion = new ITComboBox();
        lblImageConversion2 = new javax.swing.JLabel();
        pnlMaxDpi = new javax.swing.JPanel();
        chkImageMaxDpi = new javax.swing.JCheckBox();
        cmbImageMaxDpi = new ITComboBox();
        lblImageMaxDpi = new javax.swing.JLabel();
        pnlMaxEdgeSize = new javax.swing.JPanel();
        chkImageMaxEdge = new javax.swing.JCheckBox();
        spnImageMaxEdge = new javax.swing.JSpinner();
        lblImageMaxEdge = new javax.swing.JLabel();
        sepImageOptions = new javax.swing.JSeparator();
        lbleDocOptions = new javax.swing.JLabel();
        chkEDoc = new javax.swing.JCheckBox();
        chkPDFasImages = new javax.swing.JCheckBox();
        chkMsoAsImages = new javax.swing.JCheckBox();
        chkDisplayEDocsInBrowser = new javax.swing.JCheckBox();
        chkDecrypt = new javax.swing.JCheckBox();
        sepEDocOptions = new javax.swing.JSeparator();
        lblFileImportOptions = new javax.swing.JLabel();
        chkFMulti = new javax.swing.JCheckBox();
        chkFEDocs = new javax.swing.JCheckBox();
        chkFEach = new javax.swing.JCheckBox();
        sepFileOptions = new javax.swing.JSeparator();
        lblPdfImportOptions = new javax.swing.JLabel();
        pnlPdfRast = new javax.swing.JPanel();
        lblPdfText1 = new javax.swing.JLabel();
        cmbTextPdfMode = new ITComboBox();
        lblPdfText2 = new javax.swing.JLabel();
        cmbTextPdfDpi = new ITComboBox();
        lblPdfText3 = new javax.swing.JLabel();
        pnlPdfMaxEdge = new javax.swing.JPanel();
        chkTextPdfMaxEdge = new javax.swing.JCheckBox();
        spnTextPdfMaxEdge = new javax.swing.JSpinner();
        lblTextPdfMaxEdge1 = new javax.swing.JLabel();
        sepPDFOptions = new javax.swing.JSeparator();
        lblEmailImportOptions = new javax.swing.JLabel();
        pnlEmailOtions = new javax.swing.JPanel();
        chkEOrig = new javax.swing.JCheckBox();
        chkETxt = new javax.swing.JCheckBox();
        chkEAtt = new javax.swing.JCheckBox();
        chkERtf = new javax.swing.JCheckBox();
        chkEHtml = new javax.swing.JCheckBox();
        chkEmailDoc = new javax.swing.JCheckBox();
        chkEFld = new javax.swing.JCheckBox();
        chkEFldEmb = new javax.swing.JCheckBox();
        chkDocForEmail = new javax.swing.JCheckBox();
        chkDocForEmbeddedEmail = new javax.swing.JCheckBox();
        chkEInclHeader = new javax.swing.JCheckBox();
        chkEImage = new javax.swing.JCheckBox();
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
        lblNoPagination = new javax.swing.JLabel();
        pnlPaginationOptions = new javax.swing.JPanel();
        lblPageSize = new javax.swing.JLabel();
        cmbPageSize = new ITComboBox();
        lblOrientation = new javax.swing.JLabel();
        radPortrait = new javax.swing.JRadioButton();
        radLandscape = new javax.swing.JRadioButton();

        // The panel uses a single-column GridBagLayout. Each section's position comes from its
        // gridy value, not from the order of the add calls: image rows 0 to 3, e-doc rows 5 to 10,
        // file rows 12 to 15, PDF rows 17 to 21, e-mail rows 23 and 24, and separators at rows 4,
        // 11, 16 and 22.
        setLayout(new java.awt.GridBagLayout());

        lblImageImportOptions.setFont(lblImageImportOptions.getFont().deriveFont(lblImageImportOptions.getFont().getStyle() | java.awt.Font.BOLD));
        // The section icon is loaded as a resource relative to this class, using a path taken from
        // the string table.
        lblImageImportOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource(stringTable[15]))); // NOI18N
        lblImageImportOptions.setText(stringTable[8]);
        lblImageImportOptions.setName(stringTable[59]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        add(lblImageImportOptions, gridBagConstraints);

        pnlImageConv.setName(stringTable[95]); // NOI18N
        pnlImageConv.setOpaque(false);

        lblImageConversion.setText(stringTable[128]);
        lblImageConversion.setName(stringTable[83]); // NOI18N

        // The constructor replaces this model with ImageColorModeWrapper entries, and the action
        // handler casts the selection to that type.
        cmbImageConversion.setModel(new javax.swing.DefaultComboBoxModel(new String[] { stringTable[110], stringTable[74], stringTable[35], stringTable[45], stringTable[12] }));
        cmbImageConversion.setName(stringTable[21]); // NOI18N
        // JComboBox also fires action events when setSelectedItem is called from code, so setJob's
        // selection updates the label through this listener as well.
        cmbImageConversion.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cmbImageConversionActionPerformed(evt);
            }
        });

        lblImageConversion2.setText(stringTable[22]);
        lblImageConversion2.setName(stringTable[66]); // NOI18N

        javax.swing.GroupLayout pnlImageConvLayout = new javax.swing.GroupLayout(pnlImageConv);
        pnlImageConv.setLayout(pnlImageConvLayout);
        pnlImageConvLayout.setHorizontalGroup(
                pnlImageConvLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlImageConvLayout.createSequentialGroup().addComponent(lblImageConversion).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbImageConversion, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblImageConversion2)));
        pnlImageConvLayout.setVerticalGroup(
                pnlImageConvLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlImageConvLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblImageConversion).addComponent(cmbImageConversion, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(lblImageConversion2)));

        java.awt.GridBagConstraints gridBagConstraints_1 = new java.awt.GridBagConstraints();
        gridBagConstraints_1.gridx = 0;
        gridBagConstraints_1.gridy = 1;
        gridBagConstraints_1.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        // The left inset of 10 indents the row under its bold section header at row 0.
        gridBagConstraints_1.insets = new java.awt.Insets(0, 10, 0, 0);
        add(pnlImageConv, gridBagConstraints_1);

        pnlMaxDpi.setName(stringTable[46]); // NOI18N
        pnlMaxDpi.setOpaque(false);

        chkImageMaxDpi.setText(stringTable[112]);
        chkImageMaxDpi.setName(stringTable[40]); // NOI18N
        chkImageMaxDpi.setOpaque(false);
        // A ChangeListener fires on every state change, including setSelected from setJob, so the
        // DPI combo's enabled state follows the box automatically.
        chkImageMaxDpi.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkImageMaxDpiStateChanged(evt);
            }
        });

        cmbImageMaxDpi.setModel(new javax.swing.DefaultComboBoxModel(new String[] { stringTable[71], stringTable[60], stringTable[3], stringTable[84], stringTable[75], stringTable[14], stringTable[52], stringTable[53], stringTable[81] }));
        // The combo starts disabled and is enabled only while chkImageMaxDpi is ticked.
        cmbImageMaxDpi.setEnabled(false);
        cmbImageMaxDpi.setName(stringTable[68]); // NOI18N

        lblImageMaxDpi.setText(stringTable[93]);
        lblImageMaxDpi.setName(stringTable[44]); // NOI18N

        javax.swing.GroupLayout pnlMaxDpiLayout = new javax.swing.GroupLayout(pnlMaxDpi);
        pnlMaxDpi.setLayout(pnlMaxDpiLayout);
        pnlMaxDpiLayout.setHorizontalGroup(
                pnlMaxDpiLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlMaxDpiLayout.createSequentialGroup().addComponent(chkImageMaxDpi).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbImageMaxDpi, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblImageMaxDpi)));
        pnlMaxDpiLayout.setVerticalGroup(
                pnlMaxDpiLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlMaxDpiLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(chkImageMaxDpi).addComponent(cmbImageMaxDpi, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(lblImageMaxDpi)));

        java.awt.GridBagConstraints gridBagConstraints_2 = new java.awt.GridBagConstraints();
        gridBagConstraints_2.gridx = 0;
        gridBagConstraints_2.gridy = 2;
        gridBagConstraints_2.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_2.insets = new java.awt.Insets(5, 10, 0, 0);
        add(pnlMaxDpi, gridBagConstraints_2);

        pnlMaxEdgeSize.setName(stringTable[1]); // NOI18N
        pnlMaxEdgeSize.setOpaque(false);

        chkImageMaxEdge.setText(stringTable[10]);
        chkImageMaxEdge.setName(stringTable[4]); // NOI18N
        chkImageMaxEdge.setOpaque(false);
        chkImageMaxEdge.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                chkImageMaxEdgeStateChanged(evt);
            }
        });

        // The spinner starts at 5000, accepts 200 to 10000 and steps by 100. It stays disabled
        // until chkImageMaxEdge is ticked.
        spnImageMaxEdge.setModel(new javax.swing.SpinnerNumberModel(5000, 200, 10000, 100));
        spnImageMaxEdge.setEnabled(false);
        spnImageMaxEdge.setName(stringTable[49]); // NOI18N

        lblImageMaxEdge.setText(stringTable[118]);
        lblImageMaxEdge.setName(stringTable[77]); // NOI18N

        javax.swing.GroupLayout pnlMaxEdgeSizeLayout = new javax.swing.GroupLayout(pnlMaxEdgeSize);
        pnlMaxEdgeSize.setLayout(pnlMaxEdgeSizeLayout);
        pnlMaxEdgeSizeLayout.setHorizontalGroup(
                pnlMaxEdgeSizeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlMaxEdgeSizeLayout.createSequentialGroup().addComponent(chkImageMaxEdge).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(spnImageMaxEdge, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblImageMaxEdge)));
        pnlMaxEdgeSizeLayout.setVerticalGroup(
                pnlMaxEdgeSizeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlMaxEdgeSizeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(chkImageMaxEdge).addComponent(spnImageMaxEdge, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(lblImageMaxEdge)));

        java.awt.GridBagConstraints gridBagConstraints_3 = new java.awt.GridBagConstraints();
        gridBagConstraints_3.gridx = 0;
        gridBagConstraints_3.gridy = 3;
        gridBagConstraints_3.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_3.insets = new java.awt.Insets(5, 10, 0, 0);
        add(pnlMaxEdgeSize, gridBagConstraints_3);

        sepImageOptions.setName(stringTable[91]); // NOI18N
        java.awt.GridBagConstraints sep1 = new java.awt.GridBagConstraints();
        sep1.gridx = 0;
        sep1.gridy = 4;
        sep1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sep1.anchor = java.awt.GridBagConstraints.BASELINE;
        // Separators stretch across the column, with 5 pixels above and 10 below to set the
        // sections apart.
        sep1.insets = new java.awt.Insets(5, 0, 10, 0);
        add(sepImageOptions, sep1);

        lbleDocOptions.setFont(lbleDocOptions.getFont().deriveFont(lbleDocOptions.getFont().getStyle() | java.awt.Font.BOLD));
        lbleDocOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource(stringTable[18]))); // NOI18N
        lbleDocOptions.setText(stringTable[108]);
        lbleDocOptions.setName(stringTable[86]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_4 = new java.awt.GridBagConstraints();
        gridBagConstraints_4.gridx = 0;
        gridBagConstraints_4.gridy = 5;
        gridBagConstraints_4.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        // With a single column, weightx 1.0 here lets that column take any spare width of the
        // panel.
        gridBagConstraints_4.weightx = 1.0D;
        add(lbleDocOptions, gridBagConstraints_4);

        chkEDoc.setText(stringTable[126]);
        chkEDoc.setName(stringTable[96]); // NOI18N
        chkEDoc.setOpaque(false);
        chkEDoc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkEDocActionPerformed(evt);
            }
        });

        java.awt.GridBagConstraints gridBagConstraints_5 = new java.awt.GridBagConstraints();
        gridBagConstraints_5.gridx = 0;
        // chkEDoc is added before the PDF and MSO boxes but is placed at row 8, below them,
        // because gridy decides the position.
        gridBagConstraints_5.gridy = 8;
        gridBagConstraints_5.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_5.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkEDoc, gridBagConstraints_5);

        chkPDFasImages.setText(stringTable[7]);
        chkPDFasImages.setName(stringTable[55]); // NOI18N
        chkPDFasImages.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_6 = new java.awt.GridBagConstraints();
        gridBagConstraints_6.gridx = 0;
        gridBagConstraints_6.gridy = 6;
        gridBagConstraints_6.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_6.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkPDFasImages, gridBagConstraints_6);

        chkMsoAsImages.setText(stringTable[19]);
        chkMsoAsImages.setName(stringTable[41]); // NOI18N
        chkMsoAsImages.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_7 = new java.awt.GridBagConstraints();
        gridBagConstraints_7.gridx = 0;
        gridBagConstraints_7.gridy = 7;
        gridBagConstraints_7.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_7.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkMsoAsImages, gridBagConstraints_7);

        chkDisplayEDocsInBrowser.setText(stringTable[47]);
        chkDisplayEDocsInBrowser.setName(stringTable[28]); // NOI18N
        chkDisplayEDocsInBrowser.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_8 = new java.awt.GridBagConstraints();
        gridBagConstraints_8.gridx = 0;
        gridBagConstraints_8.gridy = 9;
        gridBagConstraints_8.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        // The deeper inset of 20 shows this box as subordinate to chkEDoc, whose handler enables,
        // disables and clears it.
        gridBagConstraints_8.insets = new java.awt.Insets(0, 20, 0, 0);
        add(chkDisplayEDocsInBrowser, gridBagConstraints_8);

        chkDecrypt.setText(stringTable[80]);
        chkDecrypt.setName(stringTable[103]); // NOI18N
        chkDecrypt.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_9 = new java.awt.GridBagConstraints();
        gridBagConstraints_9.gridx = 0;
        gridBagConstraints_9.gridy = 10;
        gridBagConstraints_9.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_9.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkDecrypt, gridBagConstraints_9);

        sepEDocOptions.setName(stringTable[5]); // NOI18N
        java.awt.GridBagConstraints sep2 = new java.awt.GridBagConstraints();
        sep2.gridx = 0;
        sep2.gridy = 11;
        sep2.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sep2.anchor = java.awt.GridBagConstraints.BASELINE;
        sep2.insets = new java.awt.Insets(5, 0, 10, 0);
        add(sepEDocOptions, sep2);

        lblFileImportOptions.setFont(lblFileImportOptions.getFont().deriveFont(lblFileImportOptions.getFont().getStyle() | java.awt.Font.BOLD));
        lblFileImportOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource(stringTable[20]))); // NOI18N
        lblFileImportOptions.setText(stringTable[36]);
        lblFileImportOptions.setName(stringTable[17]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_10 = new java.awt.GridBagConstraints();
        gridBagConstraints_10.gridx = 0;
        gridBagConstraints_10.gridy = 12;
        gridBagConstraints_10.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        add(lblFileImportOptions, gridBagConstraints_10);

        chkFMulti.setText(stringTable[105]);
        chkFMulti.setName(stringTable[89]); // NOI18N
        chkFMulti.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_11 = new java.awt.GridBagConstraints();
        gridBagConstraints_11.gridx = 0;
        gridBagConstraints_11.gridy = 13;
        gridBagConstraints_11.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_11.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkFMulti, gridBagConstraints_11);

        chkFEDocs.setText(stringTable[43]);
        chkFEDocs.setName(stringTable[88]); // NOI18N
        chkFEDocs.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_12 = new java.awt.GridBagConstraints();
        gridBagConstraints_12.gridx = 0;
        gridBagConstraints_12.gridy = 14;
        gridBagConstraints_12.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_12.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkFEDocs, gridBagConstraints_12);

        chkFEach.setText(stringTable[67]);
        chkFEach.setName(stringTable[100]); // NOI18N
        chkFEach.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_13 = new java.awt.GridBagConstraints();
        gridBagConstraints_13.gridx = 0;
        gridBagConstraints_13.gridy = 15;
        gridBagConstraints_13.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_13.insets = new java.awt.Insets(0, 10, 0, 0);
        add(chkFEach, gridBagConstraints_13);

        sepFileOptions.setName(stringTable[97]); // NOI18N
        java.awt.GridBagConstraints sep3 = new java.awt.GridBagConstraints();
        sep3.gridx = 0;
        sep3.gridy = 16;
        sep3.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sep3.anchor = java.awt.GridBagConstraints.BASELINE;
        sep3.insets = new java.awt.Insets(5, 0, 10, 0);
        add(sepFileOptions, sep3);

        lblPdfImportOptions.setFont(lblPdfImportOptions.getFont().deriveFont(lblPdfImportOptions.getFont().getStyle() | java.awt.Font.BOLD));
        lblPdfImportOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource(stringTable[113]))); // NOI18N
        lblPdfImportOptions.setText(stringTable[29]);
        lblPdfImportOptions.setName(stringTable[11]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_14 = new java.awt.GridBagConstraints();
        gridBagConstraints_14.gridx = 0;
        gridBagConstraints_14.gridy = 17;
        gridBagConstraints_14.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        add(lblPdfImportOptions, gridBagConstraints_14);

        pnlPdfRast.setName(stringTable[32]); // NOI18N
        pnlPdfRast.setOpaque(false);

        lblPdfText1.setText(stringTable[26]);
        lblPdfText1.setName(stringTable[106]); // NOI18N

        // The constructor replaces this model with wrappers from values(false).
        cmbTextPdfMode.setModel(new javax.swing.DefaultComboBoxModel(new String[] { stringTable[34], stringTable[116], stringTable[38] }));
        cmbTextPdfMode.setName(stringTable[50]); // NOI18N

        lblPdfText2.setText(stringTable[94]);
        lblPdfText2.setName(stringTable[92]); // NOI18N

        // The constructor replaces this model with an Integer-typed one, because
        // saveRasterizationImportOptions casts the selection to Integer.
        cmbTextPdfDpi.setModel(new javax.swing.DefaultComboBoxModel(new String[] { stringTable[51], stringTable[24], stringTable[101], stringTable[127], stringTable[78], stringTable[30], stringTable[23], stringTable[72], stringTable[65] }));
        cmbTextPdfDpi.setName(stringTable[76]); // NOI18N
        cmbTextPdfDpi.setOpaque(false);

        lblPdfText3.setText(stringTable[99]);
        lblPdfText3.setName(stringTable[107]); // NOI18N

        javax.swing.GroupLayout pnlPdfRastLayout = new javax.swing.GroupLayout(pnlPdfRast);
        pnlPdfRast.setLayout(pnlPdfRastLayout);
        pnlPdfRastLayout.setHorizontalGroup(
                pnlPdfRastLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlPdfRastLayout.createSequentialGroup().addComponent(lblPdfText1).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbTextPdfMode, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblPdfText2).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbTextPdfDpi, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblPdfText3, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        pnlPdfRastLayout.setVerticalGroup(
                pnlPdfRastLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlPdfRastLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblPdfText1).addComponent(cmbTextPdfMode, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(lblPdfText2).addComponent(cmbTextPdfDpi, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(lblPdfText3)));

        java.awt.GridBagConstraints gridBagConstraints_15 = new java.awt.GridBagConstraints();
        gridBagConstraints_15.gridx = 0;
        gridBagConstraints_15.gridy = 18;
        gridBagConstraints_15.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_15.insets = new java.awt.Insets(0, 10, 0, 0);
        add(pnlPdfRast, gridBagConstraints_15);

        pnlPdfMaxEdge.setName(stringTable[16]); // NOI18N
        pnlPdfMaxEdge.setOpaque(false);

        chkTextPdfMaxEdge.setText(stringTable[123]);
        chkTextPdfMaxEdge.setName(stringTable[131]); // NOI18N
        chkTextPdfMaxEdge.setOpaque(false);
        // This box reports through an ActionListener, which fires only on user clicks. The
        // constructor and setJob therefore set the spinner's enabled state themselves.
        chkTextPdfMaxEdge.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkTextPdfMaxEdgeActionPerformed(evt);
            }
        });

        // The spinner uses the same range as the image edge spinner: it starts at 5000, accepts
        // 200 to 10000 and steps by 100.
        spnTextPdfMaxEdge.setModel(new javax.swing.SpinnerNumberModel(5000, 200, 10000, 100));
        spnTextPdfMaxEdge.setEnabled(false);
        spnTextPdfMaxEdge.setName(stringTable[73]); // NOI18N

        lblTextPdfMaxEdge1.setText(stringTable[104]);
        lblTextPdfMaxEdge1.setName(stringTable[42]); // NOI18N

        javax.swing.GroupLayout pnlPdfMaxEdgeLayout = new javax.swing.GroupLayout(pnlPdfMaxEdge);
        pnlPdfMaxEdge.setLayout(pnlPdfMaxEdgeLayout);
        pnlPdfMaxEdgeLayout.setHorizontalGroup(
                pnlPdfMaxEdgeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(javax.swing.GroupLayout.Alignment.TRAILING, pnlPdfMaxEdgeLayout.createSequentialGroup().addComponent(chkTextPdfMaxEdge).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(spnTextPdfMaxEdge, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(lblTextPdfMaxEdge1)));
        pnlPdfMaxEdgeLayout.setVerticalGroup(
                pnlPdfMaxEdgeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlPdfMaxEdgeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(chkTextPdfMaxEdge).addComponent(spnTextPdfMaxEdge, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE).addComponent(lblTextPdfMaxEdge1)));

        java.awt.GridBagConstraints gridBagConstraints_16 = new java.awt.GridBagConstraints();
        gridBagConstraints_16.gridx = 0;
        gridBagConstraints_16.gridy = 19;
        gridBagConstraints_16.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_16.insets = new java.awt.Insets(5, 10, 0, 0);
        add(pnlPdfMaxEdge, gridBagConstraints_16);

        sepPDFOptions.setName(stringTable[57]); // NOI18N
        java.awt.GridBagConstraints sep4 = new java.awt.GridBagConstraints();
        sep4.gridx = 0;
        // Row 22 lies between the pagination panel at row 21 and the e-mail header at row 23. This
        // separator is hidden together with the e-mail section.
        sep4.gridy = 22;
        sep4.fill = java.awt.GridBagConstraints.HORIZONTAL;
        sep4.anchor = java.awt.GridBagConstraints.BASELINE;
        sep4.insets = new java.awt.Insets(5, 0, 10, 0);
        add(sepPDFOptions, sep4);

        lblEmailImportOptions.setFont(lblEmailImportOptions.getFont().deriveFont(lblEmailImportOptions.getFont().getStyle() | java.awt.Font.BOLD));
        lblEmailImportOptions.setIcon(new javax.swing.ImageIcon(getClass().getResource(stringTable[111]))); // NOI18N
        lblEmailImportOptions.setText(stringTable[13]);
        lblEmailImportOptions.setName(stringTable[39]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_17 = new java.awt.GridBagConstraints();
        gridBagConstraints_17.gridx = 0;
        gridBagConstraints_17.gridy = 23;
        gridBagConstraints_17.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        add(lblEmailImportOptions, gridBagConstraints_17);

        pnlEmailOtions.setName(stringTable[31]); // NOI18N
        pnlEmailOtions.setOpaque(false);
        // The e-mail box panel has its own two-column grid. Column 0 holds the import choices in
        // rows 0 to 6, and column 1 holds the document and folder choices in rows 0 to 4.
        pnlEmailOtions.setLayout(new java.awt.GridBagLayout());

        chkEOrig.setText(stringTable[27]);
        chkEOrig.setName(stringTable[37]); // NOI18N
        chkEOrig.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_18 = new java.awt.GridBagConstraints();
        gridBagConstraints_18.gridx = 0;
        gridBagConstraints_18.gridy = 0;
        gridBagConstraints_18.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_18.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEOrig, gridBagConstraints_18);

        chkETxt.setText(stringTable[54]);
        chkETxt.setName(stringTable[0]); // NOI18N
        chkETxt.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_181 = new java.awt.GridBagConstraints();
        gridBagConstraints_181.gridx = 0;
        gridBagConstraints_181.gridy = 2;
        gridBagConstraints_181.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_181.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkETxt, gridBagConstraints_181);

        chkEAtt.setText(stringTable[2]);
        chkEAtt.setName(stringTable[122]); // NOI18N
        chkEAtt.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_182 = new java.awt.GridBagConstraints();
        gridBagConstraints_182.gridx = 0;
        gridBagConstraints_182.gridy = 1;
        gridBagConstraints_182.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_182.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEAtt, gridBagConstraints_182);

        chkERtf.setText(stringTable[33]);
        chkERtf.setName(stringTable[58]); // NOI18N
        chkERtf.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_183 = new java.awt.GridBagConstraints();
        gridBagConstraints_183.gridx = 0;
        gridBagConstraints_183.gridy = 3;
        gridBagConstraints_183.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_183.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkERtf, gridBagConstraints_183);

        chkEHtml.setText(stringTable[119]);
        chkEHtml.setName(stringTable[85]); // NOI18N
        chkEHtml.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_184 = new java.awt.GridBagConstraints();
        gridBagConstraints_184.gridx = 0;
        gridBagConstraints_184.gridy = 4;
        gridBagConstraints_184.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_184.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEHtml, gridBagConstraints_184);

        chkEmailDoc.setText(stringTable[90]);
        chkEmailDoc.setName(stringTable[129]); // NOI18N
        chkEmailDoc.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_185 = new java.awt.GridBagConstraints();
        gridBagConstraints_185.gridx = 1;
        gridBagConstraints_185.gridy = 0;
        gridBagConstraints_185.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        // weightx 1.0 on column 1 gives that column the spare width, so column 0 stays at its
        // preferred width.
        gridBagConstraints_185.weightx = 1.0D;
        gridBagConstraints_185.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEmailDoc, gridBagConstraints_185);

        chkEFld.setText(stringTable[25]);
        chkEFld.setName(stringTable[117]); // NOI18N
        chkEFld.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_186 = new java.awt.GridBagConstraints();
        gridBagConstraints_186.gridx = 1;
        gridBagConstraints_186.gridy = 3;
        gridBagConstraints_186.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_186.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEFld, gridBagConstraints_186);

        chkEFldEmb.setText(stringTable[61]);
        chkEFldEmb.setName(stringTable[114]); // NOI18N
        chkEFldEmb.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_187 = new java.awt.GridBagConstraints();
        gridBagConstraints_187.gridx = 1;
        gridBagConstraints_187.gridy = 4;
        gridBagConstraints_187.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_187.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEFldEmb, gridBagConstraints_187);

        chkDocForEmail.setText(stringTable[125]);
        chkDocForEmail.setName(stringTable[56]); // NOI18N
        chkDocForEmail.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_188 = new java.awt.GridBagConstraints();
        gridBagConstraints_188.gridx = 1;
        gridBagConstraints_188.gridy = 1;
        gridBagConstraints_188.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_188.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_188.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkDocForEmail, gridBagConstraints_188);

        chkDocForEmbeddedEmail.setText(stringTable[63]);
        chkDocForEmbeddedEmail.setName(stringTable[102]); // NOI18N
        chkDocForEmbeddedEmail.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_189 = new java.awt.GridBagConstraints();
        gridBagConstraints_189.gridx = 1;
        gridBagConstraints_189.gridy = 2;
        gridBagConstraints_189.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints_189.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_189.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkDocForEmbeddedEmail, gridBagConstraints_189);

        chkEInclHeader.setText(stringTable[62]);
        chkEInclHeader.setName(stringTable[109]); // NOI18N
        chkEInclHeader.setOpaque(false);

        java.awt.GridBagConstraints gridBagConstraints_19 = new java.awt.GridBagConstraints();
        gridBagConstraints_19.gridx = 0;
        gridBagConstraints_19.gridy = 6;
        gridBagConstraints_19.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_19.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEInclHeader, gridBagConstraints_19);

        chkEImage.setText(stringTable[69]);
        chkEImage.setName(stringTable[120]); // NOI18N
        chkEImage.setOpaque(false);
        java.awt.GridBagConstraints gridBagConstraints_1810 = new java.awt.GridBagConstraints();
        gridBagConstraints_1810.gridx = 0;
        gridBagConstraints_1810.gridy = 5;
        gridBagConstraints_1810.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_1810.insets = new java.awt.Insets(0, 10, 0, 0);
        pnlEmailOtions.add(chkEImage, gridBagConstraints_1810);

        java.awt.GridBagConstraints gridBagConstraints_20 = new java.awt.GridBagConstraints();
        gridBagConstraints_20.gridx = 0;
        gridBagConstraints_20.gridy = 24;
        gridBagConstraints_20.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        // The whole e-mail box panel occupies a single cell, row 24, of the outer grid.
        add(pnlEmailOtions, gridBagConstraints_20);

        filler2.setName(stringTable[79]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_21 = new java.awt.GridBagConstraints();
        gridBagConstraints_21.gridx = 0;
        gridBagConstraints_21.gridy = 25;
        gridBagConstraints_21.weightx = 1.0D;
        gridBagConstraints_21.weighty = 1.0D;
        // The filler at row 25 has weighty 1.0 and a large maximum size, so it takes the leftover
        // height and keeps every section packed at the top.
        add(filler2, gridBagConstraints_21);

        lblNoPagination.setText(stringTable[64]);
        lblNoPagination.setName(stringTable[124]); // NOI18N
        java.awt.GridBagConstraints gridBagConstraints_211 = new java.awt.GridBagConstraints();
        gridBagConstraints_211.gridx = 0;
        gridBagConstraints_211.gridy = 20;
        gridBagConstraints_211.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_211.insets = new java.awt.Insets(10, 10, 0, 0);
        // The pagination note is added late but appears at row 20, between the PDF edge row and
        // the pagination panel, because gridy decides its place.
        add(lblNoPagination, gridBagConstraints_211);

        pnlPaginationOptions.setName(stringTable[121]); // NOI18N
        pnlPaginationOptions.setOpaque(false);

        lblPageSize.setText(stringTable[6]);
        lblPageSize.setName(stringTable[48]); // NOI18N

        // The constructor fills this combo with the sorted PageSize constants and installs the
        // capitalizing renderer.
        cmbPageSize.setName(stringTable[70]); // NOI18N

        lblOrientation.setText(stringTable[87]);
        lblOrientation.setName(stringTable[115]); // NOI18N

        grpOrientation.add(radPortrait);
        // Portrait starts selected, so the button group has a defined choice even before setJob
        // runs.
        radPortrait.setSelected(true);
        radPortrait.setText(stringTable[98]);
        radPortrait.setName(stringTable[9]); // NOI18N
        radPortrait.setOpaque(false);

        grpOrientation.add(radLandscape);
        radLandscape.setText(stringTable[82]);
        radLandscape.setName(stringTable[130]); // NOI18N
        radLandscape.setOpaque(false);

        javax.swing.GroupLayout pnlPaginationOptionsLayout = new javax.swing.GroupLayout(pnlPaginationOptions);
        pnlPaginationOptions.setLayout(pnlPaginationOptionsLayout);
        pnlPaginationOptionsLayout.setHorizontalGroup(
                pnlPaginationOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlPaginationOptionsLayout.createSequentialGroup().addGroup(pnlPaginationOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlPaginationOptionsLayout.createSequentialGroup().addComponent(lblPageSize).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addComponent(cmbPageSize, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(pnlPaginationOptionsLayout.createSequentialGroup().addComponent(lblOrientation).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(radPortrait).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED).addComponent(radLandscape).addGap(0, 0, Short.MAX_VALUE))).addGap(0, 0, 0)));

        // Linking the widths of the two labels makes the page-size combo and the portrait button
        // start at the same x position.
        pnlPaginationOptionsLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] { lblOrientation, lblPageSize });

        pnlPaginationOptionsLayout.setVerticalGroup(
                pnlPaginationOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addGroup(pnlPaginationOptionsLayout.createSequentialGroup().addGap(0, 0, 0).addGroup(pnlPaginationOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblPageSize).addComponent(cmbPageSize, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)).addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED).addGroup(pnlPaginationOptionsLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE).addComponent(lblOrientation).addComponent(radPortrait).addComponent(radLandscape)).addGap(0, 0, Short.MAX_VALUE)));

        java.awt.GridBagConstraints gridBagConstraints_212 = new java.awt.GridBagConstraints();
        gridBagConstraints_212.gridx = 0;
        gridBagConstraints_212.gridy = 21;
        gridBagConstraints_212.anchor = java.awt.GridBagConstraints.BASELINE_LEADING;
        gridBagConstraints_212.insets = new java.awt.Insets(5, 20, 5, 0);
        // The pagination panel is indented by 20 and sits at row 21, under the note at row 20.
        add(pnlPaginationOptions, gridBagConstraints_212);
    }

    // </editor-fold>//GEN-END:initComponents

    private void chkImageMaxEdgeStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_chkImageMaxEdgeStateChanged
        // The spinner's enabled state follows the box, and through the ChangeListener this happens
        // for calls from setJob as well as for clicks.
        spnImageMaxEdge.setEnabled(chkImageMaxEdge.isSelected());
        int current = ((Integer) spnImageMaxEdge.getValue()).intValue();
        if (current == 0) {
            spnImageMaxEdge.setValue(0);
        }
    }// GEN-LAST:event_chkImageMaxEdgeStateChanged

    private void chkImageMaxDpiStateChanged(javax.swing.event.ChangeEvent evt) {// GEN-FIRST:event_chkImageMaxDpiStateChanged
        // The DPI combo's enabled state follows its check box.
        cmbImageMaxDpi.setEnabled(chkImageMaxDpi.isSelected());
    }// GEN-LAST:event_chkImageMaxDpiStateChanged

    private void cmbImageConversionActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_cmbImageConversionActionPerformed
        ImageColorModeWrapper selMode = (ImageColorModeWrapper) cmbImageConversion.getSelectedItem();
        // The label is hidden only when the selected wrapper has a null mode. With no selection at
        // all, or any concrete mode selected, it stays visible.
        lblImageConversion2.setVisible(!(selMode != null && selMode.getImageMode() == null));
    }// GEN-LAST:event_cmbImageConversionActionPerformed

    private void chkTextPdfMaxEdgeActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkTextPdfMaxEdgeActionPerformed
        // The enabled state is copied on user clicks only, because this handler listens for action
        // events.
        spnTextPdfMaxEdge.setEnabled(chkTextPdfMaxEdge.isSelected());
        int current = ((Integer) spnTextPdfMaxEdge.getValue()).intValue();
        // For example, options saved with the restriction off store 0, setJob loads that 0 into
        // the spinner, and when the user ticks the box it becomes 4000 instead of 0.
        if (current == 0) {
            spnTextPdfMaxEdge.setValue(4000);
        }
    }// GEN-LAST:event_chkTextPdfMaxEdgeActionPerformed

    private void chkEDocActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_chkEDocActionPerformed
        // The e-doc box gates the browser-display box and four e-mail import boxes.
        boolean selected = chkEDoc.isSelected();
        chkDisplayEDocsInBrowser.setEnabled(selected);
        // Turning e-docs off disables the browser-display box and the original, text, RTF and HTML
        // e-mail boxes and clears their ticks. The attachment, image, header, document and folder
        // boxes are left as they are.
        if (!selected) {
            chkDisplayEDocsInBrowser.setSelected(false);
            chkEOrig.setEnabled(false);
            chkEOrig.setSelected(false);
            chkETxt.setEnabled(false);
            chkETxt.setSelected(false);
            chkERtf.setEnabled(false);
            chkERtf.setSelected(false);
            chkEHtml.setEnabled(false);
            chkEHtml.setSelected(false);
        } else {
            // Turning e-docs back on only re-enables the four boxes. Ticks cleared earlier are not
            // restored.
            chkEOrig.setEnabled(true);
            chkETxt.setEnabled(true);
            chkERtf.setEnabled(true);
            chkEHtml.setEnabled(true);
        }
    }// GEN-LAST:event_chkEDocActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox chkDecrypt;
    /**
     * This box is enabled only while chkEDoc is ticked, and it is cleared whenever chkEDoc is
     * turned off.
     */
    private javax.swing.JCheckBox chkDisplayEDocsInBrowser;
    private javax.swing.JCheckBox chkDocForEmail;
    private javax.swing.JCheckBox chkDocForEmbeddedEmail;
    private javax.swing.JCheckBox chkEAtt;
    /**
     * This is the master switch read by chkEDocActionPerformed. Its tick is stored as the job's
     * e-doc support flag.
     */
    private javax.swing.JCheckBox chkEDoc;
    private javax.swing.JCheckBox chkEFld;
    private javax.swing.JCheckBox chkEFldEmb;
    private javax.swing.JCheckBox chkEHtml;
    private javax.swing.JCheckBox chkEImage;
    private javax.swing.JCheckBox chkEInclHeader;
    private javax.swing.JCheckBox chkEOrig;
    private javax.swing.JCheckBox chkERtf;
    private javax.swing.JCheckBox chkETxt;
    private javax.swing.JCheckBox chkEmailDoc;
    private javax.swing.JCheckBox chkFEDocs;
    private javax.swing.JCheckBox chkFEach;
    private javax.swing.JCheckBox chkFMulti;
    private javax.swing.JCheckBox chkImageMaxDpi;
    private javax.swing.JCheckBox chkImageMaxEdge;
    private javax.swing.JCheckBox chkMsoAsImages;
    private javax.swing.JCheckBox chkPDFasImages;
    private javax.swing.JCheckBox chkTextPdfMaxEdge;
    /**
     * After construction this combo holds ImageColorModeWrapper entries, including the null-mode
     * one.
     */
    private ITComboBox cmbImageConversion;
    private ITComboBox cmbImageMaxDpi;
    /**
     * This combo holds PageSize constants in alphabetical order of their toString text.
     */
    private ITComboBox cmbPageSize;
    private ITComboBox cmbTextPdfDpi;
    /**
     * This combo holds wrappers from values(false), so it has no null-mode entry.
     */
    private ITComboBox cmbTextPdfMode;
    private Box.Filler filler2;
    private javax.swing.ButtonGroup grpOrientation;
    private javax.swing.JLabel lblEmailImportOptions;
    private javax.swing.JLabel lblFileImportOptions;
    private javax.swing.JLabel lblImageConversion;
    private javax.swing.JLabel lblImageConversion2;
    private javax.swing.JLabel lblImageImportOptions;
    private javax.swing.JLabel lblImageMaxDpi;
    private javax.swing.JLabel lblImageMaxEdge;
    private javax.swing.JLabel lblNoPagination;
    private javax.swing.JLabel lblOrientation;
    private javax.swing.JLabel lblPageSize;
    private javax.swing.JLabel lblPdfImportOptions;
    private javax.swing.JLabel lblPdfText1;
    private javax.swing.JLabel lblPdfText2;
    private javax.swing.JLabel lblPdfText3;
    private javax.swing.JLabel lblTextPdfMaxEdge1;
    private javax.swing.JLabel lbleDocOptions;
    private javax.swing.JPanel pnlEmailOtions;
    private javax.swing.JPanel pnlImageConv;
    private javax.swing.JPanel pnlMaxDpi;
    private javax.swing.JPanel pnlMaxEdgeSize;
    private javax.swing.JPanel pnlPaginationOptions;
    private javax.swing.JPanel pnlPdfMaxEdge;
    private javax.swing.JPanel pnlPdfRast;
    private javax.swing.JRadioButton radLandscape;
    private javax.swing.JRadioButton radPortrait;
    private javax.swing.JSeparator sepEDocOptions;
    private javax.swing.JSeparator sepFileOptions;
    private javax.swing.JSeparator sepImageOptions;
    private javax.swing.JSeparator sepPDFOptions;
    private javax.swing.JSpinner spnImageMaxEdge;
    private javax.swing.JSpinner spnTextPdfMaxEdge;
    /**
     * Filled once by the first static initializer with 132 entries. initComponents reads indexes
     * within that range for captions, component names and icon paths.
     */
    private static final String[] stringTable;
    /**
     * Filled by the second static initializer with three entries. ImageColorModeWrapper.toString
     * reads indexes 0, 1 and 2.
     */
    private static final String[] colorModeStrings;
    /**
     * This is an instance field because the wrapper is an inner class and needs an enclosing
     * panel. It is used to call values, and its null mode equals the first entry of the image
     * combo.
     */
    ImageColorModeWrapper DEF_CMWRAPPER = new ImageColorModeWrapper(null, false);

    // End of variables declaration//GEN-END:variables

    // Decodes the masked UI strings: two chunks, the first masked with 64, the second with 100
    static {
        // The data is read as segments. The first segment's length is the starting offset, and
        // after each segment the next char of the chunk gives the next segment's length. The table
        // size must match the total number of segments, or the store below throws
        // ArrayIndexOutOfBoundsException.
        String[] table = new String[132];
        int tableIndex = 0;
        String chunk = "";
        int length = chunk.length();
        int offset = 7;
        int idx = -1;
        int mask = 64;
        boolean lastChunk = false;
        while (true) {
            idx++;
            // idx is first moved past the previous length char (from -1 to 0 at the start), and
            // then exactly offset chars are cut.
            char[] c = chunk.substring(idx, idx + offset).toCharArray();
            int max = c.length;
            for (int pos = 0; pos < max; pos++) {
                int key;
                // The key cycles through seven constants by position within the segment, so every
                // segment restarts at the first key.
                switch (pos % 7) {
                    case 0: {
                        key = 37;
                        break;
                    }
                    case 1: {
                        key = 55;
                        break;
                    }
                    case 2: {
                        key = 101;
                        break;
                    }
                    case 3: {
                        key = 16;
                        break;
                    }
                    case 4: {
                        key = 64;
                        break;
                    }
                    case 5: {
                        key = 120;
                        break;
                    }
                    default: {
                        key = 43;
                    }
                }
                // Each char is XORed with the chunk's mask combined with the positional key.
                // Applying the same XOR twice gives back the input, so one routine serves both
                // directions.
                c[pos] ^= (mask ^ key);
            }
            String str = new String(c);
            // The string is interned, so equal entries share one instance.
            table[tableIndex++] = str.intern();
            idx += offset;
            if (idx < length) {
                // The char is used as a number, namely the length of the next segment.
                offset = chunk.charAt(idx);
            } else if (!lastChunk) {
                // When the first chunk runs out, the loop switches to the second chunk with its
                // own starting length and mask. lastChunk makes the end of that second chunk stop
                // the loop.
                chunk = "";
                length = chunk.length();
                offset = 12;
                idx = -1;
                mask = 100;
                lastChunk = true;
            } else {
                break;
            }
        }
        stringTable = table;
    }

    // Decodes the masked display strings of ImageColorModeWrapper
    static {
        // Uses the same segment-and-XOR scheme as the block above, but over a single chunk with a
        // fixed mask. It produces the three entries that ImageColorModeWrapper.toString reads.
        String[] table = new String[3];
        int tableIndex = 0;
        String chunk = "";
        int length = chunk.length();
        int offset = 15;
        int idx = -1;
        while (true) {
            idx++;
            char[] c = chunk.substring(idx, idx + offset).toCharArray();
            int max = c.length;
            for (int pos = 0; pos < max; pos++) {
                int key;
                switch (pos % 7) {
                    case 0: {
                        key = 26;
                        break;
                    }
                    case 1: {
                        key = 92;
                        break;
                    }
                    case 2: {
                        key = 52;
                        break;
                    }
                    case 3: {
                        key = 76;
                        break;
                    }
                    case 4: {
                        key = 123;
                        break;
                    }
                    case 5: {
                        key = 66;
                        break;
                    }
                    default: {
                        key = 110;
                    }
                }
                // As above, the key follows the position within the segment, while the mask stays
                // 121 for every char.
                c[pos] ^= (121 ^ key);
            }
            String str = new String(c);
            table[tableIndex++] = str.intern();
            idx += offset;
            if (idx < length) {
                // A char read after a segment gives the next segment's length. Reaching the end of
                // the chunk ends the loop.
                offset = chunk.charAt(idx);
            } else {
                break;
            }
        }
        colorModeStrings = table;
    }
}

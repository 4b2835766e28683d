/*
 * Builds a modal dialog for choosing the printer, paper size, number of copies and whether
 * annotations are printed, then prints a fixed list of pages either on the chosen print service or
 * after the platform's print dialog. Both paths share one PagesPrintable. It draws each page
 * scaled into the imageable area and fires a page-number property change the first time each page
 * index is asked for. A page listener turns those events into notes and progress on a progress
 * monitor, while a SwingWorker runs the blocking print call off the event thread. When the worker
 * ends, its done() either detaches the listener after a cancel or passes the result to printed(),
 * which closes the dialog on success and shows the error otherwise.
 */
package scanclient.gui.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

import scanclient.util.translate.Translator;
import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;
import scanclient.gui.annotations.PageAnnotationRenderer;
import scanclient.gui.utils.ProgressMonitorEx;
import scanclient.model.Page;

/**
 * Prints pages: the printer, paper size and number of copies are chosen here (or in the system's
 * print dialog), each page is scaled to fit the paper, optionally with its annotations. A
 * progress monitor shows the page being printed and can cancel the printing.
 */
public class PrintDialog extends DialogEx {
    static final Logger logger = Logger.getLogger(PrintDialog.class);
    /** The property the printable fires with the number of the page being printed. */
    static final String PAGE_PROPERTY = "page";

    /**
     * One printable serves the whole life of the dialog and both print paths, so the annotation
     * flag and the page listeners are set on it before each print and must be detached again when
     * a print does not close the dialog.
     */
    final PagesPrintable printable;
    private final JComboBox<PrintService> cmbPrinter = new JComboBox<PrintService>();
    private final JComboBox<MediaSizeName> cmbPaper = new JComboBox<MediaSizeName>();
    /**
     * Starts at 1 and is limited to 1..999 in steps of 1, so getAttributes never builds a Copies
     * attribute below 1.
     */
    private final SpinnerNumberModel copies = new SpinnerNumberModel(1, 1, 999, 1);
    private final JCheckBox chkAnnotations = new JCheckBox();

    public PrintDialog(Window owner, List<Page> pages) {
        super(owner, true);
        printable = new PagesPrintable(pages);
        setTitle(text("PrintDialog.title", "Print"));
        initComponents();
        pack();
        setLocationRelativeTo(owner);
    }

    private void initComponents() {
        // Lists only services that can print a Printable through the service-formatted flavor,
        // which is the flavor print() hands to the chosen service.
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null)) {
            cmbPrinter.addItem(ps);
        }
        // The default printer is selected only when one exists; otherwise the combo keeps whatever
        // it selected while items were added, or nothing when no printer was found.
        PrintService def = PrintServiceLookup.lookupDefaultPrintService();
        if (def != null) {
            cmbPrinter.setSelectedItem(def);
        }
        cmbPrinter.setRenderer(new NameRenderer());
        cmbPaper.setRenderer(new NameRenderer());
        // The listener is added after the default printer was selected, so that selection does not
        // refill the paper list, and the explicit call below fills it once for the starting
        // printer.
        cmbPrinter.addActionListener(e -> fillPaperSizes());
        fillPaperSizes();
        chkAnnotations.setText(text("PrintDialog.annotations", "Print annotations"));
        chkAnnotations.setSelected(true);

        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 6, 4, 6);
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        addRow(form, c, 0, text("PrintDialog.printer", "Printer"), cmbPrinter);
        addRow(form, c, 1, text("PrintDialog.paper", "Paper"), cmbPaper);
        addRow(form, c, 2, text("PrintDialog.copies", "Copies"), new JSpinner(copies));
        c.gridx = 1;
        c.gridy = 3;
        form.add(chkAnnotations, c);

        JButton cmdPrint = new JButton(text("PrintDialog.print", "Print"));
        cmdPrint.addActionListener(e -> print());
        // Direct printing needs a printer from the list; the system dialog button stays enabled
        // because the platform dialog can pick a printer itself.
        cmdPrint.setEnabled(cmbPrinter.getItemCount() > 0);
        JButton cmdSystem = new JButton(text("PrintDialog.system", "System dialog..."));
        cmdSystem.addActionListener(e -> printWithSystemDialog());
        JButton cmdCancel = new JButton(text("PrintDialog.cancel", "Cancel"));
        cmdCancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cmdSystem);
        buttons.add(cmdPrint);
        buttons.add(cmdCancel);
        getRootPane().setDefaultButton(cmdPrint);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    /** The translated text of the key, or the given text when it has no translation. */
    private String text(String key, String untranslated) {
        // getTransMsg signals a missing key with Translator.NOT_FOUND, which is swapped for the
        // built-in text, so labels stay readable without a translation.
        String t = getTransMsg(key);
        return Translator.NOT_FOUND.equals(t) ? untranslated : t;
    }

    /**
     * Shares one GridBagConstraints across rows: each call resets gridx, gridy and weightx, so the
     * label column keeps its width and only the field column grows when the dialog widens.
     */
    private static void addRow(JPanel p, GridBagConstraints c, int row, String label, java.awt.Component comp) {
        c.gridx = 0;
        c.gridy = row;
        c.weightx = 0;
        p.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        p.add(comp, c);
    }

    /**
     * Rebuilds the paper list for the selected printer; it is emptied first so sizes of the
     * previously chosen printer never stay selectable.
     */
    private void fillPaperSizes() {
        cmbPaper.removeAllItems();
        PrintService ps = (PrintService) cmbPrinter.getSelectedItem();
        if (ps == null) {
            return;
        }
        // The supported values may come back as null or as something other than a Media array, and
        // the instanceof test then leaves the list empty. Only MediaSizeName entries are listed,
        // so other kinds of Media are left out.
        Object media = ps.getSupportedAttributeValues(Media.class, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
        if (media instanceof Media[]) {
            for (Media m : (Media[]) media) {
                if (m instanceof MediaSizeName) {
                    cmbPaper.addItem((MediaSizeName) m);
                }
            }
        }
        // The printer's default is preselected only when it is a paper size.
        Object def = ps.getDefaultAttributeValue(Media.class);
        if (def instanceof MediaSizeName) {
            cmbPaper.setSelectedItem(def);
        }
    }

    /** The print settings chosen in this dialog. */
    PrintRequestAttributeSet getAttributes() {
        // Builds a new attribute set on each call, so a change made in one print attempt never
        // carries over into the next. The paper size is added only when one is selected; otherwise
        // the paper choice is left to the printer.
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new Copies(copies.getNumber().intValue()));
        if (cmbPaper.getSelectedItem() != null) {
            attributes.add((MediaSizeName) cmbPaper.getSelectedItem());
        }
        return attributes;
    }

    /**
     * Used by both print paths just before their worker starts. The monitor's maximum is the page
     * count, so each page event can move the bar one step.
     */
    private ProgressMonitorEx createProgressMonitor() {
        // The printable reads this flag while drawing each page, so it has to be set here, before
        // the job starts.
        printable.setPrintAnnotations(chkAnnotations.isSelected());
        ProgressMonitorEx pm = new ProgressMonitorEx(this, getTitle(), "", 0, printable.getPageCount());
        // A delay of zero asks the monitor to decide at once whether it pops up, so even a short
        // job shows its progress.
        pm.setMillisToDecideToPopup(0);
        return pm;
    }

    /** Answers whether the worker printed; else shows its error and keeps the dialog open for another try. */
    boolean printed(SwingWorker<?, ?> worker, PropertyChangeListener pageListener) {
        try {
            // Called from done(), when the worker has already finished, so get() does not block.
            // It rethrows the doInBackground failure wrapped in an exception whose cause is the
            // real error.
            worker.get();
            return true;
        } catch (Exception e) {
            // On failure the dialog stays open and a retry adds a new page listener to the same
            // printable, so the old one is removed here to keep notes and progress from being sent
            // twice.
            printable.removePropertyChangeListener(PAGE_PROPERTY, pageListener);
            // Shows the wrapped cause when there is one, so the user sees the print error rather
            // than the wrapper.
            ErrorHandler.handleError(this, text("PrintDialog.failed", "Printing failed"), e.getCause() != null ? e.getCause() : e);
            return false;
        }
    }

    /** Prints on the printer chosen here. */
    void print() {
        // With no printer selected nothing happens; the print button is disabled in that case
        // anyway.
        PrintService ps = (PrintService) cmbPrinter.getSelectedItem();
        if (ps == null) {
            return;
        }
        ProgressMonitorEx pm = createProgressMonitor();
        PropertyChangeListener pageListener = new DocPrintPageListener(this, pm);
        // The listener is attached before the job is created, so the first page event already
        // reaches the monitor.
        printable.addPropertyChangeListener(PAGE_PROPERTY, pageListener);
        SimpleDoc doc = new SimpleDoc(printable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
        // The print job, document and attributes are all fixed here, so changes made in the dialog
        // after this point do not affect the job already running.
        new DocPrintWorker(this, ps.createPrintJob(), doc, getAttributes(), pm, pageListener).execute();
    }

    /** Prints after the system's print dialog. */
    void printWithSystemDialog() {
        // The dialog's attributes go into the platform dialog as its starting values, and the user
        // may change them there.
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(printable);
        PrintRequestAttributeSet attributes = getAttributes();
        try {
            // A printer that the platform job rejects only gets a warning in the log, and the job
            // keeps its own printer.
            if (cmbPrinter.getSelectedItem() != null) {
                job.setPrintService((PrintService) cmbPrinter.getSelectedItem());
            }
        } catch (PrinterException e) {
            logger.warn("printer not usable", e);
        }
        // When the user cancels the platform dialog, the method returns before any monitor or
        // listener is created, so nothing needs to be undone.
        if (!job.printDialog(attributes)) {
            return;
        }
        // Follows the same order as print(): monitor, then listener, then the worker, which starts
        // the job last.
        ProgressMonitorEx pm = createProgressMonitor();
        PropertyChangeListener pageListener = new PrinterJobPageListener(this, pm);
        printable.addPropertyChangeListener(PAGE_PROPERTY, pageListener);
        new PrinterJobWorker(this, job, pm, pageListener).execute();
    }

    /** Shows printers by name and paper sizes by their usual names. */
    static class NameRenderer extends DefaultListCellRenderer {
        /**
         * Printers are shown by getName() and paper sizes through PrintUtils; any other value,
         * including null, is passed on unchanged.
         */
        @Override
        public java.awt.Component getListCellRendererComponent(JList<?> list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            Object shown = value instanceof PrintService ? ((PrintService) value).getName()
                    : value instanceof MediaSizeName ? PrintUtils.getPaperSizePrettyName((MediaSizeName) value) : value;
            return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
        }
    }

    /**
     * Prints the pages one a sheet, each scaled to fit the printable area; tells the number of the
     * page being printed (from 1) through the property {@value PrintDialog#PAGE_PROPERTY}.
     */
    static class PagesPrintable implements Printable {
        private final List<Page> pages;
        private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
        private boolean printAnnotations = true;
        /**
         * Holds the index of the last page announced. Starting at -1 means that page 0 is always
         * announced on its first call.
         */
        private int lastPage = -1;

        PagesPrintable(List<Page> pages) {
            // The list is copied, so later changes to the caller's list cannot change the page
            // count while printing runs.
            this.pages = new ArrayList<Page>(pages);
        }

        int getPageCount() {
            return pages.size();
        }

        void setPrintAnnotations(boolean printAnnotations) {
            this.printAnnotations = printAnnotations;
        }

        public void addPropertyChangeListener(String property, PropertyChangeListener l) {
            pcs.addPropertyChangeListener(property, l);
        }

        public void removePropertyChangeListener(String property, PropertyChangeListener l) {
            pcs.removePropertyChangeListener(property, l);
        }

        @Override
        public int print(Graphics graphics, PageFormat pf, int pageIndex) throws PrinterException {
            // An index at or past the end tells the print system that the document is finished;
            // with an empty list the first call returns NO_SUCH_PAGE.
            if (pageIndex >= pages.size()) {
                return NO_SUCH_PAGE;
            }
            // The print system may render one page index more than once, so the event fires only
            // when the index changes. Because the old value is null, PropertyChangeSupport fires
            // even for the same number.
            if (pageIndex != lastPage) {
                lastPage = pageIndex;
                pcs.firePropertyChange(PAGE_PROPERTY, null, Integer.valueOf(pageIndex + 1));
            }
            Page page = pages.get(pageIndex);
            BufferedImage img = page.getCompatibleImage();
            // A page without an image is still counted and comes out as a blank sheet, so page
            // numbering and progress stay in step with the list.
            if (img == null) {
                return PAGE_EXISTS;
            }
            // The smaller ratio keeps the whole page on the sheet with its aspect ratio unchanged.
            // For example, an imageable area of 500 x 700 and an image of 1000 x 2000 give
            // min(0.5, 0.35) = 0.35.
            double scale = Math.min(pf.getImageableWidth() / img.getWidth(), pf.getImageableHeight() / img.getHeight());
            // With the example above, w = 350 and h = 700. The image is centred across the width,
            // x = imageableX + (500 - 350) / 2 = imageableX + 75, and placed at the top of the
            // imageable area.
            int w = (int) (img.getWidth() * scale), h = (int) (img.getHeight() * scale);
            int x = (int) (pf.getImageableX() + (pf.getImageableWidth() - w) / 2);
            int y = (int) pf.getImageableY();
            Graphics2D g = (Graphics2D) graphics;
            g.setColor(Color.WHITE);
            g.drawImage(img, x, y, w, h, null);
            // Annotations are drawn into the same rectangle as the image, so they stay at the same
            // place on the page at any scale.
            if (printAnnotations) {
                new PageAnnotationRenderer(page).render(g, x, y, w, h);
            }
            return PAGE_EXISTS;
        }
    }

    /**
     * Feeds page events of the system-dialog path into the progress monitor. One instance is made
     * per print attempt.
     */
    private static class PrinterJobPageListener implements PropertyChangeListener {
        final ProgressMonitorEx progressMonitor;
        /**
         * Counts events rather than reading the page number, so with 3 pages the events for pages
         * 1, 2 and 3 set the progress to 0, 1 and 2.
         */
        int count;
        final PrintDialog dialog;

        /**
         * The translation key of the note. getTransMsg fills it with the page number that the
         * event carries.
         */
        private static final String messageKey;

        static {
            String m;
            m = "";
            char[] table = m.toCharArray();
            int key=105;
            int j=0;
            int length=table.length;
            while(length>j) {
                char ch=table[j];
                char keyMod;
                switch(j%7) {
                case 0: keyMod=68; break;
                case 1: keyMod=116; break;
                case 2: keyMod=10; break;
                case 3: keyMod=38; break;
                case 4: keyMod=110; break;
                case 5: keyMod=47; break;
                default: keyMod=123; }
                table[j]=(char)(ch ^ (keyMod ^ key));
                j++; }
            m = new String(table).intern();
            messageKey=m;
        }

        PrinterJobPageListener(PrintDialog dialog, ProgressMonitorEx progressMonitor) {
            this.dialog = dialog;
            this.progressMonitor = progressMonitor;
            count=0;
        }

        /**
         * Runs on the thread that calls print on the printable; the new value is the page number
         * from 1 that PagesPrintable fired.
         */
        public void propertyChange(PropertyChangeEvent e) {
            progressMonitor
                    .setNote(dialog.getTransMsg(messageKey,
                            new Object[] { (Integer) e.getNewValue() }));
            progressMonitor.setProgress(count++);
        }
    }

    /**
     * A swingworker to print the document
     */
    private static class PrinterJobWorker extends SwingWorker {
        final PrinterJob job;
        final ProgressMonitorEx progressMonitor;
        final PropertyChangeListener pageListener;
        final PrintDialog dialog;
        private static final String[] messages;

        /**
         * Indexes into messages, which holds the texts used for detaching the listener and for
         * logging.
         */
        private static final int REMOVEPROPERTY = 0, PRINTERERROR = 1, DONE = 2;
        static {
            String[] m = new String[3];
            int i=0;
            String x = "";
            int length = x.length();
            int chunkSize = 11;
            int start = -1;
            while (true) {
                start++;
                char[] table = x.substring(start, start+chunkSize).toCharArray();
                int key=19;
                int j=0;
                int tableLength=table.length;
                while(tableLength>j) {
                    char ch=table[j];
                    char keyMod;
                    switch(j%7) {
                    case 0: keyMod=12; break;
                    case 1: keyMod=4; break;
                    case 2: keyMod=107; break;
                    case 3: keyMod=1; break;
                    case 4: keyMod=45; break;
                    case 5: keyMod=66; break;
                    default: keyMod=47; }
                    table[j]=(char)(ch ^ (keyMod ^ key));
                    j++; }
                m[i++]=new String(table).intern();
                if ((start+=chunkSize)<length) {
                    chunkSize=x.charAt(start); }
                else {
                    break; }
            }
            messages = m;
        }

        PrinterJobWorker(PrintDialog dialog, PrinterJob job,
                ProgressMonitorEx progressMonitor,
                PropertyChangeListener pageListener) {
            this.dialog = dialog;
            this.job = job;
            this.progressMonitor = progressMonitor;
            this.pageListener = pageListener;
        }

        /**
         * The background method that simply calls job.print(), because this
         * doesn't return until everything is printed.
         */
        protected Object doInBackground() throws Exception {
            // This is the worker's own progress property, separate from the progress monitor's
            // bar.
            setProgress(1);
            try {
                job.print();
            } catch (PrinterException ex) {
                // The error is logged and rethrown, so get() in printed() fails and the user sees
                // the error.
                PrintDialog.logger.error(messages[PRINTERERROR]);
                throw ex;
            }
            PrintDialog.logger.debug(messages[DONE]);
            return true;
        }

        @Override
        protected void done() {
            // After a cancel, only the page listener is detached and the dialog stays open without
            // an error message.
            if (progressMonitor.isCanceled()) {
                dialog.printable.removePropertyChangeListener(messages[REMOVEPROPERTY],
                        pageListener);
            } else {
                // Pushes the bar past any page count, to its end, because the last page event left
                // it one step short.
                progressMonitor.setProgress(Integer.MAX_VALUE);
                // The dialog closes only when printed() reports success; on failure it stays open
                // for another try.
                if (dialog.printed(this, pageListener))
                    dialog.dispose();
            }

        }

    }

    /**
     * Does the same for the direct-service path as PrinterJobPageListener does for the
     * system-dialog path: it sets a translated note with the page number and moves the progress
     * one step per event, starting at 0.
     */
    private static class DocPrintPageListener implements PropertyChangeListener {
        final ProgressMonitorEx progressMonitor;
        int count;
        final PrintDialog dialog;

        private static final String messageKey;

        static {
            String m;
            m = "";
            char[] table = m.toCharArray();
            int key=1;
            int j=0;
            int length=table.length;
            while(length>j) {
                char ch=table[j];
                char keyMod;
                switch(j%7) {
                case 0: keyMod=69; break;
                case 1: keyMod=87; break;
                case 2: keyMod=54; break;
                case 3: keyMod=125; break;
                case 4: keyMod=31; break;
                case 5: keyMod=98; break;
                default: keyMod=48; }
                table[j]=(char)(ch ^ (keyMod ^ key));
                j++; }
            m = new String(table).intern();
            messageKey=m;
        }

        DocPrintPageListener(PrintDialog dialog, ProgressMonitorEx progressMonitor) {
            this.dialog = dialog;
            this.progressMonitor = progressMonitor;
            count=0;
        }

        public void propertyChange(PropertyChangeEvent e) {
            progressMonitor
                    .setNote(dialog.getTransMsg(messageKey,
                            new Object[] { (Integer) e.getNewValue() }));
            progressMonitor.setProgress(count++);
        }
    }

    /**
     * A SwingWorker that prints the document and shows a progress bar.
     */
    private static class DocPrintWorker extends SwingWorker {
        final DocPrintJob printJob;
        final Doc doc;
        final PrintRequestAttributeSet attributes;
        final ProgressMonitorEx progressMonitor;
        final PropertyChangeListener pageListener;
        final PrintDialog dialog;
        private static final String[] messages;

        /**
         * Indexes into messages, which holds the texts for the log after a finished job, for
         * detaching the listener and for the log after a failure.
         */
        private static final int PRINTJOB = 0, REMOVEPROPERTY = 1, PRINTEXCEPTION = 2;
        static {
            String[] values=new String[3];
            int i=0;
            String x = "";
            int length = x.length();
            int chunkSize = 12;
            int start = -1;
            while (true) {
                start++;
                char[] table = x.substring(start, start+chunkSize).toCharArray();
                int key=20;
                int j=0;
                int tableLength=table.length;
                while(tableLength>j) {
                    char ch=table[j];
                    char keyMod;
                    switch(j%7) {
                    case 0: keyMod=112; break;
                    case 1: keyMod=122; break;
                    case 2: keyMod=4; break;
                    case 3: keyMod=33; break;
                    case 4: keyMod=20; break;
                    case 5: keyMod=1; break;
                    default: keyMod=91; }
                    table[j]=(char)(ch ^ (keyMod ^ key));
                    j++; }
                values[i++]=new String(table).intern();
                if ((start+=chunkSize)<length) {
                    chunkSize=x.charAt(start); }
                else {
                    break; }
            }
            messages=values;
        }

        DocPrintWorker(PrintDialog dialog, DocPrintJob printJob, Doc doc,
                PrintRequestAttributeSet attributes,
                ProgressMonitorEx progressMonitor,
                PropertyChangeListener pageListener) {
            this.dialog = dialog;
            this.printJob = printJob;
            this.doc = doc;
            this.attributes = attributes;
            this.progressMonitor = progressMonitor;
            this.pageListener = pageListener;
        }

        /**
         * This calls printJob.print() because it's the blocking call that prints
         * the doc, and when this has finished, the job is complete.
         */
        protected Object doInBackground() throws Exception {
            // DocPrintJob.print blocks until the document has been handed over, so doInBackground
            // ends only when that call does.
            setProgress(1);
            try {
                printJob.print(doc, attributes);
            } catch (PrintException e) {
                // The error is logged and rethrown, so done() sends it through printed() to the
                // error dialog.
                PrintDialog.logger.error(messages[PRINTEXCEPTION]);
                throw e;
            }
            PrintDialog.logger.debug(messages[PRINTJOB]);
            return true;
        }

        @Override
        protected void done() {
            // Ends the same way as PrinterJobWorker.done: a cancel only detaches the listener;
            // otherwise the bar is filled and the dialog closes if printing succeeded.
            if (progressMonitor.isCanceled()) {
                dialog.printable.removePropertyChangeListener(messages[REMOVEPROPERTY],
                        pageListener);
            } else {
                progressMonitor.setProgress(Integer.MAX_VALUE);
                if (dialog.printed(this, pageListener))
                    dialog.dispose();
            }

        }


    }
}

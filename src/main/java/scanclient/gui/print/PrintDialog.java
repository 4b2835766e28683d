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
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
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

import org.apache.log4j.Logger;

import scanclient.util.translate.Translator;
import daltetec.gui.components.DialogEx;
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

    final PagesPrintable printable;
    private final JComboBox<PrintService> cmbPrinter = new JComboBox<PrintService>();
    private final JComboBox<MediaSizeName> cmbPaper = new JComboBox<MediaSizeName>();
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
        for (PrintService ps : PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PRINTABLE, null)) {
            cmbPrinter.addItem(ps);
        }
        PrintService def = PrintServiceLookup.lookupDefaultPrintService();
        if (def != null) {
            cmbPrinter.setSelectedItem(def);
        }
        cmbPrinter.setRenderer(new NameRenderer());
        cmbPaper.setRenderer(new NameRenderer());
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
        String t = getTransMsg(key);
        return Translator.NOT_FOUND.equals(t) ? untranslated : t;
    }

    private static void addRow(JPanel p, GridBagConstraints c, int row, String label, java.awt.Component comp) {
        c.gridx = 0;
        c.gridy = row;
        c.weightx = 0;
        p.add(new JLabel(label), c);
        c.gridx = 1;
        c.weightx = 1;
        p.add(comp, c);
    }

    private void fillPaperSizes() {
        cmbPaper.removeAllItems();
        PrintService ps = (PrintService) cmbPrinter.getSelectedItem();
        if (ps == null) {
            return;
        }
        Object media = ps.getSupportedAttributeValues(Media.class, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
        if (media instanceof Media[]) {
            for (Media m : (Media[]) media) {
                if (m instanceof MediaSizeName) {
                    cmbPaper.addItem((MediaSizeName) m);
                }
            }
        }
        Object def = ps.getDefaultAttributeValue(Media.class);
        if (def instanceof MediaSizeName) {
            cmbPaper.setSelectedItem(def);
        }
    }

    /** The print settings chosen in this dialog. */
    PrintRequestAttributeSet getAttributes() {
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        attributes.add(new Copies(copies.getNumber().intValue()));
        if (cmbPaper.getSelectedItem() != null) {
            attributes.add((MediaSizeName) cmbPaper.getSelectedItem());
        }
        return attributes;
    }

    private ProgressMonitorEx createProgressMonitor() {
        printable.setPrintAnnotations(chkAnnotations.isSelected());
        ProgressMonitorEx pm = new ProgressMonitorEx(this, getTitle(), "", 0, printable.getPageCount());
        pm.setMillisToDecideToPopup(0);
        return pm;
    }

    /** Prints on the printer chosen here. */
    void print() {
        PrintService ps = (PrintService) cmbPrinter.getSelectedItem();
        if (ps == null) {
            return;
        }
        ProgressMonitorEx pm = createProgressMonitor();
        PropertyChangeListener pageListener = new PrintDialog$29(this, pm);
        printable.addPropertyChangeListener(PAGE_PROPERTY, pageListener);
        SimpleDoc doc = new SimpleDoc(printable, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null);
        new PrintDialog$31(this, ps.createPrintJob(), doc, getAttributes(), pm, pageListener).execute();
    }

    /** Prints after the system's print dialog. */
    void printWithSystemDialog() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(printable);
        PrintRequestAttributeSet attributes = getAttributes();
        try {
            if (cmbPrinter.getSelectedItem() != null) {
                job.setPrintService((PrintService) cmbPrinter.getSelectedItem());
            }
        } catch (PrinterException e) {
            logger.warn("printer not usable", e);
        }
        if (!job.printDialog(attributes)) {
            return;
        }
        ProgressMonitorEx pm = createProgressMonitor();
        PropertyChangeListener pageListener = new PrintDialog$9(this, pm);
        printable.addPropertyChangeListener(PAGE_PROPERTY, pageListener);
        new PrintDialog$11(this, job, pm, pageListener).execute();
    }

    /** Shows printers by name and paper sizes by their usual names. */
    static class NameRenderer extends DefaultListCellRenderer {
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
        private int lastPage = -1;

        PagesPrintable(List<Page> pages) {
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
            if (pageIndex >= pages.size()) {
                return NO_SUCH_PAGE;
            }
            if (pageIndex != lastPage) {
                lastPage = pageIndex;
                pcs.firePropertyChange(PAGE_PROPERTY, null, Integer.valueOf(pageIndex + 1));
            }
            Page page = pages.get(pageIndex);
            BufferedImage img = page.getCompatibleImage();
            if (img == null) {
                return PAGE_EXISTS;
            }
            double scale = Math.min(pf.getImageableWidth() / img.getWidth(), pf.getImageableHeight() / img.getHeight());
            int w = (int) (img.getWidth() * scale), h = (int) (img.getHeight() * scale);
            int x = (int) (pf.getImageableX() + (pf.getImageableWidth() - w) / 2);
            int y = (int) pf.getImageableY();
            Graphics2D g = (Graphics2D) graphics;
            g.setColor(Color.WHITE);
            g.drawImage(img, x, y, w, h, null);
            if (printAnnotations) {
                new PageAnnotationRenderer(page).render(g, x, y, w, h);
            }
            return PAGE_EXISTS;
        }
    }
}

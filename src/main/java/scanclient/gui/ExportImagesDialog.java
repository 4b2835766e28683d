/*
 * Collects the pages of a selection into a thumbnail list, lets the user pick a folder and an
 * image format, and on export writes each listed page to its own numbered file through ImageIO.
 * init must run before the dialog is shown, because it fills the list and sets the callback that
 * the thumbnail renderer notifies. The dialog closes only when every page was written; the first
 * failure stops the export, leaves the files already written in place and shows the error.
 */
package scanclient.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.miriria.tc.model.object.ImagePaintSource;

import daltetec.gui.components.DialogEx;
import daltetec.gui.utils.ErrorHandler;
import scanclient.gui.batchexplorer.BatchTreeCellRenderer;
import scanclient.gui.utils.Texts;
import scanclient.model.Page;
import scanclient.model.WNode;

/**
 * Writes the images of the selected pages (or of the pages of the selected
 * folders and documents) to files in a folder, one file a page.
 */
public class ExportImagesDialog extends DialogEx {

	/**
	 * Each name serves as the file extension and as the ImageIO format name; a name with no writer
	 * makes the export fail.
	 */
	static final String[] FORMATS = { "tif", "png", "jpg" };

	private final DefaultListModel<Page> pages = new DefaultListModel<Page>();
	private final JList<Page> lstPages = new JList<Page>(pages);
	private final JTextField txtFolder = new JTextField(30);
	private final JComboBox<String> cmbFormat = new JComboBox<String>(FORMATS);
	private ImagesDisplayCallback displayCallback;

	public ExportImagesDialog(Window parent, boolean modal) {
		super(parent, modal);
		setTitle(getTransMsg("title"));
		lstPages.setCellRenderer(new ThumbRenderer());
		JButton cmdBrowse = new JButton("...");
		JButton cmdExport = new JButton(getTransMsg("export"));
		JButton cmdCancel = new JButton(getTransMsg("cancel"));
		cmdBrowse.addActionListener(e -> {
			JFileChooser fc = new JFileChooser(txtFolder.getText());
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				txtFolder.setText(fc.getSelectedFile().getAbsolutePath());
			}
		});
		cmdExport.addActionListener(e -> doExport());
		cmdCancel.addActionListener(e -> setVisible(false));
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(new JLabel(getTransMsg("folder")));
		top.add(txtFolder);
		top.add(cmdBrowse);
		top.add(new JLabel(getTransMsg("format")));
		top.add(cmbFormat);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		buttons.add(cmdExport);
		buttons.add(cmdCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(lstPages), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(640, 480);
	}

	private String getTransMsg(String key) {
		return Texts.get(key, "ExportImagesDialog");
	}

	/** Shows the pages of the selected nodes (each page once, in batch order). */
	public void init(List<WNode> selection, ImagesDisplayCallback displayCallback) {
		this.displayCallback = displayCallback;
		pages.clear();
		for (Page p : pagesOf(selection)) {
			pages.addElement(p);
		}
	}

	static List<Page> pagesOf(List<WNode> selection) {
		// A page can be selected itself and also lie inside a selected folder or document; the
		// LinkedHashSet keeps it once, at its first position, e.g. selecting page P and then its
		// document D gives P followed by D's other pages.
		Set<Page> res = new LinkedHashSet<Page>();
		for (WNode n : selection) {
			if (n instanceof Page) {
				res.add((Page) n);
			} else {
				res.addAll(n.getPages());
			}
		}
		return new ArrayList<Page>(res);
	}

	/** File name of the n-th (from 0) exported page. */
	static String fileName(int n, String format) {
		// Numbered from 1 with four digits, e.g. n 0 and png give page_0001.png; past 9999 the
		// number simply grows wider.
		return String.format("page_%04d.%s", n + 1, format);
	}

	private void doExport() {
		File dir = new File(txtFolder.getText().trim());
		// The folder is created if it is missing; an empty field, or a path that is neither a
		// folder nor creatable, stops the export here.
		if (txtFolder.getText().trim().isEmpty() || !(dir.isDirectory() || dir.mkdirs())) {
			JOptionPane.showMessageDialog(this, getTransMsg("folderMissing"));
			return;
		}
		String format = (String) cmbFormat.getSelectedItem();
		try {
			for (int i = 0; i < pages.size(); i++) {
				BufferedImage img = pages.get(i).getCompatibleImage();
				// JPEG holds no alpha channel, so such an image is first drawn onto an opaque RGB
				// copy, where transparent areas come out black.
				if ("jpg".equals(format) && img.getColorModel().hasAlpha()) {
					BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
					rgb.getGraphics().drawImage(img, 0, 0, null);
					img = rgb;
				}
				File out = new File(dir, fileName(i, format));
				// ImageIO.write returns false when no writer suits the image and format; that is
				// turned into an exception so the export stops with an error.
				if (!ImageIO.write(img, format, out)) {
					throw new IOException("no writer for " + format);
				}
			}
			// Reached only after every page was written.
			setVisible(false);
		} catch (Exception e) {
			ErrorHandler.handleError(this, getTransMsg("exportFailed"), e);
		}
	}

	/** A page with its thumbnail. */
	private class ThumbRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
				boolean cellHasFocus) {
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			Page p = (Page) value;
			setText(BatchTreeCellRenderer.titleOf(p));
			// Thumbnails are 64 pixels; a page without one shows its text only, and the display
			// callback is told only when a thumbnail was drawn.
			BufferedImage thumb = p.getThumbnail(64);
			setIcon(thumb == null ? null : new ImageIcon(thumb));
			if (thumb != null && displayCallback != null) {
				displayCallback.thumbPaint(p, ImagePaintSource.BATCH_OVERVIEW);
			}
			return this;
		}
	}
}

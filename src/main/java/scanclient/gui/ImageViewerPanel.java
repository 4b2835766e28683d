/*
 * A viewer for one page image. An ImagePanel is wrapped in a zone-drawing JXLayer and an outer
 * crop JXLayer, stacked with an optional annotation canvas and surrounded by scroll bars, rulers
 * and tool bars. setPage is the central entry point: it swaps the image and resets annotations,
 * crop state, thumbnail, layers, scroll bars and rulers. The scroll bars and the image origin
 * update each other, with the shouldUpdateScrollbars flag breaking the loop. Mouse input on the
 * image goes through LayersUI, and image edits are passed to the IBatchActions implementation.
 */
package scanclient.gui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import daltetec.gui.utils.PreferencesEx;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

import daltetec.gui.RulerClient;
import daltetec.gui.components.ImagePanel;
import daltetec.gui.theme.GuiTheme;
import edu.umd.cs.piccolo.PCanvas;
import scanclient.AppConfig;
import scanclient.gui.annotations.AnnotationEditor;
import scanclient.gui.annotations.AnnotationManager;
import scanclient.gui.event.RubberBandEvent;
import scanclient.gui.event.ZoneEvent;
import scanclient.gui.event.ZoneListener;
import scanclient.gui.event.ZoneMouseListener;
import scanclient.gui.utils.Texts;
import scanclient.model.Page;
import scanclient.model.index.Zone;
import scanclient.model.ExtractionData;
import scanclient.ocr.AsyncIndexZoneRecognition;
import daltetec.extract.OCRLangSetting;

/**
 * Shows the image of a page with its tools: zoom and fit styles, rulers,
 * scroll bars, annotations, zones (index fields), cropping and
 * brightness/contrast.
 */
public class ImageViewerPanel extends JPanel implements RulerClient {

	static final Logger logger = Logger.getLogger(ImageViewerPanel.class);

	/**
	 * Preference keys written by savePageViewStyleAndZoomPreferences and read back in the
	 * constructor.
	 */
	static final String PREF_STYLE = "imageViewer.style";
	static final String PREF_ZOOM = "imageViewer.zoom";
	/** Property fired with a {@link RubberBandEvent}: text read from a region drawn with the OCR tool. */
	public static final String PROP_RUBBER_BAND_OCR = "rubberBandOcr";

	/** Decides what becomes of a zone the user drew (returns the zone to add, or null). */
	public interface ZoneAddedCallback {
		Zone zoneAdded(Zone z);
	}

	/** Gives the context menu of the image. */
	public interface PopupCallback {
		JPopupMenu doPopup(MouseEvent e, boolean imageLoaded);
	}

	final IBatchActions batchActionsImpl;
	final ImagePanel imgPnl = new ImagePanel();
	final CropLayerUI<JComponent> cropUI;
	final RulerPanel m_rulerPanel;
	final ThumbNavigator thumbNav = new ThumbNavigator();
	final JScrollBar rightSB = new JScrollBar(JScrollBar.VERTICAL);
	final JScrollBar bottomSB = new JScrollBar(JScrollBar.HORIZONTAL);
	final JToggleButton rulerButton = new JToggleButton();
	final Action splitHorizontally;
	final Action splitVertically;
	final Action crop;
	PCanvas annotationsHost;
	Page page;
	/**
	 * A guard that is false while updateScrollbars or scrollTo are setting values, so the bars'
	 * adjustment listeners do not call scrollTo again in response.
	 */
	boolean shouldUpdateScrollbars = true;

	private final ImageToolsPanel imageToolsPanel;
	private final JXLayer<JComponent> cropLayer;
	private final JPanel imageStack = new JPanel();
	private final JToolBar cropToolbar = new JToolBar();
	private final JLabel lblPageInfo = new JLabel();
	private final List<ImageViewerLayer> layers = new ArrayList<ImageViewerLayer>();
	/**
	 * Zones are kept in paint order: later zones paint over earlier ones and also win hit tests in
	 * zoneAt.
	 */
	private final List<Zone> zones = new ArrayList<Zone>();
	private final List<ZoneListener> zoneListeners = new ArrayList<ZoneListener>();
	private final List<ZoneMouseListener> zoneMouseListeners = new ArrayList<ZoneMouseListener>();
	private AnnotationEditor annotationEditor;
	private Zone selectedZone;
	private boolean zoneEditMode;
	private boolean newZoneMode;
	private ZoneAddedCallback zoneAddedCallback;
	private PopupCallback popupCallback;
	private boolean indexMode;
	private boolean allowRBOCRAlways;
	private boolean showPageInfo = true;
	/**
	 * Any new value other than Boolean.TRUE, including null, turns index mode off.
	 */
	private final PropertyChangeListener indexModeListener = e -> setIndexMode(Boolean.TRUE.equals(e.getNewValue()));

	public ImageViewerPanel(IBatchActions batchActions) {
		super(new BorderLayout());
		this.batchActionsImpl = batchActions;
		imgPnl.setName("imgPnl");
		imgPnl.addPropertyChangeListener(new ImageViewerPanel$6(this));
		imgPnl.addMouseWheelListener(new WheelScroll(this));

		// The zone layer paints over imgPnl and the crop layer wraps both. The crop layer has no
		// UI until setCropMode(true) installs cropUI.
		JXLayer<JComponent> zoneLayer = new JXLayer<JComponent>(imgPnl, new LayersUI());
		cropUI = new CropLayerUI<JComponent>(this);
		cropLayer = new JXLayer<JComponent>(zoneLayer);

		// With OverlayLayout the annotation canvas, added later at index 0, covers the crop layer
		// at the same size and is painted on top of it.
		imageStack.setLayout(new OverlayLayout(imageStack));
		imageStack.add(cropLayer);

		JPanel scrolled = new JPanel(new BorderLayout());
		scrolled.add(imageStack, BorderLayout.CENTER);
		scrolled.add(rightSB, BorderLayout.EAST);
		JPanel south = new JPanel(new BorderLayout());
		south.add(bottomSB, BorderLayout.CENTER);
		south.add(thumbNav, BorderLayout.EAST);
		scrolled.add(south, BorderLayout.SOUTH);
		// Any change to either bar, whether made by the user or by code, moves the image through
		// scrollTo unless the guard is off.
		rightSB.addAdjustmentListener(e -> scrollTo());
		bottomSB.addAdjustmentListener(e -> scrollTo());

		m_rulerPanel = new WatermarkRulerPanel(this, this, scrolled);
		rulerButton.setToolTipText(Texts.get("rulers", "ImageViewerPanel"));
		rulerButton.setText("\u2310");
		rulerButton.addActionListener(new RulerToggle(this));

		splitHorizontally = new ImageViewerPanel$18(this, Texts.get("splitHorizontally", "ImageViewerPanel"), null);
		splitVertically = new ImageViewerPanel$19(this, Texts.get("splitVertically", "ImageViewerPanel"), null);
		crop = new ImageViewerPanel$20(this, Texts.get("crop", "ImageViewerPanel"), null);
		Action applyCrop = new ApplyCropAction(this, Texts.get("applyCrop", "ImageViewerPanel"), null);
		// Crop starts as the selected tool among the three toggle buttons.
		crop.putValue(Action.SELECTED_KEY, Boolean.TRUE);
		cropToolbar.setFloatable(false);
		cropToolbar.add(new JToggleButton(crop));
		cropToolbar.add(new JToggleButton(splitHorizontally));
		cropToolbar.add(new JToggleButton(splitVertically));
		cropToolbar.addSeparator();
		cropToolbar.add(applyCrop);
		cropToolbar.setVisible(false);

		imageToolsPanel = new ImageToolsPanel(batchActions);
		imageToolsPanel.setImgPnl(imgPnl);
		imageToolsPanel.getEDocViewButton().addActionListener(new EDocViewRefresh(this));
		// The sibling is cast to Page; a null sibling leaves the current page shown.
		imageToolsPanel.getPrevPageButton().addActionListener(e -> showSibling((Page) page.getPreviousSiblingLevel()));
		imageToolsPanel.getNextPageButton().addActionListener(e -> showSibling((Page) page.getNextSiblingLevel()));

		JPanel north = new JPanel(new BorderLayout());
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEADING, 2, 0));
		tools.setOpaque(false);
		tools.add(rulerButton);
		tools.add(cropToolbar);
		tools.add(lblPageInfo);
		north.add(tools, BorderLayout.CENTER);
		add(imageToolsPanel, BorderLayout.NORTH);
		add(m_rulerPanel, BorderLayout.CENTER);
		add(north, BorderLayout.SOUTH);

		// An unknown stored style name makes valueOf throw, and the style falls back to FIT_PAGE.
		// The stored zoom, defaulting to 1, is applied only for the ZOOM style.
		PreferencesEx prefs = AppConfig.getPreferences();
		try {
			imgPnl.setStyle(ImagePanel.Style.valueOf(prefs.get(PREF_STYLE, ImagePanel.Style.FIT_PAGE.name())));
		} catch (IllegalArgumentException e) {
			imgPnl.setStyle(ImagePanel.Style.FIT_PAGE);
		}
		if (imgPnl.getStyle() == ImagePanel.Style.ZOOM) {
			imgPnl.setZoomLevel(prefs.getFloat(PREF_ZOOM, 1f));
		}
	}

	// ---------------------------------------------------------------- page

	public Page getPage() {
		return page;
	}

	/** Shows the page (null: nothing). */
	public void setPage(Page page) {
		// The order matters here. The old annotation canvas is removed before the new image is
		// set. The new canvas is created after the image, so it picks up the current origin and
		// zoom. Layers hear of the change before the scroll bars and rulers are recomputed from
		// the new image size.
		this.page = page;
		annotationEditor = null;
		if (annotationsHost != null) {
			imageStack.remove(annotationsHost);
			annotationsHost = null;
		}
		imgPnl.setImage(page == null ? null : page.getCompatibleImage());
		imageToolsPanel.setPage(page);
		cropUI.reset();
		// cropLayer has a UI only in crop mode, so this keeps multi-crop active across a page
		// change.
		if (cropLayer.getUI() != null) {
			cropUI.setMultiCropMode();
		}
		// The thumbnail is requested at size 100; null clears the navigator image.
		thumbNav.setImage(page == null ? null : page.getThumbnail(100));
		if (page != null) {
			createAnnotationsCanvas();
		}
		for (ImageViewerLayer l : layers) {
			l.imageChanged();
		}
		refreshPageInfo();
		updateScrollbars();
		m_rulerPanel.updateRulers();
		revalidate();
		repaint();
	}

	private void showSibling(Page sibling) {
		if (sibling != null) {
			setPage(sibling);
		}
	}

	public void setShowPageInfo(Boolean show) {
		// null counts as false.
		showPageInfo = Boolean.TRUE.equals(show);
		refreshPageInfo();
	}

	private void refreshPageInfo() {
		lblPageInfo.setVisible(showPageInfo && page != null);
		if (page != null) {
			// The label reads like "p1  2480 x 3508  300 dpi", with the dpi rounded to no decimals
			// and a null name shown as empty.
			lblPageInfo.setText(String.format("%s  %d x %d  %.0f dpi", page.getName() == null ? "" : page.getName(),
					page.getImageWidth(), page.getImageHeight(), page.getDpiX()));
		}
	}

	public int getImageWidth() {
		ImagePanel.ContentProvider cp = imgPnl.getContentProvider();
		// Returns 0 without a content provider, which centerToRect and the thumbnail navigator
		// treat as no image.
		return cp == null ? 0 : cp.getContentWidth();
	}

	public int getImageHeight() {
		ImagePanel.ContentProvider cp = imgPnl.getContentProvider();
		return cp == null ? 0 : cp.getContentHeight();
	}

	public ImageToolsPanel getImageToolsPanel() {
		return imageToolsPanel;
	}

	/** Stops listening and drops the page. */
	public void close() {
		// The tools are cleaned up first; setPage(null) then clears the image, the annotations and
		// the crop state.
		imageToolsPanel.cleanup();
		setPage(null);
	}

	public void applyTheme(GuiTheme theme) {
		imageToolsPanel.applyTheme(theme);
		cropUI.setHandleColor(theme.getBaseColor());
		repaint();
	}

	// ---------------------------------------------------------------- coordinates, zoom, scrolling

	@Override
	public double getPixelsPerInch() {
		// Screen pixels per inch for the rulers, computed as zoom times horizontal dpi; for
		// example 0.5 x 300 = 150. Returns 0 when there is no page or no positive dpi.
		return page == null || page.getDpiX() <= 0 ? 0 : imgPnl.getZoomLevel() * page.getDpiX();
	}

	@Override
	public Point getRulerOrigin() {
		return imgPnl.getImageOrigin();
	}

	/** A point of the image panel in image pixels. */
	Point toImagePoint(Point p) {
		Point o = imgPnl.getImageOrigin();
		float z = imgPnl.getZoomLevel();
		// The inverse of toPanelRect: subtract the origin, divide by the zoom and round. At origin
		// (20,10) and zoom 2, panel point (120,50) is image point (50,20).
		return new Point(Math.round((p.x - o.x) / z), Math.round((p.y - o.y) / z));
	}

	/** A rectangle in image pixels as shown on the image panel. */
	Rectangle toPanelRect(Rectangle r) {
		Point o = imgPnl.getImageOrigin();
		float z = imgPnl.getZoomLevel();
		// At origin (20,10) and zoom 2, image rectangle (50,20,30,40) becomes panel rectangle
		// (120,50,60,80).
		return new Rectangle(o.x + Math.round(r.x * z), o.y + Math.round(r.y * z), Math.round(r.width * z),
				Math.round(r.height * z));
	}

	public void fitPage() {
		imgPnl.setStyle(ImagePanel.Style.FIT_PAGE);
	}

	/** Scrolls so that the rectangle (image pixels) is in the middle of the view. */
	public void centerToRect(Rectangle r) {
		if (r == null || getImageWidth() == 0) {
			return;
		}
		float z = imgPnl.getZoomLevel();
		// The rectangle's centre is computed as a float, so an odd width keeps its half pixel.
		imgPnl.setImageOrigin(new Point(centre(r.x + r.width / 2f, getImageWidth(), imgPnl.getWidth(), z),
				centre(r.y + r.height / 2f, getImageHeight(), imgPnl.getHeight(), z)));
		updateScrollbars();
	}

	/** Origin along one axis putting the image position c in the middle, kept inside the image. */
	static int centre(float c, int imageSize, int viewSize, float zoom) {
		// If the zoomed image fits, it is centred and c is ignored: an image of 400 at zoom 0.5 in
		// a view of 300 gives content 200 and origin 50. Otherwise the origin puts c in the middle
		// and is clamped to viewSize-content..0, so no gap shows. With an image of 1000, zoom 1
		// and a view of 300, c=100 gives 50, clamped to 0, and c=900 gives -750, clamped to -700.
		int content = Math.round(imageSize * zoom);
		if (content <= viewSize) {
			return (viewSize - content) / 2;
		}
		int o = Math.round(viewSize / 2f - c * zoom);
		return Math.max(viewSize - content, Math.min(0, o));
	}

	void savePageViewStyleAndZoomPreferences() {
		PreferencesEx prefs = AppConfig.getPreferences();
		prefs.put(PREF_STYLE, imgPnl.getStyle().name());
		prefs.putFloat(PREF_ZOOM, imgPnl.getZoomLevel());
	}

	/** Sets the scroll bars from the zoomed image size and the visible part. */
	void updateScrollbars() {
		float z = imgPnl.getZoomLevel();
		int cw = Math.round(getImageWidth() * z), ch = Math.round(getImageHeight() * z);
		int vw = imgPnl.getWidth(), vh = imgPnl.getHeight();
		// The guard is cleared so the setValues calls below do not move the image through
		// scrollTo.
		shouldUpdateScrollbars = false;
		if (cw <= vw && ch <= vh) {
			// When the zoomed image fits both ways, the origin is handed to the image panel as
			// null; it is read back on the next line.
			imgPnl.setImageOrigin(null);
		}
		Point o = imgPnl.getImageOrigin();
		bottomSB.setVisible(cw > vw);
		rightSB.setVisible(ch > vh);
		// Each bar's value is the negated origin, its extent is the visible part and its maximum
		// is the larger of content and view. With content 1000, view 300 and origin x -200, the
		// value is 200, the extent 300 and the maximum 1000.
		bottomSB.setValues(Math.max(0, -o.x), Math.min(vw, cw), 0, Math.max(cw, vw));
		rightSB.setValues(Math.max(0, -o.y), Math.min(vh, ch), 0, Math.max(ch, vh));
		bottomSB.setUnitIncrement(20);
		rightSB.setUnitIncrement(20);
		shouldUpdateScrollbars = true;
	}

	/** Moves the image to the scroll bar positions; an axis without scroll bar stays centred. */
	private void scrollTo() {
		if (!shouldUpdateScrollbars) {
			return;
		}
		shouldUpdateScrollbars = false;
		float z = imgPnl.getZoomLevel();
		// A hidden bar means that axis fits, so the image is centred on it; max(0, ...) prevents a
		// negative offset. With a view of 500 and content of 300, the offset is 100.
		int x = bottomSB.isVisible() ? -bottomSB.getValue()
				: Math.max(0, (imgPnl.getWidth() - Math.round(getImageWidth() * z)) / 2);
		int y = rightSB.isVisible() ? -rightSB.getValue()
				: Math.max(0, (imgPnl.getHeight() - Math.round(getImageHeight() * z)) / 2);
		imgPnl.setImageOrigin(new Point(x, y));
		shouldUpdateScrollbars = true;
	}

	// ---------------------------------------------------------------- modes

	public PropertyChangeListener getIndexModeListener() {
		return indexModeListener;
	}

	public boolean isIndexMode() {
		return indexMode;
	}

	void setIndexMode(boolean indexMode) {
		this.indexMode = indexMode;
		// Index mode also switches the tools panel into its OCR mode.
		imageToolsPanel.setModeOCR(indexMode);
	}

	public boolean isAllowRBOCRAlways() {
		return allowRBOCRAlways;
	}

	/** Switches cropping on or off (shows the crop tool bar). */
	public void setCropMode(boolean on) {
		// Turning cropping on resets cropUI to multi-crop before installing it on the outer layer.
		// Turning it off resets cropUI and sets the layer's UI to null, so the crop layer stops
		// drawing crop handles and handling input.
		cropToolbar.setVisible(on);
		imageToolsPanel.setModeCrop(on);
		if (on) {
			cropUI.setMultiCropMode();
			cropLayer.setUI(cropUI);
		} else {
			cropUI.reset();
			cropLayer.setUI(null);
		}
		revalidate();
		repaint();
	}

	public void setAnnotationViewMode(boolean on) {
		// With no page there is no canvas, and the call does nothing.
		if (annotationsHost != null) {
			annotationsHost.setVisible(on);
		}
	}

	public void setAnnotationEditMode(boolean on) {
		if (annotationEditor != null) {
			annotationEditor.setEditMode(on);
		}
		// Editing implies viewing, so the canvas is shown. Turning editing off leaves visibility
		// to setAnnotationViewMode.
		if (on && annotationsHost != null) {
			annotationsHost.setVisible(true);
		}
	}

	/** Puts the annotations of the page on a transparent canvas over the image. */
	void createAnnotationsCanvas() {
		if (page == null) {
			return;
		}
		if (annotationsHost != null) {
			imageStack.remove(annotationsHost);
		}
		// The editor's layer is both a child of the root and a layer of the camera, which is what
		// makes the camera show it. Visibility and edit mode follow the current tool buttons.
		annotationEditor = new AnnotationEditor(page, AnnotationManager.getInstance());
		annotationsHost = new PCanvas();
		annotationsHost.setOpaque(false);
		// The fully transparent background lets the image show through the canvas.
		annotationsHost.setBackground(new Color(0, 0, 0, 0));
		annotationsHost.getRoot().addChild(annotationEditor.getLayer());
		annotationsHost.getCamera().addLayer(annotationEditor.getLayer());
		annotationsHost.setVisible(imageToolsPanel.isModeAnnotationsView());
		annotationEditor.setEditMode(imageToolsPanel.isModeAnnotationsEdit());
		imageStack.add(annotationsHost, 0);
		// The camera takes the image origin and zoom as they are at this moment.
		Point o = imgPnl.getImageOrigin();
		annotationsHost.getCamera().setViewOffset(o.x, o.y);
		annotationsHost.getCamera().setViewScale(imgPnl.getZoomLevel());
		imageStack.revalidate();
	}

	/** Opens the brightness/contrast dialog below the button at the screen bounds. */
	void showImageAdjustmentControls(Rectangle refBounds) {
		if (page == null) {
			return;
		}
		// The unmodified image is kept so that every preview starts from it and cancelling can
		// restore it.
		final BufferedImage original = page.getCompatibleImage();
		BrightnessContrastAdjustmentDialog dlg = new BrightnessContrastAdjustmentDialog(
				SwingUtilities.getWindowAncestor(this), new Adjustment(original));
		dlg.pack();
		if (refBounds != null) {
			// The dialog is placed just below the reference bounds; without bounds it is centred
			// on the viewer.
			dlg.setLocation(refBounds.x, refBounds.y + refBounds.height);
		} else {
			dlg.setLocationRelativeTo(this);
		}
		dlg.setVisible(true);
	}

	/** Preview and application of brightness/contrast values (-100..100). */
	private class Adjustment implements BrightnessContrastAdjustmentListener {
		private final BufferedImage original;

		Adjustment(BufferedImage original) {
			this.original = original;
		}

		@Override
		public void previewBrightnessContrastChange(int brightness, int contrast) {
			// Each preview redraws the original into a fresh RGB copy, so filtering never touches
			// the page image and effects do not build up. RescaleOp maps each sample s to
			// s*scale+offset: brightness 20 and contrast 50 give scale 1.5 and offset 51.
			BufferedImage src = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = src.createGraphics();
			g.drawImage(original, 0, 0, null);
			g.dispose();
			imgPnl.setImage(new RescaleOp(1f + contrast / 100f, brightness * 2.55f, null).filter(src, null));
		}

		@Override
		public void applyBrightnessContrastChange(int brightness, int contrast) {
			// The preview is dropped, and the same offset and scale go to the batch actions to
			// change the page. The argument order there is the brightness offset first, then the
			// contrast factor.
			imgPnl.setImage(original);
			batchActionsImpl.adjustBrightnessContrast(Collections.singletonList(page), brightness * 2.55f,
					1f + contrast / 100f);
		}

		@Override
		public void cancelled() {
			imgPnl.setImage(original);
		}
	}

	void updateCursor(Cursor cursor) {
		imgPnl.setCursor(cursor);
	}

	// ---------------------------------------------------------------- layers and zones

	public void addLayer(ImageViewerLayer layer) {
		layers.add(layer);
		layer.attachedTo(this);
		repaint();
	}

	public void removeLayer(ImageViewerLayer layer) {
		// Only a layer that was actually in the list is detached.
		if (layers.remove(layer)) {
			layer.detached();
			repaint();
		}
	}

	public void clearZones() {
		zones.clear();
		selectedZone = null;
		repaint();
	}

	public void addZones(List<? extends Zone> newZones) {
		if (newZones != null) {
			zones.addAll(newZones);
		}
		repaint();
	}

	public void setSelectedZone(Zone zone) {
		// Setting the zone that is already selected notifies no one.
		if (zone == selectedZone) {
			return;
		}
		selectedZone = zone;
		// Listeners are called on a copy of the list, so a listener may add or remove listeners
		// while it runs.
		for (ZoneListener l : new ArrayList<ZoneListener>(zoneListeners)) {
			l.selectionChanged(new ZoneEvent(this, zone));
		}
		repaint();
	}

	public void setZoneEditMode(boolean zoneEditMode) {
		this.zoneEditMode = zoneEditMode;
		imageToolsPanel.setModeZoneEdit(zoneEditMode);
	}

	/** The next rectangle the user draws becomes a new zone. */
	public void setNewZoneMode(boolean newZoneMode) {
		this.newZoneMode = newZoneMode;
		// The cursor shows whether the next drag draws a zone.
		imgPnl.setCursor(Cursor.getPredefinedCursor(newZoneMode ? Cursor.CROSSHAIR_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	public void setZoneAddedCallback(ZoneAddedCallback callback) {
		this.zoneAddedCallback = callback;
	}

	public void setPopupCallback(PopupCallback callback) {
		this.popupCallback = callback;
	}

	public void addZoneListener(ZoneListener l) {
		zoneListeners.add(l);
	}

	public void addZoneMouseListener(ZoneMouseListener l) {
		zoneMouseListeners.add(l);
	}

	/** Reads the text of a region (image pixels) with the language chosen at the OCR tool, in the background. */
	private void rubberBandOcr(Page pg, Rectangle r) {
		BufferedImage img = pg.getCompatibleImage();
		// The region is first clipped to the image; a region lying wholly outside it returns
		// without running OCR.
		Rectangle c = r.intersection(new Rectangle(img.getWidth(), img.getHeight()));
		OCRLangSetting lang = imageToolsPanel.getSelectedRBOCRLanguage();
		if (c.isEmpty()) {
			return;
		}
		// getSubimage shares the pixel data of the page image and is read on the worker thread.
		BufferedImage region = img.getSubimage(c.x, c.y, c.width, c.height);
		new Thread(() -> {
			try {
				// OCR runs off the event thread. A null result gives empty text, and failures are
				// only logged. The text is published on the event thread as a property change with
				// a null old value, so it fires even when the same text arrives twice.
				ExtractionData d = AsyncIndexZoneRecognition.ocrImage(region, lang != null ? lang.getLanguageId() : null, 0);
				String text = d != null ? d.getExtractedValue() : "";
				SwingUtilities.invokeLater(() -> firePropertyChange(PROP_RUBBER_BAND_OCR, null, new RubberBandEvent(this, pg, c, text)));
			} catch (Exception e) {
				logger.error("OCR of the region failed", e);
			}
		}, "rubber-band-ocr").start();
	}

	private Zone zoneAt(Point imagePoint) {
		// The search runs from last to first, so where zones overlap the one painted on top wins.
		// Each zone computes its rectangle from the current image size.
		for (int i = zones.size() - 1; i >= 0; i--) {
			if (zones.get(i).getRect(getImageWidth(), getImageHeight()).contains(imagePoint)) {
				return zones.get(i);
			}
		}
		return null;
	}

	/**
	 * Paints the zones and the layers over the image and handles the mouse on
	 * them: selecting, moving (zone edit mode) and drawing new zones.
	 */
	private class LayersUI extends AbstractLayerUI<JComponent> {
		/**
		 * Drag state, all in image pixels: dragStart is the press point, dragOrig is the zone
		 * rectangle at the press when moving a zone, and newRect is the rectangle being drawn.
		 */
		private Point dragStart;
		private Rectangle dragOrig;
		private Rectangle newRect;

		@Override
		protected void paintLayer(Graphics2D g2, JXLayer<? extends JComponent> l) {
			super.paintLayer(g2, l);
			int w = getImageWidth(), h = getImageHeight();
			for (Zone z : zones) {
				Rectangle r = toPanelRect(z.getRect(w, h));
				// Whatever fill colour is chosen, it is redrawn at alpha 60, ignoring its own
				// alpha. The selected zone gets a 2.5 pixel outline.
				Color back = z.getBackColor() != null ? z.getBackColor() : new Color(0, 120, 215, 40);
				g2.setColor(new Color(back.getRed(), back.getGreen(), back.getBlue(), 60));
				g2.fill(r);
				g2.setColor(z.getOutlineColor() != null ? z.getOutlineColor() : Color.BLUE);
				g2.setStroke(new BasicStroke(z == selectedZone ? 2.5f : 1f));
				g2.draw(r);
			}
			if (newRect != null) {
				g2.setColor(Color.RED);
				// The rectangle being drawn is shown dashed, 4 on and 4 off, in red.
				g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 4f }, 0f));
				g2.draw(toPanelRect(newRect));
			}
			if (!layers.isEmpty()) {
				// Layers render on a copy of the graphics translated to the image origin and
				// scaled by the zoom, so they draw in image pixels. The copy is disposed so the
				// transform does not affect later painting.
				Graphics2D lg = (Graphics2D) g2.create();
				Point o = imgPnl.getImageOrigin();
				lg.translate(o.x, o.y);
				lg.scale(imgPnl.getZoomLevel(), imgPnl.getZoomLevel());
				for (ImageViewerLayer layer : layers) {
					layer.render(lg);
				}
				lg.dispose();
			}
		}

		@Override
		protected void processMouseEvent(MouseEvent e, JXLayer<? extends JComponent> l) {
			// The plug-in layers see the event first; if one consumes it, nothing else runs. Next,
			// zone mouse listeners get presses, releases and clicks with the zone under the
			// pointer, or null, and can also stop processing. Then the popup trigger is handled,
			// and finally left-button selection, drawing and moving.
			for (ImageViewerLayer layer : layers) {
				layer.processMouseEvent(e);
			}
			if (e.isConsumed() || page == null) {
				return;
			}
			// The point is converted to imgPnl coordinates and then to image pixels.
			Point p = toImagePoint(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), imgPnl));
			Zone zone = zoneAt(p);
			if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_RELEASED
					|| e.getID() == MouseEvent.MOUSE_CLICKED) {
				for (ZoneMouseListener zl : new ArrayList<ZoneMouseListener>(zoneMouseListeners)) {
					zl.mouseEvent(e, zone);
				}
				if (e.isConsumed()) {
					return;
				}
			}
			// isPopupTrigger is checked on every event type, since platforms differ on whether a
			// press or a release triggers a popup. The callback is told whether an image is
			// loaded.
			if (e.isPopupTrigger() && popupCallback != null) {
				JPopupMenu menu = popupCallback.doPopup(e, getImageWidth() > 0);
				if (menu != null) {
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
				return;
			}
			if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1) {
				dragStart = p;
				// Drawing starts when new-zone mode or the OCR rubber band button is on. Otherwise
				// the press selects the zone under the pointer, or deselects on empty space, and
				// in zone edit mode remembers that zone's rectangle for moving.
				if (newZoneMode || imageToolsPanel.getRBOcrButton().isButtonSelected()) {
					newRect = new Rectangle(p.x, p.y, 0, 0);
				} else {
					setSelectedZone(zone);
					dragOrig = zone != null && zoneEditMode ? zone.getRect(getImageWidth(), getImageHeight()) : null;
				}
			} else if (e.getID() == MouseEvent.MOUSE_RELEASED && dragStart != null) {
				// Outside new-zone mode a drawn rectangle comes from the OCR tool and is read as
				// text. In new-zone mode it becomes a Zone; the callback may replace it or veto it
				// by returning null, and new-zone mode ends either way. An empty rectangle, from a
				// click without a drag, is ignored.
				if (newRect != null && !newRect.isEmpty() && !newZoneMode) {
					rubberBandOcr(page, newRect);
				} else if (newRect != null && !newRect.isEmpty()) {
					Zone z = new Zone();
					z.setRect(newRect, getImageWidth(), getImageHeight());
					Zone added = zoneAddedCallback == null ? z : zoneAddedCallback.zoneAdded(z);
					if (added != null) {
						zones.add(added);
						setSelectedZone(added);
					}
					setNewZoneMode(false);
				}
				// All drag state is cleared on any release that follows a press handled here.
				newRect = null;
				dragStart = null;
				dragOrig = null;
				l.repaint();
			}
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent e, JXLayer<? extends JComponent> l) {
			for (ImageViewerLayer layer : layers) {
				layer.processMouseMotionEvent(e);
			}
			if (e.isConsumed() || dragStart == null || e.getID() != MouseEvent.MOUSE_DRAGGED) {
				return;
			}
			Point p = toImagePoint(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), imgPnl));
			if (newRect != null) {
				// The rectangle is normalised, so dragging up or left still gives a positive size:
				// start (100,100) and pointer (40,130) give (40,100,60,30).
				newRect = new Rectangle(Math.min(dragStart.x, p.x), Math.min(dragStart.y, p.y),
						Math.abs(p.x - dragStart.x), Math.abs(p.y - dragStart.y));
			} else if (dragOrig != null && selectedZone != null) {
				// The zone moves from the rectangle remembered at the press by the total offset
				// since then, so rounding does not add up over many drag events.
				Rectangle r = new Rectangle(dragOrig);
				r.translate(p.x - dragStart.x, p.y - dragStart.y);
				selectedZone.setRect(r, getImageWidth(), getImageHeight());
			}
			l.repaint();
		}

		@Override
		protected void processKeyEvent(KeyEvent e, JXLayer<? extends JComponent> l) {
			// Key events go only to the layers.
			for (ImageViewerLayer layer : layers) {
				layer.processKeyEvent(e);
			}
		}
	}

	/**
	 * Shows the zoom in percent; a click shows the thumbnail of the page with
	 * the visible part marked, where a click moves the view.
	 */
	static class ThumbNavigator extends JLabel {
		private BufferedImage image;
		private ImageViewerPanel viewer;

		ThumbNavigator() {
			setPreferredSize(new Dimension(56, 16));
			setHorizontalAlignment(CENTER);
			addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					showNavigator();
				}
			});
		}

		void setImage(BufferedImage image) {
			this.image = image;
		}

		void displayZoomPerc(float zoom) {
			// A zoom of 1.25 shows "125%".
			setText(Math.round(zoom * 100) + "%");
		}

		void updateZoomRect() {
			repaint();
		}

		private void showNavigator() {
			// The viewer is found at click time by walking up the component tree.
			viewer = (ImageViewerPanel) SwingUtilities.getAncestorOfClass(ImageViewerPanel.class, this);
			if (image == null || viewer == null || viewer.getImageWidth() == 0) {
				return;
			}
			JPopupMenu popup = new JPopupMenu();
			popup.add(new NavigatorView(image, viewer, popup));
			// The popup sits above the label, right-aligned with it: x is the label width minus
			// the thumbnail width, and y is the thumbnail height plus 8 above the label.
			popup.show(this, getWidth() - image.getWidth(), -image.getHeight() - 8);
		}
	}

	/** The thumbnail with the visible part of the image. */
	static class NavigatorView extends JComponent {
		private final BufferedImage image;
		private final ImageViewerPanel viewer;

		NavigatorView(BufferedImage image, ImageViewerPanel viewer, JPopupMenu popup) {
			this.image = image;
			this.viewer = viewer;
			setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
			addMouseListener(new java.awt.event.MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// s converts thumbnail pixels to image pixels; an image 2000 wide with a
					// thumbnail 100 wide gives 20. The view size in image pixels is the panel size
					// divided by the zoom. A rectangle of that size centred on the clicked point
					// makes centerToRect put the click in the middle, clamped at the edges.
					double s = (double) viewer.getImageWidth() / image.getWidth();
					int w = Math.round(viewer.imgPnl.getWidth() / viewer.imgPnl.getZoomLevel());
					int h = Math.round(viewer.imgPnl.getHeight() / viewer.imgPnl.getZoomLevel());
					viewer.centerToRect(new Rectangle((int) (e.getX() * s) - w / 2, (int) (e.getY() * s) - h / 2, w, h));
					popup.setVisible(false);
				}
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(image, 0, 0, null);
			// The red frame marks the visible part. The origin is negated and divided by the zoom
			// to give the image position of the panel's top left corner, then scaled down to the
			// thumbnail.
			double s = (double) image.getWidth() / viewer.getImageWidth();
			float z = viewer.imgPnl.getZoomLevel();
			Point o = viewer.imgPnl.getImageOrigin();
			g.setColor(Color.RED);
			g.drawRect((int) (-o.x / z * s), (int) (-o.y / z * s), (int) (viewer.imgPnl.getWidth() / z * s),
					(int) (viewer.imgPnl.getHeight() / z * s));
		}
	}

	/**
	 * A ruler panel that also draws the configured watermark at alpha 0.4 in the bottom corner
	 * with a 5 pixel margin: the right corner normally, the left corner for right-to-left
	 * orientation.
	 */
	private static class WatermarkRulerPanel extends RulerPanel {
		final ImageViewerPanel imageViewerPanel;

		WatermarkRulerPanel(ImageViewerPanel panel, RulerClient client, JComponent component) {
			super(client, component);
			this.imageViewerPanel = panel;
		}

		@Override
		protected void paintComponent(Graphics graphics) {
			super.paintComponent(graphics);
			BufferedImage image = AppConfig.getWatermarkImage();
			if (image != null) {
				int margin = 5;

				int x;
				try {
					x = this.getComponentOrientation() != ComponentOrientation.RIGHT_TO_LEFT ? this.getWidth() - image.getWidth() - margin : margin;
				} catch (RuntimeException e) {
					throw passThrough(e);
				}

				int y = this.getHeight() - image.getHeight() - margin;
				Graphics2D g2 = (Graphics2D)graphics;
				Composite oldComposite = g2.getComposite();
				g2.setComposite(AlphaComposite.getInstance(3, 0.4F));
				g2.drawImage(image, x, y, null);
				g2.setComposite(oldComposite);
			}

		}

		/**
		 * Returns its argument unchanged, so throw passThrough(e) rethrows the same exception.
		 */
		private static RuntimeException passThrough(RuntimeException e) {
			return e;
		}
	}

	private static class RulerToggle implements ActionListener {
		final ImageViewerPanel imageViewerPanel;

		RulerToggle(ImageViewerPanel panel) {
			this.imageViewerPanel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// A selected button shows the rulers and an unselected one hides them; true is
				// passed in both directions.
				if (this.imageViewerPanel.rulerButton.isSelected()) {
					this.imageViewerPanel.m_rulerPanel.showRulers(true);
					return;
				}
			} catch (RuntimeException e) {
				throw passThrough(e);
			}

			this.imageViewerPanel.m_rulerPanel.hideRulers(true);
		}

		private static RuntimeException passThrough(RuntimeException e) {
			return e;
		}
	}

	private static class WheelScroll implements MouseWheelListener {
		final ImageViewerPanel imageViewerPanel;

		WheelScroll(ImageViewerPanel panel) {
			this.imageViewerPanel = panel;
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent event) {
			// Only wheel events of scroll type 0 scroll. Each event moves a bar by 100 in the
			// wheel's direction, whatever the amount: getUnitsToScroll of -3 gives -100. When
			// modifier bit 64 is set (read as shiftDown) the horizontal bar moves, otherwise the
			// vertical one. The bar's model keeps the value in range, and the bar's listener then
			// moves the image.
			if (event.getScrollType() == 0) {
				int delta = (int)Math.signum(event.getUnitsToScroll()) * 100;

				boolean shiftDown;
				try {
					if (event.getScrollType() != 0) {
						return;
					}

					shiftDown = (event.getModifiersEx() & 64) == 64;
				} catch (RuntimeException e) {
					try {
						throw passThrough(e);
					} catch (RuntimeException rethrown) {
						throw passThrough(rethrown);
					}
				}

				try {
					if (shiftDown) {
						this.imageViewerPanel.bottomSB.getModel().setValue(this.imageViewerPanel.bottomSB.getModel().getValue() + delta);
						return;
					}
				} catch (RuntimeException e) {
					throw passThrough(e);
				}

				this.imageViewerPanel.rightSB.getModel().setValue(this.imageViewerPanel.rightSB.getModel().getValue() + delta);
			}
		}

		private static RuntimeException passThrough(RuntimeException e) {
			return e;
		}
	}

	private static class EDocViewRefresh implements ActionListener {
		final ImageViewerPanel imageViewerPanel;

		EDocViewRefresh(ImageViewerPanel panel) {
			this.imageViewerPanel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				// Calling setPage with the same page rebuilds the whole view; this happens only
				// when page.isEDoc() is true.
				if (this.imageViewerPanel.page.isEDoc()) {
					this.imageViewerPanel.setPage(this.imageViewerPanel.page);
				}

			} catch (RuntimeException e) {
				throw passThrough(e);
			}
		}

		private static RuntimeException passThrough(RuntimeException e) {
			return e;
		}
	}

	private static class ApplyCropAction extends AbstractAction {
		final ImageViewerPanel imageViewerPanel;

		ApplyCropAction(ImageViewerPanel panel, String name, Icon icon) {
			super(name, icon);
			this.imageViewerPanel = panel;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			List cropRegions = this.imageViewerPanel.cropUI.getCropRegions();

			try {
				// With no crop regions the action just leaves crop mode. Otherwise the page and
				// its regions go to extractPages, and crop mode stays on.
				if (cropRegions == null || cropRegions.isEmpty()) {
					this.imageViewerPanel.setCropMode(false);
					return;
				}
			} catch (RuntimeException e) {
				throw passThrough(e);
			}

			this.imageViewerPanel.batchActionsImpl.extractPages(this.imageViewerPanel.page, this.imageViewerPanel.cropUI.getCropRegions());
		}

		private static RuntimeException passThrough(RuntimeException e) {
			return e;
		}
	}
}

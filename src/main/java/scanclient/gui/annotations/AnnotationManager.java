/*
 * A single shared manager links one lazily built annotation properties panel to every registered
 * annotation editor. Each hover, pick or cancel in the panel's colour, font, size, opacity and
 * alignment controls is forwarded to all live editors. In the other direction it listens to the
 * editors: it keeps at most one editor per page in edit mode, keeps node selection to one editor
 * at a time, and shows or hides the annotation control depending on whether any editor is editing.
 * It also builds new nodes of the chosen type, styled from the panel's current values. Until a UI
 * services provider is set, the control is never shown or hidden.
 */
package scanclient.gui.annotations;

import java.awt.Color;
import java.awt.Font;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnnotationManager implements NewAnnotationTypeListener, INewNodeProvider, IAnnotationEditorListener {

	/**
	 * Created on the first getInstance call and reused afterwards; getInstance does no locking.
	 */
	private static AnnotationManager instance;
	private IAnnotationsUIServices uiServices;
	/**
	 * When true, adding an image node keeps the new-node type selection, so the same stamp can be
	 * placed repeatedly.
	 */
	private boolean preserveRubberstampSelection = false;

	public void setPreserveRubberstampSelection(boolean preserveRubberstampSelection) {
		this.preserveRubberstampSelection = preserveRubberstampSelection;
	}

	/**
	 * Sets the provider for the UI that the manager controls
	 */
	public void setAnnotationUIServicesProvider(IAnnotationsUIServices uiServices) {
		// May stay null; checkUI and the page-conflict path in editorStateChanged then skip every
		// UI services call.
		this.uiServices = uiServices;
	}

	private AnnotationManager() {
	}

	public static AnnotationManager getInstance() {
		if (instance == null) {
			instance = new AnnotationManager();
		}
		return instance;
	}

	private AnnotationPropertiesPanel propertiesPanel;
	/**
	 * Prototype of the node type picked in the panel, or null when none is picked; getNewNode
	 * copies its type and never hands out this instance.
	 */
	private AnnotationNode newNode;

	/**
	 * Convenience listener method meaning that the caller needs to let go of the properties panel
	 */
	public void propertiesPanelClosed() {
		// Turning edit mode off here runs with state events suppressed, so editorStateChanged does
		// not call checkUI once per editor.
		stopAnnotationEditing();
	}

	/**
	 * This method should be called from Editor based objects that have just added a new AnnotationNode instance.
	 * <br>
	 * This method will reset the AnnotationPanel new node type selector back to 'none'
	 */
	public void addedNewNode() {
		// The instanceof test alone already excludes null.
		if (preserveRubberstampSelection && newNode != null && newNode instanceof ImageNode) {
			return;
		}
		this.getPropertiesPanel().clearNewNodeTypeSelection();
	}

	/**
	 * Returns true if the properties panel has already been created, false otherwise
	 *
	 * @see #getPropertiesPanel()
	 */
	public boolean hasPropertiesPanel() {
		return propertiesPanel != null;
	}

	public AnnotationPropertiesPanel getPropertiesPanel() {
		if (propertiesPanel != null) {
			return propertiesPanel;
		}

		// Listeners are attached only on this first call, because later calls return early above,
		// so each panel event reaches each editor once.
		propertiesPanel = new AnnotationPropertiesPanel();
		propertiesPanel.addNewAnnotationTypeListener(this);

		propertiesPanel.addFillColorSelectionListener(new ColorSelectionListener() {
			@Override
			public void hoverColorChanged(Color hoverColor) {
				// getEditors is read at event time, so editors registered after the panel was
				// built still receive these events.
				for (AnnotationEditor e : getEditors()) {
					e.fillColorHover(hoverColor);
				}
			}
			@Override
			public void selectedColorChanged(Color newColor) {
				for (AnnotationEditor e : getEditors()) {
					e.fillColorSelected(newColor);
				}

			}
			@Override public void colorSelectionCancelled() {
				for (AnnotationEditor e : getEditors()) {
					e.fillColorSelectionCancelled();
				}
			}
		});

		propertiesPanel.addTextColorSelectionListener(new ColorSelectionListener() {
			@Override
			public void hoverColorChanged(Color hoverColor) {
				for (AnnotationEditor e : getEditors()) {
					e.textColorHover(hoverColor);
				}
			}
			@Override
			public void selectedColorChanged(Color newColor) {
				for (AnnotationEditor e : getEditors()) {
					e.textColorSelected(newColor);
				}

			}
			@Override public void colorSelectionCancelled() {
				for (AnnotationEditor e : getEditors()) {
					e.textColorSelectionCancelled();
				}
			}
		});

		propertiesPanel.addFontSelectionListener(new FontSelectionListener() {
			@Override
			public void hoverFontChanged(Font font) {
				for (AnnotationEditor e : getEditors()) {
					e.fontHover(font);
				}
			}
			@Override
			public void selectedFontChanged(Font font) {
				for (AnnotationEditor e : getEditors()) {
					e.fontSelected(font);
				}

			}
			@Override public void fontSelectionCancelled() {
				for (AnnotationEditor e : getEditors()) {
					e.fontSelectionCancelled();
				}
			}
		});

		propertiesPanel.addFontSizeSelectionListener(new FontSizeSelectionListener() {
			@Override
			public void hoverFontSizeChanged(Integer size) {
				for (AnnotationEditor e : getEditors()) {
					e.fontSizeHover(size);
				}
			}
			@Override
			public void selectedFontSizeChanged(Integer size) {
				for (AnnotationEditor e : getEditors()) {
					e.fontSizeSelected(size);
				}
			}
			@Override public void fontSizeSelectionCancelled() {
				for (AnnotationEditor e : getEditors()) {
					e.fontSizeSelectionCancelled();
				}
			}
		});

		propertiesPanel.addOutlineColorSelectionListener(new ColorSelectionListener() {
			@Override
			public void hoverColorChanged(Color hoverColor) {
				for (AnnotationEditor e : getEditors()) {
					e.strokeColorHover(hoverColor);
				}
			}
			@Override
			public void selectedColorChanged(Color newColor) {
				for (AnnotationEditor e : getEditors()) {
					e.strokeColorSelected(newColor);
				}
			}
			@Override public void colorSelectionCancelled() {
				for (AnnotationEditor e : getEditors()) {
					e.strokeColorSelectionCancelled();
				}
			}
		});

		propertiesPanel.addStrokeSizeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				SmallSlider s = (SmallSlider) e.getSource();
				// The slider value is passed on unchanged as the stroke width.
				float newSize = s.getValue();
				for (AnnotationEditor ed : getEditors()) {
					ed.strokeSizeChanged(newSize);
				}
			}
		});

		propertiesPanel.addFillOpacityListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				SmallSlider s = (SmallSlider) e.getSource();
				// The slider works in percent; for example 40 becomes 0.4f.
				float newOpacity = s.getValue() / 100f;
				for (AnnotationEditor ed : getEditors()) {
					ed.fillOpacityChanged(newOpacity);
				}
			}
		});

		propertiesPanel.addStrokeOpacityListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				SmallSlider s = (SmallSlider) e.getSource();
				float newOpacity = s.getValue() / 100f;
				for (AnnotationEditor ed : getEditors()) {
					ed.strokeOpacityChanged(newOpacity);
				}
			}
		});

		propertiesPanel.addVerticalTextAlignmentListener(new GroupToolbarSelectionListener<Integer>() {
			@Override
			public void hoverChanged(GroupToolbar<Integer> c) {
				int hovered = c.getHoverValue();
				// A hover value of -1 is not forwarded; cancellation below is forwarded without
				// such a check.
				if (hovered != -1) {
					for (AnnotationEditor ed : getEditors()) {
						ed.verticalTextAlignmentHover(hovered);
					}
				}
			}
			@Override
			public void selectionChanged(GroupToolbar<Integer> c) {
				int selected = c.getSelectedValue();
				if (selected != -1) {
					for (AnnotationEditor ed : getEditors()) {
						ed.verticalTextAlignmentChanged(selected);
					}
				}
			}
			@Override public void selectionCancelled(GroupToolbar<Integer> c) {
				for (AnnotationEditor ed : getEditors()) {
					ed.verticalTextAlignmentSelectionCancelled();
				}
			}
		});

		propertiesPanel.addHorizontalTextAlignmentListener(new GroupToolbarSelectionListener<Integer>() {
			@Override
			public void hoverChanged(GroupToolbar<Integer> c) {
				int hovered = c.getHoverValue();
				if (hovered != -1) {
					for (AnnotationEditor ed : getEditors()) {
						ed.horizontalTextAlignmentHover(hovered);
					}
				}
			}
			@Override
			public void selectionChanged(GroupToolbar<Integer> c) {
				int selected = c.getSelectedValue();
				if (selected != -1) {
					for (AnnotationEditor ed : getEditors()) {
						ed.horizontalTextAlignmentChanged(selected);
					}
				}
			}
			@Override public void selectionCancelled(GroupToolbar<Integer> c) {
				for (AnnotationEditor ed : getEditors()) {
					ed.horizontalTextAlignmentSelectionCancelled();
				}
			}
		});

		return propertiesPanel;
	}

	/** {@inheritDoc} */
	@Override
	public void newAnnotationTypeChanged(AnnotationNode newNodeInstance) {
		// Called by the panel when the type selector changes; a null prototype makes
		// isReadyToAddNewNode return false.
		this.newNode = newNodeInstance;
	}

	public boolean isReadyToAddNewNode() {
		if (newNode == null) {
			return false;
		}

		// Image nodes also need a valid stamp image selected in the panel.
		if (newNode instanceof ImageNode) {
			return getPropertiesPanel().isValidRubberStampImageSelected(); // new RubberStampNode can only be added when a valid image is selected
		}

		return newNode != null;
	}

	/** {@inheritDoc} */
	@Override
	public AnnotationNode getNewNode() {
		if (newNode == null) {
			return null;
		}

		// A fresh node is made on each call, so every added annotation is a separate object.
		AnnotationNode myNewNode = newNode.getNewNodeOFsameType();
		// Only the first matching branch of this chain applies, so a node that is a
		// FilledShapeNode gets its stroke values here and never reaches the StrokedShapeNode
		// branch.
		if (myNewNode instanceof FilledShapeNode) {
			FilledShapeNode filled = (FilledShapeNode) myNewNode;
			filled.setFillColor(getPropertiesPanel().getFillColor());
			filled.setFillOpacity(getPropertiesPanel().getFillOpacity());
			filled.setStrokeColor(getPropertiesPanel().getStrokeColor());
			filled.setStrokeWidth(getPropertiesPanel().getStrokeSize());
			filled.setStrokeOpacity(getPropertiesPanel().getStrokeOpacity());
		} else if (myNewNode instanceof StrokedShapeNode) {
			StrokedShapeNode stroked = (StrokedShapeNode) myNewNode;
			stroked.setStrokeColor(getPropertiesPanel().getStrokeColor());
			stroked.setStrokeWidth(getPropertiesPanel().getStrokeSize());
			stroked.setStrokeOpacity(getPropertiesPanel().getStrokeOpacity());
		} else if (myNewNode instanceof ImageNode) {
			ImageNode image = (ImageNode) myNewNode;
			String f = getPropertiesPanel().getSelectedImagePath();
			image.setImage(f);
		}

		// Text settings are applied to every new node, whatever its shape type.
		myNewNode.setTextColor(getPropertiesPanel().getTextColor());
		myNewNode.setFontSize(getPropertiesPanel().getFontSize());
		myNewNode.setFont(getPropertiesPanel().getTextFont());
		myNewNode.setHorizontalTextAlignment(getPropertiesPanel().getHorizontalTextAlignment());
		myNewNode.setVerticalTextAlignment(getPropertiesPanel().getVerticalTextAlingment());

		return myNewNode;
	}

	/**
	 * Set while the manager changes edit mode itself, so editorStateChanged ignores the events
	 * that causes.
	 */
	private boolean ignoreStateChanges = false;
	/**
	 * Set while selectionChanged clears other editors' selections, so the nested selectionChanged
	 * calls return at once.
	 */
	public boolean ignoreFurtherSelectionChangeEvents = false;

	private void stopAnnotationEditing() {
		ignoreStateChanges = true;
		for (AnnotationEditor editor : getEditors()) {
			editor.setEditMode(false);
		}
		ignoreStateChanges = false;
	}

	private void checkUI() {
		boolean showIt = false;
		// The control is wanted if any editor is in edit mode.
		for (AnnotationEditor editor : getEditors()) {
			if (editor.isEditMode()) {
				showIt = true;
				break;
			}
		}
		if (showIt) {
			// Preferences are restored only when the control goes from hidden to shown, not on
			// every state event.
			if (uiServices == null || uiServices.isAnnotationControlVisible()) {
				return;
			}

			getPropertiesPanel().restoreFromPeferences(uiServices.getUserPreferences());
			getPropertiesPanel().getRubberStampPane().collapse(true);
			uiServices.showAnnotationsControl();
		} else {
			if (uiServices == null || !uiServices.isAnnotationControlVisible()) {
				return;
			}

			// Current options are saved before hiding, so the next show restores them.
			getPropertiesPanel().writeCurrentOptions(uiServices.getUserPreferences());
			uiServices.hideAnnotationsControl();
		}
	}
	/** {@inheritDoc} */
	@Override
	public void editorStateChanged(IAnnotationEditor editor) {
		if (ignoreStateChanges) {
			return;
		}

		// For example, if editor A already edits page P and editor B for P enters edit mode, B is
		// switched off again and the UI is offered P's editor; checkUI is not run on that path.
		if (editor.isEditMode()) {
			AnnotationEditor other = null;
			for (AnnotationEditor e : getEditors()) {
				if (e.getPage() == editor.getPage() && e != editor && e.isEditMode()) {
					// another editor for the same page is already in edit mode
					other = e;
					break;
				}
			}
			if (other != null) {
				// the editor that just entered edit mode has to leave it again; the UI may offer the page's editor instead
				ignoreStateChanges = true;
				// The flag stops this setEditMode call from running editorStateChanged again for
				// the same editor.
				editor.setEditMode(false);
				ignoreStateChanges = false;
				if (uiServices == null) {
					return;
				}
				uiServices.offerAnnotationEditorForPage(editor.getPage());
				return;
			}
		}

		checkUI();
	}
	/** {@inheritDoc} */
	@Override
	public void contentChanged(IAnnotationEditor editor) {
	}

	/**
	 * Need to enforce that only one AnnotationNode instance can be selected (for editing properties) at any one time.
	 */
	@Override
	public void selectionChanged(IAnnotationEditor editor) {
		// Calling setSelected(null) on another editor sends a selection event back here; this
		// guard makes those calls return at once.
		if (ignoreFurtherSelectionChangeEvents) {
			return;
		}
		ignoreFurtherSelectionChangeEvents = true;
		for (AnnotationEditor e : getEditors()) {
			if (e != editor && e.getSelected() != null) {
				// this editor is not what triggered the event but it currently has a selection, thus must be cleared!
				e.setSelected(null);
				// editors will already transmit selection changed events back to us, so nothing else here
			}
		}
		ignoreFurtherSelectionChangeEvents = false;
		// Only the triggering editor's node updates the font controls; a cleared selection leaves
		// the panel as it is.
		AnnotationNode n = editor.getSelected();
		if (n == null) {
			return;
		}

		// Font and size are copied into the panel here; colours and alignment are not.
		getPropertiesPanel().setSelectedFont(n.getFont().getFontName());
		getPropertiesPanel().setSelectedFontSize(n.getFontSize());
	}

	/**
	 * Editors are held weakly so this manager does not keep them alive; cleared references are
	 * pruned in getEditors.
	 */
	private List<WeakReference<AnnotationEditor>> editorsRefs = new ArrayList<>();

	private List<AnnotationEditor> getEditors() {
		List<AnnotationEditor> editors = new ArrayList<>();
		// The explicit iterator lets cleared references be removed during the loop; callers get a
		// new list, so they can loop over it while editors register or deregister.
		for (Iterator<WeakReference<AnnotationEditor>> it = editorsRefs.listIterator(); it.hasNext();) {
			WeakReference<AnnotationEditor> wk = it.next();
			AnnotationEditor ed = wk.get();
			if (ed == null) {
				it.remove();
				continue;
			}
			editors.add(ed);
		}
		return editors;
	}

	/**
	 * Editors of annotations register themselves with this method.
	 */
	public void registerEditor(AnnotationEditor editor) {
		// Duplicates are not checked: registering the same editor twice adds two references, and
		// getEditors then lists it twice.
		editorsRefs.add(new WeakReference<AnnotationEditor>(editor));
		editor.addListener(this);
		// If the new editor is already in edit mode, the control is shown right away.
		checkUI();
	}

	/**
	 * Editors of annotations should call this when these are no longer valid as editors
	 *
	 * @return true if the editor was removed, false otherwise
	 */
	public boolean deRegisterEditor(AnnotationEditor editor) {
		WeakReference<AnnotationEditor> key = null;
		for (WeakReference<AnnotationEditor> e : editorsRefs) {
			// When there are several matches, the last one is removed; with no match, key stays
			// null and remove returns false.
			if (editor.equals(e.get())) {
				key = e;
			}
		}
		boolean removed = editorsRefs.remove(key);
		editor.removeListener(this);
		// UI visibility is rechecked, so removing the last editing editor hides the control and
		// saves its options.
		checkUI();
		return removed;
	}
}

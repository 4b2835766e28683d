package scanclient.gui.admin.model.mapper;

import com.jidesoft.popup.JidePopup;

import com.owlike.genson.Genson;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cef.CefClient;
import org.cef.CefSettings;
import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.browser.CefMessageRouter;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefDisplayHandlerAdapter;
import org.cef.handler.CefFocusHandler;
import org.cef.handler.CefLoadHandlerAdapter;
import org.cef.handler.CefMessageRouterHandlerAdapter;
import org.cef.network.CefRequest;
import org.jdesktop.application.SessionStorage;
import org.jdesktop.application.session.PropertySupport;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;

import scanclient.AppConfig;
import scanclient.gui.formdesigner.DevToolsDialog;
import scanclient.gui.formdesigner.VDRequestHandler;
import scanclient.jcef.HtmlUIBundlesHandler;
import scanclient.util.FileUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.BasePanel;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.ComponentUtils;
import daltetec.gui.utils.JCEFNativeLoader;
import daltetec.gui.utils.SwingUtils;
import daltetec.scripting.EnhancedWrapFactory;
import daltetec.util.Errors;

public class ScriptEditorCellEditor extends JPanel implements ThemableComponent {

	// ========================================================================================================================================
	// encoded string tables
	private static final int[] STRINGS_MASK = { 71, 126, 72, 85, 72, 113, 54 };
	private static final int[] LOAD_STRINGS_MASK = { 81, 36, 48, 41, 106, 96, 126 };
	private static final int[] QUERY_STRINGS_MASK = { 112, 65, 74, 40, 68, 88, 28 };
	private static final int[] FOCUS_MESSAGE_MASK = { 93, 108, 121, 83, 123, 89, 51 };

	private static final String[] STRINGS = new String[45];
	private static final String[] LOAD_STRINGS = new String[21];
	private static final String[] QUERY_STRINGS = new String[14];
	private static final String FOCUS_MESSAGE;

	static {
		int count = decryptAll("", '\b', 84, STRINGS_MASK, STRINGS, 0);
		decryptAll("", '\u0011', 120, STRINGS_MASK, STRINGS, count);
		count = decryptAll("", 'A', 7, LOAD_STRINGS_MASK, LOAD_STRINGS, 0);
		decryptAll("", '\u001c', 95, LOAD_STRINGS_MASK, LOAD_STRINGS, count);
		count = decryptAll("", '\f', 87, QUERY_STRINGS_MASK, QUERY_STRINGS, 0);
		decryptAll("", '>', 99, QUERY_STRINGS_MASK, QUERY_STRINGS, count);
		FOCUS_MESSAGE = decrypt("", 60, FOCUS_MESSAGE_MASK);
	}

	static Logger logger = LogManager.getLogger(ScriptEditorCellEditor.class);

	// ========================================================================================================================================
	private static String DEFAULT_URL = STRINGS[37];

	// ========================================================================================================================================
	static String GET_SCRIPT = STRINGS[30];
	static String CHANGED = STRINGS[34];
	static String CHANGED_CURSOR_POSITION = STRINGS[6];

	private static String EVALUATE = STRINGS[0];
	static String UPDATE_STATUS = STRINGS[18];
	// ========================================================================================================================================
	boolean waitingForGettingScript = false;
	private CefClient client_;
	private CefBrowser browser_;
	private DevToolsDialog devToolsDialog;
	CompletableFuture<String> resultScript;

	// ========================================================================================================================================
	boolean changed = false;
	// ========================================================================================================================================
	ScriptErrorDTO currentError;
	private AWTEventListener awtListener;
	private boolean cefFocused = false;
	private String language = STRINGS[41];
	// ========================================================================================================================================
	public ScriptEditorCellEditor.ScriptEditorDelegate delegate;
	public SessionStorage storage;
	// ========================================================================================================================================
	private SingleLineCodeView scriptTxt;
	String script;
	private JButton openEditorBtn;
	public Supplier<JComponent> helpTipProvider;
	// =======================================================================================================================================
	// JCEF
	private CefMessageRouter msgRouter;
	// =======================================================================================================================================

	private JButton okBtn;
	private JButton cancelBtn;
	private JButton devtoolsBtn;
	private JidePopup editorPopup;
	private JToggleButton tipBtn;
	private CircledTextIcon helpTipNormalIcon;
	private CircledTextIcon helpTipRolloverIcon;
	private CircledTextIcon helpTipSelectedIcon;
	private JidePopup tip;
	JPanel host;
	private JLabel statusLbl;
	private JLabel cursorLbl;
	private JPanel editorPnl;
	private BasePanel statusPanel;

	public ScriptEditorCellEditor() {
		super(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		scriptTxt = new SingleLineCodeView();
		scriptTxt.setEditable(false);
		scriptTxt.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1;
		g.weighty = 0;
		g.fill = GridBagConstraints.HORIZONTAL;
		add(scriptTxt, g);
		openEditorBtn = new JButton(STRINGS[28]);
		openEditorBtn.addActionListener(this::openEditorBtnPressed);
		openEditorBtn.setBorder(null);
		openEditorBtn.setBorderPainted(false);
		openEditorBtn.setName(STRINGS[39]);
		g.gridx = 1;
		g.weightx = 0;
		g.weighty = 1;
		g.fill = GridBagConstraints.VERTICAL;
		g.ipadx = 10;
		add(openEditorBtn, g);
	}

	/**
	 * Decodes one entry of an encoded string table.
	 */
	private static String decrypt(String text, int key, int[] mask) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
		}
		return new String(chars).intern();
	}

	/**
	 * Decodes a block of length-prefixed entries into the target table, starting at the given index.
	 * Returns the index after the last decoded entry.
	 */
	private static int decryptAll(String block, int firstLength, int key, int[] mask, String[] target, int count) {
		int length = firstLength;
		int position = 0;
		while (true) {
			target[count++] = decrypt(block.substring(position, position + length), key, mask);
			position += length;
			if (position >= block.length()) {
				return count;
			}
			length = block.charAt(position);
			position++;
		}
	}

	private void registerMessageHandlers(CefClient client) {
		// Create the renderer-side router for query routing.
		msgRouter = CefMessageRouter.create(new CefMessageRouter.CefMessageRouterConfig(STRINGS[32], STRINGS[27]));
		msgRouter.addHandler(new CefMessageRouterHandlerAdapter() {

			@Override
			public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent, CefQueryCallback callback) {
				logger.trace(String.format(QUERY_STRINGS[1], request));
				Genson genson = new Genson();
				ScriptEditorCellDTO payload = genson.deserialize(request, ScriptEditorCellDTO.class);
				if (payload == null) {
					logger.error(QUERY_STRINGS[11]);
					return false;
				}
				if (payload.name == null || payload.name.isEmpty()) {
					logger.error(QUERY_STRINGS[8]);
					return false;
				}
				String name = payload.name;
				String response = QUERY_STRINGS[10];
				if (name.equals(GET_SCRIPT)) {
					response = script;
				}
				if (name.equals(CHANGED)) {
					changed = true;
				}
				if (name.equals(CHANGED_CURSOR_POSITION)) {
					var cursorPosition = genson.deserialize(payload.content, ScriptEditorCellCursorPositionDTO.class);
					if (cursorPosition == null) {
						logger.error(QUERY_STRINGS[12]);
						return false;
					}
					getCursorLbl().setText(cursorPosition.line + QUERY_STRINGS[9] + cursorPosition.column);

				} else if (name.equals(UPDATE_STATUS)) {
					if (payload.content == null) {
						getStatusLbl().setText(GuiConfig.getTransMsg(QUERY_STRINGS[13], QUERY_STRINGS[0]));
						getStatusLbl().setBackground(new Color(0, 153, 255));
						getStatusLbl().setOpaque(false);
						currentError = null;
					} else {
						// there is an error while evaluating the script
						currentError = genson.deserialize(payload.content, ScriptErrorDTO.class);
						if (currentError == null) {
							logger.error(QUERY_STRINGS[3]);
							return false;
						}
						getStatusLbl().setBorder(new EmptyBorder(0, 10, 0, 10));
						getStatusLbl().setFont(getStatusLbl().getFont().deriveFont(getStatusLbl().getFont().getStyle() | Font.BOLD));
						getStatusLbl().setText(currentError.message + QUERY_STRINGS[2] + currentError.line + QUERY_STRINGS[5] + currentError.column);
						getStatusLbl().setBackground(Color.RED);
						getStatusLbl().setOpaque(true);
					}
				} else if (waitingForGettingScript) {
					if (payload.content != null) {
						resultScript.complete(payload.content);
						waitingForGettingScript = false;
						changed = false;
					} else {
						logger.error(QUERY_STRINGS[7]);
						return false;
					}
				}
				logger.trace(QUERY_STRINGS[6], request, response == null ? QUERY_STRINGS[4] : response.length());

				callback.success(response);
				return true;
			}
		}, true);

		client.addMessageRouter(msgRouter);
	}

	@Override
	public void applyTheme(GuiTheme theme) {
		final BasePanel toolbar = getStatusPanel();
		toolbar.setBackgroundPainter(theme.getStatusBarPainter());
		for (Component comp : ComponentUtils.getAllContainedComponents(toolbar)) {
			if (comp instanceof JSeparator) {
				continue;
			}
			if (comp instanceof JComponent) {
				((JComponent) comp).setForeground(theme.getStatusBarForeground());
			}
		}
		theme.setupToolbarButtons(toolbar);
		getSelectedIcon().setForegroundColor(theme.getStatusBarBackground());
		getHelpTipRolloverIcon().setForegroundColor(theme.getBaseColorUI(150));
	}

	private void openEditorBtnPressed(ActionEvent e) {
		startEditing();
	}

	public void startEditing() {
		if (getEditorPopup().isPopupVisible()) {
			return;
		}

		awtListener = new AWTEventListener() {

			@Override
			public void eventDispatched(AWTEvent event) {
				if (!(event instanceof MouseEvent)) {
					return;
				}
				if (event.getID() != MouseEvent.MOUSE_PRESSED) {
					return;
				}
				if (!(event.getSource() instanceof Container)) {
					return;
				}
				Point point = ((MouseEvent) event).getPoint();
				if (point == null) {
					logger.debug(STRINGS[38]);
					return;
				}
				Component component = ((Container) event.getSource()).findComponentAt(point);
				if (component == null) {
					return;
				}
				if (SwingUtilities.isDescendingFrom(component, browser_.getUIComponent())) {
					return;
				}
				if (cefFocused) {
					SwingUtilities.invokeLater(() -> {
						KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
						component.requestFocus();
					});
					cefFocused = false;
				}
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(awtListener, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.WINDOW_EVENT_MASK);

		Dialog ancestorOfClass = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this);
		if (ancestorOfClass == null) {
			throw new RuntimeException(STRINGS[8]);
		}
		ancestorOfClass.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				getEditorPopup().hidePopup();
			}
		});
		ancestorOfClass.addHierarchyListener(event -> {
			if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) {
				if (!ancestorOfClass.isShowing()) {
					getEditorPopup().hidePopup();
				}
			}
		});

		client_ = JCEFNativeLoader.getInstance().createClient();
		browser_ = client_.createBrowser(DEFAULT_URL, false, false);
		logger.debug(String.format(STRINGS[9]));

		// listener to capture javascript console messages
		client_.addDisplayHandler(new CefDisplayHandlerAdapter() {
			@Override
			public boolean onConsoleMessage(CefBrowser browser, CefSettings.LogSeverity level, String message, String source, int line) {
				return true;
			}
		});

		registerMessageHandlers(client_);

		client_.addFocusHandler(new CefFocusHandler() {
			@Override
			public void onTakeFocus(CefBrowser browser, boolean next) {
			}

			@Override
			public boolean onSetFocus(CefBrowser browser, FocusSource source) {
				return false;
			}

			@Override
			public void onGotFocus(CefBrowser browser) {
				logger.debug(FOCUS_MESSAGE);
				SwingUtilities.invokeLater(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner());
				cefFocused = true;
			}
		});
		client_.addLoadHandler(new CefLoadHandlerAdapter() {
			@Override
			public void onLoadEnd(CefBrowser browser, CefFrame frame, int httpStatusCode) {
				logger.debug(String.format(LOAD_STRINGS[12] + browser_.getIdentifier()));
				super.onLoadEnd(browser, frame, httpStatusCode);
			}

			@Override
			public void onLoadStart(CefBrowser browser, CefFrame frame, CefRequest.TransitionType transitionType) {
				logger.debug(LOAD_STRINGS[4] + browser_.getIdentifier());
				browser_.executeJavaScript(LOAD_STRINGS[14] + language + "", "", 0);
				String jsName = LOAD_STRINGS[7];
				browser_.executeJavaScript(LOAD_STRINGS[15] + jsName + LOAD_STRINGS[20], "", 0);
				browser_.executeJavaScript(LOAD_STRINGS[17], "", 0);
				browser_.executeJavaScript(LOAD_STRINGS[16], "", 0);

				String codeJs = Errors.rethrow().get(() -> {
					try (InputStream is = ScriptEditorCellEditor.class.getResourceAsStream(LOAD_STRINGS[3])) {
						return FileUtils.readFromFile(is, LOAD_STRINGS[11]);
					}
				});
				String polyFillJs = Errors.rethrow().get(() -> {
					try (InputStream is = ScriptEditorCellEditor.class.getResourceAsStream(LOAD_STRINGS[5])) {
						return FileUtils.readFromFile(is, LOAD_STRINGS[10]);
					}
				});
				String aceJs = Errors.rethrow().get(() -> {
					try (InputStream is = ScriptEditorCellEditor.class.getResourceAsStream(LOAD_STRINGS[2])) {
						return FileUtils.readFromFile(is, LOAD_STRINGS[11]);
					}
				});

				browser_.executeJavaScript(LOAD_STRINGS[19], "", 0);

				browser_.executeJavaScript(LOAD_STRINGS[0] + aceJs.replaceAll("", LOAD_STRINGS[9]) + LOAD_STRINGS[8], "", 0);
				browser_.executeJavaScript(LOAD_STRINGS[13] + polyFillJs.replaceAll("", LOAD_STRINGS[6]) + LOAD_STRINGS[18], "", 0);

				browser_.executeJavaScript(LOAD_STRINGS[1] + codeJs.replaceAll("", LOAD_STRINGS[6]) + LOAD_STRINGS[18], "", 0);

				super.onLoadStart(browser, frame, transitionType);
			}
		});
		String mimeType = HtmlUIBundlesHandler.getScriptEditorBundle(STRINGS[21]);
		logger.debug(String.format(STRINGS[22], mimeType));
		client_.addRequestHandler(new VDRequestHandler(mimeType, AppConfig.getDataDir().toPath()));

		Component browserUI = browser_.getUIComponent();
		getEditorPnl().add(browserUI, STRINGS[42]);
		getEditorPopup().getContentPane().revalidate();
		getEditorPnl().revalidate();
		doRestoreState(editorPopup);
		editorPopup.setOwner(this);
		editorPopup.showPopup();
	}

	public void stopEditing() {
		if (!getEditorPopup().isPopupVisible()) {
			return;
		}
		getTipBtn().setSelected(false);
		hideTip();
		getEditorPopup().hidePopup();
		script = getScript();
		cleanUp();
	}

	public void setScript(String newScript) {
		if (newScript != null) {
			script = newScript;
		} else {
			script = "";
		}
		if (browser_ != null) {
			String code = STRINGS[15];
			browser_.executeJavaScript(code, "", 0);
		}
		changed();
	}

	private void changed() {
		String js = this.script;
		try {
			Context context = Context.enter();
			context.setWrapFactory(new EnhancedWrapFactory());
			new ImporterTopLevel(context);
			try {
				context.compileString(js, "", 1, null);
				JLabel rc = getStatusLbl();
				rc.setText(GuiConfig.getTransMsg(STRINGS[7], STRINGS[26]));
			} catch (Exception e) {
				getStatusLbl().setText(e.getMessage());
			}
		} finally {
			Context.exit();
		}
	}

	private JButton getOKBtn() {
		if (okBtn != null) {
			return okBtn;
		}
		okBtn = new JButton(STRINGS[19]);
		okBtn.setName(STRINGS[35]);
		okBtn.addActionListener(e -> okPressed());
		okBtn.setToolTipText(STRINGS[14]);
		return okBtn;
	}

	private JButton getCancelBtn() {
		if (cancelBtn != null) {
			return cancelBtn;
		}
		cancelBtn = new JButton(STRINGS[36]);
		cancelBtn.addActionListener(e -> cancelPressed());
		return cancelBtn;
	}

	private JButton getdevtoolsBtn() {
		if (devtoolsBtn != null) {
			return devtoolsBtn;
		}
		devtoolsBtn = new JButton(STRINGS[17]);
		devtoolsBtn.addActionListener(e -> devtoolsPressed());
		return devtoolsBtn;
	}

	public JidePopup getEditorPopup() {
		if (editorPopup != null) {
			return editorPopup;
		}
		editorPopup = createPopup();
		editorPopup.setName(STRINGS[29]);
		editorPopup.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				doSaveState();
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		return editorPopup;
	}

	private void doSaveState() {
		SessionStorage storage = null;
		if (delegate == null || (storage = delegate.getSessionStorage()) == null) {
			return;
		}
		if (storage.getProperty(JidePopup.class) == null) {
			storage.putProperty(JidePopup.class, new JidePopupProperty());
		}
		try {
			storage.save(getEditorPopup(), STRINGS[43]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void doRestoreState(JidePopup popup) {
		SessionStorage storage = null;
		if (delegate == null || (storage = delegate.getSessionStorage()) == null) {
			return;
		}
		if (storage.getProperty(JidePopup.class) == null) {
			storage.putProperty(JidePopup.class, new JidePopupProperty());
		}
		try {
			storage.restore(popup, STRINGS[43]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public CircledTextIcon getNormalIcon() {
		if (helpTipNormalIcon == null) {
			helpTipNormalIcon = new CircledTextIcon(new JLabel().getFont().deriveFont(Font.BOLD, SwingUtils.getDefaultFontSizeForScreenResolution() + 5), "");
			helpTipNormalIcon.setStrokeSize(2);
			helpTipNormalIcon.setForegroundColor(Color.GRAY);
		}
		return helpTipNormalIcon;
	}

	public CircledTextIcon getHelpTipRolloverIcon() {
		if (helpTipRolloverIcon == null) {
			helpTipRolloverIcon = new CircledTextIcon(new JLabel().getFont().deriveFont(Font.BOLD, SwingUtils.getDefaultFontSizeForScreenResolution() + 5), "");
			helpTipRolloverIcon.setStrokeSize(2);
			helpTipRolloverIcon.setForegroundColor(Color.DARK_GRAY);
		}
		return helpTipRolloverIcon;
	}

	public CircledTextIcon getSelectedIcon() {
		if (helpTipSelectedIcon == null) {
			helpTipSelectedIcon = new CircledTextIcon(new JLabel().getFont().deriveFont(Font.BOLD, SwingUtils.getDefaultFontSizeForScreenResolution() + 5), "");
			helpTipSelectedIcon.setStrokeSize(2);
			helpTipSelectedIcon.setForegroundColor(Color.BLUE);
		}
		return helpTipSelectedIcon;
	}

	private JToggleButton getTipBtn() {
		if (tipBtn != null) {
			return tipBtn;
		}
		tipBtn = new JToggleButton("", getNormalIcon());
		tipBtn.setHorizontalTextPosition(SwingConstants.TRAILING);
		tipBtn.setBorderPainted(false);
		tipBtn.setContentAreaFilled(false);
		tipBtn.setFocusable(false);
		tipBtn.setMargin(new Insets(0, 0, 0, 0));
		tipBtn.setSelectedIcon(getSelectedIcon());
		tipBtn.setRolloverIcon(getHelpTipRolloverIcon());
		tipBtn.setRolloverSelectedIcon(getHelpTipRolloverIcon());
		tipBtn.addActionListener(e -> toggleTip());
		return tipBtn;
	}

	private void toggleTip() {
		if (tip != null && tip.isPopupVisible()) {
			tip.hidePopup();
			tip = null;
			return;
		}
		showTip();
	}

	private void showTip() {
		final int gap = 3;

		JComponent tipHost = helpTipProvider.get();
		tip = new JidePopup();
		tip.setFocusable(true);
		tip.getContentPane().setLayout(new BorderLayout());
		tip.getContentPane().add(tipHost, STRINGS[42]);
		tip.packPopup();
		tip.setOwner(getEditorPopup().getOwner());
		tip.setTransient(false);
		tip.setMovable(true);
		tip.setResizable(true);
		tip.setAttachable(false);
		tip.setDetached(true);
		int tipWidth = tip.getPreferredSize().width + 2 * gap;
		int tipHeight = tip.getPreferredSize().height;

		Window window = SwingUtilities.getWindowAncestor(getEditorPopup());
		Point location = window.getLocationOnScreen();
		Dimension size = window.getSize();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// free space on each side of the editor window
		int spaceLeft = location.x - screenInsets.left - 2 * gap;
		int spaceRight = screenSize.width - (location.x + size.width) - screenInsets.right - 2 * gap;

		int newWidth = -1;
		int newHeight = -1;
		boolean putAtLeft;
		if (tipWidth < spaceLeft) {
			putAtLeft = true;
		} else if (tipWidth < spaceRight) {
			putAtLeft = false;
		} else {
			putAtLeft = spaceLeft > spaceRight;
			newWidth = Math.max(spaceLeft, spaceRight) + 2 * gap;
		}

		int tipX;
		if (putAtLeft) {
			tipX = location.x - (newWidth > 0 ? newWidth : tipWidth) - gap;
		} else {
			tipX = location.x + size.width + gap;
		}

		// keep the tip inside the screen vertically
		int tipY;
		if (location.y + tipHeight > screenSize.height) {
			tipY = screenSize.height - tipHeight;
			if (tipY < 0) {
				tipY = 0;
				newHeight = screenSize.height;
			}
		} else {
			tipY = location.y;
		}

		if (newWidth > 0 || newHeight > 0) {
			tip.setPreferredPopupSize(new Dimension(newWidth, newHeight));
		}
		tip.showPopup(tipX, tipY);
	}

	private void hideTip() {
		if (tip == null) {
			return;
		}
		tip.hidePopup();
		tip = null;
	}

	private JidePopup createPopup() {

		JidePopup popup = new JidePopup();
		popup.setTransient(false);
		popup.setPreferredPopupSize(new Dimension(300, 400));
		popup.setMovable(true);
		popup.setResizable(true);

		host = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		JPanel btnPnl = new JPanel(new GridBagLayout());

		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;
		g.anchor = GridBagConstraints.FIRST_LINE_START;
		host.add(getEditorPnl(), g);

		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 0;
		g.weighty = 0;
		g.fill = GridBagConstraints.HORIZONTAL;
		btnPnl.add(getTipBtn(), g);

		g.gridx = 1;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1;
		g.weighty = 0;
		g.fill = GridBagConstraints.HORIZONTAL;
		btnPnl.add(Box.createHorizontalGlue(), g);

		g.gridx = 2;
		g.weightx = 0;
		g.fill = GridBagConstraints.NONE;
		g.anchor = GridBagConstraints.LINE_START;
		btnPnl.add(getOKBtn(), g);

		g.gridx = 3;
		btnPnl.add(getCancelBtn(), g);

		g.gridx = 4;
		btnPnl.add(getdevtoolsBtn(), g);
		boolean isDebug = Boolean.getBoolean(STRINGS[4]);
		getdevtoolsBtn().setVisible(isDebug);

		g.gridx = 0;
		g.gridy = 1;
		g.weighty = 0;
		g.weightx = 1;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.anchor = GridBagConstraints.LINE_START;
		host.add(btnPnl, g);

		popup.getContentPane().setLayout(new BorderLayout());
		popup.getContentPane().add(host, STRINGS[23]);
		popup.setDefaultFocusComponent(editorPnl);
		return popup;
	}

	final JLabel getStatusLbl() {
		if (statusLbl != null) {
			return statusLbl;
		}
		statusLbl = new JLabel();
		return statusLbl;
	}

	final JLabel getCursorLbl() {
		if (cursorLbl != null) {
			return cursorLbl;
		}
		cursorLbl = new JLabel();
		cursorLbl.setForeground(new Color(255, 255, 255));
		cursorLbl.setHorizontalAlignment(JLabel.CENTER);
		cursorLbl.setText(STRINGS[5]);
		cursorLbl.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		cursorLbl.setName(STRINGS[20]);
		return cursorLbl;
	}

	private BasePanel getStatusPanel() {
		if (statusPanel != null) {
			return statusPanel;
		}
		statusPanel = new BasePanel(new BorderLayout());
		statusPanel.add(getStatusLbl(), STRINGS[42]);
		getStatusLbl().addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				statusLblMouseClicked();
			}
		});

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
		panel.setOpaque(false);
		JSeparator builtin = new JSeparator();
		builtin.setForeground(new Color(255, 255, 255));
		builtin.setOrientation(SwingConstants.VERTICAL);
		builtin.setMaximumSize(new Dimension(2, 8));
		builtin.setMinimumSize(new Dimension(2, 8));
		builtin.setOpaque(true);
		builtin.setPreferredSize(new Dimension(1, 16));
		panel.add(builtin);
		panel.add(getCursorLbl());

		statusPanel.add(panel, STRINGS[33]);
		return statusPanel;
	}

	private JPanel getEditorPnl() {
		if (editorPnl != null) {
			return editorPnl;
		}
		JPanel browserPnl = new JPanel(new BorderLayout());
		browserPnl.setOpaque(true);
		browserPnl.setBackground(Color.YELLOW);
		browserPnl.add(getStatusPanel(), STRINGS[2]);
		browserPnl.setBorder(BorderFactory.createLineBorder(new Color(0, 153, 255)));
		editorPnl = browserPnl;
		return editorPnl;
	}

	private void okPressed() {
		hideTip();
		if (delegate != null) {
			delegate.editingFinished();
		}
		script = getScript();
		cleanUp();
	}

	private void cancelPressed() {
		hideTip();
		if (delegate != null) {
			delegate.editingCancelled();
		}
		script = getScript();
		cleanUp();
	}

	private void statusLblMouseClicked() {
		if (currentError == null) {
			return;
		}
		// move the editor cursor to the location of the current error
		browser_.executeJavaScript(
				STRINGS[31] + currentError.line + STRINGS[25] + currentError.column + "", "", 0);
		browser_.setFocus(true);
		browser_.getUIComponent().requestFocus();
	}

	private void devtoolsPressed() {
		showDeveloperTools();
	}

	private void showDeveloperTools() {
		if (devToolsDialog != null) {
			return;
		}
		Dialog ancestorOfClass = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this);
		devToolsDialog = new DevToolsDialog(ancestorOfClass, STRINGS[12], browser_);
		devToolsDialog.setVisible(true);
		devtoolsBtn.setEnabled(false);
		devToolsDialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				devToolsDialog = null;
				devtoolsBtn.setEnabled(true);
			}
		});

	}

	public String getScript() {
		if (!changed) {
			logger.debug(STRINGS[44]);
			return script;
		}
		logger.debug(STRINGS[13]);
		waitingForGettingScript = true;
		resultScript = new CompletableFuture<>();
		browser_.executeJavaScript(STRINGS[16], "", 0);
		try {
			script = resultScript.get(2, TimeUnit.SECONDS);
		} catch (Exception e) {
			logger.debug(STRINGS[3] + e);
			waitingForGettingScript = false;
		}
		return script;
	}

	private void cleanUp() {
		getEditorPnl().remove(this.browser_.getUIComponent());
		cleanupJCEF();

		if (awtListener != null) {
			logger.debug(STRINGS[24]);
			Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
			awtListener = null;
		}
		editorPopup = null;
	}

	/**
	 * Cleanup all CEF components
	 */
	public void cleanupJCEF() {
		logger.debug(String.format(STRINGS[40]));

		// de-register registered message handlers
		if (client_ != null) {
			logger.debug(String.format(STRINGS[10]));
			client_.removeLoadHandler();
			client_.removeRequestHandler();
			client_.removeDisplayHandler();
			client_.removeMessageRouter(msgRouter);
		}

		// close all open browser
		if (browser_ != null) {
			logger.debug(String.format(STRINGS[11]));
			browser_.setCloseAllowed();
			browser_.close(true);
		}

		// dispose client
		if (client_ != null) {
			logger.debug(String.format(STRINGS[1]));
			client_.dispose();
		}
	}

	// ================================================================================================================================================================
	// inner classes
	// ================================================================================================================================================================

	public static class JidePopupProperty implements PropertySupport {

		private static final int[] MESSAGES_MASK = { 38, 18, 60, 64, 9, 45, 9 };
		private static final String[] MESSAGES = new String[2];

		static {
			decryptAll("", '\u000e', 46, MESSAGES_MASK, MESSAGES, 0);
		}

		private void checkComponent(Component component) {
			if (component == null) {
				throw new IllegalArgumentException(MESSAGES[0]);
			}
			if (!(component instanceof JidePopup)) {
				throw new IllegalArgumentException(MESSAGES[1]);
			}
		}

		@Override
		public Object getSessionState(Component component) {
			checkComponent(component);
			return ((JidePopup) component).getSize();
		}

		/**
		 * Sets the preferred popup size.
		 */
		@Override
		public void setSessionState(Component component, Object sessionState) {
			checkComponent(component);
			((JidePopup) component).setPreferredPopupSize((Dimension) sessionState);
		}
	}

	public interface ScriptEditorDelegate {

		void editingCancelled();

		void editingFinished();

		SessionStorage getSessionStorage();
	}

}

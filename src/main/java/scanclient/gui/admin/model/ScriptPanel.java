/*
 * Hosts a syntax-highlighted script editor with a status bar holding a message label, a
 * line:column cursor label and a run button. Every edit recompiles the text with Rhino only to
 * check its syntax, then reports success or the compiler's message and enables the run button only
 * for non-empty text. Running evaluates the script in an IndexingScriptingRuntime together with
 * the application's global script, then calls a named entry function; the button action and an
 * editor key binding both lead to the same method. Themes recolor the status bar and its controls.
 */
package scanclient.gui.admin.model;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.tokenmarker.JavaScriptTokenMarker;
import org.syntax.jedit.tokenmarker.TeXTokenMarker;

import scanclient.AppConfig;
import scanclient.gui.utils.EnhancedJEditTextArea;
import scanclient.gui.utils.JSONTokenMarker;
import scanclient.script.run.IndexingScriptingRuntime;

import daltetec.gui.components.BasePanel;
import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.gui.utils.ComponentUtils;
import daltetec.gui.utils.SwingUtils;
import daltetec.scripting.EnhancedWrapFactory;

/**
 * Panel for script editing and running.
 *
 * @see ThemableComponent
 */
public class ScriptPanel extends PanelEx implements ThemableComponent {

    /**
     * initComponents must run first because it creates jedit and the labels used below. The new
     * document is installed before the document listener is attached to getDocument(), so the
     * listener lands on the document actually edited; swapping the order would leave validation on
     * a discarded document.
     */
    public ScriptPanel() {
        initComponents();
        jedit.setDocument(new SyntaxDocument());
        jedit.setTokenMarker(new JavaScriptTokenMarker());
        jedit.getPainter().setFont(new Font(strings[20], Font.PLAIN, SwingUtils.getDefaultFontSizeForScreenResolution()));
        jedit.requestFocusInWindow();
        jedit.getPainter().setLineHighlightColor(new Color(255, 255, 183));
        jedit.addCaretListener(new CaretListener() {

            @Override
            public void caretUpdate(CaretEvent e) {
                // Caret line and column are zero-based, so the label adds one to each: a caret
                // four characters past the start of the third line shows 3, the separator, then 5.
                int line = jedit.getCaretLine();
                int lineStart = jedit.getLineStartOffset(line);
                int col = jedit.getCaretPosition() - lineStart;
                lblCursor.setText((line + 1) + CURSOR_SEPARATOR + (col + 1));
            }

        });
        jedit.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent de) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent de) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent de) {
                changed();
            }

        });
        // This binding calls runMain directly, so the script can be run from the keyboard even
        // though the run button is not focusable and may be hidden with the status panel.
        jedit.getInputHandler().addKeyBinding(strings[13], new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {
                runMain();
            }

        });
    }

    @Override
    public void applyTheme(GuiTheme theme) {
        ((BasePanel) statusPnl).setBackgroundPainter(theme.getStatusBarPainter());
        // The double cast converts the returned list to a typed list without copying, and it
        // assumes every element is a Component.
        List<Component> components = (List<Component>) (List) ComponentUtils.getAllContainedComponents(statusPnl);
        for (Component component : components) {
            // Separators are skipped so they keep the white foreground set in initComponents
            // rather than taking the theme's status bar foreground.
            if (component instanceof JSeparator) {
                continue;
            }
            if (component instanceof JComponent) {
                ((JComponent) component).setForeground(theme.getStatusBarForeground());
            }
        }
        theme.setupToolbarButtons(statusPnl);
        // The border is replaced only while it is a LineBorder, which is the case for the one set
        // in initComponents and for every replacement made here, so a caller who installs another
        // border type keeps it.
        if (getBorder() instanceof LineBorder) {
            setBorder(BorderFactory.createLineBorder(theme.getStatusBarBackground(), 2));
        }
    }

    /**
     * Called for every document change and from setScript, so it runs on every keystroke; it
     * compiles but never executes the script, so validation has no side effects.
     */
    private void changed() {
        try {
            String scriptContent = jedit.getText();
            // An empty script disables the run button; the same text is still compiled below and
            // reported as valid.
            cmdRunMain.setEnabled(!scriptContent.isEmpty());
            Context cntx = Context.enter();
            cntx.setWrapFactory(new EnhancedWrapFactory());
            new ImporterTopLevel(cntx);
            try {
                cntx.compileString(scriptContent, "", 1, null);
                lblMsg.setText(getTransMsg(strings[7], new Object[0]));
            } catch (Exception ex) {
                lblMsg.setText(ex.getMessage());
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * A null script is treated as empty, and the caret is moved to the start only when real text
     * is loaded.
     */
    public void setScript(String script) {
        if (script != null) {
            jedit.setText(script);
            jedit.setCaretPosition(0);
        } else {
            jedit.setText("");
        }
        // Refreshes the status label and button explicitly instead of relying only on document
        // events from setText.
        changed();
    }

    public String getScript() {
        return jedit.getText();
    }

    /**
     * No explicit refresh is made here; the status label and button are updated through the
     * document listener when text is removed.
     */
    public void deleteScript() {
        jedit.setText("");
    }

    /**
     * Only highlighting changes; changed() still validates the content as JavaScript, so JSON or
     * other text may show compiler messages.
     */
    public void applyJsonTokenMarker() {
        jedit.setTokenMarker(new JSONTokenMarker());
    }
    
    public void applyDefaultTokenMarker() {
        jedit.setTokenMarker(new TeXTokenMarker());
    }
    
    /**
     * Hides the message label, cursor label and run button together; the key binding that runs the
     * script keeps working.
     */
    public void hideStatusPanel() {
        statusPnl.setVisible(false);
    }
    
    /**
     * Bound as a framework action, and initComponents looks it up from this class's action map for
     * the run button.
     */
    @Action
    public void runMain() {
        // Registers this panel with AppConfig as the dialog parent before any script code runs.
        AppConfig.setDialogParent(this);
        try {
            String scriptContent = jedit.getText();
            Context cntx = Context.enter();
            cntx.setWrapFactory(new EnhancedWrapFactory());
            ImporterTopLevel scope = new ImporterTopLevel(cntx);
            try {
                // The runtime receives the shared global script along with the editor text, so
                // functions defined there are visible to this script.
                IndexingScriptingRuntime runtime = new IndexingScriptingRuntime(null, scope, AppConfig.getGlobalScriptOrEmpty(), scriptContent);
                // Exposes this panel's enclosing window to the script under a fixed name; it is
                // null when the panel is not inside a window.
                runtime.put(strings[19], SwingUtilities.getWindowAncestor(this));
                runtime.eval();
                // eval must come first so that the entry function named by strings[4] is defined
                // before call looks it up; any failure from either step lands in the catch below.
                runtime.call(strings[4]);
                lblMsg.setText(getTransMsg(strings[7], new Object[0]));
            } catch (Exception ex) {
                // The message is shown in the status bar and the full exception is logged with its
                // stack trace.
                lblMsg.setText(ex.getMessage());
                Logger.getLogger(strings[21]).error(strings[5] + ex.getMessage(), ex);
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Shared text table filled once by the static block below at class initialization, before any
     * constructor reads it; each index is a fixed position used by the constructor, runMain and
     * initComponents.
     */
    private static final String[] strings;

    // Decodes the packed string table: each entry is a length char followed by
    // that many masked chars; the first block uses key 137, the second key 150.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\t';
        int position = -1;
        outer:
        while (true) {
            int key = 137;
            position++;
            String part = packed.substring(position, position + partLength);
            int block = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 100;
                            break;
                        case 1:
                            mask = 42;
                            break;
                        case 2:
                            mask = 185;
                            break;
                        case 3:
                            mask = 184;
                            break;
                        case 4:
                            mask = 35;
                            break;
                        case 5:
                            mask = 97;
                            break;
                        default:
                            mask = 50;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (block) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < packedLength) {
                            partLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        partLength = '\b';
                        position = -1;
                        break;
                }
                key = 150;
                position++;
                part = packed.substring(position, position + partLength);
                block = 0;
            }
        }
    }

    /** Separator between line and column in the cursor label. */
    private static final String CURSOR_SEPARATOR;

    static {
        char[] chars = "".toCharArray();
        int key = 197;
        for (int k = 0; k < chars.length; k++) {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 248;
                    break;
                case 1:
                    mask = 170;
                    break;
                case 2:
                    mask = 157;
                    break;
                case 3:
                    mask = 161;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 197;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (key ^ mask));
        }
        CURSOR_SEPARATOR = new String(chars).intern();
    }

  private void initComponents()
  {
    // jedit is declared as JEditTextArea but always holds an EnhancedJEditTextArea created here.
    this.statusPnl = new BasePanel();
    this.lblMsg = new JLabel();
    this.jPanel2 = new JPanel();
    this.jSeparator1 = new JSeparator();
    this.lblCursor = new JLabel();
    this.jSeparator2 = new JSeparator();
    this.cmdRunMain = new JButton();
    this.jedit = new EnhancedJEditTextArea();

    setBackground(new Color(255, 255, 255));
    // A LineBorder is set here so that applyTheme can later recolor it; applyTheme only touches
    // borders of that type.
    setBorder(BorderFactory.createLineBorder(new Color(0, 153, 255)));
    setMinimumSize(new Dimension(100, 100));
    setLayout(new BorderLayout());

    this.statusPnl.setBackground(new Color(0, 153, 255));
    this.statusPnl.setBorder(BorderFactory.createEmptyBorder(2, 2, 1, 2));
    this.statusPnl.setForeground(new Color(0, 153, 255));
    this.statusPnl.setName(strings[18]);
    this.statusPnl.setLayout(new BorderLayout());

    this.lblMsg.setForeground(new Color(255, 255, 255));
    this.lblMsg.setText(strings[3]);
    this.lblMsg.setName(strings[14]);
    // lblMsg and jedit use the same layout constraint, strings[11], but in different containers:
    // the message fills the status bar while the editor fills this panel.
    this.statusPnl.add(this.lblMsg, strings[11]);

    this.jPanel2.setName(strings[12]);
    this.jPanel2.setOpaque(false);
    this.jPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 4, 0));

    this.jSeparator1.setForeground(new Color(255, 255, 255));
    this.jSeparator1.setOrientation(SwingConstants.VERTICAL);
    this.jSeparator1.setMaximumSize(new Dimension(2, 8));
    this.jSeparator1.setMinimumSize(new Dimension(2, 8));
    this.jSeparator1.setName(strings[6]);
    this.jSeparator1.setOpaque(true);
    this.jSeparator1.setPreferredSize(new Dimension(1, 16));
    this.jPanel2.add(this.jSeparator1);

    this.lblCursor.setForeground(new Color(255, 255, 255));
    this.lblCursor.setHorizontalAlignment(SwingConstants.CENTER);
    this.lblCursor.setText(strings[1]);
    this.lblCursor.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    this.lblCursor.setName(strings[0]);
    this.jPanel2.add(this.lblCursor);

    this.jSeparator2.setForeground(new Color(255, 255, 255));
    this.jSeparator2.setOrientation(SwingConstants.VERTICAL);
    this.jSeparator2.setMaximumSize(new Dimension(2, 8));
    this.jSeparator2.setMinimumSize(new Dimension(2, 8));
    this.jSeparator2.setName(strings[17]);
    this.jSeparator2.setOpaque(true);
    this.jSeparator2.setPreferredSize(new Dimension(1, 16));
    this.jPanel2.add(this.jSeparator2);

    // The application framework builds this map from the @Action methods of ScriptPanel bound to
    // this instance, so the button fires runMain on this panel.
    ActionMap actionMap = Application.getInstance().getContext().getActionMap(ScriptPanel.class, this);
    this.cmdRunMain.setAction(actionMap.get(strings[8]));//NOI18N
    this.cmdRunMain.setForeground(new Color(255, 255, 255));
    // Setting the text after setAction replaces the label taken from the action.
    this.cmdRunMain.setText(strings[16]);
    this.cmdRunMain.setBorder(null);
    this.cmdRunMain.setBorderPainted(false);
    this.cmdRunMain.setContentAreaFilled(false);
    this.cmdRunMain.setFocusPainted(false);
    // A non-focusable button keeps keyboard focus in the editor when clicked, so typing continues
    // without an extra click.
    this.cmdRunMain.setFocusable(false);
    this.cmdRunMain.setName(strings[15]);
    this.jPanel2.add(this.cmdRunMain);

    // The cursor label, separators and button sit in a transparent flow panel so the status bar's
    // painted background shows through.
    this.statusPnl.add(this.jPanel2, strings[2]);
    add(this.statusPnl, strings[10]);

    this.jedit.setForeground(new Color(227, 227, 227));
    this.jedit.setName(strings[9]);
    this.jedit.setPreferredSize(new Dimension(20, 20));
    add(this.jedit, strings[11]);
  }

  private JButton cmdRunMain;
  private JPanel jPanel2;
  private JSeparator jSeparator1;
  private JSeparator jSeparator2;
  /**
   * Receives the syntax document and token marker from the constructor; all script text is read
   * from and written to this component.
   */
  private JEditTextArea jedit;
  private JLabel lblCursor;
  private JLabel lblMsg;
  private JPanel statusPnl;
}

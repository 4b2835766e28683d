/*
 * A release configuration panel that shows two tabbed JavaScript editors, one for an init script
 * and one for a release script. init finds the two script parameters by name and remembers their
 * definitions. It loads each editor with the parameter's value, or with a default script from
 * ScriptEnvironmentFactory when that value is null or empty. getValues then returns the editors'
 * current text keyed by those definitions, so init must run first. setEnabledComponent records an
 * enable flag and, on the Swing event thread, switches tabs and enables or disables one editor's
 * child components.
 */
package scanclient.gui.release;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

import scanclient.gui.JavascriptEditorPanel;
import scanclient.gui.ScriptEditorPanel;

import daltetec.gui.components.PanelEx;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemableComponent;
import daltetec.model.release.IInfoProvider;
import daltetec.model.release.IReleaseConfigurationPanel;
import daltetec.model.release.IServerValidator;
import daltetec.model.release.ReleaseParam;
import daltetec.scripting.DefaultScript;
import daltetec.scripting.ScriptEnvironmentFactory;

public class ReleaseScriptingSetupPanel extends PanelEx implements
        IReleaseConfigurationPanel,ThemableComponent {

	private static Logger logger = Logger.getLogger(ReleaseScriptingSetupPanel.class);

    /**
     * Label and name table filled once by the static initializer below; slots 0 to 9 are read by
     * fixed index.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this panel.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        int chunkLength = '\n';
        int key = 24;
        int index = -1;
        boolean secondPart = false;
        // Reads length-prefixed chunks as in the sibling dialog: the first chunk uses the given
        // length, each later one the character just before it, and the second data block is read
        // once with key 43.
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            length = ""
                    .length();
            chunkLength = '\r';
            key = 43;
            index = -1;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    /**
     * XOR with key ^ mask, the mask chosen by position modulo 7; e.g. position 7 gives mask 71,
     * and with key 24 the XOR value is 24 ^ 71 = 95.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 17;
                    break;
                case 5:
                    mask = 30;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public ReleaseScriptingSetupPanel() {
        initComponents();
        translate();
    }


	@Override
	public void applyTheme(GuiTheme theme) {
		this.pnlScriptInit.applyTheme(theme);
		this.pnlScriptRelease.applyTheme(theme);
	}
	
    private boolean isDestination=false;
    private IInfoProvider infoProvider;

    /**
     * Stay null when init receives no parameter with the matching name; getValues then stores that
     * editor's text under a null key, and if both are missing the release text replaces the init
     * text under that key.
     */
    private ReleaseParam.Def scriptInitParam;
    private ReleaseParam.Def scriptReleaseParam;


    @Override
    public void init(List<ReleaseParam.Def> params, boolean isDestination,IServerValidator postServerOK,IInfoProvider infoProvider) {
        this.infoProvider=infoProvider;
    	this.isDestination=isDestination;
        for(ReleaseParam.Def p : params) {
            if(p.getName().equals(STRINGS[0])) {
                String script=p.getValue();
                // Whitespace-only scripts are kept as they are; only null or zero-length values
                // fall back to the default.
                if(script==null || script.isEmpty()) {
                    script=ScriptEnvironmentFactory.getScript(DefaultScript.ExportInit);
                }
                this.scriptInitParam=p;
                pnlScriptInit.setScript(script);
            }
            if(p.getName().equals(STRINGS[8])) {
                String script=p.getValue();
                if(script==null || script.isEmpty()) {
                    script=ScriptEnvironmentFactory.getScript(DefaultScript.ExportRelease);
                }
                this.scriptReleaseParam=p;
                pnlScriptRelease.setScript(script);
            }
        }
    }

    @Override
    public  Map<ReleaseParam.Def, String> getValues() {
         // A new map is built on each call, holding exactly the two remembered definitions.
         Map<ReleaseParam.Def, String> tmp=new HashMap<ReleaseParam.Def, String>();
         tmp.put(scriptInitParam, pnlScriptInit.getScript());
         tmp.put(scriptReleaseParam, this.pnlScriptRelease.getScript());
         return tmp;
    }
    @Override
    public  boolean useComponentsAnnotations() {
        return false;
    }


    /**
     * Read by the deferred Runnables when they run, not when they are queued, so after two quick
     * calls both runs use the latest value.
     */
    private boolean initScriptEnabled=false;
    private boolean releaseScriptEnabled=false;

    @Override
    public  void setEnabledComponent(String key,boolean enabled) {
        if(key.equals(STRINGS[2])) {
        	this.initScriptEnabled=enabled;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
    			public void run() {
                    // Enabled selects child 0, the init editor, while disabled selects child 1;
                    // e.g. enabled false selects and focuses the release editor.
                    jTabbedPane1.setSelectedComponent(jTabbedPane1.getComponent(initScriptEnabled ? 0:1 ));
                    jTabbedPane1.getComponent(initScriptEnabled ? 0:1 ).requestFocus();
                    // Only the editor's direct children change state; nested descendants are not
                    // visited.
                    Component[] tmp=pnlScriptInit.getComponents();
                    for(Component t : tmp) {
                        t.setEnabled(initScriptEnabled);
                    }
                }
            });
            // Stops here so the release key is not tested; a null key throws on equals.
            return;
        }
        if(key.equals(STRINGS[4])) {
        	this.releaseScriptEnabled=enabled;
            SwingUtilities.invokeLater(new Runnable() {

                @Override
    			public void run() {
                    // Mirrors the init branch: enabled selects child 1, the release editor, while
                    // disabled selects child 0.
                    jTabbedPane1.setSelectedComponent(jTabbedPane1.getComponent(releaseScriptEnabled ? 1:0 ));
                    jTabbedPane1.getComponent(releaseScriptEnabled ? 1:0).requestFocus();
                    Component[] tmp=pnlScriptRelease.getComponents();
                    for(Component t : tmp) {
                        t.setEnabled(releaseScriptEnabled);
                    }
                }
            });
        }
    }


     @Override
     public boolean validateRC() {
         return true;
     }

     public String prePublishFieldsValidate(IInfoProvider infoProvider) {
         return null;
     }

	@SuppressWarnings("unchecked")
    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        pnlScriptInit = new JavascriptEditorPanel();
        pnlScriptRelease=new JavascriptEditorPanel();

        setMinimumSize(new Dimension(650, 350));
        setName(STRINGS[9]);
        setPreferredSize(new Dimension(733, 428));

        jTabbedPane1.setName(STRINGS[7]);
        jTabbedPane1.setPreferredSize(new Dimension(650, 350));

        pnlScriptInit.setName(STRINGS[3]);
        pnlScriptInit.setPreferredSize(jTabbedPane1.getPreferredSize());
        // Tab titles come from the application framework's resource map for this class, looked up
        // with slots 5 and 6 as keys.
        ResourceMap r= Application.getInstance().getContext().getResourceMap(ReleaseScriptingSetupPanel.class);
        jTabbedPane1.addTab(r.getString(STRINGS[5]), pnlScriptInit);

        pnlScriptRelease.setName(STRINGS[1]);
        jTabbedPane1.addTab(r.getString(STRINGS[6]), pnlScriptRelease);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }

    private JTabbedPane jTabbedPane1;
    /**
     * Declared as ScriptEditorPanel but created as JavascriptEditorPanel, so the rest of the class
     * uses only the declared type's setScript, getScript and applyTheme.
     */
    private ScriptEditorPanel pnlScriptInit;
    private ScriptEditorPanel pnlScriptRelease;

}

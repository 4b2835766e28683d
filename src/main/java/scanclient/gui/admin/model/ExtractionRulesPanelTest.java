package scanclient.gui.admin.model;

import com.jidesoft.utils.Lm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.application.Application;

import scanclient.AppConfig;
import scanclient.ScanClientApp;
import scanclient.gui.admin.model.mapper.FieldAndScopes;
import scanclient.jcef.JcefFrameworkHandler;
import scanclient.model.index.Field;
import scanclient.model.index.TableField;
import scanclient.util.StaticResourcesManager;

import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.Theme;
import daltetec.gui.utils.JCEFNativeLoader;

/**
 * A test application for ExtractionRulesPanel
 */
class ExtractionRulesPanelTest extends Application {

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                ScanClientApp.commonInitSystemProperties(null, null);
                launch(ExtractionRulesPanelTest.class, args);
            }
        });
    }

    public static void start() {
        JPanel panel = new JPanel(new BorderLayout());
        ExtractionRulesPanel extractionRulesPanel = new ExtractionRulesPanel();
        extractionRulesPanel.setExtractedFields(ExtractionRulesPanel.getSourceNamesWithOrigins());
        extractionRulesPanel.setTargetNames(getSampleTargets());
        panel.add(extractionRulesPanel, panelStrings[16]);


        JDialog dialog = new JDialog((Frame)null, panelStrings[21]);
        dialog.setContentPane(panel);

        JButton okButton = new JButton(panelStrings[14]);
        okButton.addActionListener(event -> System.exit(0));

        JPanel buttonsPanel = new JPanel(new FlowLayout());
        buttonsPanel.add(okButton);

        panel.add(buttonsPanel, panelStrings[20]);

        dialog.getRootPane().setDefaultButton(okButton);
        dialog.setBounds(300, 100, 700, 700);
        dialog.setVisible(true);
        GuiTheme theme = Theme.COLORED.create();
        theme.setBaseColor(Color.RED);
        extractionRulesPanel.applyTheme(theme);
    }

    private static List<Field> getSampleFields() {
        Field documentDate = new Field();
        documentDate.setName(panelStrings[19]);
        Field docA = new Field();
        docA.setName(panelStrings[15]);
        Field docB = new Field();
        docB.setName(panelStrings[10]);
        Field field1 = new Field();
        field1.setName(panelStrings[9]);
        Field field2 = new Field();
        field2.setName(panelStrings[12]);
        Field orderRef = new Field();
        orderRef.setName(panelStrings[0]);
        Field orderNo = new Field();
        orderNo.setName(panelStrings[8]);
        Field orderDate = new Field();
        orderDate.setName(panelStrings[1]);
        TableField tableField = new TableField();
        tableField.setName(panelStrings[11]);
        tableField.setDisplayLabel(panelStrings[18]);
        tableField.setColumns(Arrays.asList(orderRef, orderDate, orderNo));
        return Arrays.asList(documentDate, docA, docB, field1, field2, orderRef, orderNo, orderDate);
    }
    private static List<FieldAndScopes> getSampleTargets() {
        return getSampleFields().stream()
                .map(field -> new FieldAndScopes(field, panelStrings[5]))
                .collect(Collectors.toList());
    }

    private static final String[] panelStrings;

    // Decodes the string table of this class
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u000b';
        int pos = -1;
        int key = 19;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int charIndex = 0; charIndex < chars.length; charIndex++) {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0005';
            pos = -1;
            key = 117;
            lastBlock = true;
        }
        panelStrings = decoded;
    }

    protected void startup() {
        StaticResourcesManager.init(new File(panelStrings[2]), null, panelStrings[3]);
        JcefFrameworkHandler.init(new File(panelStrings[7]));
        JCEFNativeLoader.baseDir = panelStrings[4];
        Lm.verifyLicense(panelStrings[17], panelStrings[6],
                panelStrings[13]);//called before manipulating any JIDE component
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (UnsupportedLookAndFeelException | IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

        SwingUtilities.invokeLater(() -> {
            AppConfig.loadAndApplyConfiguration();
            AppConfig.setApplication(this);
            start();
        });
    }
}

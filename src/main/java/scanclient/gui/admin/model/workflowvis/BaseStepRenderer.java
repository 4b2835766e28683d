package scanclient.gui.admin.model.workflowvis;

import com.miriria.workflow.Step;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import scanclient.gui.admin.model.WorkflowStepsPanel;
import scanclient.util.ImageUtils;

import daltetec.gui.GuiConfig;
import daltetec.model.workflow.StepImpl;

public abstract class BaseStepRenderer extends JPanel {
    Step step;

    protected mxGraphComponent graphComponent;
    private StepActionsDelegate actionsDelegate;

    static class CustomAction {
        String name;
        String tip;
        Icon icon;

        CustomAction(String name, String tip, Icon icon) {
            this.name = name;
            this.tip = tip;
            this.icon = icon;
        }
    }

    List<CustomAction> customActions = new ArrayList();

    private mxCell cell;

    private static java.awt.Color scanColor;
    private static java.awt.Color indexColor;
    private static java.awt.Color exportColor;
    private static java.awt.Color serverScriptColor;
    private static java.awt.Color extractColor;
    private static java.awt.Color classificationColor;
    private static java.awt.Color imageEnhanceColor;
    private static java.awt.Color forkJoinColor;
    private static java.awt.Color infuseSendFeedbackColor;

    protected static ImageIcon whiteSettingsIcon;
    protected static ImageIcon whiteSecurityIcon;

    private static final String[] strings;

    static {
        // Decode the string table: each part starts with a chunk of known length,
        // every following chunk is preceded by a char holding its length.
        String[] decoded = new String[18];
        int count = 0;
        String[] blobs = { "", "" };
        char[] firstLengths = { '\u000e', '\u0018' };
        int[] keys = { 34, 80 };
        int[] mask = { 62, 70, 105, 35, 97, 86, 79 };
        for (int part = 0; part < blobs.length; part++) {
            String blob = blobs[part];
            int chunkLength = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mask[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(pos);
            }
        }
        strings = decoded;

        scanColor = new java.awt.Color(174, 230, 240);
        indexColor = new java.awt.Color(208, 235, 190);
        exportColor = new java.awt.Color(255, 201, 203);
        serverScriptColor = new java.awt.Color(218, 199, 154);
        extractColor = new java.awt.Color(236, 201, 236);
        classificationColor = new java.awt.Color(186, 213, 220);
        imageEnhanceColor = new java.awt.Color(240, 255, 120);
        forkJoinColor = new java.awt.Color(247, 209, 155);
        infuseSendFeedbackColor = new java.awt.Color(218, 199, 154);

        // Icons stay null if the resources cannot be loaded
        try {
            whiteSettingsIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(BaseStepRenderer.class.getResource(decoded[17]))));
            whiteSecurityIcon = new ImageIcon(ImageUtils.toCompatibleImage(ImageIO.read(BaseStepRenderer.class.getResource(decoded[0]))));
        } catch (Exception e) {
        }
    }

    public BaseStepRenderer(mxGraphComponent graphComponent) {
        this.graphComponent = graphComponent;
    }

    public void addCustomAction(String name, String tip, Icon icon) {
        customActions.add(new CustomAction(name, tip, icon));
        updateLayout();
    }

    public void setGraphComponent(mxGraphComponent graphComponent) {
        this.graphComponent = graphComponent;
    }

    public void setActionsDelegate(StepActionsDelegate actionsDelegate) {
        this.actionsDelegate = actionsDelegate;
    }

    protected void invokeStepEditAction() {
        if (cell == null) return;
        if (actionsDelegate == null) return;
        actionsDelegate.editStep(getStep());
    }

    protected void invokeStepSecurityAction() {
        if (cell == null) return;
        if (actionsDelegate == null) return;
        actionsDelegate.editStepSecurity(getStep());
    }

    protected void invokeCustomAction(String actionName) {
        if (cell == null) return;
        if (actionsDelegate == null) return;
        actionsDelegate.doCustomAction(actionName, getStep());
    }

    public void setCell(mxCell cell) {
        this.cell = cell;
        Object value = cell.getValue();

        if (value instanceof Step) {
            Step step = (Step)value;
            setStep(step);
        }
    }

    public abstract void updateLayout();

    public void setStep(Step step) {
        this.step = step;
    }

    public Step getStep() {
        return step;
    }

    protected String getActivity() {
        if (cell == null) return null;

        Object userObject = cell.getValue();
        if (userObject == null) return null;
        if (userObject instanceof Step) {
            Step step = (Step)userObject;
            return step.getActivity();
        }
        return null;
    }

    protected java.awt.Color getBaseColor() {
        String activity = getActivity();

        java.awt.Color baseColor = null;
        if (activity != null) {
            if (activity.equalsIgnoreCase(strings[6])
                    || activity.equalsIgnoreCase(strings[15])) {
                baseColor = scanColor;
            }
            else if (activity.equalsIgnoreCase(strings[14])) {
                baseColor = indexColor;
            }
            else if (activity.equalsIgnoreCase(strings[3])) {
                baseColor = exportColor;
            }
            else if (activity.equalsIgnoreCase(strings[4])) {
                baseColor = serverScriptColor;
            }
            else if (activity.equalsIgnoreCase(strings[10])
                    || activity.equalsIgnoreCase(strings[5])) {
                baseColor = extractColor;
            }
            else if (activity.equalsIgnoreCase(strings[12])) {
                baseColor = classificationColor;
            }
            else if (activity.equalsIgnoreCase(strings[11])) {
                baseColor = imageEnhanceColor;
            }
            else if (activity.equalsIgnoreCase(strings[2])
                    || activity.equalsIgnoreCase(strings[8])) {
                baseColor = forkJoinColor;
            }
            else if (activity.equalsIgnoreCase(strings[13])) {
                baseColor = infuseSendFeedbackColor;
            }
        }

        if (baseColor == null) {
            baseColor = java.awt.Color.LIGHT_GRAY;
        }

        return baseColor;
    }

    public abstract void paintShape(Graphics2D g2d, boolean isSelected);

    public abstract String getPerimeterStyle();
    
    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        paintShape(g2d, isSelected());

        super.paint(g);
    }

    private boolean isSelected() {
        if (cell == null) return false;

        return graphComponent.getGraph().getSelectionModel().isSelected(cell);
    }

    protected void toggleSelection() {
        if (cell == null) return;

        boolean isSelected = graphComponent.getGraph().getSelectionModel().isSelected(cell);
        if (isSelected) {
            graphComponent.getGraph().getSelectionModel().removeCell(cell);
        }
        else {
            graphComponent.getGraph().getSelectionModel().addCell(cell);
        }
        graphComponent.refresh();
    }

    protected void setSelected() {
        if (cell == null) return;

        graphComponent.getGraph().getSelectionModel().clear();
        graphComponent.getGraph().getSelectionModel().addCell(cell);
        graphComponent.refresh();
    }

    protected boolean isStepValid(Step step) {
        if (step == null) return false;
        if (!(step instanceof StepImpl)) return false;
        return true;
    }

    protected boolean isEditActionAvailable(Step step) {
        if (!isStepValid(step)) return false;

        return WorkflowStepsPanel.stepHasEditableConfiguration((StepImpl)step);
    }

    protected boolean isSecurityActionAvailable(Step step) {
        if (!isStepValid(step)) return false;

        StepImpl stepImpl = (StepImpl)step;
        return (stepImpl.getSecurityType() == StepImpl.StepSecurityType.USER);
    }

    protected class IconLabel extends JLabel {
        Icon iconActive;
        Icon iconInactive;

        IconLabel(String toolTip, Icon icon, java.awt.Color color, Runnable clickAction) {
            Icon colorizedIcon = ImageUtils.colorize(icon, color);
            iconActive = ImageUtils.colorizeUsingLuma(colorizedIcon, color, 1.0f);
            iconInactive = ImageUtils.colorizeUsingLuma(colorizedIcon, color, 0.7f);

            setIcon(iconInactive);
            setToolTipText(toolTip);

            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseEntered(MouseEvent me) {
                    setIcon(iconActive);
                }

                @Override
                public void mouseExited(MouseEvent me) {
                    setIcon(iconInactive);
                }

                @Override
                public void mouseClicked(MouseEvent me) {
                    setSelected();

                    if (clickAction != null) {
                        clickAction.run();
                    }
                }
             });
        }
    }

    protected JPanel createActionsPanel(JPanel actionsPanel) {
        Dimension actionsPanelSize = new Dimension();

        if (actionsPanel == null) {
            actionsPanel = new JPanel() {
                public Dimension getMaximumSize() {
                    return getPreferredSize();
                }

                public Dimension getMinimumSize() {
                    return getPreferredSize();
                }
            };

            actionsPanel.setLayout(new FlowLayout());
        }
        actionsPanel.setOpaque(false);
        actionsPanel.removeAll();

        if (isSecurityActionAvailable(getStep())) {
            actionsPanel.add(
                new IconLabel(
                    GuiConfig.getTransMsg(strings[7], strings[1], new Object[0]),
                    whiteSecurityIcon,
                    getBaseColor(),
                    this::invokeStepSecurityAction
                )
            );
        }
        if (isEditActionAvailable(getStep())) {
            actionsPanel.add(
                new IconLabel(
                    GuiConfig.getTransMsg(strings[16], strings[9], new Object[0]),
                    whiteSettingsIcon,
                    getBaseColor(),
                    this::invokeStepEditAction
                )
            );
        }
        for (CustomAction customAction : customActions) {
            actionsPanel.add(new IconLabel(customAction.tip, customAction.icon, getBaseColor(), () -> invokeCustomAction(customAction.name)));
        }

        actionsPanelSize.height = actionsPanel.getPreferredSize().height;
        actionsPanelSize.width = actionsPanel.getPreferredSize().width;

        return actionsPanel;
    }
}

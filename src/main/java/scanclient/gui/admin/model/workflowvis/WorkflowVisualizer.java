package scanclient.gui.admin.model.workflowvis;

import com.miriria.workflow.BranchingStep;
import com.miriria.workflow.LinearStep;
import com.miriria.workflow.Step;
import com.miriria.workflow.Workflow;
import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxPoint;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.mxgraph.view.mxGraphSelectionModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import scanclient.util.ImageUtils;

import daltetec.gui.GuiConfig;
import daltetec.gui.utils.SwingUtils;
import daltetec.util.Errors;

public class WorkflowVisualizer {

  private ArrayList<WorkflowGraphSelectionListener> listeners =
      new ArrayList<WorkflowGraphSelectionListener>();

  public static final String ACTION_CLASSIFICATION_DESIGNER;
  private Workflow workflow;
  private Color backgroundColor = Color.WHITE;
  private Color edgeColor = new Color(52, 101, 213);
  private StepActionsDelegate actionsDelegate;
  private static Icon designerIcon;
  private mxGraph graph;
  private IdentityHashMap<Step, Object> stepCells;
  private HashSet<Step> edgesAdded;
  public mxGraphComponent graphComponent;

  public WorkflowVisualizer(StepActionsDelegate actionsDelegate) {
    this.actionsDelegate = actionsDelegate;
  }

  public void setWorkflow(Workflow workflow) {
    this.workflow = workflow;
    graph = null;
    getGraphComponent().setGraph(getGraph());
    layout();
    getGraphComponent().refresh();
  }

  public mxGraph getGraph() {
    if (graph != null) return this.graph;

    this.graph = new mxGraph();

    // Get a handle on the "Default" vertex style
    //
    Map<String, Object> defaultVertexStyle = graph.getStylesheet().getDefaultVertexStyle();

    // Vertices show no default label
    //
    defaultVertexStyle.put(mxConstants.STYLE_NOLABEL, "");

    // Allow loops so a step can point back to itself
    graph.setAllowLoops(true);

    if (workflow != null) {

      // Adds cells to the model in a single step
      graph.getModel().beginUpdate();
      try {
        // populated while adding the steps and their edges
        stepCells = new IdentityHashMap<Step, Object>();
        edgesAdded = new HashSet<Step>();

        // Start by adding the initial step and traverse the step tree from there
        Step initialStep = workflow.getInitialStep();
        addStep(initialStep);

        // then add the edges... separately, since we need each step to exist before we
        // can add edges between them
        addEdges(initialStep);

      } finally {
        graph.getModel().endUpdate();
      }
    }

    mxGraphSelectionModel selectionModel = graph.getSelectionModel();
    selectionModel.setSingleSelection(false);

    graph.setCellsEditable(false);
    graph.setCellsMovable(true);
    graph.setCellsResizable(false);
    graph.setCellsDisconnectable(false);
    graph.setCellsDeletable(false);
    graph.setCellsBendable(false);

    selectionModel.addListener(null, new mxEventSource.mxIEventListener() {
      public void invoke(Object o, mxEventObject mxEventObject) {
        fireSelectionChanged();
      }
    });

    applyEdgeDefaults();
    return graph;
  }

  private void addStep(Step step) {
    if (stepCells.containsKey(step)) return;

    Object parent = graph.getDefaultParent();

    // Size the vertex from a prototypical renderer for the Step
    BaseStepRenderer stepRenderer = getPrototypeRendererForStep(step);
    Dimension preferredSize = stepRenderer.getPreferredSize();

    Object v1 = null;

    // Start the vertex style with the renderer's perimeter style, if it has one
    String style = stepRenderer.getPerimeterStyle();
    StringBuilder initStyleBuilder = new StringBuilder(decodedStrings[3]);
    if (style != null) initStyleBuilder.append("").append(style);

    v1 = graph.insertVertex(parent, null, null, 20, 20, preferredSize.getWidth(),
        preferredSize.getHeight(), initStyleBuilder.toString());

    if (v1 == null) return;

    if (v1 instanceof mxCell) ((mxCell) v1).setValue(step);

    // Make sure there is no label displayed
    //
    graph.getView().getState(v1, true).setLabelBounds(null);

    // Remember which Steps we have added to the graph so we
    // know if we should add an edge or not when we get to it
    stepCells.put(step, v1);

    if (step instanceof LinearStep) {
      Step nextStepInTree = ((LinearStep) step).getNextStep();
      if (nextStepInTree != null) addStep(nextStepInTree);
    } else if (step instanceof BranchingStep) {
      for (BranchingStep.Branch branch
          : (Set<BranchingStep.Branch>) (Set) ((BranchingStep) step).getBranches()) {
        addStep(branch.getStep());
      }
    }
  }

  private void addEdges(Step step) {

    if (step instanceof BranchingStep) {
      addBranches((BranchingStep) step);
      return;
    }

    LinearStep linearStep = (LinearStep) step;

    if (!stepCells.containsKey(linearStep)) return;

    if (edgesAdded.contains(step)) return; // we already added this Step

    edgesAdded.add(linearStep);

    Object v1 = stepCells.get(linearStep);
    Object parent = graph.getDefaultParent();

    // Connect this step to its next step, if that step is in the graph
    Step nextStep = linearStep.getNextStep();
    if (stepCells.containsKey(nextStep)) {
      Object nextStepInGraph = stepCells.get(nextStep);
      graph.insertEdge(parent, null, null, v1, nextStepInGraph);
      addEdges(nextStep);
    }

  }

  private void addBranches(BranchingStep step) {

    if (!stepCells.containsKey(step)) return;

    // we already added this BranchingStep
    if (edgesAdded.contains(step)) return;

    edgesAdded.add(step);

    Object v1 = stepCells.get(step);
    Object parent = graph.getDefaultParent();

    for (BranchingStep.Branch branch : (Set<BranchingStep.Branch>) (Set) step.getBranches()) {
      Step branchStep = branch.getStep();
      if (!stepCells.containsKey(branchStep)) continue;

      Object nextStepInGraph = stepCells.get(branchStep);
      graph.insertEdge(parent, null, branch.getName(), v1, nextStepInGraph);
      addEdges(branchStep);
    }

  }

  public mxGraphComponent getGraphComponent() {
    if (graphComponent != null) return graphComponent;

    graphComponent = new CustomSwingGraphComponent(getGraph(), actionsDelegate,
        getStepRendererFactory());
    graphComponent.setConnectable(false);
    graphComponent.getSelectionCellsHandler().setVisible(false);

    // opaque white viewport
    graphComponent.getViewport().setOpaque(true);
    graphComponent.getViewport().setBackground(Color.WHITE);

    // Lay out the graph
    layout();

    // Center the graph whenever the component is resized
    graphComponent.addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        centerGraph();
      }
    });
    return graphComponent;
  }

  public void addGraphSelectionListener(WorkflowGraphSelectionListener listener) {
    listeners.add(listener);
  }

  private void fireSelectionChanged() {
    List<Step> selection = new ArrayList<Step>();

    Object[] cells = getGraph().getSelectionCells();
    if (cells != null) {
      for (Object obj : cells) {
        if (!(obj instanceof mxCell)) continue;

        mxCell cell = (mxCell) obj;
        // only the vertices hold steps; edges hold a branch name or nothing
        if (!(cell.getValue() instanceof Step)) continue;
        Step step = (Step) cell.getValue();
        selection.add(step);

      }
    }

    for (WorkflowGraphSelectionListener listener : listeners) {
      listener.selectedNodesChanged(selection);
    }
  }

  private StepRendererFactory stepRendererFactory;

  private StepRendererFactory getStepRendererFactory() {
    if (this.stepRendererFactory != null) return stepRendererFactory;

    stepRendererFactory = new StepRendererFactory() {
      @Override
      public BaseStepRenderer getRendererForStep(Step step) {
        return getPrototypeRendererForStep(step);
      }
    };

    return stepRendererFactory;

  }

  private String nameCaption = decodedStrings[1];

  private BaseStepRenderer getPrototypeRendererForStep(Step step) {

    BaseStepRenderer stepRenderer = null;

    if (step instanceof LinearStep) {
      stepRenderer = new LinearStepRenderer(null);
      stepRenderer.setStep(step);
      ((LinearStepRenderer) stepRenderer).setNameCaption(nameCaption);
    } else if (step instanceof BranchingStep) {
      if (isKnownActivity(step)) {
        stepRenderer = new LinearStepRenderer(null);
      } else {
        stepRenderer = new BranchRenderer(null);
      }
      stepRenderer.setStep(step);
    }

    // set up the custom actions for particular activities
    String activityName = step.getActivity();

    if (activityName != null && activityName.equalsIgnoreCase(decodedStrings[11])) {
      stepRenderer.addCustomAction(decodedStrings[16],
          GuiConfig.getTransMsg(decodedStrings[7], decodedStrings[9]), designerIcon);
    }

    return stepRenderer;
  }

  private boolean isKnownActivity(Step step) {
    String activityName = step.getActivity();
    return (activityName != null && (activityName.equalsIgnoreCase(decodedStrings[10])
        || activityName.equalsIgnoreCase(decodedStrings[19]) || activityName
        .equalsIgnoreCase(decodedStrings[5]) || activityName.equalsIgnoreCase(decodedStrings[13])));
  }

  public void setSelectedSteps(List<? extends Step> steps) {
    List<Object> selectedCells = new ArrayList<Object>();
    if (steps != null) {
      for (Step step : steps) {
        Object cell = stepCells.get(step);
        if (cell != null) selectedCells.add(cell);
      }
    }
    getGraph().setSelectionCells(selectedCells);
  }

  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
    if (graphComponent != null) graphComponent.refresh();
  }

  // Lays out the graph and centers it in the visible graph area
  //
  public void layout() {
    mxGraphComponent graphComponent = getGraphComponent();
    mxGraph graph = graphComponent.getGraph();

    // Apply the layout within a single model update
    //
    graph.getModel().beginUpdate();
    try {
      // Creates the layout instance which is applied to the graph
      mxHierarchicalLayout layout = new mxHierarchicalLayout(graph, SwingConstants.WEST);

      Font edgeLabelFont = getEdgeLabelFont();

      AffineTransform affineTransform = null;
      if (edgeLabelFont.isTransformed()) affineTransform = edgeLabelFont.getTransform();

      FontRenderContext frc = new FontRenderContext(affineTransform, true, true);
      Object parent = graph.getDefaultParent();
      Object[] edges = graph.getAllEdges(new Object[] { parent });

      double width = 0.0;
      for (Object o : edges) {

        mxCell n = (mxCell) o;
        String val = (String) n.getValue();
        if (val == null) continue;

        double nextWidth = edgeLabelFont.getStringBounds(val, frc).getWidth();

        if (nextWidth > width) width = nextWidth;
      }

      double interRank = layout.getInterRankCellSpacing();

      // Widen the spacing between two ranks so that the widest
      // edge label fits between them, but never go below the
      // layout's default spacing
      interRank = width + 2 * interRank / 3.0d;
      if (interRank < layout.getInterRankCellSpacing()) interRank = layout.getInterRankCellSpacing();

      layout.setInterRankCellSpacing(interRank);
      layout.setFineTuning(true);
      layout.setUseBoundingBox(true);

      layout.setDisableEdgeStyle(false);

      layout.setParentBorder(100);

      // cells have to be movable and bendable while the layout runs
      graph.setCellsMovable(true);
      graph.setCellsBendable(true);
      layout.execute(graph.getDefaultParent());

      graph.setCellsMovable(false);
      graph.setCellsBendable(false);
      graphComponent.refresh();

      centerGraph();

    } finally {
      // Transactions should always be ended with a call to endUpdate.
      graph.getModel().endUpdate();
    }

  }

  private void centerGraph() {

    mxRectangle gbounds = graph.getGraphBounds();
    Rectangle bounds = getGraphComponent().getGraphControl().getBounds();

    double width = bounds.getWidth();
    double height = bounds.getHeight();

    double gwidth = gbounds.getWidth();
    double gheight = gbounds.getHeight();

    double x = 0;
    double y = 0;

    if (gwidth < width) x = (width - gwidth) / 2;

    if (gheight < height) y = (height - gheight) / 2;
    graph.getView().setTranslate(new mxPoint(x, y));
  }

  /**
   * Sets the default look of edges, orthogonal and with an arrow at the end
   */
  private void applyEdgeDefaults() {
    // enforce default settings
    Map<String, Object> edge = new HashMap<String, Object>();

    edge.put(mxConstants.STYLE_ORTHOGONAL, true);
    edge.put(mxConstants.STYLE_EDGE, decodedStrings[0]);

    edge.put(mxConstants.STYLE_SHAPE, decodedStrings[4]);
    edge.put(mxConstants.STYLE_ENDARROW, decodedStrings[12]);
    edge.put(mxConstants.STYLE_STROKECOLOR, mxUtils.hexString(edgeColor));
    edge.put(mxConstants.STYLE_FONTCOLOR, mxUtils.hexString(edgeColor));
    edge.put(mxConstants.STYLE_ENDSIZE, (float) 9);
    edge.put(mxConstants.STYLE_STROKEWIDTH, (float) 1.5);
    edge.put(mxConstants.STYLE_FONTFAMILY, decodedStrings[17]);
    edge.put(mxConstants.STYLE_FONTSIZE, Integer.toString(SwingUtils.adjustForScreenResolution(10)));
    edge.put(mxConstants.STYLE_FONTSTYLE, String.valueOf(Font.PLAIN));
    edge.put(mxConstants.STYLE_LABEL_POSITION, decodedStrings[15]);
    edge.put(mxConstants.STYLE_ALIGN, decodedStrings[18]);

    edge.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, decodedStrings[8]);
    edge.put(mxConstants.STYLE_VERTICAL_ALIGN, decodedStrings[6]);
    graph.getStylesheet().setDefaultEdgeStyle(edge);

  }

  private Font getEdgeLabelFont() {

    Map<String, Object> defaultEdgeStyle = graph.getStylesheet().getDefaultEdgeStyle();
    String fontfamily = (String) defaultEdgeStyle.get(mxConstants.STYLE_FONTFAMILY);
    String fontSizeText = (String) defaultEdgeStyle.get(mxConstants.STYLE_FONTSIZE);
    String fontstyle = (String) defaultEdgeStyle.get(mxConstants.STYLE_FONTSTYLE);

    int fontSize = SwingUtils.adjustForScreenResolution(Integer.valueOf(fontSizeText));
    int fontStyle = Integer.valueOf(fontstyle);

    return new Font(fontfamily, fontStyle, fontSize);
  }

  public void setNameCaption(String nameCaption) {
    this.nameCaption = nameCaption;
  }

  private static final String[] decodedStrings;

  // Decodes the string table from two encoded blocks; within a block each
  // chunk is followed by a character holding the length of the next chunk
  static {
    String[] strings = new String[20];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    int chunkLength = '\u0013';
    int blockKey = 94;
    boolean lastBlock = false;
    int position = 0;
    while (true) {
      char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int positionKey;
        switch (i % 7) {
          case 0:
            positionKey = 72;
            break;
          case 1:
            positionKey = 105;
            break;
          case 2:
            positionKey = 6;
            break;
          case 3:
            positionKey = 63;
            break;
          case 4:
            positionKey = 112;
            break;
          case 5:
            positionKey = 122;
            break;
          default:
            positionKey = 10;
            break;
        }
        chars[i] = (char) (chars[i] ^ (blockKey ^ positionKey));
      }
      strings[count++] = new String(chars).intern();
      position += chunkLength;
      if (position < encodedLength) {
        chunkLength = encoded.charAt(position);
        position++;
      } else if (!lastBlock) {
        encoded = "";
        encodedLength = encoded.length();
        chunkLength = '\u0006';
        blockKey = 48;
        position = 0;
        lastBlock = true;
      } else {
        break;
      }
    }
    decodedStrings = strings;
    ACTION_CLASSIFICATION_DESIGNER = decodedStrings[14];
    designerIcon = null;
    Errors.rethrow().run(() -> designerIcon = new ImageIcon(ImageUtils.toCompatibleImage(
        ImageIO.read(WorkflowVisualizer.class.getResource(decodedStrings[2])))));
  }

}

/*
 * Builds a panel that shows a caller-supplied tree of DefaultMutableTreeNode items with a message
 * label above it and Goto and Close buttons below, and hosts it in a JidePopup through
 * showUsagePopup. A static initializer first fills a string table by XOR-unmasking length-prefixed
 * segments, then uses entries of that table as icon resource paths, a log message and component
 * texts and names. Double-clicking a row, pressing Enter or clicking Goto passes tree paths to the
 * selection callback and hides the popup. Close only hides the popup. No paths are passed when no
 * callback is set.
 */
package scanclient.gui.admin.model;

import com.jidesoft.popup.JidePopup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.function.Function;

import javax.imageio.ImageIO;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

import scanclient.util.ImageUtils;

import daltetec.gui.components.PanelEx;
import daltetec.gui.utils.SiblingsOnlyTreeSelectionModel;

public class EntityUsagePanel extends PanelEx
{
    private static Logger logger = Logger.getLogger(EntityUsagePanel.class);
    /**
     * Shared by every instance's renderer; either stays null if its image failed to load in the
     * static initializer.
     */
    private static Icon folderIcon, leafNodeIcon;
    /**
     * Read only by index, for icon paths, the log message and label, button and component names,
     * so it must be filled before the icons load and before any panel is built.
     */
    private static final String[] resourceStrings;
    static
    {
        // Decode the obfuscated string table, stored in two parts with different keys
        String[] strings = new String[11];
        // Index of the next free slot; each segment unmasked adds one string.
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Length of the segment about to be read: a fixed value starts each part, and each later
        // length is the character found just after the previous segment.
        char partLength = '\f';
        int key = 32;
        boolean lastPart = false;
        // Starts at -1 because the loop increments pos before reading, which also steps over the
        // length character that ends each previous segment.
        int pos = -1;
        while (true)
        {
            pos++;
            char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int mask;
                // The mask cycles with period 7 over a segment's positions and is combined with
                // the part's key: position 8 gives 8 % 7 = 1, so that character is XORed with key
                // ^ 89.
                switch (i % 7)
                {
                    case 0: mask = 54; break;
                    case 1: mask = 89; break;
                    case 2: mask = 53; break;
                    case 3: mask = 121; break;
                    case 4: mask = 28; break;
                    case 5: mask = 75; break;
                    default: mask = 74; break;
                }
                chars[i] = (char)(chars[i] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += partLength;
            // A further length character remains in this part, so read it and unmask the next
            // segment.
            if (pos < encodedLength)
            {
                partLength = encoded.charAt(pos);
                continue;
            }
            // After the second part is done the loop ends; otherwise it switches to the second
            // part with key 68, its own first length and pos reset.
            if (lastPart) break;
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0016';
            pos = -1;
            key = 68;
            lastPart = true;
        }
        resourceStrings = strings;

        // Runs after the table is filled because both image paths come from it, entries 1 and 5.
        try
        {
            BufferedImage img = ImageIO.read(EntityUsagePanel.class.getResource(resourceStrings[1]));
            folderIcon = new ImageIcon(ImageUtils.toCompatibleImage(img));
            img = ImageIO.read(EntityUsagePanel.class.getResource(resourceStrings[5]));
            leafNodeIcon = new ImageIcon(ImageUtils.toCompatibleImage(img));
        }
        catch (Exception e)
        {
            // The error is logged, not rethrown, so the class still loads; the renderer then sets
            // a null icon for rows whose image is missing.
            logger.error(resourceStrings[9], e);
        }
    }


    /**
     * Receives the chosen paths; while null, Goto is disabled and all three selection handlers
     * return without acting.
     */
    private GlobalEntitySelectionCallback selectionCallback = null;
    /**
     * Set only by showUsagePopup, so the selection handlers can hide the hosting popup after
     * passing paths on.
     */
    private JidePopup popup = null;


    /**
     * initComponents must run first because it creates the tree configured below.
     */
    public EntityUsagePanel()
    {
        super();
        initComponents();
        translate();
        // Hiding the root makes its children appear as the top-level rows.
        tree.setRootVisible(false);
        tree.setCellRenderer(new DefaultTreeCellRenderer()
        {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                // The leaf flag comes from the tree model; with asksAllowsChildren set, a node
                // built with allowsChildren true gets the folder icon even when it has no
                // children.
                setIcon(leaf ? leafNodeIcon : folderIcon);
                return this;
            }
        });
        // A row height of zero makes JTree ask the renderer for each row's height instead of using
        // one fixed height.
        tree.setRowHeight(0);
    }


    public void setLabelMessage(String msg)
    {
        label.setText(msg);
    }


    /**
     * With expandAll true, the root and every node under it must be DefaultMutableTreeNode,
     * because of the casts below.
     */
    public void setTreeModel(TreeModel model, boolean expandAll)
    {
        tree.setModel(model);
        if (expandAll)
        {
            Enumeration<?> e = ((DefaultMutableTreeNode)model.getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements())
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.nextElement();
                // The node's own isLeaf counts children, so childless nodes are skipped; a root
                // with two children, one of which has children, expands two paths.
                if (!node.isLeaf()) tree.expandPath(new TreePath(node.getPath()));
            }
        }
        // A new selection model is installed on every call, after the model and its expansion.
        SiblingsOnlyTreeSelectionModel selectionModel = new SiblingsOnlyTreeSelectionModel();
        tree.setSelectionModel(selectionModel);
    }


    public void addCloseActionListener(ActionListener l)
    {
        cmdClose.addActionListener(l);
    }


    public void setSelectionCallback(GlobalEntitySelectionCallback selectionCallback)
    {
        this.selectionCallback = selectionCallback;
        // Ties the Goto button's enabled state to whether a callback exists.
        cmdGoto.setEnabled(this.selectionCallback != null);
    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //---- Entry point: static methods -------------------------------------------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public static void showUsagePopup(DefaultMutableTreeNode root, String msg, Component owner, Point location, GlobalEntitySelectionCallback selectionCallback)
    {
        // Wraps the caller's root, fills a new panel, and hosts it in a fixed-position but
        // resizable popup shown at the given point.
        final DefaultTreeModel model = new DefaultTreeModel(root);
        // Leaf status then follows each node's allowsChildren flag, which drives the folder or
        // leaf icon in the renderer.
        model.setAsksAllowsChildren(true);
        final EntityUsagePanel panel = new EntityUsagePanel();
        panel.setLabelMessage(msg);
        panel.setTreeModel(model, true);

        final JidePopup usagePopup = new JidePopup();
        usagePopup.setMovable(false);
        usagePopup.setResizable(true);
        usagePopup.getContentPane().setLayout(new BorderLayout());
        usagePopup.getContentPane().add(panel);
        usagePopup.setDefaultFocusComponent(panel);
        usagePopup.setOwner(owner);
        usagePopup.removeExcludedComponent(owner);
        // Matches the popup's left-to-right or right-to-left layout to the owner's.
        usagePopup.applyComponentOrientation(owner.getComponentOrientation());

        panel.addCloseActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                usagePopup.hidePopup();
            }
        });
        panel.setSelectionCallback(selectionCallback);
        // Stored so the double-click, Enter and Goto handlers can close this popup after passing
        // paths to the callback.
        panel.popup = usagePopup;
        usagePopup.showPopup(location.x, location.y);
    }


    /**
     * A utility function that can be used to create usage tree nodes quickly. If a label function is not provided then the
     * default toString() method of the node is used to display the label.
     */
    public static DefaultMutableTreeNode createUsageTreeNode(Object userObject, boolean allowsChildren, final Function<Object, String> usageNodeLabelCallback)
    {
        // Without a label function, JTree shows the node's default toString, which is its user
        // object's text.
        if (usageNodeLabelCallback == null) return new DefaultMutableTreeNode(userObject, allowsChildren);
        return new DefaultMutableTreeNode(userObject, allowsChildren)
        {
            @Override
            public String toString()
            {
                // Computed on every toString call, so the row text comes from the callback each
                // time the tree paints or measures the node.
                return usageNodeLabelCallback.apply(userObject);
            }
        };
    }


    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //---- GUI methods -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void initComponents()
    {
        label = new JLabel();
        jScrollPane1 = new JScrollPane();
        tree = new JTree();
        cmdClose =  new JButton();
        cmdGoto =  new JButton();

        // Label text, button texts and component names all come from the string table filled in
        // the static initializer.
        label.setText(resourceStrings[3]);
        label.setName(resourceStrings[7]);
        jScrollPane1.setName(resourceStrings[0]);
        tree.setName(resourceStrings[4]);
        tree.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                treeMouseClicked(e);
            }
        });
        tree.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent e)
            {
                treeKeyReleased(e);
            }
        });
        jScrollPane1.setViewportView(tree);

        cmdClose.setText(resourceStrings[2]);
        cmdClose.setName(resourceStrings[10]);
        cmdGoto.setText(resourceStrings[8]);
        cmdGoto.setName(resourceStrings[6]);
        cmdGoto.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                cmdGotoActionPerformed(e);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the label sits left with a stretching gap, the scroll pane prefers 207
        // pixels and can grow, and Goto then Close sit at the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(label)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(0, 0, Short.MAX_VALUE)
                        .addComponent(cmdGoto)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cmdClose)))
                .addContainerGap())
        );
        // Vertically, the scroll pane prefers 283 pixels and takes any extra height, with both
        // buttons aligned on a shared baseline below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(label)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 283, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmdClose)
                    .addComponent(cmdGoto))
                .addContainerGap())
        );
    }

    /**
     * Uses the row under the pointer rather than the selection, so exactly one path is passed;
     * single clicks, other buttons and clicks below the last row do nothing.
     */
    private void treeMouseClicked(MouseEvent e)
    {
        if (!SwingUtilities.isLeftMouseButton(e) || e.getClickCount() != 2) return;
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path == null || selectionCallback == null) return;
        selectionCallback.selectEntities(new TreePath[] { path });
        popup.hidePopup();
    }

    /**
     * Acts on key release of Enter and passes every selected path, so a multi-row selection
     * reaches the callback in one call.
     */
    private void treeKeyReleased(KeyEvent e)
    {
        if (e.getKeyCode() != KeyEvent.VK_ENTER || selectionCallback == null) return;
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length <= 0) return;
        selectionCallback.selectEntities(paths);
        popup.hidePopup();
    }

    /**
     * Same flow as the Enter key: returns early without a callback or without any selected path.
     */
    private void cmdGotoActionPerformed(ActionEvent e)
    {
        if (selectionCallback == null) return;
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length <= 0) return;
        selectionCallback.selectEntities(paths);
        popup.hidePopup();
    }


    /**
     * Created and laid out in initComponents, which the constructor calls before anything else
     * touches them.
     */
    private JLabel label;
    private JButton cmdClose, cmdGoto;
    private JScrollPane jScrollPane1;
    private JTree tree;

}

/*
 * Renders review comments in a JList by reusing one full and one simplified comment view, choosing
 * the full one only when a comment has both a subject and content. Each call refills the chosen
 * shared view, so the returned component reflects only the latest call. Theme and translation
 * calls are passed on to both views.
 */
package scanclient.gui.review;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import scanclient.model.NodeReviewComment;

import daltetec.gui.theme.GuiTheme;

public class NodeReviewCommentRenderer implements ListCellRenderer {
    private FullNodeReviewCommentView fullView;
    private SimplifiedNodeReviewCommentView simplifiedView;
    

    public NodeReviewCommentRenderer() {
        super();
        fullView = new FullNodeReviewCommentView();
        simplifiedView = new SimplifiedNodeReviewCommentView();
    }
    
    public void applyTheme(GuiTheme theme) {
        fullView.applyTheme(theme);
        simplifiedView.applyTheme(theme);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, 
            int index, boolean isSelected, boolean cellHasFocus) {
        // Values that are not NodeReviewComment get null back instead of a component.
        JComponent res = null;
        if (value instanceof NodeReviewComment) {
            NodeReviewComment nrc = (NodeReviewComment)value;
            if (nrc.getSubject() == null || nrc.getContent() == null) {
                res = simplifiedView;
                simplifiedView.setComment(nrc);
            } else {
                res = fullView;
                fullView.setComment(nrc);
            }
            int w = list.getWidth();
            // The width is 0 before the list is laid out. Otherwise the view takes the list's
            // width with a very large height, so wrapped text is measured at that width.
            if (w > 0) {
                res.setSize(w, 32767);
            }
            if (res.getComponentOrientation() != list.getComponentOrientation()) {
                res.applyComponentOrientation(list.getComponentOrientation());
            }
        }
        return res;
    }
    
    public void translate() {
        fullView.translate();
        simplifiedView.translate();
    }
}

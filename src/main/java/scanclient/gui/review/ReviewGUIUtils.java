package scanclient.gui.review;

import com.jidesoft.popup.JidePopup;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RectangularShape;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Shape;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.border.Border;

import scanclient.gui.CircularIndicator;
import scanclient.gui.viewer.Checkmark;
import scanclient.gui.viewer.ExclamationMark;
import scanclient.gui.viewer.Rejected;
import scanclient.model.NodeReviewComment;
import scanclient.model.WNode;

import daltetec.gui.GuiConfig;
import daltetec.gui.components.BasePanel;
import daltetec.gui.theme.GuiTheme;
import daltetec.gui.theme.ThemeManager;

public class ReviewGUIUtils {
    
    private static int bepIconSize = 14;
    private static Icon bepAcceptedIcon;
    private static Icon bepRejectedIcon;
    private static Icon bepRejectedDescendantsIcon;
    private static int pvIconSize = 20;
    private static Icon pvAcceptedIcon;
    private static Icon pvRejectedIcon;
    private static int mdvIconSize = 16;
    private static Icon mdvAcceptedIcon;
    private static Icon mdvRejectedIcon;
    private static Icon mdvRejectedDescendantsIcon;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int chunkLength = '\u000b';
        int pos = 0;
        // Decrypts the length-prefixed chunks of packed
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (48 ^ mask));
            }
            strings[index++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        STRINGS = strings;
    }
    
    public static void setIconSizeForBEP(int theSize) {
        if (theSize != bepIconSize) {
            bepIconSize = theSize;
            bepAcceptedIcon = null;
            bepRejectedIcon = null;
            bepRejectedDescendantsIcon = null;
        }
    }
    
    public static Icon getAcceptedIconForBEP() {
        if (bepAcceptedIcon == null) {
            bepAcceptedIcon = new Checkmark(bepIconSize, bepIconSize);
        }
        return bepAcceptedIcon;
    }
    
    public static Icon getRejectedIconForBEP() {
        if (bepRejectedIcon == null) {
            bepRejectedIcon = new Rejected(bepIconSize, bepIconSize);
        }
        return bepRejectedIcon;
    }
    
    public static Icon getRejectedDescendantsIconForBEP() {
        if (bepRejectedDescendantsIcon == null) {
            bepRejectedDescendantsIcon = new ExclamationMark(bepIconSize, bepIconSize);
        }
        return bepRejectedDescendantsIcon;
    }
    
    public static Icon getBEPReviewStatusIconForNode(WNode node) {
        Icon ic = null;
        switch(node.getLastReviewStatus()) {
        case ACCEPTED: 
            ic = getAcceptedIconForBEP(); 
            break;
        case REJECTED: 
            ic = getRejectedIconForBEP(); 
            break;
        case CLEAR: 
            if (node.hasRejectedDescendants()) {
                 ic = getRejectedDescendantsIconForBEP();
            }
            break;
        }
        return ic;
    }
    
    private static void setIconSizeForPageViewer(int theSize) {
        if (theSize != pvIconSize) {
            pvIconSize = theSize;
            pvAcceptedIcon = null;
            pvRejectedIcon = null;
        }
    }
    
    private static Icon getAcceptedIconForPV() {
        if (pvAcceptedIcon == null) {
            Checkmark seal = new Checkmark(pvIconSize, pvIconSize);
            CircularIndicator ci = new CircularIndicator(seal, Color.GREEN.darker());
            ci.paddingColor = new Color(255, 255, 255, 210);
            pvAcceptedIcon = ci;
        }
        return pvAcceptedIcon;
    }
    
    private static Icon getRejectedIconForPV() {
        if (pvRejectedIcon == null) {
            Rejected seal = new Rejected(pvIconSize, pvIconSize);
            CircularIndicator ci = new CircularIndicator(seal, Color.RED);
            ci.paddingColor = new Color(255, 255, 255, 210);
            pvRejectedIcon = ci;
        }
        return pvRejectedIcon;
    }
    
    public static Icon getPVStatusIconForNode(WNode node) {
        Icon ic = null;
        switch(node.getLastReviewStatus()) {
        case ACCEPTED: 
            ic = getAcceptedIconForPV(); 
            break;
        case REJECTED: 
            ic = getRejectedIconForPV(); 
            break;
        }
        return ic;
    }
    
    public static void setIconSizeForMDV(int theSize) {
        if (theSize != mdvIconSize) {
            mdvIconSize = theSize;
            mdvAcceptedIcon = null;
            mdvRejectedIcon = null;
            mdvRejectedDescendantsIcon = null;
        }
    }
    
    public static Icon getAcceptedIconForMDV() {
        if (mdvAcceptedIcon == null) {
            Checkmark seal = new Checkmark(mdvIconSize, mdvIconSize);
            Icon ic = new CircularIndicator(seal, Color.WHITE, 1, false);
            mdvAcceptedIcon = ic;
        }
        return mdvAcceptedIcon;
    }
    
    public static Icon getRejectedIconForMDV() {
        if (mdvRejectedIcon == null) {
            Rejected seal = new Rejected(mdvIconSize, mdvIconSize);
            Icon ic = new CircularIndicator(seal, Color.WHITE, 1, false);
            mdvRejectedIcon = ic;
        }
        return mdvRejectedIcon;
    }
    
    public static Icon getRejectedDescendantsIconForMDV() {
        if (mdvRejectedDescendantsIcon == null) {
            ExclamationMark seal = new ExclamationMark(mdvIconSize, mdvIconSize);
            Icon ic = new CircularIndicator(seal, Color.WHITE, 1, false);
            mdvRejectedDescendantsIcon = ic;
        }
        return mdvRejectedDescendantsIcon;
    }
    
    public static Icon getMDVReviewStatusIconForNode(WNode node) {
        Icon ic = null;
        switch(node.getLastReviewStatus()) {
        case ACCEPTED: 
            ic = getAcceptedIconForMDV(); 
            break;
        case REJECTED: 
            ic = getRejectedIconForMDV(); 
            break;
        case CLEAR: 
            if (node.hasRejectedDescendants()) {
                 ic = getRejectedDescendantsIconForMDV();
            }
            break;
        }
        return ic;
    }
    
    public static BalloonTip getTipForNode(WNode n, Component parentComponent) {
        NodeReviewComment nrc = n.getLastNodeReviewComment();
        GuiTheme theme = ThemeManager.getInstance().getCurrentTheme();
        JComponent c = null;
        if (nrc == null && n.hasRejectedDescendants()) {
            JTextArea ta = new JTextArea();
            ta.setOpaque(false);
            ta.setWrapStyleWord(true);
            ta.setLineWrap(true);
            ta.setSize(200, 32767);
            ta.setText(GuiConfig.getTransMsg(STRINGS[1], STRINGS[0]));
            c = ta;
        } else if (nrc != null) {
            if (nrc.getSubject() != null && nrc.getContent() != null) {
                FullNodeReviewCommentView fncv = new FullNodeReviewCommentView();
                fncv.setTransparent();
                fncv.setComment(nrc);
                fncv.applyTheme(theme);
                fncv.translate();
                c = fncv;
            } else {
                SimplifiedNodeReviewCommentView sncv = new SimplifiedNodeReviewCommentView();
                sncv.setTransparent();
                sncv.setComment(nrc);
                sncv.applyTheme(theme);
                sncv.translate();
                c = sncv;
            }
        }
        if (c == null) {
            return null;
        }
        c.setBorder(BorderFactory.createEmptyBorder());
        BasePanel pn = new BasePanel(new BorderLayout());
        Border b = BorderFactory.createLineBorder(theme.getDefaultDarkForeground());
        pn.setBorder(BorderFactory.createCompoundBorder(b, 
                BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        pn.setBackgroundPainter(theme.getContentPanelPainter());
        pn.add(c, STRINGS[2]);
        BalloonTip tip = new BalloonTip(pn) {
            protected void customizePopup(JidePopup popup) {
               popup.setPopupType(JidePopup.HEAVY_WEIGHT_POPUP);
               popup.setPopupBorder(BorderFactory.createEmptyBorder());
            }

            public void paintBalloonForeground(Graphics2D g2d, Shape balloonShape) {
               // overwrite the paint method so that we don't draw anything
            }
         };
        RectangularShape rs = new RectangularShape();
        rs.setCornerSize(0);
        tip.setShadowStyle(null);
        tip.setBalloonShape(rs);
        return tip;
    }
}

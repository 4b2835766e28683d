package daltetec.util;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedHashSet;
import java.util.Set;

import daltetec.graphics.CVUtils;
import daltetec.graphics.ImageLayoutInfo;

/**
 * Divides a rectangle into equal sized tiles to allow to locate areas within a rectangle on a grid.
 */
public class TiledRect {
    /**
     * How big to make the tiles. Tiles are made roughly this size, but then hCnt and vCnt
     * are adjusted so that we have an integer number of tiles horizontally and vertically.
     */
    public static double inchesPerTile = 2.5;
    protected Rectangle2D contentRect;
    protected int hCnt, vCnt;

    /**
     * Content rectangle and both DPI values come from the layout info; the rectangle is converted
     * to a Java rectangle first.
     */
    public static TiledRect of(ImageLayoutInfo layoutInfo) {
        return new TiledRect(CVUtils.toJavaRect(layoutInfo.getContentRect()), layoutInfo.getDpiX(), layoutInfo.getDpiY());
    }

    /**
     * Each count is at least 2. Example: 2550 x 3300 px at 300 dpi is 8.5 x 11 in, so 3.4 rounds
     * to 3 columns and 4.4 rounds to 4 rows.
     */
    public TiledRect(Rectangle2D contentRect, double xDpi, double yDpi) {
        this.contentRect = contentRect;
        // Determine number of tiles based on target size in inches.
        hCnt = Math.max(2, (int) Math.round(this.contentRect.getWidth() / xDpi / inchesPerTile));
        vCnt = Math.max(2, (int) Math.round(this.contentRect.getHeight() / yDpi / inchesPerTile));
    }

    public int gethCnt() {
        return hCnt;
    }

    public int getvCnt() {
        return vCnt;
    }

    public Rectangle2D getContentRect() {
        return contentRect;
    }

    /**
     * Get the index of the tile that the given point is located in.
     * @return a non-negative tile index
     */
    public int getTileIndex(double x, double y) {
        Rectangle r = contentRect.getBounds();
        // Tile size is rounded up so that hCnt tiles cover the whole width. Example: width 1000
        // with hCnt 3 gives tw 334, and the last pixel 999 maps to column 2.
        int tw = (int) Math.ceil(1d * r.width / hCnt);
        int th = (int) Math.ceil(1d * r.height / vCnt);
        // Points on or outside the bounds are pulled one pixel inside, so column and row always
        // stay inside the grid.
        if (x <= r.x)
            x = r.x + 1;
        if (x >= r.x + r.width)
            x = r.x + r.width - 1;
        if (y <= r.y)
            y = r.y + 1;
        if (y >= r.y + r.height)
            y = r.y + r.height - 1;
        // Index is row-major: row * hCnt + column.
        int tx = (int) Math.floor((x - r.x) / tw);
        int ty = (int) Math.floor((y - r.y) / th);
        return Math.max(0, ty * hCnt + tx);
    }

    /**
     * Returns a non-negative tile index
     */
    public int getTileIndex(Rectangle2D r) {
        // Only the top-left corner of the rectangle decides the tile.
        return getTileIndex(r.getX(), r.getY());
    }

    public int getTileCount() {
        return hCnt * vCnt;
    }

    public int getTileRow(int tileIndex) {
        return tileIndex / hCnt;
    }

    public int getTileCol(int tileIndex) {
        return tileIndex % hCnt;
    }

    public Rectangle2D getTileRect(int tileIndex) {
        int row = getTileRow(tileIndex);
        int col = getTileCol(tileIndex);
        double x = contentRect.getX() + contentRect.getWidth() / hCnt * col;
        double y = contentRect.getY() + contentRect.getHeight() / vCnt * row;
        return new Rectangle2D.Double(x, y, contentRect.getWidth() / hCnt,
                contentRect.getHeight() / vCnt);
    }

    public boolean isOnLeftEdge(int tileIndex) {
        return tileIndex % hCnt == 0;
    }

    public boolean isOnRightEdge(int tileIndex) {
        return (tileIndex + 1) % hCnt == 0;
    }

    public boolean isOnTopEdge(int tileIndex) {
        return tileIndex < hCnt;
    }

    public boolean isOnBottomEdge(int tileIndex) {
        // The bottom row starts at index hCnt * (vCnt - 1).
        return tileIndex >= hCnt * (vCnt - 1);
    }

    public boolean isOnEdge(int tileIndex) {
        return isOnLeftEdge(tileIndex) || isOnRightEdge(tileIndex) ||
                isOnTopEdge(tileIndex) || isOnBottomEdge(tileIndex);
    }

    /**
     * x and y use the same coordinates as contentRect. Left and right are tested before top and
     * bottom, so corner tiles measure to the midpoint of their side edge.
     */
    public double distanceFromTileEdge(int tileIndex, int x, int y) {
        // Distance from x, y to the middle of the tile's outer edge, or to the tile center for inner tiles.
        Rectangle2D r = getTileRect(tileIndex);
        Point2D p;
        if (isOnLeftEdge(tileIndex))
            p = new Point2D.Double(r.getX(), r.getCenterY());
        else if (isOnRightEdge(tileIndex))
            p = new Point2D.Double(r.getX() + r.getWidth(), r.getCenterY());
        else if (isOnTopEdge(tileIndex))
            p = new Point2D.Double(r.getCenterX(), r.getY());
        else if (isOnBottomEdge(tileIndex))
            p = new Point2D.Double(r.getCenterX(), r.getY() + r.getHeight());
        else
            p = new Point2D.Double(r.getCenterX(), r.getCenterY());
        return p.distance(x, y);
    }
    /**
     * Get an array of tile indices sorted in order of weight. The most likely tile to be good
     * for matching will be first in order, while tiles in the middle of the page will be at the end.
     */
    public int[] getTilesIndicesSortedByWeight() {
        // Insertion order is the weight order. Adding an index that is already present does not
        // move it.
        Set<Integer> tiles = new LinkedHashSet();
        tiles.add(0);
        tiles.add(hCnt - 1); // left, right edges of top row
        tiles.add(hCnt * (vCnt - 1)); // left, right edges of bottom row
        tiles.add(hCnt * vCnt - 1); // bottom right corner
        // Example: vCnt 4 gives m 1, which adds the first and last tiles of row 1.
        if (vCnt > 2) {
            // left, right edges around middle
            int m = (vCnt - 1) / 2;
            tiles.add(hCnt * m);
            tiles.add(hCnt * (m + 1) - 1);
        }
        if (hCnt > 2) {
            // top, bottom of middle horizontally
            int m = (hCnt - 1) / 2;
            tiles.add(m);
            tiles.add(hCnt * (vCnt - 1) + m);
        }
        // Any other tiles on edge
        for (int i = 0; i < hCnt * vCnt; i++) {
            if (!tiles.contains(i) && isOnEdge(i)) {
                tiles.add(i);
            }
        }
        // Then all the other tiles.
        for (int i = 0; i < hCnt * vCnt; i++) {
            if (!tiles.contains(i)) {
                tiles.add(i);
            }
        }
        // Every index from 0 to hCnt*vCnt-1 appears exactly once.
        return tiles.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Check if a set of tiles is enough to match.
     */
    public boolean isTilesEnoughToMatch(Set<Integer> tiles) {
        // If we have at least 8 tiles, we can match.
        // Less than that, but including tiles:
        // top left, top right
        // bottom left, bottom right
        if (tiles.size() >= 8) return true;
        // Whatever their names say, the flags mark the indices 0, hCnt-1, hCnt*(vCnt-1) and
        // hCnt*vCnt-1. All four corner tiles are needed.
        boolean top = false, left = false, right = false, bot = false;
        for (int t : tiles) {
            if (!top && t == 0) top = true;
            if (!left && t == hCnt - 1) left = true;
            if (!right && t == hCnt * (vCnt - 1)) right = true;
            if (!bot && t == hCnt * vCnt - 1) bot = true;
            if (top && left && right && bot) {
                return true;
            }
        }
        return false;
    }
}

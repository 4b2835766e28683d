/*
 * Runs a TRE search over the OCR text of a keyword zone and turns each match into page-space
 * highlight rectangles. The constructor picks the text source once: the whole page, or a crop of
 * the zone's rectangle. getAllHighlights runs the stored matcher, and getHighlights maps each
 * match's character ranges back onto that same page. When the search is restricted to the zone,
 * crop-relative rectangles are scaled and offset back into the full page's coordinates.
 */
package scanclient.gui.designer;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import scanclient.model.index.KeywordZone;

import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrUtils;
import daltetec.tre.TreMatcher;

class SearchContext {

    private final OcrPage source;
    /**
     * Only assigned when restrictToSearchZone is true and stays null otherwise, so every read must
     * be guarded by that flag.
     */
    private OcrPage searchZone;
    private final KeywordZone keywordZone;
    private final boolean restrictToSearchZone;
    private TreSearchHelper regExMatcher;

    public SearchContext(OcrPage source, KeywordZone zone, boolean restrictToSearchZone) {
        this.source = source;
        this.keywordZone = zone;
        this.restrictToSearchZone = restrictToSearchZone;
        if (restrictToSearchZone) {
            searchZone = source.crop(zone.getRectD());
            // re-augment the cropped page with text ranges
            OcrUtils.augmentWithRanges(searchZone);
        }
        // The matcher's character offsets index into this exact string, so the later range lookups
        // must use the same page (crop or source) that produced it.
        String inputString = restrictToSearchZone ? searchZone.getAsString(true) : source.getAsString(true);
        regExMatcher = new TreSearchHelper(keywordZone, inputString);
    }

    /**
     * @param match the match to highlight
     * @return Highlights for (in corresponding order)
     * (1) the whole match, (2) all further capture groups; null if the match has no groups
     */
    public Highlighter.MatchHighlight getHighlights(TreMatcher.TreMatch match) {
        // Must be the same page whose text was given to the matcher in the constructor, or the
        // start and length offsets would point at the wrong words.
        OcrPage page = this.restrictToSearchZone ? this.searchZone : source;
        List<List<Rectangle2D>> result = new ArrayList<>();
        /* GROUP 0 */
        TreMatcher.TreMatch.TreCaptureGroup[] groups = match.getGroups();
        // Null, not an empty highlight, is returned here, so getAllHighlights can yield null
        // entries.
        if (groups.length == 0) {
            return null;
        }
        TreMatcher.TreMatch.TreCaptureGroup wholeMatch = groups[0];
        // A missing or empty whole match still adds an empty list, so index 0 of the result is
        // always the whole-match slot.
        if (wholeMatch != null && wholeMatch.getLength() > 0) {
            List<Rectangle2D> highlight = OcrUtils.getTextRangeRects(
                    page,
                    wholeMatch.getStart(),
                    wholeMatch.getLength()
            );
            if (this.restrictToSearchZone) {
                highlight = highlight.stream()
                        // offset by search zone x,y and scale by search zone width, height
                        .map(r -> {
                            // Crop rectangles are fractions of the zone, so with zone x 0.2 and
                            // width 0.5, a crop-relative x of 0.4 maps to 0.2 + 0.4 × 0.5 = 0.4 on
                            // the page.
                            double x = this.keywordZone.getRectD().x + (r.getX() * this.keywordZone.getRectD().width);
                            double y = this.keywordZone.getRectD().y + (r.getY() * this.keywordZone.getRectD().height);
                            double w = this.keywordZone.getRectD().getWidth() * r.getWidth();
                            double h = this.keywordZone.getRectD().getHeight() * r.getHeight();
                            return new Rectangle2D.Double(x, y, w, h);
                        })
                        .collect(Collectors.toCollection(ArrayList::new));
            }
            result.add(highlight);
        } else {
            result.add(new ArrayList<>());
        }
        /* OTHER GROUPS */
        List<Rectangle2D> captureGroups = new ArrayList<>();
        if (groups.length > 1) {
            for (int i = 1; i < groups.length; i++) {
                TreMatcher.TreMatch.TreCaptureGroup captureGroup = groups[i];
                // Empty groups (for example, optional groups that matched nothing) are skipped, so
                // they add no rectangles.
                if (captureGroup.getLength() == 0) {
                    continue;
                }
                List<Rectangle2D> highlight = OcrUtils.getTextRangeRects(
                        page,
                        captureGroup.getStart(),
                        captureGroup.getLength()
                );
                if (this.restrictToSearchZone) {
                    highlight = highlight.stream()
                            // offset by search zone x,y and scale by search zone width, height
                            .map(r -> {
                                double x = this.keywordZone.getRectD().x + (r.getX() * this.keywordZone.getRectD().width);
                                double y = this.keywordZone.getRectD().y + (r.getY() * this.keywordZone.getRectD().height);
                                double w = this.keywordZone.getRectD().getWidth() * r.getWidth();
                                double h = this.keywordZone.getRectD().getHeight() * r.getHeight();
                                return new Rectangle2D.Double(x, y, w, h);
                            })
                            .collect(Collectors.toCollection(ArrayList::new));
                }
                // Rectangles from all capture groups are merged into one flat list, so which
                // rectangle came from which group is lost.
                captureGroups.addAll(highlight);
            }
        }
        result.add(captureGroups);
        // result always holds exactly two lists here: the whole match, then the merged capture
        // groups.
        return new Highlighter.MatchHighlight(match.getConfidence(), result.get(0), result.get(1));
    }

    /**
     * Keeps the matcher's match order, one entry per match.
     */
    public List<Highlighter.MatchHighlight> getAllHighlights() {
        return this.regExMatcher.getAllMatches()
                .stream()
                .map(match -> this.getHighlights(match))
                .collect(Collectors.toCollection(ArrayList::new));
    }
}

/*
 * Finds matches of a keyword zone's pattern in a text and lets a caller step forward and backward
 * through them. The constructor turns the zone settings into a pattern, cost parameters and a lazy
 * match iterator, then prefetches the first match. Matches are pulled from the iterator only as
 * navigation needs them, kept if their confidence reaches the zone minimum, and cached in order.
 * Once the iterator runs dry it is set to null, and from then on both navigation methods wrap
 * around the cached list.
 */
package scanclient.gui.designer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import scanclient.model.index.FeatureZone.MatchType;
import scanclient.model.index.KeywordZone;

import daltetec.tre.TreMatcher;
import daltetec.tre.TreMatcher.CostParams;
import daltetec.tre.TreMatcher.TreMatch;

/**
 * Helper for searching TRE pattern in text
 */
public class TreSearchHelper {

    /**
     * Fields
     */
    
    private final ArrayList<TreMatch> matches = new ArrayList<>();
    private double minConfidence;
    /**
     * Lazy source of further matches; null once exhausted, which switches navigation to wraparound
     * over the cache.
     */
    private Iterator<TreMatch> matcher;
    /**
     * Index in matches of the last returned match; starts at -1 so the first getNextMatch returns
     * the prefetched match at index 0.
     */
    private int currentMatchIndex = -1;

    /**
     * Contructor
     */
    
    public TreSearchHelper(KeywordZone zone, String text) {
        // Both checks throw with a message taken from stringTable.
        if(text == null) {
            throw new IllegalArgumentException(stringTable[1]);
        }
        if(zone.getPattern() == null) {
            throw new IllegalArgumentException(stringTable[0]);
        }

        // Handle special characters when match exactly
        String pattern = zone.getPattern();
        // Quoting makes regex metacharacters in an exact pattern match literally.
        if (zone.getMatchType() == MatchType.EXACT) {
            pattern = Pattern.quote(pattern);
        }
        
        if (zone.isWholeWord()) {
            pattern = TreMatcher.alterPatternToMatchPhrase(pattern);
        }
        
        // Create matcher
        
        TreMatcher matcher = TreMatcher.fromCache(pattern, !zone.isCaseSensitive());

        // Set text
        
        if (!zone.isCaseSensitive()) {
            text = text.toLowerCase();
        }
        
        // Get substitution params
        
        CostParams params = new CostParams();
        
        // A minimum confidence of exactly 1.0 allows no substitution cost at all.
        if (zone.getMinConfidence() == 1.0f) {
            // 100% Confidence = 0 substitution
            params = params.clone();
            params.setMax_cost(0);
        }
        
        // Start search and find the first match
        
        this.minConfidence = zone.getMinConfidence();
        
        this.matcher = matcher.matches(text, params);
 
        // Prefetch so matches holds the first qualifying hit, or the matcher becomes null if there
        // is none.
        findNextMatch();
    }
    
    /**
     * Get next match
     */
    
    public TreMatch getNextMatch() {
        // While the iterator is live, step through cached matches; at the end of the cache, fetch
        // one more and retry.
        if ((matcher != null) && (currentMatchIndex < matches.size() - 1)) {
            currentMatchIndex++;
            
            return matches.get(currentMatchIndex);
        }
        
        if (matcher == null) {
            if (matches.size() == 0) {
                return null;
            }
            
            // Wraps to the start: with 3 matches and index 2, (2 + 1) % 3 gives 0.
            currentMatchIndex = (currentMatchIndex + 1) % matches.size();
            
            return matches.get(currentMatchIndex);
        }

        findNextMatch();
        
        // The recursion ends because findNextMatch either appends a match or sets the matcher to
        // null.
        return getNextMatch();
    }

    /**
     * Find next match in text
     */
    
    private void findNextMatch() {
        if (matcher == null) {
            return;
        }
        
        while (matcher.hasNext()) {
            TreMatch match = matcher.next();
            
            // Matches below the zone minimum are dropped and never cached.
            if (match.getConfidence() < minConfidence) {
                continue;
            }
            
            matches.add(match);
            
            return;
        }
 
        // Marks the cache as complete.
        matcher = null;
    }
    
    /**
     * Get previous match
     */
    
    public TreMatch getPreviousMatch() {
        if ((matcher != null) && (currentMatchIndex > 0) && (currentMatchIndex <= matches.size())) {
            currentMatchIndex--;
            
            return matches.get(currentMatchIndex);
        }
        
        if (matcher == null) {
            if (matches.size() == 0) {
                return null;
            }
            
            // Stepping back from the start lands on the last match: index 0 or -1 with 4 matches
            // gives (0 - 1 + 4) % 4 = 3.
            currentMatchIndex = (Math.max(currentMatchIndex, 0) - 1 + matches.size()) % matches.size();
            
            return matches.get(currentMatchIndex);
        }
        
        // Going back from the first match needs the last one, so the iterator is drained before
        // wrapping.
        while(matcher != null) {
            findNextMatch();
        }
        
        return getPreviousMatch();
    }
    
    /**
     * Find all matches
     */
    
    public List<TreMatch> getAllMatches() {
        // Find all matches
        
        while(matcher != null) {
            findNextMatch();
        }
        
        // Returns the internal cache list itself, not a copy, so changes to it affect later
        // navigation.
        return matches;
    }
    
    /**
     * Constant table
     */
    
    private static final String[] stringTable;

    static {
        String[] result = new String[2];
        int stringTableIndex = 0;
        String encoded = "";
        char chunkLength = '\u0019';
        int position = -1;

        while (true)
        {
            position++;
            char[] buf = encoded.substring(position, position + chunkLength).toCharArray();

            for (int bufPos = 0; bufPos < buf.length; bufPos++)
            {
                int key;
                switch (bufPos % 7) {
                    case 0:
                        key = 91;
                        break;
                    case 1:
                        key = 75;
                        break;
                    case 2:
                        key = 59;
                        break;
                    case 3:
                        key = 107;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 101;
                        break;
                }
                buf[bufPos] = (char)(buf[bufPos] ^ (73 ^ key));
            }

            result[stringTableIndex++] = new String(buf).intern();

            // Each following chunk is prefixed by its length
            if ((position += chunkLength) < encoded.length())
            {
                chunkLength = encoded.charAt(position);
                continue;
            }

            break;
        }

        stringTable = result;
    }
    
};

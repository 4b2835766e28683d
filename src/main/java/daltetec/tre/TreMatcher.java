/*
 * Compiles a pattern with the native TRE library through JNA and runs approximate searches over
 * text, reporting each match's cost, edit counts and capture groups. A Matcher iterator searches
 * the text piece by piece, each search starting just after the previous match, and getBestMatch
 * picks the result with the highest confidence. Compiled matchers are shared through a static
 * cache keyed by pattern and flags; entries expire after ten idle minutes, and removal closes
 * them, freeing the native regex. format and extract fill $n references in a template with group
 * texts.
 */
package daltetec.tre;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.sun.jna.NativeLong;
import com.sun.jna.WString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import daltetec.util.Errors;

/**
 * Fuzzy regular expression matcher backed by the TRE library.
 *
 */
public class TreMatcher implements AutoCloseable
{
   private static final Logger LOG = LogManager.getLogger(TreMatcher.class);
   private static final TRE _lib = RE.getLib();

   /**
    * Finds a $ followed by digits that is not preceded by a backslash, capturing the digits; an
    * escaped \$1 is left in the output untouched, backslash included.
    */
   private static final Pattern REPL_PAT = Pattern.compile("(?<!\\\\)\\$(\\d+)");

   /**
    * Native compiled pattern; close sets it to null, and getNext checks for that so iterators stop
    * yielding.
    */
   private TRE.regex_t _regex = new TRE.regex_t();
   private String      _pattern;
   private int         _flags;

   /**
    * Identity of this matcher in the cache, used by close to evict only its own entry.
    */
   private final Key   _key;

   private static LoadingCache<Key, TreMatcher> _regexCache = null;

   public TreMatcher(String regex)
      throws TRE.TREException
   {
      // 1 = REG_EXTENDED
      this(regex, 1);
   }

   /**
    * The pattern is compiled as a wide string so non-ASCII text is passed through; any nonzero
    * result from the compile call becomes an exception carrying that code.
    */
   public TreMatcher(String regex, int flags)
      throws TRE.TREException
   {
      int result = _lib.tre_regwcomp(_regex, new WString(regex), flags);
      if (result != 0)
      {
         throw new TRE.TREException(String.format("Regular expression compilation error: %d", result));
      }

      _pattern = regex;
      _flags   = flags;
      _key     = new Key(_pattern, _flags);
   }

   /**
    * Counts parenthesized subexpressions only; Matcher adds one slot for the whole match.
    */
   public int getGroupCount()
   {
      return _regex.re_nsub.intValue();
   }

   /**
    * Holds one approximate match: its total cost, edit counts and group offsets, which are
    * relative to the searched substring in _source, not to the full text.
    */
   public static class TreMatch
   {
      private final int _cost;
      private final int _dels;
      private final int _ins;
      private final int _subs;

      private final String _source;

      private final TreCaptureGroup[] _groups;

      /**
       * Copies the nmatch native slots into Java objects; slot 0 is the whole match and the rest
       * follow group order.
       */
      private TreMatch(TRE.regamatch_t match, String source)
      {
         _cost   = match.cost;
         _dels   = match.num_del;
         _ins    = match.num_ins;
         _subs   = match.num_subst;

         _source = source;

         int nmatches = match.nmatch.intValue();

         TRE.regmatch_t[] gMatches = (nmatches > 0) ?
            (TRE.regmatch_t[])match.pmatch.toArray(nmatches) : new TRE.regmatch_t[0];

         List<TreCaptureGroup> groups = new ArrayList<>(nmatches);

         for (TRE.regmatch_t m : gMatches)
         {
            // Pulls the native memory into the Java fields before rm_so is read.
            m.read();

            // unused group slots are marked with a negative start offset
            if (m.rm_so < 0)
            {
               groups.add(new TreCaptureGroup(-1, -1));
               continue;
            }

            groups.add(new TreCaptureGroup(m.rm_so, m.rm_eo));
         }

         _groups = groups.toArray(new TreCaptureGroup[0]);
      }

      /**
       * Relies on slot 0 existing, which Matcher guarantees by always requesting at least one
       * slot.
       */
      public String getText()
      {
         return _groups[0].getText();
      }

      /** @return the matched text (group 0) and the capture groups */
      public TreCaptureGroup[] getGroups()
      {
         return _groups;
      }

      public String extract(String fmt)
      {
         return TreMatcher.format(fmt, getGroupsAsStrings());
      }

      /**
       * Non-static so it can read the enclosing match's _source; text is cut lazily on first
       * request and cached.
       */
      public class TreCaptureGroup
      {
         final int start;
         final int end;

         private String _text = null;

         public TreCaptureGroup(int start, int end)
         {
            this.start = start;
            this.end   = end;
         }

         public int getStart()
         {
            return start;
         }

         public int getEnd()
         {
            return end;
         }

         /**
          * An unused slot gives -1 - -1 = 0.
          */
         public int getLength()
         {
            return end - start;
         }

         String getText()
         {
            if (_text == null)
            {
               _text = start < 0 ? "" : _source.substring(start, end);
            }

            return _text;
         }

         public String toString()
         {
            return getText();
         }
      }

      public String toString()
      {
         // Renders the group texts as, for example, ["abc", "b"].
         StringJoiner jo = new StringJoiner("\", \"", "[\"", "\"]");
         for (TreCaptureGroup grp : _groups)
         {
            jo.add(grp.toString());
         }

         return "TreMatch{" +
            "_cost=" + _cost +
            ", _dels=" + _dels +
            ", _ins=" + _ins +
            ", _subs=" + _subs +
            ", _groups=" + jo.toString() +
            '}';
      }

      /**
       * Relative to the searched substring; Matcher adds this to its offset to find where the next
       * search starts.
       */
      public int getEnd()
      {
         return _groups[0].end;
      }

      /**
       * Text length plus deletions minus insertions estimates the pattern length; e.g. matched
       * text of 4 chars with 1 deletion, 0 insertions and cost 1 gives len 5 and confidence 1 -
       * 1/5 = 0.8. A zero len yields NaN or negative infinity, which fail the comparisons
       * getBestMatch makes against a finite acceptance.
       */
      public double getConfidence()
      {
         int len = getText().length() + _dels - _ins;
         return 1.0 - ((double)_cost / len);
      }

      public int getCost()
      {
         return _cost;
      }

      public int getDeletions()
      {
         return _dels;
      }

      public int getInserts()
      {
         return _ins;
      }

      public int getSubstitutions()
      {
         return _subs;
      }

      /**
       * Index i holds the text that $i refers to in format; unused groups are empty strings.
       */
      private String[] getGroupsAsStrings()
      {
         String[] gr = new String[_groups.length];
         for (int i = 0; i < _groups.length; ++i)
         {
            gr[i] = _groups[i].getText();
         }

         return gr;
      }
   }

   // fuzzy parameters
   public static class CostParams implements Cloneable
   {
      /**
       * A shallow copy is complete because every field is a primitive int.
       */
      @Override
      public CostParams clone()
      {
         try {
            return (CostParams) super.clone();
         } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
         }
      }

      /**
       * By default each edit costs 1 and every limit is unbounded.
       */
      int cost_ins = 1;
      int cost_del = 1;
      int cost_subst = 1;
      int max_cost = Integer.MAX_VALUE,
          max_ins = Integer.MAX_VALUE,
          max_del = Integer.MAX_VALUE,
          max_subst = Integer.MAX_VALUE,
          max_err = Integer.MAX_VALUE;

      /**
       * Called once per Matcher, so later setter calls don't affect iterators already created.
       */
      private TRE.regaparams_t.ByValue getRegAParams()
      {
         return new AparamsBuilder()
            .cost_del(cost_del)
            .cost_ins(cost_ins)
            .cost_subst(cost_subst)
            .max_cost(max_cost)
            .max_del(max_del)
            .max_err(max_err)
            .max_ins(max_ins)
            .max_subst(max_subst)
            .build();
      }

      public CostParams setCost_ins(int cost_ins)
      {
         this.cost_ins = cost_ins;
         return this;
      }

      public CostParams setCost_del(int cost_del)
      {
         this.cost_del = cost_del;
         return this;
      }

      public CostParams setCost_subst(int cost_subst)
      {
         this.cost_subst = cost_subst;
         return this;
      }

      public CostParams setMax_cost(int max_cost)
      {
         this.max_cost = max_cost;
         return this;
      }

      public CostParams setMax_ins(int max_ins)
      {
         this.max_ins = max_ins;
         return this;
      }

      public CostParams setMax_del(int max_del)
      {
         this.max_del = max_del;
         return this;
      }

      public CostParams setMax_subst(int max_subst)
      {
         this.max_subst = max_subst;
         return this;
      }

      public CostParams setMax_err(int max_err)
      {
         this.max_err = max_err;
         return this;
      }
   }


   /**
    * The first match is searched eagerly when the iterator is built.
    */
   public Iterator<TreMatch> matches(String text, CostParams costParams)
   {
      return new Matcher(text, costParams);
   }

   public TreMatch getBestMatch(String text, CostParams costParams)
   {
      return getBestMatch(text, 0f, costParams);
   }

   /**
    * Acceptance is capped at 1; a match with confidence of at least 1 is returned at once,
    * otherwise the highest confidence at or above acceptance wins, the earliest on ties since the
    * comparison is strict, and null is returned when none qualifies.
    */
   public TreMatch getBestMatch(String text, float acceptance, CostParams costParams)
   {
      acceptance = Math.min(acceptance, 1f);
      TreMatch bestMatch = null;

      Iterator<TreMatch> matches = matches(text, costParams);
      if (LOG.isDebugEnabled())
      {
         LOG.debug(String.format("match using pattern: %s", _pattern));
      }
      while (matches.hasNext())
      {
         TreMatch next = matches.next();

         double confidence = next.getConfidence();
         if (confidence >= 1.0)
         {
            return next;
         }

         if (confidence >= acceptance)
         {
            if (bestMatch == null)
            {
               bestMatch = next;
            }
            else if (confidence > bestMatch.getConfidence())
            {
               bestMatch = next;
            }
         }
      }

      if (bestMatch != null && LOG.isDebugEnabled())
      {
         LOG.debug(String.format("best match has confidence %g", bestMatch.getConfidence()));
      }

      return bestMatch;
   }

   /**
    * The null check makes repeated calls harmless; this matters because invalidating the cache
    * entry fires the removal listener, which calls close again on this same instance.
    */
   @Override
   public void close()
      throws Exception
   {
      if (_regex == null)
      {
         return;
      }

      _lib.tre_regfree(_regex);
      _regex = null;

      if (inCache())
      {
         _regexCache.invalidate(_key);
      }
   }

   /**
    * Compares by identity so closing an uncached duplicate with the same key does not evict the
    * shared instance.
    */
   private boolean inCache()
   {
      TreMatcher cMatch = _regexCache.getIfPresent(_key);
      return cMatch != null && this == cMatch;
   }

   /**
    * Equal when both pattern and flags match, so the same pattern with different flags is cached
    * separately.
    */
   static class Key
   {
      final String pattern;
      final int cflags;

      Key(String pattern, int cflags)
      {
         this.pattern = pattern;
         this.cflags = cflags;
      }

      @Override
      public int hashCode()
      {
         int hash = 7;
         hash = 71 * hash + Objects.hashCode(this.pattern);
         hash = 71 * hash + this.cflags;
         return hash;
      }

      @Override
      public boolean equals(Object obj)
      {
         if (this == obj)
         {
            return true;
         }
         if (obj == null)
         {
            return false;
         }
         if (getClass() != obj.getClass())
         {
            return false;
         }
         final Key other = (Key)obj;
         if (this.cflags != other.cflags)
         {
            return false;
         }
         return Objects.equals(this.pattern, other.pattern);
      }
   }

   /**
    * Cost ceiling applied by the static extract.
    */
   private static int _maxCost = 20;

   /**
    * Returns null when no match reaches minConfidence within the cost ceiling; otherwise the best
    * match formatted by fmt.
    */
   public static String extract(String text, String pattern, String fmt, boolean caseInsensitive, float minConfidence)
   {
      TreMatcher matcher = fromCache(pattern, caseInsensitive);

      TreMatch match = matcher.getBestMatch(text, minConfidence, new CostParams().setMax_cost(_maxCost));

      String retval = null;
      if (match != null)
      {
         retval = match.extract(fmt);
      }

      return retval;
   }

   /**
    * Rewrites each match of pattern in fmt as its group 1 in braces; with REPL_PAT's pattern,
    * "$1-$2" becomes "{1}-{2}". The pattern must define group 1 or replaceAll throws.
    */
   private static String convert(String pattern, String fmt)
   {
      Pattern ccf = Pattern.compile(pattern);
      java.util.regex.Matcher cm = ccf.matcher(fmt);
      return cm.replaceAll("{$1}");
   }

   /**
    * With groups ["ab cd", "ab", "cd"], fmt "$2-$1" gives "cd-ab"; a reference past the last
    * group, such as $9 here, is dropped, and a null or empty fmt returns the whole match.
    */
   public static String format(String fmt, String[] groups)
   {
      if (fmt == null || fmt.isEmpty())
      {
         return groups[0];
      }

      StringBuilder res = new StringBuilder();

      java.util.regex.Matcher matcher = REPL_PAT.matcher(fmt);

      int last = 0;
      while (matcher.find())
      {
         int start = matcher.start();
         int end = matcher.end();

         // Copies the literal text between the previous reference and this one.
         if (last < start)
         {
            res.append(fmt.substring(last, start));
         }

         String group = matcher.group(1);
         int gnum = Integer.parseInt(group);
         if (gnum < groups.length)
         {
            res.append(groups[gnum]);
         }

         last = end;
      }

      // Appends any literal text after the last reference.
      if (last < fmt.length())
      {
         res.append(fmt.substring(last));
      }

      return res.toString();
   }

   /**
    * @return the pattern restricted to whole words: it must start and end at word boundaries
    */
   public static String alterPatternToMatchPhrase(String pattern)
   {
      // The added parentheses keep alternations inside the boundaries but form a new group 1,
      // shifting the caller's group numbers up by one.
      return "\\<(" + pattern + ")\\>";
   }

   public static TreMatcher fromCache(String regex)
   {
      // 1 = REG_EXTENDED
      return fromCache(regex, 1);
   }

   public static TreMatcher fromCache(String regex, boolean caseInsensitive)
   {
      // 1 = REG_EXTENDED, 2 = REG_ICASE
      int flags = 1 | (caseInsensitive ? 2 : 0);
      return fromCache(regex, flags);
   }

   /**
    * On a miss the loader compiles and stores a new matcher; callers share the returned instance,
    * so closing it evicts it for everyone.
    */
   public static TreMatcher fromCache(String regex, int flags)
   {
      return Errors.rethrow().get(() -> _regexCache.get(new Key(regex, flags)));
   }

   static
   {
      // Expiry, invalidation or replacement all close the removed matcher, freeing its native
      // regex; close failures are only logged.
      _regexCache = CacheBuilder.newBuilder()
         .expireAfterAccess(10, TimeUnit.MINUTES)
         .removalListener(notification -> {
            TreMatcher matcher = (TreMatcher)notification.getValue();
            try
            {
               matcher.close();
            }
            catch (Exception e)
            {
               LOG.error(null, e);
            }
         })
         .build(new CacheLoader<Key, TreMatcher>()
         {
            @Override
            public TreMatcher load(Key k)
               throws Exception
            {
               return new TreMatcher(k.pattern, k.cflags);
            }
         });
   }

   /**
    * Keeps one match fetched ahead in _next so hasNext can answer without searching.
    */
   class Matcher implements Iterator<TreMatch>
   {
      private final String _text;

      private int _offset = 0;
      private final int _maxGroups;

      private final TRE.regaparams_t.ByValue _params;

      private TreMatch _next;

      private Matcher(String text, CostParams costParams)
      {
         _text       = text;
         // One slot per subexpression plus slot 0 for the whole match.
         _maxGroups  = _regex.re_nsub.intValue() + 1;
         _params     = costParams.getRegAParams();

         _next = getNext();
      }

      private Matcher(String text, TRE.regaparams_t.ByValue params)
      {
         _text       = text;
         _maxGroups  = _regex.re_nsub.intValue() + 1;
         // Copies the given params so the caller can change its struct without affecting this
         // iterator.
         _params     = params.copy();

         _next = getNext();
      }

      @Override
      public boolean hasNext()
      {
         return _next != null;
      }

      /**
       * Once exhausted, this returns null rather than throwing.
       */
      @Override
      public TreMatch next()
      {
         TreMatch cur = _next;
         _next = getNext();

         return cur;
      }

      /**
       * Each search runs on the suffix from _offset, so anchors like ^ match at every suffix
       * start. The offset advances by the match end, at least 1 so an empty match still moves; for
       * "abcabc" with pattern "abc" the offset goes 0, 3, 6, then the empty suffix ends iteration.
       */
      private TreMatch getNext()
      {
         if (_regex == null)
         {
            return null;
         }

         String text = _offset > 0 ? _text.substring(_offset) : _text;
         if (text.isEmpty())
         {
            return null;
         }

         TRE.regamatch_t match = getAMatch();

         int result = _lib.tre_regawexec(_regex, new WString(text), match, _params, 0);
         // A result of 1 ends the iteration.
         if (result == 1)
         {
            return null;
         }

         TreMatch tmatch = new TreMatch(match, text);
         _offset += Math.max(1, tmatch.getEnd());

         return tmatch;
      }

      /**
       * toArray lays out _maxGroups contiguous entries starting at pmatch, giving the native call
       * room to write every group slot.
       */
      private TRE.regamatch_t getAMatch()
      {
         TRE.regamatch_t match = new TRE.regamatch_t();

         match.nmatch = new NativeLong(_maxGroups);
         match.pmatch = new TRE.regmatch_t.ByReference();

         TRE.regmatch_t[] marr = (TRE.regmatch_t[])match.pmatch.toArray(_maxGroups);

         return match;
      }
   }
}

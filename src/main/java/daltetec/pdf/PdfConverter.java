/*
 * Turns the text of PDF pages into a tree of OCR pages, zones, paragraphs, lines, words and
 * characters by hooking the callbacks that PDFTextStripper makes while it writes text. A convert
 * call resets the per-run fields and sets the page range, then runs writeText into a discarding
 * writer. During that run writePageStart opens a page and its one zone, writeParagraphStart opens
 * a paragraph, writeString adds lines, words and characters, writeWordSeparator flags a space, and
 * the end callbacks prune empty units. All of this works through shared "current" fields, so an
 * instance must not run two conversions at once.
 */
package daltetec.pdf;

import com.miriria.tc.model.object.NuanceOcrConfig;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.output.NullOutputStream;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDFontDescriptor;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import daltetec.extract.OcrException;
import daltetec.model.ocr.OcrChar;
import daltetec.model.ocr.OcrLine;
import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrPageInfo;
import daltetec.model.ocr.OcrParagraph;
import daltetec.model.ocr.OcrUnit;
import daltetec.model.ocr.OcrWord;
import daltetec.model.ocr.OcrZone;

/**
 * Extracts OCR data from PDF
 */
public class PdfConverter extends PDFTextStripper
{
   private static final Logger LOG = LogManager.getLogger( PdfConverter.class );
   /**
    * Pages built during the current writeText run, one per page start; reset replaces the list
    * before each run.
    */
   private List<OcrPage> _pages = new ArrayList<>();
   private OcrPage _curPage;
   private OcrZone _curZone;
   private OcrParagraph _curPara;
   private OcrLine _curLine;
   /**
    * Start Y of the glyph that opened the current line; a glyph with any other start Y opens a new
    * line.
    */
   private float _curLineY;
   private OcrWord _curWord;
   /**
    * Set by writeWordSeparator between writeString calls and read at the start of the next
    * writeString call.
    */
   private boolean _nextWordHasWordSeparator = false;
   /**
    * End X of the last glyph placed; the next space's width is measured from here.
    */
   private float _spaceStart;

   /**
    * Declares IOException because the PDFTextStripper constructor does.
    */
   PdfConverter() throws IOException
   { }


   /**
    * Gives each thread its own converter, since an instance keeps per-run state in its fields; the
    * checked IOException from construction is rethrown unchecked.
    */
   static ThreadLocal<PdfConverter> tlTextStripper =
      new ThreadLocal<PdfConverter>()
      {
         @Override
         protected PdfConverter initialValue()
         {
             try
             {
                return new PdfConverter();
             }
             catch ( IOException ex )
            {
               throw new RuntimeException( ex );
            }
         }
     };

     /**
      * Thread local instance, for expedient extractions.
      *
      * @return instance
      */
     public static PdfConverter getThreadLocalInstance()
     {
        return tlTextStripper.get();
     }


   /**
    * Run before each writeText so a reused instance does not append to pages or lines from an
    * earlier call.
    */
   private void reset()
   {
      _pages = new ArrayList<>();
      _curPage = null;
      _curZone = null;
      _curPara = null;
      _curLine = null;
      _curLineY = 0.0f;
      _curWord = null;
   }


   /**
    * The main method, which performs the PDF to OcrData conversion.
    *
    * @param document to process
    * @param firstPage starting page (0-based)
    * @param lastPage ending page (0-based)
    * @return OCR page/zones
    * @throws IOException
    */
   public List<OcrPageInfo> convert( PDDocument document, int firstPage, int lastPage ) throws IOException
   {
      reset();
      // PDFTextStripper page numbers are 1-based, so 0-based pages 0 to 2 become start 1 and end
      // 3.
      setStartPage( firstPage + 1 );
      setEndPage( lastPage + 1 );
      // Only the callbacks matter here, so the text itself goes to a stream that discards it.
      this.writeText( document, new OutputStreamWriter( new NullOutputStream() ) );
      List<OcrPageInfo> res = new ArrayList<>( _pages.size() );
      // Builds one entry per requested page; for firstPage 2 and lastPage 4 the offsets are 0, 1
      // and 2, pairing page 2 with _pages index 0.
      for ( int offset = 0; offset <= (lastPage - firstPage); ++offset )
      {
         final int pageOffset = offset;
         final PDPage pdPage = document.getPage( firstPage + offset );
         // The supplier reads the _pages field when it is invoked, while the rotation is taken now
         // from the PDPage.
         res.add(
                  new OcrPageInfo(
                        () -> _pages.get( pageOffset ),
                        pdPage.getRotation() ) );
      }
      return res;
   }


   /**
    * The main method, which performs the PDF to OcrData conversion.
    *
    * @param document PDF document to process
    * @param pageIndexes PDF page numbers (0 based) to extract
    * @return list of extracted pages
    * @throws IOException
    */
   public List<OcrPage> convert( PDDocument document, int... pageIndexes ) throws IOException
   {
      // An empty array would return an empty list without extracting anything, so it is rejected
      // instead.
      if ( pageIndexes.length == 0 )
         throw new IOException( "No page numbers supplied" );

      List<OcrPage> pages = new ArrayList<>();
      // Each index gets its own reset and its own single-page run, so the pages come back in the
      // order they were given, duplicates included.
      for( int idx : pageIndexes )
      {
         reset();
         setStartPage( idx + 1 );
         setEndPage( idx + 1 );
         this.writeText( document, new OutputStreamWriter( new NullOutputStream() ) );
         // A one-page range should give exactly one writePageStart; any other count is reported as
         // an error.
         if ( _pages.size() > 1 )
            throw new IOException( "More than one OCR pages extracted from a single PDF page" );
         if ( _pages.isEmpty() )
            throw new IOException( "No OCR page extracted from PDF page" );

         pages.add( _pages.get( 0 ) );
      }
      return pages;
   }


   /**
    * Override method, to support reading text. Here we capture glyph positions, and apply them to the OCR Data structures, to reflect spaces and breaks.
    */
   @Override
   protected void writeString( String string, List<TextPosition> textPositions ) throws IOException
   {
      // Keeps the base class writing to the discarding stream.
      output.write( string );
      try
      {
         // A local copy of the flag lets a new line clear it for the rest of this call without
         // losing it before the first glyph is checked.
         boolean nextHasWordSeparator = _nextWordHasWordSeparator;
         for ( TextPosition textPosition : textPositions )
         {
            GlyphInfo gi = new GlyphInfo( textPosition );
            // each text position is expected to hold a single character code
            if ( textPosition.getCharacterCodes().length > 1 )
            {
               throw new IOException(
                  String.format(
                     "Unexpected TextPosition content length: %d",
                     textPosition.getCharacterCodes().length ) );
            }

            // The first glyph after a paragraph start always opens a line, because
            // writeParagraphStart sets _curLine to null.
            if ( _curLineY != (float) gi.startY || _curLine == null )
            {
               if ( _curLine != null )
                  LOG.trace( String.format( "Finished line: '%s'", _curLine.getAsString() ) );
               _curLine = new OcrLine();
               _curPara.add( _curLine );
               _curWord = null;
               _curLineY = (float) gi.startY; // update curLineY after finished line
               nextHasWordSeparator = false;
            }

            // Early (before adding any more chars) add any leading space.
            if ( nextHasWordSeparator )
            {
               // Space width is the gap from the previous glyph's end to this glyph's start; with
               // an end of 110.5 and a start of 113, the width is 2.5.
               addSpaceTo( _curLine, (float) (gi.startX - _spaceStart) );
               nextHasWordSeparator = false;
            }

            // Whitespace glyphs go straight into the line, not into a word, and they end the
            // current word.
            if ( Character.isWhitespace( textPosition.getUnicode().charAt( 0 ) ) )
            {
               _curWord = null; // new words start on next non-space char
               addCharTo( textPosition, gi, _curLine );
            }
            else
            {
               if ( _curWord == null )
               {
                  _curWord = new OcrWord();
                  _curLine.add( _curWord );
               }
               addCharTo( textPosition, gi, _curWord );
            }

            // Update space start
            _spaceStart = textPosition.getEndX();
         }
      }
      catch ( OcrException e )
      {
         throw new IOException( e );
      }

      // Any word separator that follows is just discarded
      if ( _curWord != null )
         _curWord = null;
      // Cleared so that only a separator reported after this call can add a space in the next
      // call.
      _nextWordHasWordSeparator = false;
   }


   /**
    * Override method, to initialize for this page
    */
   @Override
   protected void writePageStart() throws IOException
   {
      super.writePageStart();
      // Uses the bounding box of the page being processed to size the OCR page.
      final PDRectangle bBox = getCurrentPage().getBBox();
      _pages.add( _curPage = new OcrPage() );
      final int w = Math.round( bBox.getWidth() );
      final int h = Math.round( bBox.getHeight() );
      // The relative box covers the whole page, so it runs from 0 to 1 on both axes.
      _curPage.setbBox( new Rectangle2D.Double( 0, 0, 1, 1 ) );
      _curPage.setWidth( w );
      _curPage.setHeight( h );
      // PDF user space has 72 units per inch, so the rounded point sizes act as pixels at 72 dpi;
      // a 612.4 by 791.6 box becomes 612 by 792.
      _curPage.setDpiX( 72 );
      _curPage.setDpiY( 72 );
      // Each page has exactly one zone, and every paragraph of the page goes into it.
      _curPage.add( _curZone = new OcrZone() );
   }


   /**
    * Override method, to finish page. Page boxes are determined here, once.
    *
    * @throws IOException
    */
   @Override
   protected void writePageEnd() throws IOException
   {
      super.writePageEnd();
      // Boxes and text attributes are worked out only when the zone holds paragraphs; otherwise
      // the empty zone is dropped, leaving a page with no zones.
      if ( _curZone.getChildCount() != 0 )
      {
         _curPage.determineBoxes( false );
         _curPage.determineTextAttrs();
      }
      else
      {
         _curPage.remove( _curZone );
         _curZone = null;
      }
   }


   /**
    * Override method, to start a new paragraph.
    *
    * @throws IOException
    */
   @Override
   protected void writeParagraphStart() throws IOException
   {
      super.writeParagraphStart();
      // A new paragraph always forces a new line for its first glyph.
      _curZone.add( _curPara = new OcrParagraph() );
      _curLine = null;
   }


   /**
    * Override method, to complete the paragraph.
    * If paragraph is empty, it is removed.
    *
    * @throws IOException
    */
   @Override
   protected void writeParagraphEnd() throws IOException
   {
      super.writeParagraphEnd();
      // Paragraphs in which no glyph was placed are removed from the zone.
      if ( _curPara.getChildCount() == 0 )
         _curZone.remove( _curPara );
   }


   /**
    * Override method, for word start.
    *
    * @throws IOException
    */
   @Override
   protected void writeWordSeparator() throws IOException
   {
      super.writeWordSeparator();
      // Only records the separator; the space itself is added in writeString, in front of the next
      // glyph on the same line.
      _nextWordHasWordSeparator = true;
   }


   /**
    * Formats a glyph's text with its raw X and its direction-adjusted X for log messages.
    */
   private String tpInfo( TextPosition tp )
   {
      return String.format( "'%s': %f (%f)", tp.getUnicode(), tp.getX(), tp.getXDirAdj() );
   }


   /**
    * Creates a new OcrChar for the value and state 
    *
    * @param tp TextPosition
    * @return new character
    */
   private OcrChar getChar( TextPosition tp )
   {
      // For making a raw OcrChar to add to word/line/zone
      final int codepoint = tp.getUnicode().codePointAt( 0 );
      // One OcrChar per TextPosition; only the first UTF-16 unit of the text is stored, while the
      // language comes from the full first code point.
      OcrChar res = new OcrChar( tp.getUnicode().charAt( 0 ) );
      res.setConfidence( 1.0 ); // It's born digital!
      // The Y scale of the text position serves as the point size.
      res.setPointSize( tp.getYScale() );
      PDFont f = tp.getFont();
      res.setFontType( getFontType( f ) );
      res.setItalic( getItalic( f ) );
      res.setBold( getBold( f ) );
      res.setUnderline( getUnderline( f ) );
      res.setSmallcaps( getSmallcaps( f ) );
      res.setLanguage( getCodepointLanguage( codepoint ) );
      return res;
   }


   /**
    * Converts the glyph's page-space box into a box relative to the page size.
    */
   private static Rectangle2D getBBoxRel( GlyphInfo gi, double pageWidth, double pageHeight )
   {
      return OcrUnit.convPx2Rel( pageWidth, pageHeight, gi.left, gi.top, gi.w, gi.h );
   }


   /**
    * Fixed pitch is checked before serif, so a fixed-pitch serif font counts as Monospaced.
    */
   private OcrUnit.FontType getFontType( PDFont f )
   {
      PDFontDescriptor d = f.getFontDescriptor();
      if ( d.isFixedPitch() )
         return OcrUnit.FontType.Monospaced;
      if ( d.isSerif() )
         return OcrUnit.FontType.Serif;
      return OcrUnit.FontType.SansSerif;
   }


   private Boolean getItalic( PDFont f )
   {
      return f.getFontDescriptor().isItalic();
   }


   private Boolean getBold( PDFont f )
   {
      // A weight of 700 counts as bold; a weight of 400 counts as bold only when the force-bold
      // flag is set.
      return f.getFontDescriptor().isForceBold() || f.getFontDescriptor().getFontWeight() > 400;
   }


   private Boolean getUnderline( PDFont f )
   {
      // Hard to detect
      return null;
   }


   private Boolean getSmallcaps( PDFont f )
   {
      // Hard to detect
      return null;
   }


   private void addCharTo( TextPosition tp, GlyphInfo gi, OcrUnit container ) throws OcrException
   {
      OcrChar c = getChar( tp );
      container.add( c );
      // The box is set after the char is added to its container.
      c.setbBox( getBBoxRel( gi, _curPage.getWidth(), _curPage.getHeight() ) );
      c.setBaseLine( tp.getYDirAdj(), _curPage.getHeight() );
      // The start point uses the rotated start coordinates, not the box corner.
      c.setStart( OcrUnit.convPx2Rel( _curPage.getWidth(), _curPage.getHeight(), gi.startX, gi.startY ) );
   }


   /**
    * Makes a synthetic space glyph that takes its style from the last leaf already in the
    * container.
    */
   private void addSpaceTo( OcrUnit container, float spaceWidth )
   {
      // Prepare
      OcrChar c = new OcrChar( ' ' );
      OcrUnit left = (OcrUnit) container.getLastLeaf();
      c.setConfidence( 1.0 ); // It's born digital!
      c.setPointSize( left.getPointSize() );
      c.setFontType( left.getFontType() );
      c.setItalic( left.getItalic() );
      c.setBold( left.getBold() );
      c.setUnderline( left.getUnderline() );
      c.setSmallcaps( left.getSmallcaps() );
      // The language is fixed to the LANG_ENG id instead of the one from getCodepointLanguage.
      c.setLanguage( NuanceOcrConfig.NuanceOcrLanguage.LANG_ENG.getCsdkId() );
      final OcrPage pg = container.getPage();

      // Add
      Rectangle2D bboxLeft = left.getbBoxAbs();
      // When the left neighbour has no absolute box, the space is not added at all.
      if ( bboxLeft != null )
      {
         container.add( c );

         // The space starts at the neighbour's right edge and shares its top and height; only its
         // width comes from the measured gap.
         final float mx = (float) bboxLeft.getMaxX();
         final float my = (float) bboxLeft.getMinY();
         final float h = (float) bboxLeft.getHeight();
         c.setbBoxPx( pg.getWidth(), pg.getHeight(), mx, my, spaceWidth, h );
         // The space starts at the left neighbour's maximum X, on that neighbour's baseline.
         c.setStart( OcrUnit.convPx2Rel( pg.getWidth(), pg.getHeight(), mx, left.getBaseLinePt() ) );
         c.setBaseLine( left.getBaseLinePt(), _curPage.getHeight() );
      }
   }


   /**
    * Maps the Unicode script of a code point to a language id; Hiragana and Katakana share one id,
    * and any unlisted script gets the same id as HAN.
    */
   public static int getCodepointLanguage( int codepoint )
   {
      Character.UnicodeScript script = Character.UnicodeScript.of( codepoint );
      switch ( script )
      {
         case LATIN:
            return 0;

         case GREEK:
            return 15;

         case ARABIC:
            return 124;

         case HEBREW:
            return 125;

         case HIRAGANA:
         case KATAKANA:
            return 119;

         case HAN:
            return 120;

         case HANGUL:
            return 122;

         case THAI:
            return 123;

         default: // Anything else falls back to the HAN language.
            return 120;
      }
   }

   /**
    * Details of a glyph being placed, with regard to page rotation
    */
   static class GlyphInfo
   {
      /**
       * Start point of the glyph on the page, after undoing the text direction.
       */
      double startX;
      double startY;
      /**
       * Top-left corner, width and height of the glyph box, in page units.
       */
      double left;
      double top;
      double w;
      double h;
      /**
       * Text direction in degrees, as reported by the TextPosition.
       */
      int idir;


      GlyphInfo( TextPosition tp ) throws OcrException
      {
         PDFont f = tp.getFont();
         PDFontDescriptor fd = f.getFontDescriptor();
         final double scale = tp.getYScale();
         // Height above the baseline is ascent times font matrix scale times text scale; for an
         // ascent of 700, a matrix scale of 0.001 and a size of 12, that is 8.4.
         double ht = fd.getAscent() * f.getFontMatrix().getScaleX() * scale;
         // The descent is negative in font descriptors, so its absolute value gives the depth
         // below the baseline.
         double dp = Math.abs( fd.getDescent() ) * f.getFontMatrix().getScaleY() * scale;

         final double pageWidth = tp.getPageWidth();
         final double pageHeight = tp.getPageHeight();
         final double xt = tp.getXDirAdj();
         final double yt = tp.getYDirAdj();
         final double w = tp.getWidthDirAdj();
         idir = (int) tp.getDir();
         // Every direction maps the glyph to an upright box; for 90 degrees on a page 792 high,
         // with xt 100, yt 200, a width of 10, a height of 8 and a depth of 2, the start is (200,
         // 692) and the box is at (192, 682), 10 by 10.
         switch ( idir )
         {
            case 0:
               startX = xt;
               startY = yt;
               left = startX;
               top = startY - ht;
               this.w = w;
               h = ht + dp;
               break;
            case 90:
               startX = yt;
               startY = pageHeight - xt;
               left = startX - ht;
               top = startY - w;
               this.w = ht + dp;
               h = w;
               break;
            case 180:
               startX = pageWidth - xt;
               startY = pageHeight - yt;
               left = startX - w;
               top = startY - ht;
               this.w = w;
               h = ht + dp;
               break;
            case 270:
               startX = pageWidth - yt;
               startY = xt;
               left = startX - dp;
               top = startY;
               this.w = ht + dp;
               h = w;
               break;
            // Any angle other than 0, 90, 180 or 270 fails the glyph, and writeString rethrows
            // this as an IOException.
            default:
               throw new OcrException( String.format( "Unexpected text direction angle (%d)", idir ) );
         }
      }
   }
}

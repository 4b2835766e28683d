/*
 * Turns an OcrPage tree into JSON and holds two shared Genson instances, one for writing and one
 * for reading. Both are built from the same base configuration, plus an optional customizer, the
 * first time either getter is called. The writing instance sends every OcrUnit through a
 * hand-written converter. That converter writes most numeric fields as raw text straight to the
 * writer underneath the JsonWriter. It must first empty the JsonWriter's private buffer, which it
 * reaches by reflection, so that the output stays in order. writeToFile sends a whole page to a
 * file through the writing instance.
 */
package daltetec.extract;

import com.owlike.genson.Context;
import com.owlike.genson.Converter;
import com.owlike.genson.Factory;
import com.owlike.genson.Genson;
import com.owlike.genson.GensonBuilder;
import com.owlike.genson.reflect.VisibilityFilter;
import com.owlike.genson.stream.JsonWriter;
import com.owlike.genson.stream.ObjectReader;
import com.owlike.genson.stream.ObjectWriter;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import scanclient.model.BlobRes;
import scanclient.model.WNodeBase;
import scanclient.util.FileUtils;
import scanclient.util.Holder;

import daltetec.model.ocr.OcrChar;
import daltetec.model.ocr.OcrLine;
import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrParagraph;
import daltetec.model.ocr.OcrUnit;
import daltetec.model.ocr.OcrWord;
import daltetec.model.ocr.OcrZone;
import daltetec.util.Errors;
import daltetec.util.Genson12FloatConverterFixed;
import daltetec.util.resource.Resource;

public class GensonOcrSerializer {

  /**
   * Takes effect only if called before the first getSer or getDeser call. After that, both Genson
   * instances already exist and the customizer is never applied again.
   */
  public static void registerBuilderCustomizer(Consumer<GensonBuilder> builder) {
    customBuilder = builder;
  }

  private static Consumer<GensonBuilder> customBuilder = null;

  public static Genson getSer() {
    return GensonHolder.gensonSer;
  }

  public static Genson getDeser() {
    return GensonHolder.gensonDeser;
  }

  /**
   * Both Genson fields are built when this holder class is first initialized, which happens on the
   * first getSer or getDeser call. The same customizer is applied to both instances, but only the
   * writing one gets the OcrUnit converter, and only the reading one gets the float converter.
   */
  private static class GensonHolder {

    public static final Genson gensonSer = getGensonSer();
    public static final Genson gensonDeser = getGensonDeser();

    private static Genson getGensonSer() {
      GensonBuilder builder = getGensonBuilder();
      if (customBuilder != null) {
        customBuilder.accept(builder);
      }
      return builder.withConverterFactory(new OcrUnitConverterFactory()).create();
    }

    private static Genson getGensonDeser() {
      GensonBuilder builder = getGensonBuilder();
      if (customBuilder != null) {
        customBuilder.accept(builder);
      }
      return builder.withConverter(Genson12FloatConverterFixed.instance, Float.class).create();
    }

    /**
     * Genson reads and writes fields directly, including private ones, instead of using getters
     * and setters. Null values are skipped. Class metadata ends up enabled because the later
     * useClassMetadata(true) overrides the earlier false, and the aliases let the listed classes
     * be named by short names. The "parent" field of WNodeBase is excluded, so a node writes only
     * its children and never a link back up to its parent.
     */
    private static GensonBuilder getGensonBuilder() {
      return new GensonBuilder()
          .useMethods(false)
          .useRuntimeType(true)
          .useFields(true, VisibilityFilter.PRIVATE)
          .useIndentation(false)
          .setSkipNull(true)
          .useClassMetadata(false)
          .addAlias("OcrPage", OcrPage.class)
          .addAlias("OcrZone", OcrZone.class)
          .addAlias("OcrParagraph", OcrParagraph.class)
          .addAlias("OcrLine", OcrLine.class)
          .addAlias("OcrWord", OcrWord.class)
          .addAlias("OcrChar", OcrChar.class)
          .addAlias("Holder", Holder.class)
          .addAlias("BlobRes", BlobRes.class)
          .addAlias("AffineTransform", AffineTransform.class)
          .exclude("parent", WNodeBase.class)
          .useClassMetadata(true);
    }
  }


  private static class OcrUnitConverterFactory implements Factory<Converter<OcrUnit>> {

    @Override
    public Converter<OcrUnit> create(Type type, Genson genson) {
      // A new converter is returned for each request. The converter keeps no state, so every
      // instance behaves the same.
      return new OcrUnitConverterGenson();
    }
  }

  private static class OcrUnitConverterGenson implements Converter<OcrUnit> {

    @Override
    public void serialize(OcrUnit ocrUnit, ObjectWriter writer, Context ctx) throws Exception {

      // A page backed by a Resource has its JSON text copied straight to the stream
      if ((ocrUnit instanceof OcrPage) && (((OcrPage) ocrUnit).getUserObject() instanceof Resource)) {
        Resource r = (Resource) ((OcrPage) ocrUnit).getUserObject();
        // JsonWriter keeps pending output in an internal buffer. Anything written to the unwrapped
        // Writer before that buffer is flushed would appear ahead of the buffered text and
        // scramble the order.
        flushBuffer(writer);
        Writer wrt = ((JsonWriter) writer).unwrap();
        try (InputStream in = r.getInputStream(); InputStreamReader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
          // The resource's text is copied in unchecked, so it has to be JSON already. Nothing else
          // is written for this page, not even beginObject.
          wrt.append(", \"ocrPage\": ");
          FileUtils.copy(rd, wrt, 8096);
        }
        return;
      }

      // A word with dynamic children skips its children array and writes its text as "word"
      // instead. A word without them writes its children and no text.
      boolean hasDynamicChildrenFlag = false;
      if (ocrUnit instanceof OcrWord) {
        hasDynamicChildrenFlag = ((OcrWord) ocrUnit).isDynamicChildren();
      }

      writer.beginObject();

      Rectangle2D.Double b = ocrUnit.getbBox();

      // The simple fields are written directly to the underlying writer
      flushBuffer(writer);
      Writer wrt = ((JsonWriter) writer).unwrap();

      // Each raw field begins with a comma, which relies on an entry already being present in the
      // object. For example, a box of (10, 20, 30.5, 40) writes
      // ,"bBox":{"x":10.0,"y":20.0,"width":30.5,"height":40.0}.
      if (b != null) {
        wrt.append(",\"bBox\":{");
        wrt.append("\"x\":");
        wrt.append(Double.toString(b.x));
        wrt.append(",");
        wrt.append("\"y\":");
        wrt.append(Double.toString(b.y));
        wrt.append(",");
        wrt.append("\"width\":");
        wrt.append(Double.toString(b.width));
        wrt.append(",");
        wrt.append("\"height\":");
        wrt.append(Double.toString(b.height));
        wrt.append('}');
      }

      if (ocrUnit.getBaseLine() != null) {
        wrt.append(",\"baseLine\":");
        wrt.append(Double.toString(ocrUnit.getBaseLine().doubleValue()));
      }

      if (ocrUnit.getLanguage() != null) {
        wrt.append(",\"language\":");
        wrt.append(Integer.toString(ocrUnit.getLanguage().intValue()));
      }

      // Enum names are Java identifiers, so the quoted text needs no JSON escaping.
      if (ocrUnit.getFontType() != null) {
        wrt.append(",\"fontType\":\"");
        wrt.append(ocrUnit.getFontType().name());
        wrt.append("\"");
      }

      if (ocrUnit.getPointSize() != null) {
        wrt.append(",\"pointSize\":");
        wrt.append(Float.toString(ocrUnit.getPointSize().floatValue()));
      }

      wrt.flush();

      if (!hasDynamicChildrenFlag && (ocrUnit.getChildren() != null)) {
        writer.writeName("children");
        // The children go back through Genson as an array. Runtime types are turned on, so each
        // child that is an OcrUnit is written by this same converter, one level deeper.
        ctx.genson.serialize(ocrUnit.getChildren().toArray(), writer, ctx);
      }

      if (ocrUnit instanceof OcrWord) {
        OcrWord ocrWord = (OcrWord) ocrUnit;
        writer.writeBoolean("dynamicChildren", ocrWord.isDynamicChildren());
        writer.writeNumber("confidence", ocrWord.getConfidence());

        if (hasDynamicChildrenFlag) {//Only renders the word text if the word has dynamic children
          writer.writeString("word", ocrWord.getAsString());
        }
      }

      if (ocrUnit instanceof OcrChar) {

        writer.writeString("ch", Character.toString(((OcrChar) ocrUnit).getChar()));
        writer.writeNumber("confidence", ocrUnit.getConfidence());

      } else if (ocrUnit instanceof OcrPage) {
        OcrPage ocrPage = (OcrPage) ocrUnit;

        writer.writeNumber("width", ocrPage.getWidth());
        writer.writeNumber("height", ocrPage.getHeight());
        writer.writeNumber("dpiX", ocrPage.getDpiX());
        writer.writeNumber("dpiY", ocrPage.getDpiY());
        writer.writeString("rejectChar", Character.toString(ocrPage.getRejectChar()));

        writer.writeName("transformation");
        ctx.genson.serialize(ocrPage.getTransformation(), writer, ctx);
      }

      writer.endObject();
    }

    @Override
    public OcrUnit deserialize(ObjectReader reader, Context ctx) throws Exception {
      return null;
    }
  }

  /**
   * The method is looked up and made accessible once, when the class loads, so flushBuffer can
   * call it without repeating the reflective lookup each time.
   */
  static Method flushBufferMethod;

  static {
    Errors.rethrow().run(() -> {
      flushBufferMethod = JsonWriter.class.getDeclaredMethod("flushBuffer");
      flushBufferMethod.setAccessible(true);
    });
  }

  public static void writeToFile(OcrPage ocrPage, File jsonOutputFile) throws IOException {
    // A null page writes nothing and does not create or truncate the file. Closing the streams in
    // reverse order flushes the buffered bytes to the file first.
    if (ocrPage != null) {
      try (FileOutputStream out = new FileOutputStream(jsonOutputFile); BufferedOutputStream bos = new BufferedOutputStream(out)) {
        getSer().serialize(ocrPage, bos);
      }
    }
  }

  /** Flushes the JsonWriter's internal buffer to its underlying writer, calling the private flushBuffer method via reflection. */
  public static void flushBuffer(ObjectWriter w) {
    Errors.rethrow().wrap(() -> {
      // A writer that is not a JsonWriter fails here with a ClassCastException.
      JsonWriter jw = (JsonWriter) w;
      flushBufferMethod.invoke(jw);
    }).run();
  }
}

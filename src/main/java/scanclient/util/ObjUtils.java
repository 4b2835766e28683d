/*
 * Converts the client's model objects to and from text: XML and JSON through XStream, and base64
 * text of gzip-compressed Java serialization. Shared XStream instances are built lazily by
 * synchronized getters under the class lock: a general one and a field-pruned one for batches,
 * each in an XML and a JSON form. They are assembled from newXStream or newXstreamJson, the alias
 * setup methods and the converters defined here. Readers sniff their input: a leading '<' or '{'
 * means markup, otherwise the text is base64, and the gzip and Java-serialization magic numbers
 * decide how the bytes are unpacked. Gzip helpers and array-aware equals and hash helpers are also
 * included.
 */
package scanclient.util;

import com.miriria.tc.model.object.ImageImportOptions;
import com.miriria.tc.model.object.RasterizationImportOptions;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.SingleValueConverter;
import com.thoughtworks.xstream.converters.SingleValueConverterWrapper;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.basic.DateConverter;
import com.thoughtworks.xstream.converters.basic.StringConverter;
import com.thoughtworks.xstream.converters.extended.NamedMapConverter;
import com.thoughtworks.xstream.converters.extended.SqlTimestampConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.core.util.QuickWriter;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.json.JettisonMappedXmlDriver;
import com.thoughtworks.xstream.io.naming.NameCoder;
import com.thoughtworks.xstream.io.xml.PrettyPrintWriter;
import com.thoughtworks.xstream.io.xml.XppDriver;
import com.thoughtworks.xstream.mapper.Mapper;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamConstants;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.codehaus.jettison.mapped.DefaultConverter;

import scanclient.model.AbstractUniqueEntity;
import scanclient.model.AbstractUuidEntity;
import scanclient.model.AbstractVersionedEntity;
import scanclient.model.BarcodeData;
import scanclient.model.Batch;
import scanclient.model.BatchPersistHelper;
import scanclient.model.Document;
import scanclient.model.EmailImportOptions;
import scanclient.model.FileImportOptions;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.NodeMetaData;
import scanclient.model.Page;
import scanclient.model.PageEDoc;
import scanclient.model.PageRegistrationData;
import scanclient.model.WNode;
import scanclient.model.annotations.HighlightAnnotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.auth.Group;
import scanclient.model.auth.User;
import scanclient.model.auth.perm.Permission;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.meta.ObjectScanner;

import daltetec.filter.Condition;
import daltetec.model.ocr.OcrChar;
import daltetec.model.ocr.OcrLine;
import daltetec.model.ocr.OcrPage;
import daltetec.model.ocr.OcrParagraph;
import daltetec.model.ocr.OcrWord;
import daltetec.model.ocr.OcrZone;
import daltetec.model.workflow.BranchingStepImpl;
import daltetec.model.workflow.LinearStepImpl;
import daltetec.model.workflow.ProcessImpl;
import daltetec.model.workflow.StepImpl;
import daltetec.util.Errors;
import daltetec.util.SafeMethods;
import daltetec.util.StringValueEx;

import scanserver.model.StatsBatchSession;
import scanserver.model.StatsImportedItem;
import scanserver.model.StatsNodeSession;

/**
 * All members are static, and the XStream fields are shared by every caller, so anything
 * registered on an instance returned by a getter affects all later uses of that instance.
 */
public class ObjUtils
{
	private static Logger logger = Logger.getLogger(ObjUtils.class);
	
	/**
	 * Chooses XStream rather than java.beans XMLEncoder/XMLDecoder in the objToXml and objFromXml
	 * branches; it is private and nothing in this class assigns it again.
	 */
	private static boolean XSTREAM = true;
	/**
	 * Each of these four is set only inside its synchronized static getter, so each is built once
	 * and then reused.
	 */
	private static XStream xstream = null;
	private static XStream xstreamForBatch = null;
	private static XStream xstreamForBatchJson = null;
	private static XStream xstreamJson = null;
	
	/**
	 * When true, objToSer returns XStream XML instead of gzipped Java serialization, and
	 * xstream_objToXml ignores its gzip flag and returns plain text.
	 */
	public static boolean ONLY_XML = false;
	
	public static String SERIALIZATION_HEADER = "X-Serialize";
	public static String SERIALIZE_TO_JSON = "json";
	public static String SERIALIZE_TO_JSON_SIMPLE = "json-simple";
	
	/**
	 * Writes a Timestamp as epoch millis and nanos separated by a space, e.g. new Timestamp(1500)
	 * has getTime 1500 and nanos 500000000, giving "1500 500000000". It reads either that form or
	 * XStream's standard text.
	 */
	static class SqlTimestampConverterEx extends SqlTimestampConverter
	{
		public Object fromString(String str)
		{
			// Only a time of day puts a colon in the text, so a colon selects XStream's own
			// parser; the millis form holds only digits and one space.
			if (str.indexOf(':') >= 0)	// contains time -> standard XStream format
			{
				return super.fromString(str);
			}
			else
			{	// own format: millis and nanos separated by a space
				// Text with neither a colon nor a space gives index -1, and substring then throws
				// StringIndexOutOfBoundsException.
				int idxSpc = str.indexOf(' ');
				long time = Long.parseLong(str.substring(0, idxSpc));
				int nanos = Integer.parseInt(str.substring(idxSpc + 1));	
				
				// The constructor keeps only millisecond precision, so setNanos afterwards
				// replaces the fractional second, e.g. "1500 500000123" gives 1.500000123 seconds
				// past the epoch.
				Timestamp ts = new Timestamp(time);
				ts.setNanos(nanos);
				
				return ts;
			}
		}

		public String toString(Object obj)
		{
			Timestamp ts = (Timestamp)obj;
			int nanos = ts.getNanos();
			return Long.toString(ts.getTime()) + ' ' + Integer.toString(nanos);
		}
	}
	
	/**
	 * Writes a list item's data as one child per element and reads it back as a list of Strings,
	 * e.g. data ["a", one-element array holding "b", 5] becomes <n>a</n><n>b</n><null/> and reads
	 * back as ["a", "b", null]. Null data writes no children and reads back as an empty list.
	 */
	static class FieldTypeListItemConverter implements Converter
	{
		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
		{
			FieldType.ListItem listItem = (FieldType.ListItem) source;
			
			if (listItem.getData() != null)
			{
				for (int i = 0; i < listItem.getData().size(); ++i)
				{
					Object o = listItem.getData().get(i);
					String val = null;
					if (o instanceof String)
					{
						val = (String) o;
					}
					else if (o instanceof Object[] && ((Object[])o).length == 1)
					{
						Object o1 = ((Object[])o)[0];
						if (o1 instanceof String)
						{
							val = (String) o1;
						}
					}
					// val is still null for a null element, a non-String, or an array whose length
					// is not one, so all of these become an empty null node and read back as null.
					if (val == null)
					{
						writer.startNode("null");
						writer.endNode();
					}
					else
					{
						writer.startNode("n");
						writer.setValue(val != null ? val : "null");
						writer.endNode();
					}
				}
			}
		}

		/**
		 * Rebuilds the list in element order; any node not named null yields its text, so a
		 * one-element array written by marshal comes back as a plain String.
		 */
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
		{
			List<String> list = new ArrayList<String>();
			while (reader.hasMoreChildren())
			{
				reader.moveDown();
				
				list.add(reader.getNodeName().equals("null") ? null : reader.getValue());
	
				reader.moveUp();
			}
			return new FieldType.ListItem(list);
		}

		public boolean canConvert(Class type)
		{
			return type == FieldType.ListItem.class;
		}
	};
	
	/**
	 * Writes StringValueEx as its bare text value and wraps text back into a new instance; the
	 * alias setup also marks the type immutable so XStream tracks no references to it.
	 */
	static class StringValueExConverter implements SingleValueConverter
	{
		@Override
		public boolean canConvert(Class type)
		{
			return type == StringValueEx.class;
		}

		@Override
		public String toString(Object obj)
		{
			return ((StringValueEx)obj).getValue();
		}

		@Override
		public Object fromString(String str)
		{
			return new StringValueEx(str);
		}
	}
	
	/**
	 * Encodes short[] as a single base64 child node, gzip-compressed first while gzip is true;
	 * both directions read the same field, so the reader must match the writer's setting.
	 */
	public static class ShortArrConverter implements Converter
	{
		boolean gzip = true;
		
		@Override
		public boolean canConvert(@SuppressWarnings("rawtypes") Class type)
		{
			return short[].class == type;
		}

		@Override
		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
		{
			// endNode for this node runs inside the lambda after setValue, so a failure before
			// then leaves the node open and the error is rethrown.
			writer.startNode("base64");
			
			Errors.rethrow().run(() -> {
				short[] arr = (short[])source;
				
				// Four bytes are reserved per element while asShortBuffer fills only two per
				// element, leaving the rest zero; e.g. 3 shorts give 12 bytes with 6 written. The
				// reader divides the length by 4 to get back 3, so both sides must keep this
				// ratio.
				ByteBuffer bb = ByteBuffer.allocate(arr.length * 4);
				
				// ByteBuffer defaults to big-endian, so each short is stored high byte first.
				bb.asShortBuffer().put(arr);
				
				java.util.Base64.Encoder encoder = java.util.Base64.getEncoder();
				
				byte[] data = gzip ? ObjUtils.gzip(bb.array()) : bb.array();
				
				String str = encoder.encodeToString(data);
				
				writer.setValue(str);
				
				writer.endNode();
			});
		}

		@Override
		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
		{
			return Errors.rethrow().wrap(() -> {
				// Steps into the base64 child written by marshal and moves back up before
				// returning, leaving the reader at the array's own node.
				reader.moveDown();
				
				java.util.Base64.Decoder decoder = java.util.Base64.getDecoder();
				
				byte[] data = decoder.decode(reader.getValue());
				
				data = gzip ? ObjUtils.gunzip(data) : data;
				
				ByteBuffer bb = ByteBuffer.wrap(data);
				
				short[] res = new short[bb.limit()/4];
				
				bb.asShortBuffer().get(res);
				
				reader.moveUp();
				
				return res;			
			}).get();
		}
	}
	
	/**
	 * Restores AffineTransform field by field through reflection, then calls its private
	 * updateState so that its cached state is recomputed from the restored matrix values.
	 */
	public static class AffineTransformConverter extends ReflectionConverter 
	{
		static Method updateStateMethod;
		/**
		 * Looks up the private method once, when the class loads; a failure surfaces through
		 * Errors.rethrow during class initialization.
		 */
		static 
		{
			Errors.rethrow().run(() -> {
				updateStateMethod = AffineTransform.class.getDeclaredMethod("updateState");
				updateStateMethod.setAccessible(true);
			});
		}

		public AffineTransformConverter(Mapper mapper, ReflectionProvider reflectionProvider) { 
			super(mapper, reflectionProvider); 
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public boolean canConvert(Class type) { 
			return type == AffineTransform.class; 
		}

		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)  
		{
			AffineTransform transform = (AffineTransform)super.unmarshal(reader, context);
			Errors.rethrow().run(() -> updateStateMethod.invoke(transform));
			return transform;
		} 
	}	
	
	static class CustomPrettyPrintWriter extends PrettyPrintWriter
	{
		private boolean isStringNode = false;
		
		public CustomPrettyPrintWriter(Writer writer, int mode, char[] lineIndenter, NameCoder nameCoder)
		{
			super(writer, mode, lineIndenter, nameCoder);
		}
		
		@Override
		public void startNode(String name, @SuppressWarnings("rawtypes") Class clazz)
		{
			// Records whether the node being opened holds a String; endNode clears the flag so it
			// does not carry over to the next node.
			isStringNode = clazz == String.class;
			super.startNode(name, clazz);
		}
		
		@Override
		protected void writeText(QuickWriter writer, String text)
		{
			// Only String text longer than 1024 characters goes into CDATA, where it needs no
			// escaping. Text containing "]]" is escaped normally, because a "]]>" inside would end
			// the CDATA section early. E.g. a 2000-character string without brackets is written
			// raw inside CDATA.
			if (isStringNode && text.length() > 1024 && !text.contains("]]"))
			{
				writer.write("<![CDATA[");
				writer.write(text);
				writer.write("]]>");
			}
			else
			{
				super.writeText(writer, text);
			}
		}
		
		@Override
		public void endNode()
		{
			isStringNode = false;
			super.endNode();
		}
	}
	
	/**
	 * Builds both XML instances up front so the first real call does not pay for their setup.
	 */
	public static void initializeXStream()
	{
		getXStream();
		getXStreamForBatch();
	}
		
	/**
	 * Sets the Jettison type-converter property before building the JSON instances, as the JSON
	 * getters also do on first use.
	 */
	public static void initializeXStreamJson()
	{
		System.setProperty("jettison.mapped.typeconverter.class", StringTypeJettisonConverter.class.getName());
		getXStreamJson();
		getXStreamForBatchJson();
	}
	
	/**
	 * Builds an XML XStream whose driver reads and writes UTF-8 whatever the platform charset, and
	 * which writes through CustomPrettyPrintWriter with no indent. It then applies the type
	 * allow-list, the timestamp converter and the shared aliases. Each call returns a new,
	 * unshared instance.
	 */
	public static XStream newXStream()
	{
		XStream xs = new XStream(new XppDriver()
		{
			@Override
			public HierarchicalStreamReader createReader(InputStream in) 
			{
				try
				{
					// Wrapping the stream in a UTF-8 reader fixes the decoding to UTF-8 instead of
					// leaving it to the driver.
					return super.createReader(new InputStreamReader(in, "utf-8"));
				}
				catch(UnsupportedEncodingException e)
				{
					throw new StreamException(e);
				}
			};
			
			@Override
			public HierarchicalStreamWriter createWriter(OutputStream out)
			{
				try
				{
					// Uses XML_QUIRKS mode and an empty indent string, and writes through
					// CustomPrettyPrintWriter so that long strings can become CDATA.
					return new CustomPrettyPrintWriter(new OutputStreamWriter(out, "utf-8"),
							PrettyPrintWriter.XML_QUIRKS, new char[0], getNameCoder());
				}
				catch(UnsupportedEncodingException e)
				{
					throw new StreamException(e);
				}
			}
			
			@Override
			public HierarchicalStreamWriter createWriter(Writer out)
			{
				return new CustomPrettyPrintWriter(out, 
						PrettyPrintWriter.XML_QUIRKS, new char[0], getNameCoder());
			}
		});
		
		// Reading any type outside XStream's defaults and the lists in setupXStreamSecurity fails,
		// whatever aliases are set afterwards.
		setupXStreamSecurity(xs);
		
		// Replaces the default handling of java.sql.Timestamp with the millis-and-nanos form of
		// SqlTimestampConverterEx.
		xs.registerConverter(new SqlTimestampConverterEx());
		setupDefaultXStreamAliases(xs);
		
		return xs;
	}
	
	/**
	 * Starts from XStream's default permissions, then adds package wildcards and exact class
	 * names. In the wildcards, "**" admits a package and all its subpackages while "*" admits only
	 * classes directly in that package, so "java.awt.*" does not cover java.awt.geom, which has
	 * its own entry.
	 */
	private static void setupXStreamSecurity(XStream xs) 
	{
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { 
			    "scanclient.**", 
			    "daltetec.**", 
			    "scanserver.**", 
			    "com.miriria.**", 
			    "java.awt.geom.**",
			    "com.iac.**",
			    "java.util.Optional", 
			    "java.awt.*",
			    "com.sun.media.imageioimpl.plugins.tiff.**",
			    "com.sun.media.imageio.plugins.tiff.**",
			    "java.lang.String$CaseInsensitiveComparator",
			    "com.independentsoft.**",
			    "com.documentum.**",
			    "org.apache.**",
			    "org.oasis.cmis.**",
			    "com.sun.org.**"
		});
		// yes these are class names
		xs.allowTypes(new String[] {
			    "javax.security.auth.Subject",
			    "java.security.Principal",
			    "com.sun.security.auth.NTUserPrincipal",
			    "com.sun.security.auth.NTDomainPrincipal",
			    "com.sun.security.auth.NTSidUserPrincipal",
			    "com.sun.security.auth.NTSidDomainPrincipal",
			    "com.sun.security.auth.NTSidGroupPrincipal",
			    "com.sun.security.auth.NTSidPrimaryGroupPrincipal",			    
		});
	}

	/**
	 * Returns a fresh XML instance whose RecognitionProfile parameters map goes through
	 * FilterableNamedMapConverter with a predicate that is true only for keys RecognitionProfile
	 * does not treat as passwords. The key is cast to String, so a non-String key throws
	 * ClassCastException.
	 */
	public static XStream newXStreamPasswordSensitive()
	{
		XStream xs = newXStream();
		
		Predicate<Map.Entry> pred = entry -> {return !RecognitionProfile.isParameterPassword((String) entry.getKey());};
		
		// newXStream's setup already registered a plain NamedMapConverter for this same field, and
		// this later registration is the one XStream uses.
		xs.registerLocalConverter(RecognitionProfile.class, "parameters", 
				new FilterableNamedMapConverter(xs.getMapper(), "p", "n", String.class, "v", StringValueEx.class, true, 
						true, xs.getConverterLookup(), pred));
		
		return xs;
	}
	
	/**
	 * Applies the shared XML naming: short element and attribute names, fields written as
	 * attributes, map layouts and omitted fields. It is synchronized on the class, like the
	 * getters, so concurrent setups run one at a time.
	 */
	public static synchronized void setupDefaultXStreamAliases(XStream xs)
	{	
		// XStream's system attribute id is written as $_r, which leaves the plain name id free for
		// the entity id attribute set on the next line.
		xs.aliasSystemAttribute("$_r", "id");
		xs.useAttributeFor(AbstractUniqueEntity.class, "id");
		xs.useAttributeFor(AbstractUuidEntity.class, "uuid");
		xs.useAttributeFor(AbstractVersionedEntity.class, "version");
	
		xs.alias("NodeProperties", WNode.NodeProperties.class);
		// Writes each map entry as one p element with the key in attribute n and the value in
		// attribute v, e.g. key color with value red becomes <p n="color" v="red"/>. canConvert is
		// widened so any Map subtype is accepted.
		NamedMapConverter props = new NamedMapConverter(xs.getMapper(), "p", "n", String.class, "v", String.class, true, 
				true, xs.getConverterLookup()) 
		{
			@SuppressWarnings("rawtypes")
			public boolean canConvert(Class type) { return java.util.Map.class.isAssignableFrom(type); } 
		};

		xs.registerLocalConverter(WNode.class, "properties", props);

		
		// aliasAttribute both renames the field and writes it as an attribute, e.g.
		// pageFileNameSeq appears as a pSeq attribute on the node element.
		xs.aliasAttribute(WNode.class, "pageFileNameSeq", "pSeq");
		xs.aliasAttribute(WNode.class, "rejected", "rej");
		xs.aliasAttribute(WNode.class, "rejectReason", "rejRsn");
		xs.aliasAttribute(WNode.class, "savedVersion", "savedVer");
		xs.aliasAttribute(WNode.class, "dataList", "metaData");		
		xs.alias("Job", Job.class);
		xs.alias("Batch", Batch.class);
		xs.alias("Folder", Folder.class);
		xs.alias("Document", Document.class);
		xs.alias("OcrPage", OcrPage.class);
		xs.alias("OcrZone", OcrZone.class);
		xs.alias("OcrParagraph", OcrParagraph.class);
		xs.alias("OcrLine", OcrLine.class);
		xs.alias("OcrWord", OcrWord.class);
		xs.alias("OcrChar", OcrChar.class);
		xs.alias("AffineTransform", AffineTransform.class);
		xs.alias("Holder", Holder.class);
		xs.alias("Page", Page.class);
		// w and h are also used for PageRegistrationData and the rectangle class; field aliases
		// apply per declaring class, so the names do not clash.
		xs.aliasAttribute(Page.class, "imageWidth", "w");
		xs.aliasAttribute(Page.class, "imageHeight", "h");
		xs.aliasAttribute(Page.class, "physicalWidth", "phW");
		xs.aliasAttribute(Page.class, "physicalHeight", "phH");
		xs.useAttributeFor(Page.class, "dpiX");
		xs.useAttributeFor(Page.class, "dpiY");
		xs.useAttributeFor(Page.class, "side");
		xs.aliasAttribute(Page.class, "imageScanMode", "imgMode");	
		xs.aliasAttribute(Page.class, "fileName", "fn");
		xs.aliasAttribute(Page.class, "sourceName", "sn");
		xs.aliasAttribute(Page.class, "sourcePath", "sp");
		xs.aliasAttribute(Page.class, "sourceMime", "sm");
		xs.aliasAttribute(Page.class, "sourceSize", "sz");			
		xs.aliasAttribute(Page.class, "sourceFileType", "sft");
		xs.aliasAttribute(Page.class, "obfuscateImages", "obf");
		xs.useAttributeFor(Page.class, "fullImageMissing");
		xs.aliasAttribute(Page.class, "blackPixelCount", "bpc");
		xs.aliasAttribute(Page.class, "whitePixelCount", "wpc");
		xs.aliasAttribute(Page.class, "md5hash", "md5");
		
		xs.aliasAttribute(Page.class, "registrationData", "regData");
		
		xs.alias("NodeMetaData", NodeMetaData.class);
		xs.alias("PageRegistrationData", PageRegistrationData.class);
		xs.aliasAttribute(PageRegistrationData.class, "sampleWidth", "w");
		xs.aliasAttribute(PageRegistrationData.class, "sampleHeight", "h");			

		
		xs.alias("EmailImportOptions", EmailImportOptions.class);
		xs.alias("FileImportOptions", FileImportOptions.class);
		xs.alias("RasterizationImportOptions", RasterizationImportOptions.class);
		xs.alias("ImageImportOptions", ImageImportOptions.class);
		
		xs.alias("PageEDoc", PageEDoc.class);
		xs.useAttributeFor(PageEDoc.class, "encrypted");	
		xs.alias("BarcodeData", BarcodeData.class);
		xs.useAttributeFor(BarcodeData.class, "value");
		xs.useAttributeFor(BarcodeData.class, "type");
		xs.aliasAttribute(BarcodeData.class, "orientation", "or");
		
		// The same class gets two aliases; both names are accepted when reading, and the later
		// one, RectangleDouble, is the name written.
		xs.alias("Rectangle", Rectangle2D.Double.class);
		xs.useAttributeFor(java.awt.geom.Rectangle2D.Double.class, "x");
		xs.useAttributeFor(java.awt.geom.Rectangle2D.Double.class, "y");
		
		xs.aliasAttribute(Rectangle2D.Double.class, "width", "w");
		xs.aliasAttribute(Rectangle2D.Double.class, "height", "h");		
		
		xs.alias("RectangleDouble", Rectangle2D.Double.class);
		xs.useAttributeFor(java.awt.geom.Rectangle2D.Double.class, "x");
		xs.useAttributeFor(java.awt.geom.Rectangle2D.Double.class, "y");
		
		xs.aliasAttribute(Rectangle2D.Double.class, "width", "w");
		xs.aliasAttribute(Rectangle2D.Double.class, "height", "h");		
		
		xs.alias("StatsBatchSession", StatsBatchSession.class);
		xs.useAttributeFor(StatsBatchSession.class, "pagesAdded");
		xs.useAttributeFor(StatsBatchSession.class, "pagesDeleted");
		xs.useAttributeFor(StatsBatchSession.class, "pagesReplaced");
		xs.useAttributeFor(StatsBatchSession.class, "pagesScanned");
		xs.useAttributeFor(StatsBatchSession.class, "sheetsScanned");
		
		xs.alias("StatsNodeSession", StatsNodeSession.class);
		xs.useAttributeFor(StatsNodeSession.class, "nodeIndex");
		xs.useAttributeFor(StatsNodeSession.class, "nodeId");
		xs.useAttributeFor(StatsNodeSession.class, "parentNodeId");
		xs.useAttributeFor(StatsNodeSession.class, "indexClassId");
		xs.useAttributeFor(StatsNodeSession.class, "formTypeId");
		xs.useAttributeFor(StatsNodeSession.class, "parentIndexClassId");
		xs.useAttributeFor(StatsNodeSession.class, "childrenAdded");
		xs.useAttributeFor(StatsNodeSession.class, "childrenDeleted");
		xs.useAttributeFor(StatsNodeSession.class, "childrenReplaced");
		xs.useAttributeFor(StatsNodeSession.class, "nodeDeleted");
		xs.useAttributeFor(StatsNodeSession.class, "pageCount");
		xs.useAttributeFor(StatsNodeSession.class, "userModifiedFieldCount");
		xs.useAttributeFor(StatsNodeSession.class, "keyStrokes");
		
		xs.alias("StatsImportedItem", StatsImportedItem.class);
		xs.useAttributeFor(StatsImportedItem.class, "fileName");
		xs.useAttributeFor(StatsImportedItem.class, "filePath");
		xs.useAttributeFor(StatsImportedItem.class, "fileSize");
		xs.useAttributeFor(StatsImportedItem.class, "importedDate");
		
		xs.alias("User", User.class);
		xs.useAttributeFor(User.class, "active");
		xs.useAttributeFor(User.class, "deleted");
		xs.useAttributeFor(User.class, "name");
		xs.useAttributeFor(User.class, "description");
		xs.useAttributeFor(User.class, "email");
		
		xs.alias("Group", Group.class);
		xs.useAttributeFor(Group.class, "deleted");
		xs.useAttributeFor(Group.class, "name");
		xs.useAttributeFor(Group.class, "description");
		
		xs.useAttributeFor(Permission.class, "description");
		
		// Package aliases shorten class names, and the longest matching package wins, so a class X
		// in daltetec.cognition.classification is written as cgnt.cls.X rather than
		// cgnt.classification.X.
		xs.aliasPackage("cgnt", "daltetec.cognition");
		xs.aliasPackage("cgnt.cls", "daltetec.cognition.classification");
		xs.aliasPackage("cgnt.mdl", "daltetec.model.cognition");
		xs.aliasPackage("cgnt.rgr", "daltetec.cognition.registration");
		xs.aliasPackage("cgnt.utlr", "daltetec.cognition.util");
		
		xs.alias("hpelem", HighlightAnnotation.HighlightPathElement.class);

		// FieldType.ListItem values use the element-list form of FieldTypeListItemConverter under
		// the short name li.
		xs.registerConverter(new FieldTypeListItemConverter());
		xs.alias("li", FieldType.ListItem.class);
		
		xs.registerConverter(new StringValueExConverter());
		xs.alias("strex", StringValueEx.class);
		// Being marked immutable, equal instances are written out in full each time rather than as
		// references.
		xs.addImmutableType(StringValueEx.class);
		
		xs.registerConverter(new ShortArrConverter());
		
		// Recognition profile parameters use the same p/n/v entry layout, with StringValueEx
		// values turned into text by StringValueExConverter through the instance's converter
		// lookup.
		xs.registerLocalConverter(RecognitionProfile.class, "parameters", 
				new NamedMapConverter(xs.getMapper(), "p", "n", String.class, "v", StringValueEx.class, true, 
						true, xs.getConverterLookup()));
		
		// An omitted field is skipped when writing and ignored when met while reading.
		xs.omitField(Page.class, "blobHistory");
		
		xs.omitField(Condition.RegexMatch.class, "regexPat");
		
		// Do not send passwords to client.
		xs.omitField(User.class, "password");
	}
	
	/**
	 * JSON counterpart of setupDefaultXStreamAliases: it uses the same class aliases but renames
	 * with aliasField, so fields stay elements, and it builds its maps over a private converter
	 * lookup.
	 */
	private static synchronized void setupDefaultXStreamJSONAliases(XStream xs)
	{	
		SingleValueConverter stringConv = new SingleValueConverterWrapper(new StringConverter());
		StringValueExConverter strValueExConv =  new StringValueExConverter();
		SingleValueConverter strValueExConv2 =  new SingleValueConverterWrapper(strValueExConv);
		// This lookup handles only String and StringValueEx and throws ConversionException for any
		// other type. Map keys and values therefore go through plain StringConverter instead of
		// the "$"-prefixing converter that newXstreamJson registers on the instance.
		ConverterLookup converterLookup = new ConverterLookup()
		{

			@Override
			public Converter lookupConverterForType(Class type)
			{
				if (String.class.isAssignableFrom(type))
				{
					return (Converter) stringConv;
				}
				else if (StringValueEx.class.isAssignableFrom(type))return (Converter) strValueExConv2;
				
				throw new ConversionException(String.format("No converter specified for %s", type.getName()));
			}
		};
		
		xs.alias("NodeProperties", WNode.NodeProperties.class);
		NamedMapConverter props = new NamedMapConverter(xs.getMapper(), "p", "n", String.class, "v", String.class, true, 
				true, converterLookup) 
		{
			@SuppressWarnings("rawtypes")
			public boolean canConvert(Class type) { return java.util.Map.class.isAssignableFrom(type); } 
		};

		xs.registerLocalConverter(WNode.class, "properties", props);
		
		// aliasField renames without making the field an attribute, e.g. pageFileNameSeq becomes
		// the plain JSON key pSeq.
		xs.aliasField("pSeq", WNode.class, "pageFileNameSeq");
		xs.aliasField("rej", WNode.class, "rejected");
		xs.aliasField("rejRsn", WNode.class, "rejectReason");
		xs.aliasField("savedVer", WNode.class, "savedVersion");
		xs.aliasField("metaData", WNode.class, "dataList");		
		xs.alias("Job", Job.class);
		xs.alias("Batch", Batch.class);
		xs.alias("Folder", Folder.class);
		xs.alias("Document", Document.class);
		xs.alias("OcrPage", OcrPage.class);
		xs.alias("OcrZone", OcrZone.class);
		xs.alias("OcrParagraph", OcrParagraph.class);
		xs.alias("OcrLine", OcrLine.class);
		xs.alias("OcrWord", OcrWord.class);
		xs.alias("OcrChar", OcrChar.class);
		xs.alias("AffineTransform", AffineTransform.class);
		xs.alias("Holder", Holder.class);
		xs.alias("Page", Page.class);
		xs.aliasField("w", Page.class, "imageWidth");
		xs.aliasField("h", Page.class, "imageHeight");
		xs.aliasField("phW", Page.class, "physicalWidth");
		xs.aliasField("phH", Page.class, "physicalHeight");
		xs.aliasField("imgMode", Page.class, "imageScanMode");	
		xs.aliasField("fn", Page.class, "fileName");
		xs.aliasField("sn", Page.class, "sourceName");
		xs.aliasField("sp", Page.class, "sourcePath");
		xs.aliasField("sm", Page.class, "sourceMime");
		xs.aliasField("sz", Page.class, "sourceSize");
		xs.aliasField("sft", Page.class, "sourceFileType");	
		xs.aliasField("obf", Page.class, "obfuscateImages");	
		xs.aliasField("bpc", Page.class, "blackPixelCount");	
		xs.aliasField("wpc", Page.class, "whitePixelCount");	
		xs.aliasField("md5", Page.class, "md5hash");	
		
		xs.aliasField("regData", Page.class, "registrationData");
		
		xs.alias("NodeMetaData", NodeMetaData.class);
		xs.alias("PageRegistrationData", PageRegistrationData.class);
		xs.aliasField("w", PageRegistrationData.class, "sampleWidth");
		xs.aliasField("h", PageRegistrationData.class, "sampleHeight");			
		
		xs.alias("EmailImportOptions", EmailImportOptions.class);
		xs.alias("FileImportOptions", FileImportOptions.class);
		xs.alias("RasterizationImportOptions", RasterizationImportOptions.class);
		xs.alias("ImageImportOptions", ImageImportOptions.class);
		
		xs.alias("PageEDoc", PageEDoc.class);
		xs.alias("BarcodeData", BarcodeData.class);
		xs.aliasField("or", BarcodeData.class, "orientation");
		
		// Only the JSON form renames ImageAnnotation's path field, to url.
		xs.aliasField("url", ImageAnnotation.class, "path");
		
		xs.alias("Rectangle", java.awt.geom.Rectangle2D.Double.class);
		xs.aliasField("w", java.awt.geom.Rectangle2D.Double.class, "width");
		xs.aliasField("h", java.awt.geom.Rectangle2D.Double.class, "height");
		
		xs.alias("RectangleDouble", java.awt.geom.Rectangle2D.Double.class);
		xs.aliasField("w", java.awt.geom.Rectangle2D.Double.class, "width");
		xs.aliasField("h", java.awt.geom.Rectangle2D.Double.class, "height");
		
		xs.alias("StatsBatchSession", StatsBatchSession.class);
		xs.alias("StatsNodeSession", StatsNodeSession.class);
		xs.alias("StatsImportedItem", StatsImportedItem.class);
		
		xs.alias("User", User.class);
		xs.alias("Group", Group.class);
		
		xs.alias("hpelem", HighlightAnnotation.HighlightPathElement.class);

		xs.registerConverter(new FieldTypeListItemConverter());
		xs.alias("li", FieldType.ListItem.class);
		
		xs.registerConverter(strValueExConv);
		xs.alias("strex", StringValueEx.class);
		xs.addImmutableType(StringValueEx.class);
		
		xs.registerLocalConverter(RecognitionProfile.class, "parameters", 
				new NamedMapConverter(xs.getMapper(), "p", "n", String.class, "v", StringValueEx.class, true, 
						true, converterLookup));
		
		xs.omitField(Page.class, "blobHistory");
		
		xs.omitField(Condition.RegexMatch.class, "regexPat");
		
		// Do not send passwords to client.
		xs.omitField(User.class, "password");
	}
	
	/**
	 * Builds a JSON XStream over Jettison in ID_REFERENCES mode, with the timestamp, UTC date and
	 * "$"-prefix string converters, the allow-list and the JSON aliases. Each call returns a new
	 * instance.
	 */
	private static XStream newXstreamJson()
	{
		XStream xstream = new XStream(new JettisonMappedXmlDriver());
		
		xstream.registerConverter(new SqlTimestampConverterEx());
		
		// In ID_REFERENCES mode each object gets an id and repeated objects are written as
		// references to that id, instead of the XPath references XStream uses by default.
		xstream.setMode(XStream.ID_REFERENCES);
		xstream.registerConverter(new DateConverter() {
			// SimpleDateFormat is not thread-safe, so each thread gets its own formatter. Dates
			// are written in UTC with milliseconds, e.g. epoch 0 becomes 1970-01-01T00:00:00.000Z.
			private final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
				protected SimpleDateFormat initialValue() {
					SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					d.setTimeZone(TimeZone.getTimeZone("UTC"));
					return d;
				}
			};

			public String toString(Object obj)
			{
				return DATE_FORMAT.get().format(obj);
			}

			public Object fromString(String str)
			{
				try
				{
					return DATE_FORMAT.get().parse(str);
				}
				catch (ParseException e)
				{
					// A malformed date aborts the whole read with a RuntimeException wrapping the
					// ParseException.
					throw new RuntimeException(e);
				}
			}
		});
		setupXStreamSecurity(xstream);
		// Every String written through this instance gains a leading "$", which
		// StringTypeJettisonConverter strips again when the JSON is produced.
		xstream.registerConverter(new StringTypeXStreamConverter());
		setupDefaultXStreamJSONAliases(xstream);
		return xstream;
	}
	
	/**
	 * Jettison's default converter turns text that looks like a number into a JSON number; text
	 * starting with "$" loses that sign and is kept as a string instead. E.g. a String field
	 * holding 123 is passed on as "$123" and comes out as the JSON string "123", while an int
	 * field 123 stays the number 123. A string already starting with "$" survives, because only
	 * one sign is stripped.
	 */
	@SuppressWarnings("serial")
	public static class StringTypeJettisonConverter extends DefaultConverter
	{
		public StringTypeJettisonConverter()
		{
			super();
		}
		

		@Override
		public Object convertToJSONPrimitive(String value)
		{
			if (value.startsWith("$"))
			{
				return value.substring(1);
			}
			return super.convertToJSONPrimitive(value);
		}
	}
	
	/**
	 * Reading returns the text unchanged, because the "$" was removed on the way out and the JSON
	 * holds the plain string.
	 */
	public static class StringTypeXStreamConverter implements SingleValueConverter
	{
		@Override
		public String toString(Object obj)
		{
			return "$"+obj.toString();
		}

		@Override
		public Object fromString(String str)
		{
			return str;
		}

		@Override
		public boolean canConvert(Class type)
		{
			return String.class.isAssignableFrom(type);
		}
		
	}
	
	/**
	 * The property is JVM-wide and is set before the first build, since Jettison takes its type
	 * converter from it; later calls return the same instance.
	 */
	public synchronized static XStream getXStreamJson()
	{
		if (xstreamJson == null)
		{
			System.setProperty("jettison.mapped.typeconverter.class", StringTypeJettisonConverter.class.getName());
			xstreamJson = newXstreamJson();
		}
		
		return xstreamJson;
	}

	/**
	 * Same setup as getXStreamJson plus the batch field pruning, kept as a separate instance so
	 * the pruning does not affect general JSON output.
	 */
	public synchronized static XStream getXStreamForBatchJson()
	{
		if (xstreamForBatchJson == null)
		{
			
			System.setProperty("jettison.mapped.typeconverter.class", StringTypeJettisonConverter.class.getName());
			
			xstreamForBatchJson = newXstreamJson();
			minimizeXStreamForBatch(xstreamForBatchJson);
		}
		
		return xstreamForBatchJson;
	}
	
	/**
	 * The general XML instance: newXStream plus extra omitted fields and the annotations of
	 * BatchPersistHelper.PropertyHolder. These extras are not applied to the batch instance, and
	 * the batch pruning is not applied here.
	 */
	public synchronized static XStream getXStream()
	{
		if (xstream == null)
		{
			xstream = newXStream();
			xstream.omitField(Throwable.class, "suppressedExceptions");
			
			xstream.processAnnotations(BatchPersistHelper.PropertyHolder.class);
			
			xstream.omitField(WNode.class, "idxFieldValues");
			xstream.omitField(Field.class, "doubleInput");			
			xstream.omitField(Field.class, "showInDocTitle");			
			xstream.omitField(Field.class, "letterCase");
			xstream.omitField(Field.class, "pageNum");				
			xstream.omitField(Field.class, "xtraProps");
		}
		
		return xstream;
	}
	
	/**
	 * Separate XML instance with minimizeXStreamForBatch applied, so batch output leaves out job,
	 * index class, field type, form type, user and workflow configuration.
	 */
	public synchronized static XStream getXStreamForBatch()
	{
		if (xstreamForBatch == null)
		{
			xstreamForBatch = newXStream();
			minimizeXStreamForBatch(xstreamForBatch);
		}
		
		return xstreamForBatch;
	}
	
	/**
	 * Omits configuration fields that a batch transfer does not carry. Each omission affects both
	 * writing and reading on the given instance, so those fields are neither written nor restored
	 * by it.
	 */
	private static void minimizeXStreamForBatch(XStream xstream)
	{
		xstream.omitField(Job.class, "allowAnnotations");
		xstream.omitField(Job.class, "clrJpegQuality");			
		xstream.omitField(Job.class, "defaultBatchPriority");		
		xstream.omitField(Job.class, "deleted");			
		xstream.omitField(Job.class, "displayEDocsInBrowser");		
		xstream.omitField(Job.class, "enableIndexing");	
		xstream.omitField(Job.class, "forceIndexingOnSameWorkstation");
		xstream.omitField(Job.class, "pdfsAsImages");
		xstream.omitField(Job.class, "published");	
		xstream.omitField(Job.class, "supportEDocs");		
		xstream.omitField(Job.class, "useFolderLevel");
		xstream.omitField(Job.class, "allowedImageModes");	
		xstream.omitField(Job.class, "allowedResolutions");	
		xstream.omitField(Job.class, "allowedScanProfiles");			
		xstream.omitField(Job.class, "batchNaming");		
		xstream.omitField(Job.class, "batchPrefix");
		xstream.omitField(Job.class, "batchStatuses");			
		xstream.omitField(Job.class, "createDate");	
		xstream.omitField(Job.class, "createdBy");
		xstream.omitField(Job.class, "defaultBatchStatus");			
		xstream.omitField(Job.class, "description");		
		xstream.omitField(Job.class, "documentClasses");
		xstream.omitField(Job.class, "mobileDocumentClasses");	
		xstream.omitField(Job.class, "fieldEvaluatorClassName");						
		xstream.omitField(Job.class, "folderClasses");		
		xstream.omitField(Job.class, "lastModified");		
		xstream.omitField(Job.class, "lastPublished");
		xstream.omitField(Job.class, "privateBatches");				
		xstream.omitField(Job.class, "script");
		xstream.omitField(Job.class, "separations");				
		xstream.omitField(Job.class, "workflow");	
		xstream.omitField(Job.class, "emailImportOptions");					
		xstream.omitField(Job.class, "fileImportOptions");					
		xstream.omitField(Job.class, "imageImportOptions");					
		xstream.omitField(Job.class, "rasterizationImportOptions");					
		xstream.omitField(Job.class, "printInfo");		
		xstream.omitField(Job.class, "jobInterop");
		xstream.omitField(Job.class, "releaseInstance");	
		xstream.omitField(Job.class, "acceptReasons");	
		xstream.omitField(Job.class, "rejectReasons");	
		xstream.omitField(Job.class, "freeTextAcceptReason");	
		xstream.omitField(Job.class, "freeTextRejectReason");					
		xstream.omitField(Job.class, "allowDecryption");	
		xstream.omitField(Job.class, "assignDefaultIndexFieldValues");	
		xstream.omitField(Job.class, "allowEmptyNodes");	
		
		xstream.omitField(Job.class, "jobPictureData");
		xstream.omitField(Job.class, "recognitionProfile");
		
		xstream.omitField(IndexClass.class, "dbActions");
		xstream.omitField(IndexClass.class, "description");
		xstream.omitField(IndexClass.class, "releaseConfigs");
		xstream.omitField(IndexClass.class, "script");
		
		xstream.omitField(FieldType.class, "values");
		xstream.omitField(FieldType.class, "listItemsColumnNames");
		xstream.omitField(FieldType.class, "listItemsValueColIdx");
		xstream.omitField(FieldType.class, "listItemsDescrColIdx");
		xstream.omitField(FieldType.class, "list");
		xstream.omitField(FieldType.class, "strict");
		xstream.omitField(FieldType.class, "caseSensitive");
		xstream.omitField(FieldType.class, "length");
		xstream.omitField(FieldType.class, "scale");
		xstream.omitField(FieldType.class, "dateTimePattern");
		
		// Do not send sample pages to client.
		xstream.omitField(FormType.class, "description");
		xstream.omitField(FormType.class, "samplePages");
		
		xstream.omitField(User.class, "groups");
		xstream.omitField(User.class, "primaryGroup");
		xstream.omitField(User.class, "licenseGroup");
		
		xstream.omitField(ProcessImpl.class, "workflow");
		xstream.omitField(ProcessImpl.class, "compSteps");
		xstream.omitField(StepImpl.class, "displayName");
		xstream.omitField(StepImpl.class, "parameters");
		xstream.omitField(StepImpl.class, "configurationHelperClass");
		xstream.omitField(StepImpl.class, "security");
		xstream.omitField(StepImpl.class, "customPermissions");	
		
		xstream.omitField(StepImpl.class, "configuration");
		xstream.omitField(LinearStepImpl.class, "nextStep");
		xstream.omitField(BranchingStepImpl.class, "branchesSet");
	}
	
	/**
	 * With XSTREAM set, parses with the shared general instance; otherwise it uses java.beans
	 * XMLDecoder, whose errors are printed while decoding continues.
	 */
	public static Object objFromXml(InputStream is) throws IOException
	{
		if (XSTREAM)
		{
			return getXStream().fromXML(is);
		}
		else
		{
			XMLDecoder d = new XMLDecoder(is);
			d.setExceptionListener(new ExceptionListener()
			{
				public void exceptionThrown(Exception e)
				{
					System.out.println("objFromXml exception: ");
					e.printStackTrace();
				}
			});
			Object res = d.readObject();
			d.close();
			return res;
		}		
	}

	/**
	 * Reads two bytes big-endian into a short. Only the low byte is masked, and the short cast
	 * cuts off the sign extension of the high byte, e.g. AC ED gives 0xACED, equal to
	 * ObjectStreamConstants.STREAM_MAGIC.
	 */
	static short getUShort(byte[] array, int offset)
	{
		return (short)(
				(array[offset + 0] << 8) +
				((array[offset + 1] & 0xff) << 0)
			);
	}
	
	/**
	 * Reads two bytes low byte first into an int. The first byte is not masked, so a first byte of
	 * 0x80 or more makes the result negative; for gzip's 1F 8B it gives 0x1F + 0x8B00 = 0x8B1F,
	 * GZIPInputStream.GZIP_MAGIC.
	 */
	static int getUShort_IntelByteOrder(byte[] array, int offset)
	{
		return (
				(array[offset + 0] << 0) + 
				((array[offset + 1] & 0xff) << 8)
			);
	}
	
	/**
	 * Inflates a whole gzip byte array in 8192-byte reads until the end of the stream; a corrupt
	 * or non-gzip input throws an IOException.
	 */
	public static byte[] gunzip(byte[] buffer) throws IOException
	{
		int BUFFER_SIZE = 8192;
		GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(buffer));
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		byte[] data = new byte[BUFFER_SIZE];
	    int read;
	    while ((read = gzis.read(data, 0, BUFFER_SIZE)) != -1)
	    {
	    	byteOut.write(data, 0, read);
	    }
	    return byteOut.toByteArray();
	}

	public static byte[] gzip(byte[] buffer) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    GZIPOutputStream gzOS = new GZIPOutputStream(baos);
	    gzOS.write(buffer);
	    // finish writes the remaining compressed data and the gzip trailer into baos; bytes taken
	    // before it would form a truncated stream.
	    gzOS.finish();
	    return baos.toByteArray(); 
	}
	
	/**
	 * After trimming, text starting with '<' is XStream XML; anything else, blank text included,
	 * is handed untrimmed to objFromSer as base64.
	 */
	public static Object objFromXml(String s)
	{
		Object res = null;
		if(XSTREAM)
		{
			String trimmed = s.trim();
			if (trimmed.length() > 0 && trimmed.charAt(0) == '<')
			{
				return getXStream().fromXML(trimmed);
			}
			else
			{
				return objFromSer(s);
			}
		}
		else
		{
			// Any failure in the XMLDecoder path yields null instead of an exception.
			res = null;
			try
			{
				byte[] arr = s.getBytes("UTF8");
				ByteArrayInputStream bais = new ByteArrayInputStream(arr);
				try
				{
					res = objFromXml(bais);
				}
				finally
				{
					bais.close();
				}
			}
			catch (Exception e)
			{
				res = null;
			}
			return res;
		}
	}

	/**
	 * Decodes base64, then gunzips if the first two bytes are the gzip magic; a failed gunzip is
	 * logged and the raw bytes are used. Bytes starting with the Java serialization magic are read
	 * by ObjectInputStream under serialFilter, and anything else is parsed as XStream XML. E.g.
	 * objToSer output passes through gunzip and then ObjectInputStream, while gzipped
	 * xstream_objToXml output passes through gunzip and then XStream.
	 */
	public static Object objFromSer(String s)	// base64
	{
		byte[] bytes = Base64.decodeBase64(s);
		
		// Decoding to fewer than two bytes, e.g. from an empty string, makes this read throw
		// ArrayIndexOutOfBoundsException.
		boolean gzipped = getUShort_IntelByteOrder(bytes, 0) == GZIPInputStream.GZIP_MAGIC; //0x8b1f
		
		if (gzipped)
		try
		{
			bytes = gunzip(bytes);
		}
		catch (IOException e)
		{
			logger.error("objFromSer: Failed to gunzip byte stream", e);
		}
		
		// Checked after the gunzip step, so the magic must open the unpacked bytes.
		boolean serialized = getUShort(bytes, 0) == ObjectStreamConstants.STREAM_MAGIC; //0xACED
		
		if (serialized)
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			// The filter is in place before readObject, so each class in the stream is checked
			// before any instance of it is created.
			ois.setObjectInputFilter(ObjUtils::serialFilter);
			return ois.readObject();
		}
		catch (Exception e)
		{
			// Any read failure, a class the filter rejects included, becomes an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
		
		return getXStream().fromXML(new ByteArrayInputStream(bytes));
	}
	
	/** Admits to Java deserialization only the classes the XStream allow-list admits. */
	private static ObjectInputFilter.Status serialFilter(ObjectInputFilter.FilterInfo info)
	{
		// Array classes are judged by their innermost element type, e.g. String[][] is checked as
		// String. A null class marks a callback about depth or reference counts, which is left
		// undecided. Otherwise the class name goes through the shared XStream mapper, and any
		// XStreamException from it, as for a type outside the allow-list or an unknown name,
		// rejects the class.
		Class<?> c = info.serialClass();
		while (c != null && c.isArray())
		{
			c = c.getComponentType();
		}
		if (c == null)
		{
			return ObjectInputFilter.Status.UNDECIDED;
		}
		try
		{
			getXStream().getMapper().realClass(c.getName());
			return ObjectInputFilter.Status.ALLOWED;
		}
		catch (XStreamException e)
		{
			return ObjectInputFilter.Status.REJECTED;
		}
	}
	
	public static Object objFromXml(File file) throws IOException
	{
		// AtomicFile chooses the stream to read; the stream is closed in finally even if parsing
		// throws.
		AtomicFile af = new AtomicFile(file);
		FileInputStream fis = af.openRead();
		Object res = null;
		try
		{
			res = objFromXml(fis);
		}
		finally
		{
			SafeMethods.close(fis);
		}
		return res;
	}

	/**
	 * Each string is parsed by objFromXml(String), so XML and base64 entries can be mixed; the
	 * results keep the input order.
	 */
	public static List<Object> objsFromXmls(String... xmls)
	{
		return objsFromXmls(Arrays.asList(xmls));
	}
	
	public static List<Object> objsFromXmls(List<String> xmls)
	{
		List<Object> res = new ArrayList<Object>();
		for (String xml : xmls)
		{
			res.add(objFromXml(xml));
		}
		return res;
	}

	/**
	 * Java-serializes obj into a gzip stream and base64-encodes the bytes, which objFromSer
	 * reverses. obj and everything it reaches must be Serializable; otherwise the
	 * NotSerializableException, an IOException, comes back wrapped in a RuntimeException.
	 */
	public static String objToSer(Object obj)
	{
		if (ONLY_XML)
		{
			return objToXml(obj);
		}
		
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		    GZIPOutputStream gzOS = new GZIPOutputStream(baos);
		    ObjectOutputStream oos = new ObjectOutputStream(gzOS);
		    oos.writeObject(obj);	    
		    gzOS.finish();
		    return Base64.encodeBase64String(baos.toByteArray());
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		
	}
	
	public static String objToXml(Object obj)
	{
		return objToXml(obj, false);
	}

	/**
	 * With gzip set the result is base64 text, which objFromXml(String) recognises because it does
	 * not start with '<'.
	 */
	public static String objToXml(Object obj, boolean gzip)
	{
		if (XSTREAM)
		{
			return xstream_objToXml(obj, gzip, getXStream());
		}
		else
		{
			// XMLEncoder writes UTF-8 by default, so the bytes are decoded as UTF-8; close must
			// come first so the document is complete.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			XMLEncoder enc = new XMLEncoder(baos);
			enc.writeObject(obj);
			enc.close();
			try
			{
				return baos.toString("UTF8");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}
	}
	
	/**
	 * The batch's job with this batch only, as the batch is sent: its job may hold further
	 * batches, e.g. the next one made at a batch separation. The copy keeps all the job's fields.
	 */
	public static Job jobOfBatch(Batch batch)
	{
		// The XML round trip gives a separate object graph, so removing batches below changes
		// neither the caller's job nor its batch; every type in the job must pass the allow-list
		// to be read back.
		XStream xs = newXStream();
		Job job = (Job) xs.fromXML(xs.toXML(batch.getJob()));
		// Iterates over a snapshot because job.remove changes the children list; batches are
		// matched by uuid since the copies are new objects, and children that are not batches
		// stay.
		for (Object c : new ArrayList<Object>(job.getChildren()))
		{
			if (c instanceof Batch && !((Batch) c).getUuid().equals(batch.getUuid()))
			{
				job.remove((Batch) c);
			}
		}
		return job;
	}
	
	public static String batchToXmlMinimal(Batch batch, boolean gzip)
	{
		// Copies the job down to this batch, then writes it with the pruned batch instance,
		// gzipped and base64-encoded when gzip is set.
		return xstream_objToXml(jobOfBatch(batch), gzip, getXStreamForBatch());
	}
	
	public static String batchToJsonMinimal(Batch batch, boolean gzip)
	{
		// Writes the batch's job as held, with every child it has, through the pruned JSON
		// instance.
		return xstream_objToXml(batch.getJob(), gzip, getXStreamForBatchJson());
	}
	
	public static Object objFromJson(InputStream is)
	{
		// Parses with the shared JSON instance, then runs
		// ObjectScanner.replaceListsItemsWithObjectArrays on the result with true, as every
		// objFromJson form does.
		Object ret = getXStreamJson().fromXML(is);
		ObjectScanner.replaceListsItemsWithObjectArrays(ret, true);
		return ret;
	}

	public static Object objFromJson(Reader reader)
	{
		Object ret = getXStreamJson().fromXML(reader);
		ObjectScanner.replaceListsItemsWithObjectArrays(ret, true);
		return ret;
	}
	
	/**
	 * Text starting with '{' is JSON; anything else is base64, gunzipped when it carries the gzip
	 * magic, then parsed as JSON. A failed gunzip is logged and the raw bytes are parsed instead.
	 */
	public static Object objFromJson(String s)
	{
		String trimmed = s.trim();
		if (trimmed.length() > 0 && trimmed.charAt(0) == '{')
		{
			Object ret = getXStreamJson().fromXML(trimmed);				
			ObjectScanner.replaceListsItemsWithObjectArrays(ret, true);
			return ret;
		}
		else
		{
			byte[] bytes = Base64.decodeBase64(s);
			
			boolean gzipped = getUShort_IntelByteOrder(bytes, 0) == GZIPInputStream.GZIP_MAGIC; //0x8b1f
			
			if (gzipped)
			try
			{
				bytes = gunzip(bytes);
			}
			catch (IOException e)
			{
				logger.error("objFromXml: Failed to gunzip byte stream", e);
			}
			Object ret = getXStreamJson().fromXML(new ByteArrayInputStream(bytes));
			ObjectScanner.replaceListsItemsWithObjectArrays(ret, true);
			return ret;
		}
	}
	
	public static String objToJson(Object obj)
	{
		return objToJson(obj, false);
	}
	
	public static String objToJson(Object obj, boolean gzip)
	{
		// The scanner pass runs on obj itself before writing, in its one-argument form, unlike the
		// readers.
		ObjectScanner.replaceListsItemsWithObjectArrays(obj);
		return xstream_objToXml(obj, gzip, getXStreamJson());
	}
	
	public static void objToJson(Object obj, OutputStream os)
	{
		ObjectScanner.replaceListsItemsWithObjectArrays(obj);
		getXStreamJson().toXML(obj, os);
	}
	
	/**
	 * Returns base64 of the gzipped output only when gzip is requested and ONLY_XML is off. An
	 * IOException while compressing is logged and the code falls through, and every other case
	 * returns the instance's plain toXML text. E.g. with gzip true and ONLY_XML true the result is
	 * plain XML.
	 */
	public static String xstream_objToXml(Object obj, boolean gzip, XStream xstream)
	{
		try
		{
			if (gzip && !ONLY_XML)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			    GZIPOutputStream gzOS = new GZIPOutputStream(baos);
			    xstream.toXML(obj, gzOS);
			    gzOS.finish();
			    return Base64.encodeBase64String(baos.toByteArray());  
			}
		}
		catch (IOException e)
		{
			logger.error("objToXml error, falling back to non-GZIPed XML", e);
		}
		return xstream.toXML(obj);
	}
	
	public static List<String> objsToXmls(Object... entities)
	{
		return objsToXmls(Arrays.asList(entities));
	}

	/**
	 * Each entity is written uncompressed by objToXml; the results keep the input order.
	 */
	public static List<String> objsToXmls(@SuppressWarnings("rawtypes") List entities)
	{
		List<String> xmls = new ArrayList<String>();
		for (Object e : entities)
		{
			xmls.add(objToXml(e));
		}
		return xmls;
	}
	
	public static void objToXml(Object obj, OutputStream os) throws IOException
	{
		if (XSTREAM)
		{
			// XStream flushes its output to os without closing it, whereas XMLEncoder's close in
			// the other branch also closes os.
			getXStream().toXML(obj, os);
		}
		else
		{
			XMLEncoder e = new XMLEncoder(os);
			e.writeObject(obj);
			e.close();
		}		
	}
	
	/**
	 * bos stays null if opening the file fails, so nothing is closed; closing bos flushes the
	 * buffered bytes into the AtomicFileOutputStream and closes it.
	 */
	public static void objToXml(Object obj, File file) throws IOException
	{
		BufferedOutputStream bos = null;
		try
		{
			bos = new BufferedOutputStream(new AtomicFileOutputStream(file));
			objToXml(obj, bos);
		}
		finally
		{
			if (bos != null)
			{
				bos.close();
			}
		}
	}
	
	/**
	 * Two arrays of the same element type are compared by content, e.g. two separate int[]{1, 2}
	 * are equal, while arrays of different types, such as int[] and long[], are not. The Object[]
	 * comparison goes one level deep, so nested arrays are compared by equals, meaning by
	 * identity.
	 */
	@SuppressWarnings("rawtypes")
	public static boolean nullSafeEquals(Object a1, Object a2)
	{
		if (a1 == a2)
		{
			return true;
		}
		else if (a1 == null || a2 == null)
		{
			return false;
		}
		else if (a1.equals(a2))
		{
			return true;
		}
		else if (a1.getClass().isArray() && a2.getClass().isArray())
		{
			if (a1 instanceof Object[] && a2 instanceof Object[])
			{
				return Arrays.equals((Object[]) a1, (Object[]) a2);
			}
			else if (a1 instanceof boolean[] && a2 instanceof boolean[])
			{
				return Arrays.equals((boolean[]) a1, (boolean[]) a2);
			}
			else if (a1 instanceof byte[] && a2 instanceof byte[])
			{
				return Arrays.equals((byte[]) a1, (byte[]) a2);
			}
			else if (a1 instanceof char[] && a2 instanceof char[])
			{
				return Arrays.equals((char[]) a1, (char[]) a2);
			}
			else if (a1 instanceof double[] && a2 instanceof double[])
			{
				return Arrays.equals((double[]) a1, (double[]) a2);
			}
			else if (a1 instanceof float[] && a2 instanceof float[])
			{
				return Arrays.equals((float[]) a1, (float[]) a2);
			}
			else if (a1 instanceof int[] && a2 instanceof int[])
			{
				return Arrays.equals((int[]) a1, (int[]) a2);
			}
			else if (a1 instanceof long[] && a2 instanceof long[])
			{
				return Arrays.equals((long[]) a1, (long[]) a2);
			}
			else if (a1 instanceof short[] && a2 instanceof short[])
			{
				return Arrays.equals((short[]) a1, (short[]) a2);
			}
		}
		return false;
	}

	/**
	 * Matches nullSafeEquals: null hashes to 0 and arrays hash by content, so arrays that compare
	 * equal there also get equal hashes here.
	 */
	public static int nullSafeHashCode(Object obj)
	{
		if (obj == null)
		{
			return 0;
		}

		if (obj.getClass().isArray())
		{
			if (obj instanceof Object[])
			{
				return Arrays.hashCode((Object[]) obj);
			}
			else if (obj instanceof boolean[])
			{
				return Arrays.hashCode((boolean[]) obj);
			}
			else if (obj instanceof byte[])
			{
				return Arrays.hashCode((byte[]) obj);
			}
			else if (obj instanceof char[])
			{
				return Arrays.hashCode((char[]) obj);
			}
			else if (obj instanceof double[])
			{
				return Arrays.hashCode((double[]) obj);
			}
			else if (obj instanceof float[])
			{
				return Arrays.hashCode((float[]) obj);
			}
			else if (obj instanceof int[])
			{
				return Arrays.hashCode((int[]) obj);
			}
			else if (obj instanceof long[])
			{
				return Arrays.hashCode((long[]) obj);
			}
			else if (obj instanceof short[])
			{
				return Arrays.hashCode((short[]) obj);
			}
		}
		return obj.hashCode();
	}
}

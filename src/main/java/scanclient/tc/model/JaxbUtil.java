/*
 * Converts between the application's jobs, batches, scan profiles and annotations and XML text,
 * using the JAXB classes of the package named in JaxbConst and handing the model mapping to
 * InternalToJaxbModelConverter and JaxbToInternalModelConverter. A static initializer builds the
 * shared JAXBContext on a background thread. getMarshaller and getUnmarshaller block on jaxbSem
 * until that thread finishes, and build the context themselves if it failed. Every reading method
 * parses through secureReader and validates against the schema while validationEnabled is set. The
 * job, profile, batch, script and all-data readers also store the document's global script in a
 * static field that globalScript() returns later.
 */
package scanclient.tc.model;

import com.miriria.tc.model.object.IPageAnnotation;

import java.awt.image.BufferedImage;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.log4j.Logger;

import scanclient.model.Batch;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.ScanProfile;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.tc.model.generated.Annotations;
import scanclient.tc.model.generated.MiriRia;
import scanclient.tc.model.generated.XMLAnnotation;
import scanclient.tc.model.generated.XMLCustomImage;
import scanclient.tc.model.generated.XMLPageAnnotations;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.tc.model.objectimpl.TCPageAnnotation;
import scanclient.util.ImageUtils;

public class JaxbUtil {

    private static final Logger logger = Logger.getLogger(JaxbUtil.class);
    
    /**
     * Turns on schema validation when unmarshalling xml.
     */
    public static boolean validationEnabled = true;
    
    /**
     * The one context shared by all callers. It is written by the initializer thread, or by the
     * first marshaller or unmarshaller request after a failed initialization, and each write
     * happens while holding jaxbSem.
     */
    private static JAXBContext ctx;
    
    /**
     * Set once the initializer thread has finished, whether or not it created ctx; guarded by
     * jaxbSem.
     */
    private static boolean ctxInitDone = false;
    
    /* a semaphore to control access to the jaxb context */
    private static final Object jaxbSem = new Object();
    
    //initialize the jaxb context on another thread when this class
    //is loaded
    static {
        // The thread holds jaxbSem for the whole creation. A caller that reaches getMarshaller or
        // getUnmarshaller meanwhile blocks on the monitor instead of creating a second context.
        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized (jaxbSem) {
                    try {
                        ctx = JAXBContext.newInstance(scanclient.tc.model.JaxbConst.JAXB_PACKAGE);
                    }
                    catch (Exception e) {
                        logger.error("Failed to initialize JAXB Context",e);
                    }
                    finally {
                        // Set in finally so that waiters are released even when creation throws.
                        // They then find ctx still null and try creating it themselves, so a
                        // repeated failure reaches the caller as an exception.
                        ctxInitDone = true;
                        jaxbSem.notifyAll();
                    }
                }
            }
        });
        t.setName("JAXBContext Initializer thread");
        // The thread runs two levels below the priority of the thread that loaded the class; for
        // example, 5 becomes 3.
        t.setPriority(t.getPriority() - 2);
        t.start();
    }
    
    /**
     * Convenience method for getting Unmarshaller but
     * waiting for the JAXBContext to be initialized and turning on schema
     * validation
     * @throws Exception
     */
    private static Unmarshaller getUnmarshaller() throws Exception {
        synchronized (jaxbSem) {
            // Waiting in a loop rechecks the condition after every wakeup. An interrupt is
            // swallowed and waiting resumes, so the loop exits only once the initializer has
            // finished or ctx exists.
            while (ctx == null && !ctxInitDone) {
                try {
                    jaxbSem.wait();
                }
                catch (InterruptedException e) {
                    //interrupted while waiting for the ctx, try again
                    continue;
                }
            }
            // Reached only when the initializer failed and logged it. Creation is retried while
            // still holding the lock, so one thread retries at a time and a successful retry is
            // kept for all later calls.
            if (ctx == null) {
                ctx = JAXBContext.newInstance(scanclient.tc.model.JaxbConst.JAXB_PACKAGE);
            }
        }
        // Only the context is shared; each call gets its own Unmarshaller, so concurrent callers
        // never use the same one.
        Unmarshaller um = ctx.createUnmarshaller();
        if (validationEnabled) {
            // While validation is on, the schema is loaded from the classpath root and compiled
            // again on every call. A document that does not match the schema makes unmarshal
            // throw.
            SchemaFactory sf = 
               SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            Schema s = sf.newSchema( 
                            JaxbUtil.class.getResource("/MiriRiaSchema.xsd"));
            um.setSchema(s);
        }
        return um;
    }
    
    /**
     * Wraps the reader in a stream reader that rejects DTDs and external entities.
     */
    private static XMLStreamReader secureReader(Reader reader) throws XMLStreamException {
        // With both properties false, the stream parser neither processes a DTD nor resolves
        // external entities in the input.
        XMLInputFactory xif = XMLInputFactory.newInstance();
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        return xif.createXMLStreamReader(reader);
    }
    
    /**
     * Convenience method for getting marshaller but
     * waiting for the JAXBContext to be initialized
     * @throws Exception
     */    
    private static Marshaller getMarshaller() throws Exception { 
        synchronized (jaxbSem) {
            while (ctx == null && !ctxInitDone) {
                try {
                    jaxbSem.wait();
                }
                catch (InterruptedException e) {
                    //interrupted while waiting for the ctx, try again
                    continue;
                }
            }
            if (ctx == null) {
                ctx = JAXBContext.newInstance(scanclient.tc.model.JaxbConst.JAXB_PACKAGE);
            }
        }        
        // Output is indented, and the root element carries the schema location from
        // JaxbConst.JAXM_SCHEMA.
        Marshaller mrshlr = ctx.createMarshaller();
        mrshlr.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);
        mrshlr.setProperty(Marshaller.JAXB_SCHEMA_LOCATION,
                           JaxbConst.JAXM_SCHEMA);
        return mrshlr;
    }

    
    /**
     * Writes one job together with its own batch, plus the custom images keyed by hash, as a
     * single root document. It differs from jobToXml only in the batch list and the images.
     */
    public static String batchToXml(Job j,String globalScript, Map<String,BufferedImage> customImages) throws Exception {
        Batch b = j.getBatch();
        Marshaller mrshlr = getMarshaller();
        StringWriter sw = new StringWriter();
        mrshlr.marshal(InternalToJaxbModelConverter.convertModel(
                    Arrays.asList(new Job[]{j}), 
                    Arrays.asList(new Batch[]{b}), 
                    globalScript, 
                    customImages,
                    null), sw);
        return sw.toString();
    }
    
    /**
     * Writes one job as a root document with no batch and no custom images.
     */
    public static String jobToXml(Job j,String globalScript) throws Exception { 
        Marshaller mrshlr = getMarshaller();
        StringWriter sw = new StringWriter();
        mrshlr.marshal(InternalToJaxbModelConverter.convertModel(
                    Arrays.asList(new Job[]{j}), 
                    null, 
                    globalScript, 
                    null,
                    null), sw);
        return sw.toString();
    }
    
    /**
     * Writes a whole job list into one root document, with no batches; the list is passed to the
     * converter unchanged.
     */
    public static String jobsToXml(List<Job> js,String globalScript) throws Exception { 
        Marshaller mrshlr = getMarshaller();
        StringWriter sw = new StringWriter();
        mrshlr.marshal(InternalToJaxbModelConverter.convertModel(
                js, 
                null, 
                globalScript,
                null,
                null), sw);
        return sw.toString();
    }
    
    
    /**
     * Returns the generated root as parsed, without converting it to the internal model and
     * without updating globalScript. A different root element makes the cast throw
     * ClassCastException.
     */
    public static MiriRia publicModelFromXml(String xml) throws Exception {
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        MiriRia it = (MiriRia)um.unmarshal(secureReader(sr));
        return it;
    }
    
    /**
     * Last script read by jobsFromXml, scanProfilesFromXml, globalScriptFromXml, batchesFromXml or
     * getAllDataFromXml. It is static and unsynchronized, so all callers share it and each of
     * those reads overwrites it; it is null until the first such read.
     */
    private static String globalScript = null;
    
    /**
     * Converts the whole document into model objects but returns only their job list.
     */
    public static List<Job> jobsFromXml(String xml) throws Exception {
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        MiriRia it = (MiriRia)um.unmarshal(secureReader(sr));
        globalScript = it.getGlobalScript();
        scanclient.tc.model.JaxbToInternalModelConverter.ModelObjects 
            MObjs = scanclient.tc.model.JaxbToInternalModelConverter.getModelObjects(it);
        return MObjs.JOBs;
    }

    /**
     * Converts the whole document in the same way as jobsFromXml, but returns only the scan
     * profile list.
     */
    public static List<ScanProfile> scanProfilesFromXml(String xml) throws Exception {
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        MiriRia it = (MiriRia)um.unmarshal(secureReader(sr));
        globalScript = it.getGlobalScript();
        scanclient.tc.model.JaxbToInternalModelConverter.ModelObjects 
            MObjs = scanclient.tc.model.JaxbToInternalModelConverter.getModelObjects(it);
        return MObjs.SPs;
    }

    /**
     * Builds the root here instead of through convertModel, so the output holds version 1.2 and
     * the scan profiles only.
     */
    public static String scanProfilesToXml(List<ScanProfile> sps) throws Exception { 
        MiriRia miriRia = new MiriRia();
        miriRia.setVersion("1.2");
        miriRia.getScanProfile().addAll(InternalToJaxbModelConverter.convertScanProfiles(sps));
        Marshaller mrshlr = getMarshaller();
        StringWriter sw = new StringWriter();
        mrshlr.marshal(miriRia, sw);
        return sw.toString();
    }


    /**
     * Parses and validates the full document only to read its script, and records that script in
     * the shared field.
     */
    public static String globalScriptFromXml(String xml) throws Exception {
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        MiriRia it = (MiriRia)um.unmarshal(secureReader(sr));
        globalScript = it.getGlobalScript();
        return it.getGlobalScript();
    }
    
    public static String globalScript() {
        return globalScript;
    }

    /**
     * The output holds only the version and the script, so globalScriptFromXml on it returns the
     * same script.
     */
    public static String globalScriptToXml(String script) throws Exception {
        
        MiriRia it = new MiriRia();
        it.setVersion("1.2");
        it.setGlobalScript(script);

        Marshaller mrshlr = getMarshaller();
        StringWriter sw = new StringWriter();
        mrshlr.marshal(it, sw);
        return sw.toString();
    }

    /**
     * Batches are built from both the generated root and the already converted model objects, then
     * returned as jobs.
     */
    public static List<Job> batchesFromXml(String xml) throws Exception {
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        MiriRia it = (MiriRia)um.unmarshal(secureReader(sr));
        globalScript = it.getGlobalScript();
        scanclient.tc.model.JaxbToInternalModelConverter.ModelObjects 
            MObjs = scanclient.tc.model.JaxbToInternalModelConverter.getModelObjects(it);
        return scanclient.tc.model.JaxbToInternalModelConverter.getBatches(it, MObjs);
    }
    
    /**
     * Returns the first batch only. A document with no batches makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public static Job batchFromXml(String xml) throws Exception {
        return batchesFromXml(xml).get(0);
    }

    /**
     * These are the images that are used by the annotations, and saved
     * in the custom images section of the xml model.  The map that is
     * returned maps from image hash to the corresponding image.
     * @param xml The xml file
     * @throws Exception on parse or model conversion error
     */
    public static Map<String,BufferedImage> customAnnotationsFromXml(String xml) 
                throws Exception {
       
        // Accepts both root types because full documents and annotation-only documents each carry
        // a custom image list, mapped here from hash to decoded image.
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        Object element = um.unmarshal(secureReader(sr));
        List<XMLCustomImage> customAnns = null;
        if (element instanceof MiriRia) {
            MiriRia it = (MiriRia)element;
            customAnns = it.getCustomAnnotationImage();
        }
        else if (element instanceof Annotations) {
            Annotations ans = (Annotations)element;
            customAnns = ans.getCustomAnnotationImage();
        }
        else {
            throw new RuntimeException("Unknown element type in xml: " + element.getClass());
        }
        return scanclient.tc.model.JaxbToInternalModelConverter.getCustomAnnotationImages(customAnns);
    }

    /**
     * Given an xml file, create the list of annotations it defines
     * @param page This page for which we create annotations. The
     *     returned annotations will be relative to this page
     * @param xml An xml string that represents an Annotation object
     * @return a list of annotations
     * @throws Exception
     */
    public static List<Annotation> annotationsSinglePageFromXml(Page page,
            String xml) throws Exception {
        // Only the first page element is read; any further page elements in the document are
        // ignored.
        Object element = getUnmarshaller().unmarshal(secureReader(new StringReader(xml)));
        if (!(element instanceof Annotations)) {
            throw new RuntimeException("Expecting an Annotations top level element");
        }
        Annotations ans = (Annotations)element;
        // an empty annotation list is written without any page annotations
        if (ans.getPageAnnotations().isEmpty()) {
            return new ArrayList<Annotation>();
        }
        // The document version and the target page go to the coordinate conversion, which rewrites
        // the converted annotations relative to that page.
        String xmlVersion = ans.getVersion();
        List<Annotation> annotations = scanclient.tc.model.
            JaxbToInternalModelConverter.convertAnnotations(
                ans.getPageAnnotations().get(0).getAnnotations());
        annotations = 
            JaxbToInternalModelConverter.convertAnnotationsToRelativeCoordsAndPointSize(
                xmlVersion,annotations,page);
        return annotations;        
    }
    
    /**
     * Given an xml file, create the annotations it defines and add them to the
     * pages of the given batch. Page numbers start at 1; annotations for page
     * numbers outside the batch are skipped.
     * @param batch The batch whose pages receive the annotations
     * @param xml An xml string that represents an Annotation object
     * @throws Exception
     */
    public static void applyAnnotationsToBatch(Batch batch, String xml) throws Exception {
        Object element = getUnmarshaller().unmarshal(secureReader(new StringReader(xml)));
        if (!(element instanceof Annotations)) {
            throw new RuntimeException("Expecting an Annotations top level element");
        }
        List<Page> pages = batch.getPages();
        Annotations ans = (Annotations)element;
        String xmlVersion = ans.getVersion();
        for (XMLPageAnnotations pageAns : ans.getPageAnnotations()) {
            // XML page numbers start at 1, so page 1 maps to index 0. Page 0, a negative number,
            // or a number past the batch size fails the range check below; its annotations are
            // converted but then dropped.
            int pageIdx = pageAns.getPageNumber() - 1;
            List<XMLAnnotation> xmlAns = pageAns.getAnnotations();
            List<Annotation> annotations =
                    scanclient.tc.model.JaxbToInternalModelConverter.convertAnnotations(xmlAns);
            if (pageIdx >= 0 && pageIdx < pages.size()) {
                Page page = pages.get(pageIdx);
                annotations = JaxbToInternalModelConverter.convertAnnotationsToRelativeCoordsAndPointSize(
                        xmlVersion, annotations, page);
                // Appends to the page's existing annotations, so applying the same xml twice adds
                // every annotation twice.
                page.getAnnotations().addAll(annotations);
            }
        }
    }
    
    /**
     * Given a list of annotations convert it to xml and return the xml string
     * @param annots A list of annotations to convert
     * @param customImages The custom annotation images by hash
     * @return A string representing the xml of the anotations
     * @throws Exception
     */
    public static String annotationsSinglePageToXml(List<Annotation> annots, 
            Map<String,BufferedImage> customImages) throws Exception {
        
        // An empty list writes an Annotations element with no page element, which is the case the
        // single-page reader returns early for. No page number is set here, unlike the multi-page
        // writer.
        Annotations annotsElem = new Annotations();
        annotsElem.setVersion("1.2");
        if (!annots.isEmpty()) {
            XMLPageAnnotations xpas = new XMLPageAnnotations();
            xpas.getAnnotations().addAll(
                    scanclient.tc.model.InternalToJaxbModelConverter.convertAnnotations(annots,customImages));
            annotsElem.getPageAnnotations().add(xpas);
        }
        // Each custom image annotation adds one image entry under its hash. Two annotations with
        // the same hash add two entries, and customImages must be non-null whenever any annotation
        // uses a custom image.
        for (Annotation a : annots) {
            if (a instanceof ImageAnnotation) {
                ImageAnnotation ia = (ImageAnnotation)a;
                if (ia.isCustomImageAnnotation()) {
                    String hash =  ia.getCustomImageHash();
                    BufferedImage img = customImages.get(hash);
                    XMLCustomImage xmlImg = new XMLCustomImage();
                    xmlImg.setHash(hash);
                    xmlImg.setImageData(ImageUtils.toByteArray(img));
                    annotsElem.getCustomAnnotationImage().add(xmlImg);
                }
            }
        }
        StringWriter sw = new StringWriter();
        getMarshaller().marshal(annotsElem, sw);
        return sw.toString();
    }
    
    public static String annotationsMultiPageToXml(List<Page> pages,
            Map<String,BufferedImage> customImages) throws Exception {
        Annotations annotsElem = new Annotations();
        annotsElem.setVersion("1.2");
        for (int i = 0; i < pages.size(); ++i ) {
            Page p = pages.get(i);
            XMLPageAnnotations xpas = new XMLPageAnnotations();
            // Numbers are written starting at 1, matching the subtraction in
            // applyAnnotationsToBatch. A page without annotations still gets its own numbered
            // element, for example an empty page 2 between pages 1 and 3.
            xpas.setPageNumber(i+1);
            List<Annotation> pageAnns = p.getAnnotations();
            xpas.getAnnotations().addAll(
                    scanclient.tc.model.InternalToJaxbModelConverter.convertAnnotations(pageAnns,customImages));
            annotsElem.getPageAnnotations().add(xpas);
            for (Annotation a : pageAnns) {
                if (a instanceof ImageAnnotation) {
                    ImageAnnotation ia = (ImageAnnotation)a;
                    if (ia.isCustomImageAnnotation()) {
                        String hash =  ia.getCustomImageHash();
                        BufferedImage img = customImages.get(hash);
                        XMLCustomImage xmlImg = new XMLCustomImage();
                        xmlImg.setHash(hash);
                        xmlImg.setImageData(ImageUtils.toByteArray(img));
                        annotsElem.getCustomAnnotationImage().add(xmlImg);
                    }
                }
            }
        }
        StringWriter sw = new StringWriter();
        getMarshaller().marshal(annotsElem, sw);
        return sw.toString();
    }

    /**
     * The parameter ctx shadows the static JAXBContext field. Each annotation is wrapped by
     * ctx.newTCPageAnnotation in input order, and null or empty input gives an immutable empty
     * list.
     */
    public static List<IPageAnnotation> annotationsToIPageAnnotations(TCContext ctx, List<Annotation> annotations, 
           Page page) {
        if (annotations == null || annotations.isEmpty()) {
            return Collections.emptyList();
        }
        List<IPageAnnotation> pannots = new ArrayList<IPageAnnotation>(annotations.size());
        for (Annotation ann : annotations) {
            pannots.add(ctx.newTCPageAnnotation(ann, page));
        }
        return pannots;
    }
    
    /**
     * Reverses annotationsToIPageAnnotations by unwrapping each element. Any element that is not a
     * TCPageAnnotation makes the cast throw ClassCastException, and null or empty input gives an
     * immutable empty list.
     */
    public static List<Annotation> iPageAnnotationsToAnnotations(List<IPageAnnotation> iAnnotations) {
        if (iAnnotations == null || iAnnotations.isEmpty()) {
            return Collections.emptyList();
        }
        List<Annotation> annots = new ArrayList<Annotation>(iAnnotations.size());
        for (IPageAnnotation iAnn : iAnnotations) {
            annots.add(((TCPageAnnotation)iAnn).getWrappedObject());
        }
        return annots;
    }
    
    /**
     * Returns the full set of converted model objects instead of a single list, and records the
     * document's script in the shared field like the other readers.
     */
    public static JaxbToInternalModelConverter.ModelObjects getAllDataFromXml(String xml) throws Exception {
        Unmarshaller um = getUnmarshaller();
        StringReader sr = new StringReader(xml);
        MiriRia it = (MiriRia)um.unmarshal(secureReader(sr));
        globalScript = it.getGlobalScript();
        JaxbToInternalModelConverter.ModelObjects MObjs = JaxbToInternalModelConverter.getModelObjects(it);
        return MObjs;
    }

}

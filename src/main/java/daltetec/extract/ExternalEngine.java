/*
 * Common contract for external recognition engines: each reports the image size and file size it
 * accepts, and assertEnginePreconditions checks an image against those limits before it is sent.
 * Engines are created through a Factory, or through a Builder that gathers the profile, executors,
 * retry settings and a synchronous-only flag before build. saveDataAsResource stores extraction
 * results, OCR pages or raw response text under a temporary directory, each under a freshly
 * generated id. Engines are AutoCloseable, and close throws no checked exception.
 */
package daltetec.extract;

import com.miriria.tc.model.object.RecognitionEngine;

import java.awt.Dimension;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import scanclient.model.NodeMetaData;
import scanclient.model.UuidUtil;
import scanclient.model.index.OCRProfile;
import scanclient.util.ObjUtils;
import scanclient.util.Pair;

import daltetec.model.extraction.EntityExtractionData;
import daltetec.model.ocr.OcrPage;
import daltetec.util.Throwing;
import daltetec.util.resource.DirResource;
import daltetec.util.resource.Resource;

public interface ExternalEngine extends AutoCloseable {
	String PROP_IOBOUND_EXECUTOR = "ioBoundExecutor";
	String PROP_CPUBOUND_EXECUTOR = "cpuBoundExecutor";

	boolean hasDimensionLimitations();

	RecognitionEngine getRecognitionEngine();

	Dimension getMaxDimensions();

	Dimension getMinDimensions();

	long getMaxFileSize();

	/**
	 * Every bound is inclusive: with a minimum of 50x50, a maximum of 4200x4200 and a 4 MB limit,
	 * a 4200x50 image of exactly 4 MB passes, while width 4201 or one extra byte throws.
	 * hasDimensionLimitations is not consulted here, so it is up to the caller whether to run the
	 * check at all.
	 */
	default void assertEnginePreconditions(Dimension imageDimension, long fileSize) throws OcrException {
		int maxWidth = this.getMaxDimensions().width;
		int maxHeight = this.getMaxDimensions().height;
		int minWidth = this.getMinDimensions().width;
		int minHeight = this.getMinDimensions().height;
		long maxFileSize = this.getMaxFileSize();
		if (imageDimension.width >= minWidth && imageDimension.height >= minHeight && imageDimension.width <= maxWidth
				&& imageDimension.height <= maxHeight && fileSize <= maxFileSize) {
			return;
		}
		// The message reports the actual width, height and file size next to the engine name and
		// every limit, so a rejected image can be diagnosed from the log alone.
		throw new OcrException(String.format(
				"Image size w=%d, h=%d, filesize=%d sent for Extraction with %s is out of engine bounds %d<W<%d, %d<H<%d, filesize=%d",
				imageDimension.width, imageDimension.height, fileSize, this.getRecognitionEngine().name(), minWidth,
				maxWidth, minHeight, maxHeight, maxFileSize));
	}

	/**
	 * Redeclared without a throws clause, so try-with-resources on an engine needs no catch for
	 * Exception.
	 */
	@Override
	void close();

	/**
	 * requiresExecutors is the only abstract method; both create methods default to null, so a
	 * factory overrides only the engine kinds it supports and callers must handle null. The
	 * two-argument OCR variant ignores additionals unless it is overridden, and testAuthenticate
	 * does nothing by default.
	 */
	public interface Factory {
		default ExternalOcrEngine createExternalOcrEngine(OCRProfile ocrProfile) {
			return null;
		}

		default ExternalOcrEngine createExternalOcrEngine(OCRProfile ocrProfile, Map<String, Object> additionals) {
			return this.createExternalOcrEngine(ocrProfile);
		}

		default IntelligentExtractionEngine createIntelligentExtractionEngine(OCRProfile ocrProfile,
				Map<String, Object> additionals) {
			return null;
		}

		default void testAuthenticate(OCRProfile ocrProfile) throws Exception {
		}

		boolean requiresExecutors(OCRProfile foObject);
	}

	/**
	 * Setters return this, so calls can be chained before the subclass's build. Unset values stay
	 * at their defaults: null executors, a queue consumer count of 0, a retry wait of 30 and a
	 * maximum of 10 retries.
	 */
	public abstract static class Builder<E extends IntelligentExtractionEngine> {
		protected OCRProfile profile;

		protected ScheduledExecutorService ioExecutor;
		protected ScheduledExecutorService cpuExecutor;
		protected int queueConsumerCount;
		protected int retryTimeWait = 30;
		protected int maxRetryCount = 10;
		protected boolean onlySynchronousOCR = false;

		public Builder(OCRProfile profile) {
			this.profile = profile;
		}

		public Builder<E> setIoExecutor(ScheduledExecutorService ioExecutor) {
			this.ioExecutor = ioExecutor;
			return this;
		}

		public Builder<E> setCpuExecutor(ScheduledExecutorService cpuExecutor) {
			this.cpuExecutor = cpuExecutor;
			return this;
		}

		public Builder<E> setQueueConsumerCount(int queueConsumerCount) {
			this.queueConsumerCount = queueConsumerCount;
			return this;
		}
		
		public Builder<E> setRetryTimeWait(int retryTimeWait) {
			this.retryTimeWait = retryTimeWait;
			return this;
		}
		
		public Builder<E> setMaxRetryCount(int maxRetryCount) {
			this.maxRetryCount = maxRetryCount;
			return this;
		}

		/**
		 * A one-way switch; once called, the builder offers no way to turn it off again.
		 */
		public Builder<E> onlySynchronousOCR() {
			this.onlySynchronousOCR = true;
			return this;
		}

		public abstract E build();

	}

	/**
	 * The storage type is chosen from the runtime class in a fixed order: EntityExtractionData
	 * becomes EXTRACTED_ENTITIES, OcrPage becomes OCR_DATA and String becomes EXTRACTION_RESPONSE;
	 * anything else, including null, throws IllegalArgumentException. Returns the written resource
	 * together with its generated id.
	 */
	public static <D> Pair<Resource, String> saveDataAsResource(DirResource tempResource, D data) throws IOException {
		// Defined first but run only at the end, so unsupported input is rejected before any
		// resource is created or written.
		Throwing.Specific.Function<NodeMetaData.Type, Pair<Resource, String>, IOException> save = (type) -> {
			String resourceId = UuidUtil.generateUuid();
			// The resource name comes from the type and a fresh UUID, so repeated saves into one
			// directory use different names.
			Resource resource = tempResource.getResource(type.getName(resourceId));
			try (OutputStream outputStream = resource.getOutputStream()) {
				if (data instanceof OcrPage) {
					((OcrPage) data).serialize(outputStream);
				} else if (data instanceof String) {
					try (BufferedOutputStream bos = new BufferedOutputStream(outputStream)) {
						// A String is written as plain UTF-8 bytes, not as XML.
						bos.write(((String) data).getBytes(StandardCharsets.UTF_8));
					}
				} else {
					// Reached by EntityExtractionData, which is neither an OcrPage nor a String
					// and is therefore written as XML.
					ObjUtils.objToXml(data, outputStream);
				}
			}
			return new Pair<>(resource, resourceId);
		};

		NodeMetaData.Type type;
		if (data instanceof EntityExtractionData)
			type = NodeMetaData.Type.EXTRACTED_ENTITIES;
		else if (data instanceof OcrPage)
			type = NodeMetaData.Type.OCR_DATA;
		else if (data instanceof String)
			type = NodeMetaData.Type.EXTRACTION_RESPONSE;
		else
			throw new IllegalArgumentException(String.format("Method only supports %s or %s, but got %s",
					EntityExtractionData.class.getName(), OcrPage.class.getName(), data != null ? data.getClass().getName() : null));

		return save.apply(type);
	}
}

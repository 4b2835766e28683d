/*
 * Collects what one extraction run returned: a list of OCR results, one per page, an optional
 * entity result, and an optional raw response. Each result holds either an in-memory object, a
 * Resource, or both. The Builder collects a sub-builder for each part and checks each one only
 * when build is called, so setters can still be called after addOCRResult, addEntityResult or
 * addRawResponse returns. Build throws IllegalStateException as soon as any sub-builder lacks its
 * required values.
 */
package daltetec.extract;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import daltetec.model.extraction.EntityExtractionData;
import daltetec.model.ocr.OcrPage;
import daltetec.util.resource.Resource;

public final class IntelligentExtractionResults {
    public final List<OCR> ocrResults;
    public final Entity entityResult;
    public final RawResponse rawResponse;

    public IntelligentExtractionResults(List<OCR> ocrResults, Entity entityResult, RawResponse rawResponse) {
        this.ocrResults = ocrResults;
        this.entityResult = entityResult;
        this.rawResponse = rawResponse;
    }

    /**
     * Represents an entity extraction result for a document
     * <p>
     * A document result must have either the {@link EntityExtractionData} model (live response) or a {@link Resource} (re-attached response).
     *
     */
    public static class Entity {
        /**
         * The in-memory model is transient, so any serialization that honours the modifier leaves
         * it out. Only resultResource and resultUuid are kept.
         */
        public final transient EntityExtractionData extractionData;
        public final Resource resultResource;
        public final String resultUuid;

        public Entity(EntityExtractionData extractionData, Resource resultResource, String resultUuid) {
            this.extractionData = extractionData;
            this.resultResource = resultResource;
            this.resultUuid = resultUuid;
        }
    }

    public static class RawResponse {
        public final transient Object rawResponse;
        public final Resource resource;
        public final String resultUuid;

        public RawResponse(Object rawResponse, Resource resource, String resultUuid) {
            this.rawResponse = rawResponse;
            this.resource = resource;
            this.resultUuid = resultUuid;
        }
    }

    /**
     * Represents an OCR result for an entity extraction result for a document
     * <p>
     * The {@link OcrPage} can be optional as we may not have it loaded into memory.
     * In this case will always have a {@link Resource}
     */
    public static class OCR {
        /**
         * The page object is transient and may be null. ocrPageIdx and ocrPageRotation are
         * primitives, and OCRBuilder guarantees both are set before this object is created.
         */
        public final transient OcrPage ocrPage;
        public final int ocrPageIdx;
        public final double ocrPageRotation;
        public final Resource resultResource;
        public final String resultUuid;

        public OCR(OcrPage ocrPage, int ocrPageIdx, double ocrPageRotation, Resource resultResource, String resultUuid) {
            this.ocrPage = ocrPage;
            this.ocrPageIdx = ocrPageIdx;
            this.ocrPageRotation = ocrPageRotation;
            this.resultResource = resultResource;
            this.resultUuid = resultUuid;
        }
    }


    public static class Builder {

        /**
         * The results keep the order in which addOCRResult was called.
         */
        private List<OCRBuilder> ocrBuilders = new ArrayList<>();
        private EntityBuilder entityBuilder;
        private RawResponseBuilder rawResponseBuilder;

        public static class OCRBuilder {

            private OcrPage page;
            private Resource resource;
            /**
             * Wrapper types are used so that null can mean "never set", which build checks for.
             * setPageNum boxes its int, but setRotation accepts null directly and then fails at
             * build time.
             */
            private Integer pageNum;
            private Double rotation;
            private String resultUuid;

            public OCRBuilder setOcrPage(OcrPage page) {
                this.page = page;
                return this;
            }

            public OCRBuilder setResource(Resource resource) {
                this.resource = resource;
                return this;
            }

            public OCRBuilder setPageNum(int pageNum) {
                this.pageNum = pageNum;
                return this;
            }

            public OCRBuilder setRotation(Double rotation) {
                this.rotation = rotation;
                return this;
            }

            public OCRBuilder setResultUuid(String resultUuid) {
                this.resultUuid = resultUuid;
                return this;
            }

            private OCR build() {
                // A page number is always required, together with a page or a resource. For
                // example, addOCRResult().setPageNum(0).setResource(r) with no rotation throws the
                // rotation error here. The checks run first, so the unboxing in the OCR
                // constructor call can never meet null.
                if ((pageNum == null) || ((page == null) && (resource == null))) {
                    throw new IllegalStateException("In order to build the OCRBuilder an OCR page number must be provided as well as either an OcrPage or an ocr Resource");
                }
                if (rotation == null) {
                    throw new IllegalStateException("An OCR result must always have a rotation angle defined");
                }
                return new OCR(page, pageNum, rotation, resource, resultUuid);
            }
        }

        public static class EntityBuilder {
            private EntityExtractionData extractionData;
            private Resource resultResource;
            private String resultUuid;

            public EntityBuilder setExtractionData(EntityExtractionData extractionData) {
                this.extractionData = extractionData;
                return this;
            }

            public EntityBuilder setResource(Resource resultResource) {
                this.resultResource = resultResource;
                return this;
            }

            public EntityBuilder setResultUuid(String resultUuid) {
                this.resultUuid = resultUuid;
                return this;
            }

            private Entity build() {
                // Either part is enough; having neither throws. resultUuid is optional in this
                // check.
                if ((extractionData == null) && (resultResource == null)) {
                    throw new IllegalStateException("In order to build the EntityBuilder either extraction data or a resource must be provided");
                }
                return new Entity(extractionData, resultResource, resultUuid);
            }
        }

        public static class RawResponseBuilder {
            private Object rawResponse;
            private Resource responsePayloadResource;
            private String resultUuid;

            public RawResponseBuilder setResponse(Object rawResponse) {
                this.rawResponse = rawResponse;
                return this;
            }

            public RawResponseBuilder setResource(Resource responsePayloadResource) {
                this.responsePayloadResource = responsePayloadResource;
                return this;
            }

            public RawResponseBuilder setResultUuid(String resultUuid) {
                this.resultUuid = resultUuid;
                return this;
            }

            private RawResponse build() {
                // As with the entity, only one of the response object or the payload resource is
                // needed.
                if ((rawResponse == null) && (responsePayloadResource == null)) {
                    throw new IllegalStateException("In order to build the RawResponseBuilder either data or a resource must be provided");
                }
                return new RawResponse(rawResponse, responsePayloadResource, resultUuid);
            }
        }

        public OCRBuilder addOCRResult() {
            OCRBuilder builder = new OCRBuilder();
            ocrBuilders.add(builder);
            return builder;
        }

        public EntityBuilder addEntityResult() {
            EntityBuilder builder = new EntityBuilder();
            // Calling this again replaces the earlier builder, so only the last entity result is
            // built.
            this.entityBuilder = builder;
            return builder;
        }

        public RawResponseBuilder addRawResponse() {
            RawResponseBuilder rawResponseBuilder = new RawResponseBuilder();
            // Like addEntityResult, a second call discards the first raw response builder.
            this.rawResponseBuilder = rawResponseBuilder;
            return rawResponseBuilder;
        }

        public IntelligentExtractionResults build() {
            // With no OCR results added, the list is empty, not null. A missing entity or raw
            // builder gives null. Each call builds new result objects from the current builder
            // values, and the first invalid OCR builder stops the whole build.
            return new IntelligentExtractionResults(ocrBuilders.stream().map(b -> b.build()).collect(Collectors.toList()), (entityBuilder != null) ? entityBuilder.build() : null, (rawResponseBuilder != null) ? rawResponseBuilder.build() : null);
        }
    }

}

/*
 * Registers the JAXB factory for the scan-client model types. Each method returns a new, empty
 * instance of one type, including static nested types such as DbActionRunResponse.XMLRow. The
 * class holds no state, so its methods can be called in any order and on any instance. The shown
 * root types start with reference fields null and primitive fields zero. List properties exist
 * only once their getter first creates the list, and required elements or attributes are left for
 * the caller to fill in.
 */
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * When a JAXBContext is built from this package's name, JAXB finds this class by its name and this
 * annotation and learns the package's types from its create methods.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB creates the registry by reflection, so a public no-argument constructor must stay; with
     * no fields, any instance behaves the same.
     */
    public ObjectFactory() {
    }

    public DbActionRunResponse createDbActionRunResponse() {
        // The Column and Row lists stay null until getColumn or getRow is first called, so a
        // response built here and marshalled untouched writes neither element.
        return new DbActionRunResponse();
    }

    public XMLDbAction createXMLDbAction() {
        return new XMLDbAction();
    }

    public XMLHighlightAnnotation createXMLHighlightAnnotation() {
        return new XMLHighlightAnnotation();
    }

    public XMLPage createXMLPage() {
        return new XMLPage();
    }

    public XMLSeparationByBarcode createXMLSeparationByBarcode() {
        return new XMLSeparationByBarcode();
    }

    public XMLField createXMLField() {
        return new XMLField();
    }

    public XMLWFStep createXMLWFStep() {
        return new XMLWFStep();
    }

    public XMLJob createXMLJob() {
        return new XMLJob();
    }

    public XMLRecognitionProfileGroup createXMLRecognitionProfileGroup() {
        return new XMLRecognitionProfileGroup();
    }

    public XMLFieldType createXMLFieldType() {
        return new XMLFieldType();
    }

    public XMLScanProfile createXMLScanProfile() {
        return new XMLScanProfile();
    }

    /**
     * MiriRia, Annotations, AuthInfo, WFProcess, RestApiVersions and the DbActionRun request
     * and response are the root elements among these types.
     */
    public MiriRia createMiriRia() {
        // The required version attribute is left null here, and all eight list properties start
        // null until their getters create them on first use.
        return new MiriRia();
    }

    public XMLBarcodeRecognitionProfile createXMLBarcodeRecognitionProfile() {
        return new XMLBarcodeRecognitionProfile();
    }

    public XMLPatchCodeRecognitionProfile createXMLPatchCodeRecognitionProfile() {
        return new XMLPatchCodeRecognitionProfile();
    }

    public XMLOCRProfile createXMLOCRProfile() {
        return new XMLOCRProfile();
    }

    public XMLFolderClass createXMLFolderClass() {
        return new XMLFolderClass();
    }

    public XMLDocumentClass createXMLDocumentClass() {
        return new XMLDocumentClass();
    }

    public XMLCustomImage createXMLCustomImage() {
        return new XMLCustomImage();
    }

    public XMLBatch createXMLBatch() {
        return new XMLBatch();
    }

    public Annotations createAnnotations() {
        // PageAnnotations is marked required, yet the new object has no list until
        // getPageAnnotations is called and filled; the optional version attribute stays null.
        return new Annotations();
    }

    public XMLPageAnnotations createXMLPageAnnotations() {
        return new XMLPageAnnotations();
    }

    public AuthInfo createAuthInfo() {
        // AuthData and User are both required elements but start null; the User value is a
        // separate XMLUser, for example one from createXMLUser, passed to setUser.
        return new AuthInfo();
    }

    public XMLUser createXMLUser() {
        return new XMLUser();
    }

    public WFProcess createWFProcess() {
        // procId and nodeId are primitive longs, so a new WFProcess already holds 0 for both and
        // marshals them. dtxnId is a Long that stays null, which leaves that attribute out until
        // setDtxnId gives it a value.
        return new WFProcess();
    }

    public DbActionRunRequest createDbActionRunRequest() {
        // dbActionUuid is required and starts null. Field values go into the live list from
        // getFieldValue, and each item is an XMLDbActionFieldValue, such as one from
        // createXMLDbActionFieldValue.
        return new DbActionRunRequest();
    }

    public XMLDbActionFieldValue createXMLDbActionFieldValue() {
        return new XMLDbActionFieldValue();
    }

    public DbActionRunResponse.XMLColumn createDbActionRunResponseXMLColumn() {
        // Nested types get factory methods named by joining the outer and inner class names, here
        // DbActionRunResponse and XMLColumn. The column's required name and dataType attributes
        // are left null.
        return new DbActionRunResponse.XMLColumn();
    }

    public DbActionRunResponse.XMLRow createDbActionRunResponseXMLRow() {
        // The row's schema fragment requires at least one Value entry, but the list starts null
        // and is created only when getValue is first called.
        return new DbActionRunResponse.XMLRow();
    }

    public RestApiVersions createRestApiVersions() {
        // The required ApiVersion list starts null here; getApiVersion creates it on first call,
        // and callers add XMLRestApiVersion items to that live list.
        return new RestApiVersions();
    }

    public XMLRestApiVersion createXMLRestApiVersion() {
        return new XMLRestApiVersion();
    }

    public XMLIndexClass createXMLIndexClass() {
        return new XMLIndexClass();
    }

    /**
     * XMLRecognitionProfile can be created directly, but MiriRia's recognitionProfiles list
     * maps element names only to its four subclasses.
     */
    public XMLRecognitionProfile createXMLRecognitionProfile() {
        return new XMLRecognitionProfile();
    }

    public XMLSeparation createXMLSeparation() {
        return new XMLSeparation();
    }

    public XMLFormType createXMLFormType() {
        return new XMLFormType();
    }

    public XMLBatchSeparation createXMLBatchSeparation() {
        return new XMLBatchSeparation();
    }

    public XMLSeparationEveryX createXMLSeparationEveryX() {
        return new XMLSeparationEveryX();
    }

    public XMLSeparationByEvent createXMLSeparationByEvent() {
        return new XMLSeparationByEvent();
    }

    public XMLSeparationByBlankPage createXMLSeparationByBlankPage() {
        return new XMLSeparationByBlankPage();
    }

    public XMLFieldValue createXMLFieldValue() {
        return new XMLFieldValue();
    }

    public XMLNode createXMLNode() {
        return new XMLNode();
    }

    public XMLFolder createXMLFolder() {
        return new XMLFolder();
    }

    public XMLDocument createXMLDocument() {
        return new XMLDocument();
    }

    public XMLPrintInfo createXMLPrintInfo() {
        return new XMLPrintInfo();
    }

    public XMLEllipseAnnotation createXMLEllipseAnnotation() {
        // XMLAnnotation is abstract and has no factory method, so only concrete annotation kinds
        // like this one can be created here. Each inherits the shared position, size, rotation and
        // text attributes, all starting null.
        return new XMLEllipseAnnotation();
    }

    public XMLBlockArrowAnnotation createXMLBlockArrowAnnotation() {
        return new XMLBlockArrowAnnotation();
    }

    public XMLRectangleCalloutAnnotation createXMLRectangleCalloutAnnotation() {
        return new XMLRectangleCalloutAnnotation();
    }

    public XMLTriangleAnnotation createXMLTriangleAnnotation() {
        return new XMLTriangleAnnotation();
    }

    public XMLRectangleAnnotation createXMLRectangleAnnotation() {
        return new XMLRectangleAnnotation();
    }

    public XMLImageAnnotation createXMLImageAnnotation() {
        return new XMLImageAnnotation();
    }

    public XMLBracketsAnnotation createXMLBracketsAnnotation() {
        return new XMLBracketsAnnotation();
    }

    public XMLCommentsAnnotation createXMLCommentsAnnotation() {
        return new XMLCommentsAnnotation();
    }

    public XMLImageOperation createXMLImageOperation() {
        return new XMLImageOperation();
    }

    public XMLBlankPageDetection createXMLBlankPageDetection() {
        return new XMLBlankPageDetection();
    }

    public XMLDeskewOperation createXMLDeskewOperation() {
        return new XMLDeskewOperation();
    }

    public XMLBlackBorderRemovalOperation createXMLBlackBorderRemovalOperation() {
        return new XMLBlackBorderRemovalOperation();
    }

    public XMLEmailImportOptions createXMLEmailImportOptions() {
        return new XMLEmailImportOptions();
    }

    public XMLFileImportOptions createXMLFileImportOptions() {
        return new XMLFileImportOptions();
    }

    public XMLImageImportOptions createXMLImageImportOptions() {
        return new XMLImageImportOptions();
    }

    public XMLPdfImportOptions createXMLPdfImportOptions() {
        return new XMLPdfImportOptions();
    }

    public XMLProperty createXMLProperty() {
        return new XMLProperty();
    }

    public XMLUserGroup createXMLUserGroup() {
        return new XMLUserGroup();
    }

    public XMLNodeComment createXMLNodeComment() {
        return new XMLNodeComment();
    }

    public XMLNodeReviewComment createXMLNodeReviewComment() {
        return new XMLNodeReviewComment();
    }

    public XMLRectangleDouble createXMLRectangleDouble() {
        return new XMLRectangleDouble();
    }

    public XMLDbAction.XMLFieldAutoFill createXMLDbActionXMLFieldAutoFill() {
        // This builds the nested class without any XMLDbAction instance, which works only because
        // the nested type is static.
        return new XMLDbAction.XMLFieldAutoFill();
    }

    public XMLHighlightAnnotation.XMLHighlightPathElement createXMLHighlightAnnotationXMLHighlightPathElement() {
        return new XMLHighlightAnnotation.XMLHighlightPathElement();
    }

    public XMLPage.XMLBarcodeData createXMLPageXMLBarcodeData() {
        return new XMLPage.XMLBarcodeData();
    }

    public XMLSeparationByBarcode.XMLRecognitionProfileRef createXMLSeparationByBarcodeXMLRecognitionProfileRef() {
        return new XMLSeparationByBarcode.XMLRecognitionProfileRef();
    }

    public XMLField.XMLRegexValidation createXMLFieldXMLRegexValidation() {
        return new XMLField.XMLRegexValidation();
    }

    public XMLField.XMLFilterFieldRef createXMLFieldXMLFilterFieldRef() {
        return new XMLField.XMLFilterFieldRef();
    }

    public XMLWFStep.XMLParameter createXMLWFStepXMLParameter() {
        return new XMLWFStep.XMLParameter();
    }

    public XMLJob.XMLFolderClassRef createXMLJobXMLFolderClassRef() {
        return new XMLJob.XMLFolderClassRef();
    }

    public XMLJob.XMLDocumentClassRef createXMLJobXMLDocumentClassRef() {
        return new XMLJob.XMLDocumentClassRef();
    }

    public XMLJob.XMLAllowedScanProfileRef createXMLJobXMLAllowedScanProfileRef() {
        return new XMLJob.XMLAllowedScanProfileRef();
    }

    public XMLJob.XMLRecognitionProfileRef createXMLJobXMLRecognitionProfileRef() {
        return new XMLJob.XMLRecognitionProfileRef();
    }

    public XMLRecognitionProfileGroup.XMLProfileRef createXMLRecognitionProfileGroupXMLProfileRef() {
        return new XMLRecognitionProfileGroup.XMLProfileRef();
    }

    public XMLFieldType.XMLTableColumns createXMLFieldTypeXMLTableColumns() {
        return new XMLFieldType.XMLTableColumns();
    }

    public XMLFieldType.XMLValue createXMLFieldTypeXMLValue() {
        return new XMLFieldType.XMLValue();
    }

    public XMLScanProfile.XMLImageEnhancements createXMLScanProfileXMLImageEnhancements() {
        // Like the other nested-type methods, this creates XMLScanProfile.XMLImageEnhancements on
        // its own. Attaching it to a scan profile is left to the caller.
        return new XMLScanProfile.XMLImageEnhancements();
    }

}

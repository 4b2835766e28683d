package scanclient.tc.model.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Single page in a document which typically contains a single image file
 * 
 * <p>Java class for Page complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="Page">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="BarcodeData" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="barcodeType" use="required" type="{}BarcodeType" />
 *                 &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="rectX" type="{http://www.w3.org/2001/XMLSchema}double" />
 *                 &lt;attribute name="rectY" type="{http://www.w3.org/2001/XMLSchema}double" />
 *                 &lt;attribute name="rectWidth" type="{http://www.w3.org/2001/XMLSchema}double" />
 *                 &lt;attribute name="rectHeight" type="{http://www.w3.org/2001/XMLSchema}double" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="PageAnnotations" type="{}PageAnnotations" minOccurs="0"/>
 *         &lt;element name="Property" type="{}Property" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="ReviewComment" type="{}NodeReviewComment" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="blank" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="imageWidth" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="imageHeight" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="dpiX" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="dpiY" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="imageScanMode" type="{}PageImageMode" />
 *       &lt;attribute name="side" type="{}PageSide" />
 *       &lt;attribute name="title" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="fileName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="originalFileName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="eDoc" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="uuid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="physicalWidth" type="{http://www.w3.org/2001/XMLSchema}double" />
 *       &lt;attribute name="physicalHeight" type="{http://www.w3.org/2001/XMLSchema}double" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Page", propOrder = {
    "barcodeData",
    "pageAnnotations",
    "property",
    "reviewComment"
})
public class XMLPage {

    // Children are written as BarcodeData, PageAnnotations, Property, ReviewComment, in that
    // order, as fixed by propOrder.
    @XmlElement(name = "BarcodeData")
    protected List<XMLPage.XMLBarcodeData> barcodeData;
    // PageAnnotations is a single optional element. Unlike the lists, it is not created on demand
    // and stays null when absent.
    @XmlElement(name = "PageAnnotations")
    protected XMLPageAnnotations pageAnnotations;
    // Page does not extend XMLNode, so it declares its own Property, ReviewComment and uuid. Code
    // that handles XMLNode instances does not reach pages through that type.
    @XmlElement(name = "Property")
    protected List<XMLProperty> property;
    @XmlElement(name = "ReviewComment")
    protected List<XMLNodeReviewComment> reviewComment;
    // blank is kept as a Boolean, so absent, true and false are three distinct states. isBlank
    // returns null when the attribute is absent.
    @XmlAttribute(name = "blank")
    protected Boolean blank;
    // imageWidth and imageHeight are null when absent. No default or range check is applied.
    @XmlAttribute(name = "imageWidth")
    protected Integer imageWidth;
    @XmlAttribute(name = "imageHeight")
    protected Integer imageHeight;
    // The horizontal and vertical resolution are stored separately, and either may be null.
    @XmlAttribute(name = "dpiX")
    protected Double dpiX;
    @XmlAttribute(name = "dpiY")
    protected Double dpiY;
    // Null when absent. No scan mode default is applied.
    @XmlAttribute(name = "imageScanMode")
    protected XMLPageImageMode imageScanMode;
    @XmlAttribute(name = "side")
    protected XMLPageSide side;
    @XmlAttribute(name = "title")
    protected String title;
    @XmlAttribute(name = "fileName")
    protected String fileName;
    // originalFileName is independent of fileName. Neither is checked or derived from the other
    // here.
    @XmlAttribute(name = "originalFileName")
    protected String originalFileName;
    // Absent eDoc reads as false through isEDoc, unlike blank, which keeps null.
    @XmlAttribute(name = "eDoc")
    protected Boolean eDoc;
    @XmlAttribute(name = "uuid")
    protected String uuid;
    // physicalWidth and physicalHeight are optional and may be null independently of the pixel
    // sizes and resolution.
    @XmlAttribute(name = "physicalWidth")
    protected Double physicalWidth;
    @XmlAttribute(name = "physicalHeight")
    protected Double physicalHeight;

    /**
     * Gets the value of the barcodeData property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the barcodeData property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getBarcodeData().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLPage.XMLBarcodeData }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLPage.XMLBarcodeData> getBarcodeData() {
        // The list is created on first access, so the getter never returns null, and even a read
        // attaches an empty list.
        if (barcodeData == null) {
            barcodeData = new ArrayList<XMLPage.XMLBarcodeData>();
        }
        // This is the live list, and changes to it are what gets marshalled.
        return this.barcodeData;
    }

    /**
     * Gets the value of the pageAnnotations property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageAnnotations }
     *     
     */
    public XMLPageAnnotations getPageAnnotations() {
        // May be null when the page has no PageAnnotations element.
        return pageAnnotations;
    }

    /**
     * Sets the value of the pageAnnotations property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPageAnnotations }
     *     
     */
    public void setPageAnnotations(XMLPageAnnotations value) {
        this.pageAnnotations = value;
    }

    /**
     * Gets the value of the property property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the property property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getProperty().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLProperty }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLProperty> getProperty() {
        // Same lazy creation: never null, and live.
        if (property == null) {
            property = new ArrayList<XMLProperty>();
        }
        return this.property;
    }

    /**
     * Gets the value of the reviewComment property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the reviewComment property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getReviewComment().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link XMLNodeReviewComment }
     * 
     * 
     * (An "accessor method" is a method whose name begins with either "get" or "is", and takes no
     * parameters. A "mutator method" is a method whose name begins with "set", and which takes a single
     * parameter.)
     * 
     */
    public List<XMLNodeReviewComment> getReviewComment() {
        // Same lazy creation: never null, and live.
        if (reviewComment == null) {
            reviewComment = new ArrayList<XMLNodeReviewComment>();
        }
        return this.reviewComment;
    }

    /**
     * Gets the value of the blank property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isBlank() {
        // Returns the wrapper, so this is null when the attribute is absent, and using the result
        // directly in a condition throws NullPointerException. java.beans introspection treats
        // is-getters as accessors only for primitive boolean. JAXB is not affected, because access
        // is by field.
        return blank;
    }

    /**
     * Sets the value of the blank property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setBlank(Boolean value) {
        this.blank = value;
    }

    /**
     * Gets the value of the imageWidth property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getImageWidth() {
        // Returns null when the attribute is absent.
        return imageWidth;
    }

    /**
     * Sets the value of the imageWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setImageWidth(Integer value) {
        this.imageWidth = value;
    }

    /**
     * Gets the value of the imageHeight property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getImageHeight() {
        return imageHeight;
    }

    /**
     * Sets the value of the imageHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setImageHeight(Integer value) {
        this.imageHeight = value;
    }

    /**
     * Gets the value of the dpiX property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getDpiX() {
        return dpiX;
    }

    /**
     * Sets the value of the dpiX property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setDpiX(Double value) {
        this.dpiX = value;
    }

    /**
     * Gets the value of the dpiY property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getDpiY() {
        return dpiY;
    }

    /**
     * Sets the value of the dpiY property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setDpiY(Double value) {
        this.dpiY = value;
    }

    /**
     * Gets the value of the imageScanMode property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageImageMode }
     *     
     */
    public XMLPageImageMode getImageScanMode() {
        return imageScanMode;
    }

    /**
     * Sets the value of the imageScanMode property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPageImageMode }
     *     
     */
    public void setImageScanMode(XMLPageImageMode value) {
        this.imageScanMode = value;
    }

    /**
     * Gets the value of the side property.
     * 
     * @return
     *     possible object is
     *     {@link XMLPageSide }
     *     
     */
    public XMLPageSide getSide() {
        return side;
    }

    /**
     * Sets the value of the side property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLPageSide }
     *     
     */
    public void setSide(XMLPageSide value) {
        this.side = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

    /**
     * Gets the value of the fileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the value of the fileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFileName(String value) {
        this.fileName = value;
    }

    /**
     * Gets the value of the originalFileName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOriginalFileName() {
        return originalFileName;
    }

    /**
     * Sets the value of the originalFileName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOriginalFileName(String value) {
        this.originalFileName = value;
    }

    /**
     * Gets the value of the eDoc property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public boolean isEDoc() {
        // An absent attribute reads as false, so callers cannot tell it from an explicit false.
        if (eDoc == null) {
            return false;
        } else {
            return eDoc;
        }
    }

    /**
     * Sets the value of the eDoc property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setEDoc(Boolean value) {
        // Passing null leaves the attribute out on output, and isEDoc then reads false.
        this.eDoc = value;
    }

    /**
     * Gets the value of the uuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Sets the value of the uuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUuid(String value) {
        this.uuid = value;
    }

    /**
     * Gets the value of the physicalWidth property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getPhysicalWidth() {
        return physicalWidth;
    }

    /**
     * Sets the value of the physicalWidth property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setPhysicalWidth(Double value) {
        this.physicalWidth = value;
    }

    /**
     * Gets the value of the physicalHeight property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getPhysicalHeight() {
        return physicalHeight;
    }

    /**
     * Sets the value of the physicalHeight property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setPhysicalHeight(Double value) {
        this.physicalHeight = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="barcodeType" use="required" type="{}BarcodeType" />
     *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="rectX" type="{http://www.w3.org/2001/XMLSchema}double" />
     *       &lt;attribute name="rectY" type="{http://www.w3.org/2001/XMLSchema}double" />
     *       &lt;attribute name="rectWidth" type="{http://www.w3.org/2001/XMLSchema}double" />
     *       &lt;attribute name="rectHeight" type="{http://www.w3.org/2001/XMLSchema}double" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class XMLBarcodeData {

        /**
         * The type has no schema name, so it exists only as BarcodeData content inside a Page.
         * barcodeType and value are required in the schema, but the setters accept null and
         * nothing here checks them before marshalling.
         */
        @XmlAttribute(name = "barcodeType", required = true)
        protected XMLBarcodeType barcodeType;
        @XmlAttribute(name = "value", required = true)
        protected String value;
        /**
         * The four rect attributes are optional and independent, so any subset may be null and the
         * rectangle can be partial.
         */
        @XmlAttribute(name = "rectX")
        protected Double rectX;
        @XmlAttribute(name = "rectY")
        protected Double rectY;
        @XmlAttribute(name = "rectWidth")
        protected Double rectWidth;
        @XmlAttribute(name = "rectHeight")
        protected Double rectHeight;

        /**
         * Gets the value of the barcodeType property.
         * 
         * @return
         *     possible object is
         *     {@link XMLBarcodeType }
         *     
         */
        public XMLBarcodeType getBarcodeType() {
            return barcodeType;
        }

        /**
         * Sets the value of the barcodeType property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLBarcodeType }
         *     
         */
        public void setBarcodeType(XMLBarcodeType value) {
            this.barcodeType = value;
        }

        /**
         * Gets the value of the value property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the rectX property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getRectX() {
            return rectX;
        }

        /**
         * Sets the value of the rectX property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setRectX(Double value) {
            this.rectX = value;
        }

        /**
         * Gets the value of the rectY property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getRectY() {
            return rectY;
        }

        /**
         * Sets the value of the rectY property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setRectY(Double value) {
            this.rectY = value;
        }

        /**
         * Gets the value of the rectWidth property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getRectWidth() {
            return rectWidth;
        }

        /**
         * Sets the value of the rectWidth property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setRectWidth(Double value) {
            this.rectWidth = value;
        }

        /**
         * Gets the value of the rectHeight property.
         * 
         * @return
         *     possible object is
         *     {@link Double }
         *     
         */
        public Double getRectHeight() {
            return rectHeight;
        }

        /**
         * Sets the value of the rectHeight property.
         * 
         * @param value
         *     allowed object is
         *     {@link Double }
         *     
         */
        public void setRectHeight(Double value) {
            this.rectHeight = value;
        }

    }

}

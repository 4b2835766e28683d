package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RestApiVersion complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RestApiVersion")
public class XMLRestApiVersion
{

   /**
    * All three attributes are required in the schema, yet each getter returns null when its
    * attribute is missing and no validation runs.
    */
   @XmlAttribute(name = "version", required = true)
   protected String version;
   /**
    * The base path is stored exactly as given. No version comparison or path joining happens in
    * this class.
    */
   @XmlAttribute(name = "basePath", required = true)
   protected String basePath;
   @XmlAttribute(name = "schemaVersion", required = true)
   protected String schemaVersion;

   /**
    * Gets the value of the version property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getVersion()
   {
      return version;
   }

   /**
    * Sets the value of the version property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setVersion(String value)
   {
      version = value;
   }

   /**
    * Gets the value of the basePath property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getBasePath()
   {
      return basePath;
   }

   /**
    * Sets the value of the basePath property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setBasePath(String value)
   {
      basePath = value;
   }

   /**
    * Gets the value of the schemaVersion property.
    * 
    * @return
    * possible object is {@link String }
    * 
    */
   public String getSchemaVersion()
   {
      return schemaVersion;
   }

   /**
    * Sets the value of the schemaVersion property.
    * 
    * @param value
    * allowed object is {@link String }
    * 
    */
   public void setSchemaVersion(String value)
   {
      schemaVersion = value;
   }

}

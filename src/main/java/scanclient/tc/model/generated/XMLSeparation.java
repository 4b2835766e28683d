package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for Separation complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Separation")
@XmlSeeAlso(
{ XMLBatchSeparation.class, XMLSeparationEveryX.class, XMLSeparationByEvent.class })
public class XMLSeparation
{

   // Required in the schema but not checked here, so it is null when missing and no validation
   // runs. Every subtype named in @XmlSeeAlso inherits this attribute.
   @XmlAttribute(name = "separationAction", required = true)
   protected XMLSeparationAction separationAction;
   @XmlAttribute(name = "deletePage")
   protected Boolean deletePage;

   /**
    * Gets the value of the separationAction property.
    * 
    * @return
    * possible object is {@link XMLSeparationAction }
    * 
    */
   public XMLSeparationAction getSeparationAction()
   {
      return separationAction;
   }

   /**
    * Sets the value of the separationAction property.
    * 
    * @param value
    * allowed object is {@link XMLSeparationAction }
    * 
    */
   public void setSeparationAction(XMLSeparationAction value)
   {
      separationAction = value;
   }

   /**
    * Gets the value of the deletePage property.
    * 
    */
   public boolean isDeletePage()
   {
      // A missing attribute means false. setDeletePage(null) restores that default and drops the
      // attribute when marshalled.
      if (deletePage == null)
      {
         return false;
      }
      else
      {
         return deletePage;
      }
   }

   /**
    * Sets the value of the deletePage property.
    * 
    * @param value
    * allowed object is {@link Boolean }
    * 
    */
   public void setDeletePage(Boolean value)
   {
      deletePage = value;
   }

}

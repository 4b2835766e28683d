/**
 * Puts this package's JAXB types in one namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://scanschema.example/xmlschema/v1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package scanclient.tc.model.generated;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

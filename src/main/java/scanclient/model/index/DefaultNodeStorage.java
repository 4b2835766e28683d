/*
 * Maps a node's index field values and their side attributes onto flat node properties. getKey
 * picks the namespace, from the optional resolver or else IndexClassConf.getDefExpr, and appends
 * the attribute's suffix; getFieldAttribute and setFieldAttribute only read or write the property
 * under that key.
 */
package scanclient.model.index;

import java.io.Serializable;

import scanclient.model.WNode;

/**
 * Keeps the index values of a node, and their attributes, in the node's properties: the key of
 * an attribute is the field's namespace ("idx." + field name unless a resolver gives another)
 * followed by the attribute's suffix; the value itself has no suffix.
 */
public class DefaultNodeStorage implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String IDX_PREFIX = "idx.";

	/**
	 * Stored attributes of a field value; toString gives the key suffix.
	 */
	public enum FieldAttr {
		/**
		 * The empty suffix makes the namespace itself the key of the field's value.
		 */
		value(""),
		listValue(".lv"),
		listDescr(".ld"),
		markedInvalid(".markedInvalid"),
		review(".review"),
		confidence(".confidence"),
		boundingBox(".boundingBox"),
		minConfidence(".minConfidence"),
		extractionPageUuid(".extractionPageUuid"),
		extractedText(".extractedText"),
		extractedValue(".extractedValue");

		private final String suffix;

		FieldAttr(String suffix) {
			this.suffix = suffix;
		}

		@Override
		public String toString() {
			return suffix;
		}
	}

	/**
	 * Tells the namespace a field's attribute is stored under; null or "" for the default.
	 */
	public interface FieldNamespaceResolver {
		String getFieldNamespace(WNode node, Field field, FieldAttr fieldAttr);
	}

	/**
	 * Transient, so after deserialization it is null and the default namespace applies until a
	 * resolver is set again.
	 */
	private transient FieldNamespaceResolver namespaceResolver;

	public void setFieldNamespaceResolver(FieldNamespaceResolver namespaceResolver) {
		this.namespaceResolver = namespaceResolver;
	}

	/**
	 * @return the property key of the field's attribute on the node
	 */
	public String getKey(WNode node, Field field, FieldAttr attr) {
		// Without a resolver, or when it answers null or "", the default namespace applies; e.g. a
		// namespace "idx.amount" gives "idx.amount.confidence" for confidence and plain
		// "idx.amount" for value.
		String ns = namespaceResolver != null ? namespaceResolver.getFieldNamespace(node, field, attr) : null;
		if (ns == null || ns.isEmpty())
			ns = IndexClassConf.getDefExpr(field);
		return ns + attr;
	}

	public String getFieldAttribute(WNode node, Field field, FieldAttr attr) {
		return node.getProperty(getKey(node, field, attr));
	}

	public void setFieldAttribute(WNode node, Field field, FieldAttr attr, String value) {
		node.setProperty(getKey(node, field, attr), value);
	}
}

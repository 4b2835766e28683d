package scanclient.model;

import java.net.URI;

import scanclient.model.meta.EntityPropertySetters;
import scanclient.util.StringUtils;

import daltetec.util.G2DUtils;
import daltetec.util.resource.ITFSLocalResource;
import daltetec.util.resource.Resource;
import daltetec.util.resource.ResourceFactory;

public class NodeMetaData extends AbstractUuidEntity {

	public enum Type {REGISTERED_IMAGE, BINARY_IMAGE, OCR_DATA, EXTRACTED_ENTITIES, EXTRACTION_RESPONSE;

		public String getPrefix() {
			if (this == OCR_DATA) {
				return "ocrdata-";
			}
			if (this == EXTRACTED_ENTITIES) {
				return "entitydata-";
			}
			if (this == EXTRACTION_RESPONSE) {
				return "rawdata-";
			}
			return null;
		}

		public String getExtension() {
			if (this == OCR_DATA) {
				return "json";
			}
			if (this == EXTRACTED_ENTITIES) {
				return "xml";
			}
			if (this == EXTRACTION_RESPONSE) {
				return "";
			}
			return null;
		}

		/**
		 * Returns the name the NodeMetaData should use for the file name.
		 * @param uuid The node meta datas UUID.
		 * @return The name the NodeMetaData should use for the file name.
		 */
		public String getName(String uuid) {
			// For example, OCR_DATA with uuid "abc" gives "ocrdata-abc.json".
			String result = getPrefix() + uuid;
			if (this == EXTRACTION_RESPONSE) {
				// The extension is empty for this type, so appending it would leave a trailing
				// dot. "abc" gives "rawdata-abc".
				return result;						// Don't append any suffix
			} else {
				return result + "." + getExtension();
			}
		}
	}

	protected String batchUuid;		// The UUID of the batch node that generated this meta data.
	protected Type type;
	protected String name;
	protected String uri;
	protected String dataVersion;
	protected double rotation = 0;			// Optional rotation to be applied to this node data.

	public NodeMetaData() {
	}

	public NodeMetaData(Type type, String name) {
		setType(type);
		setName(name);
	}

	public NodeMetaData(Type type, String name, Resource resource, String uuid) {
		setType(type);
		setName(name);
		EntityPropertySetters.setUuid(this, uuid);
		// A local resource leaves uri unset. getFileName can then derive the name from the type
		// and UUID.
		if (!(resource instanceof ITFSLocalResource)) {
			setUri(resource.getURI().toString());
		}
	}

	@Override
	public NodeMetaData clone() {
		NodeMetaData clone = (NodeMetaData) super.clone();
		// A duplicate starts with no batch UUID and must be assigned one by the node that owns it.
		clone.batchUuid = null;						// Do not copy batch UUID from duplicated node meta data
		return clone;
	}

	public String getBatchUuid() {
		return batchUuid;
	}

	public void setBatchUuid(String batchUuid) {
		this.batchUuid = batchUuid;
	}

	public Type getType() {
		return type;
	}

	protected void setType(Type type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getDataVersion() {
		return dataVersion;
	}

	public void setDataVersion(String dataVersion) {
		this.dataVersion = dataVersion;
	}

	public double getRotation() {
		return rotation;
	}

	public void setRotation(double rotation) {
		this.rotation = rotation;
	}

	public void deleteRemoteData() throws Exception {
		if (StringUtils.nullOrEmpty(this.uri)) {
			throw new RuntimeException("Null URI");
		}
		URI uri = new URI(this.uri);
		// Only "itfs" resources are deleted; any other scheme is left alone without an error.
		if ("itfs".equals(uri.getScheme().toLowerCase())) {
			new ResourceFactory().getResourceForURI(uri).delete();
		}
	}

	public String getFileName() {
		// The file name is known only for locally stored data. Once a URI is set, this method
		// throws.
		if (StringUtils.nullOrEmpty(uri)) {
			return type.getName(getUuid());
		}
		throw new RuntimeException("File name cannot be determined");
	}

	/**
	 * Extracts the UUID from the resource, if present.
	 *
	 * @param resource The resource to be parsed.
	 * @param type The type of data to extract from the URI.
	 * @return The resource name with the type's prefix and extension removed.
	 */
	private static String extractUuidFromITFSLocalResource(ITFSLocalResource resource, NodeMetaData.Type type) {
		String name = resource.getName();
		// Expect the file name to be in the format: "<prefix><UUID>.<extension>"
		String prefix = type.getPrefix();
		if (prefix != null && name.startsWith(prefix)) {
			name = name.substring(prefix.length());
		}
		String ext = type.getExtension();
		if (ext != null) {
			String suffix = "." + ext;
			if (name.endsWith(suffix)) {
				name = name.substring(0, name.length() - suffix.length());
			}
		}
		return name;
	}

	/**
	 * Extends the rotation of this meta data items rotation angle.
	 *
	 * @param angle The angle to be added to the current rotation angle.
	 */
	public void rotate(double angle) {
		rotation = G2DUtils.fixRotationAngle(rotation + angle);
	}
}

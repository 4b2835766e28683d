/*
 * Keeps extra per-entity properties in a synchronized map keyed by entity uuid, mirrors that map
 * to an XML file, and later writes the values back into an object graph. Callers record values
 * through the persistUuidProperty methods, which type-check each value and replace or add its
 * entry. They then either write the file at once or call persist(), which merges bursts of changes
 * into writes on one shared background thread, at least two seconds apart. References to other
 * uuid entities are stored as their uuid and turned back into objects by applyUuidProperties.
 * writingSync orders file writes against deleteUuidProperties.
 */
package scanclient.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.meta.ObjectScanner;
import scanclient.model.meta.ObjectStateSetter;
import scanclient.model.meta.UniqueUuidEntities;
import scanclient.util.ClassUtils;
import scanclient.util.ObjUtils;
import scanclient.util.ReflectionUtils;

public class BatchPersistHelper {
	/**
	 * Each constant names the field that is later set by reflection and the type its value must be
	 * assignable to; uuidRef marks values that point to another UuidEntity and are stored by uuid
	 * instead of by object.
	 */
	public enum Property {
		WNode_clientStepName("clientStepName", String.class),
		Page_annotations("annotations", List.class),
		Page_barcodeData("barcodeData", List.class),
		Page_imageWidth("imageWidth", Number.class),
		Page_imageHeight("imageHeight", Number.class),
		Page_blackPixelCount("blackPixelCount", Number.class),
		Page_whitePixelCount("whitePixelCount", Number.class),
		Page_registrationData("registrationData", PageRegistrationData.class),
		Page_rotation("rotation", Double.class),
		Page_dpiX("dpiX", Number.class),
		Page_dpiY("dpiY", Number.class),
		WNode_properties("properties", Map.class),
		WNode_rejectReason("rejectReason", String.class),
		WNode_rejected("rejected", Boolean.class),
		WNode_reviewConversation("reviewConversation", List.class),
		WNode_indexClass("indexClass", IndexClass.class, true),
		WNode_metaData("dataList", List.class),
		Document_formType("formType", FormType.class, true)
		;
		
		String name;
		Class type;
		boolean uuidRef = false;
		Property(String name, Class type, boolean uuidRef) {
			this.name = name;
			this.type = type;
			this.uuidRef = uuidRef;
		}
		Property(String name, Class type) {
			this(name,type,false);
		}
	}
	
	/**
	 * Holders passed in by callers carry their entity; stored copies made by toStorableEntity have
	 * entity null, since the map key already gives the uuid.
	 */
	@XStreamAlias("ph")
	public static class PropertyHolder {
		UuidEntity entity;
		@XStreamAlias("p")
		Property prop;
		@XStreamAlias("v")
		Object value = null;
		public PropertyHolder(UuidEntity entity, Property prop, Object value) {
			super();
			this.entity = entity;
			this.prop = prop;
			this.value = value;
		}
		
		PropertyHolder toStorableEntity() {
			return new PropertyHolder(null, prop, toStorableValue());
		}
		Object toStorableValue() {
			// For uuidRef properties the value is cast to UuidEntity and replaced by its uuid, so
			// an IndexClass value is stored as that IndexClass's uuid; a null value stays null.
			return value == null ? null : prop.uuidRef ? ((UuidEntity)value).getUuid() : value;
		}
	}
	
	private static Logger logger = Logger.getLogger(BatchPersistHelper.class.getSimpleName());
	
	private final File propsFile;
	/**
	 * The constructor replaces this initial map with the one loaded from the file; the update loop
	 * below keeps at most one holder per Property in each list it touches.
	 */
	private Map<String, List<PropertyHolder>> currentProps = Collections.synchronizedMap(new HashMap<String,List<PropertyHolder>>());

	BatchPersistHelper(File propsFile) {
		this.propsFile = propsFile;
		this.currentProps = loadPropsFromFile(propsFile);
	}
	
	/**
	 * A missing file or any load failure gives an empty synchronized map, so an unreadable file
	 * drops its properties instead of failing the caller.
	 */
	public static Map<String, List<PropertyHolder>> loadPropsFromFile(File propsFile) {
		try {
			if (propsFile.exists()) {
				return Collections.synchronizedMap((Map<String, List<PropertyHolder>>) ObjUtils.objFromXml(propsFile));
			}
		} catch (Throwable e) {
			logger.error(String.format("Failed to load extra uuid properties from file %s.", propsFile.getAbsolutePath()), e);
		}
		return Collections.synchronizedMap(new HashMap<String,List<PropertyHolder>>());
	}
	public static void savePropsToFile(Map<String, List<PropertyHolder>> props, File outputFile) throws IOException {
		ObjUtils.objToXml(props, outputFile);
		logger.debug(String.format("persisted %d uuidentity properties to file %s", props.size(), outputFile.getAbsolutePath()));
	}
	/**
	 * Persists a single custom property.
	 * NOTE: This method is not synchronous.  The data will be written asynchronously (at a minumum, at least 2 seconds after the last thing was written).
	 */
	public synchronized void persistUuidProperty(UuidEntity source, BatchPersistHelper.Property prop, Object value) {
		persistUuidProperties(Arrays.asList(new PropertyHolder(source, prop, value)));
	}
	/**
	 * Persists a group of custom property.
	 * NOTE: This method is not synchronous.  The data will be written asynchronously (at a minumum, at least 2 seconds after the last thing was written).
	 */
	public synchronized void persistUuidProperties(List<PropertyHolder> props) { persistUuidProperties(props, false); }
	public synchronized void persistUuidProperties_synchronous(List<PropertyHolder> props) { persistUuidProperties(props, true); }
	/**
	 * Each holder needs a non-null entity. A value of the wrong type throws inside the try and is
	 * only logged, which stops the remaining holders; earlier holders in the list stay merged into
	 * currentProps but are not written.
	 */
	private synchronized void persistUuidProperties(List<PropertyHolder> props, boolean synchronous)
	{
		try {
			for (PropertyHolder p : props) {
				logger.trace(String.format("persisting uuidentity property uuid=%s, name=%s, value=%s", p.entity.getUuid(), p.prop.name, p.value == null ? "null" : p.value.toString()));

				if (p.value != null) {
					// Null values skip the type check and are stored as null, which
					// applyUuidProperties later writes into the field.
					if (!ClassUtils.isAssignable(p.prop.type, p.value.getClass())) {
						throw new RuntimeException(String.format("Property value %s is not of the expected type %s", p.value.toString(), p.prop.type.getSimpleName()));
					}
				}
				String uuid = p.entity.getUuid();

				if (!currentProps.containsKey(uuid)) {
					currentProps.put(uuid, new ArrayList<PropertyHolder>());
				}
				boolean needsAdding = true;
				// Overwrites the value of an existing entry for the same Property in place, so
				// repeated calls update one entry instead of growing the list.
				for (PropertyHolder needle : currentProps.get(uuid)) {
					if (needle.prop.equals(p.prop)) {
						needle.value = p.toStorableValue();
						needsAdding = false;
						break;
					}
				}
				if (needsAdding) {
					currentProps.get(uuid).add(p.toStorableEntity());
				}
			}
			// The synchronous path writes the live map under writingSync, so it cannot overlap a
			// background write or a delete.
			if (synchronous) {
				synchronized (writingSync) {
					savePropsToFile(currentProps, propsFile);
				}
			} else {
				persist();
			}
		} catch (Throwable e) {
			logger.error("Unexpected error during 'persistUuidProperties'", e);
		}
	}
	
	final long MIN_MS_BETWEEN_PERSIST = 2000L;
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * persistVersion numbers the save requests, and a number higher than a task's own means newer
	 * data is waiting. persisting is true while a save task is queued or running, so at most one
	 * is pending.
	 */
	private AtomicInteger persistVersion = new AtomicInteger(0);
	private AtomicBoolean persisting = new AtomicBoolean(false);
	final Object persistSync = new Object();
	final Object writingSync = new Object();
	private void persist() {
		synchronized(persistSync) {
			// Example: three quick calls. The first takes version 1, sets persisting and submits a
			// task with a copy of the map. The next two raise the version to 3 but submit nothing.
			// After writing and waiting out its two seconds, the task sees 1 < 3 and calls persist
			// again, which takes version 4 and copies the newest data.
			final int saveVersion = persistVersion.incrementAndGet();
			if(!persisting.getAndSet(true)) {
				// Only the outer map is copied; the holder lists are shared, so a write can meet a
				// list that is being changed, which is why ConcurrentModificationException is
				// retried below.
				final Map<String, List<PropertyHolder>> saveData = new HashMap<String, List<PropertyHolder>>(currentProps);
				Runnable saveProcess = new Runnable() {
					@Override public void run() {
						long startWritingMs = System.currentTimeMillis();
						Thread.currentThread().setName("UuidEntity property persister");
						try {
							synchronized (writingSync) {
								// A saveVersion above the counter means deleteUuidProperties reset
								// it to 0 after this task was queued. The task then skips writing
								// the old copy, which would recreate the deleted file, and starts
								// a new save only if requests arrived since the reset.
								if (saveVersion > persistVersion.get()) {
									synchronized(persistSync) {
										persisting.set(false);
										if (persistVersion.get() > 0) {
											persist();
										}
									}
									return;
								}
								// Up to three tries, 100 ms apart; the third failure is rethrown,
								// logged below, and this copy is not written.
								int tryCount = 0;
								while(true) {
									try {
										tryCount++;
										savePropsToFile(saveData, propsFile);
										break;
									} catch (ConcurrentModificationException e) {
										if (tryCount < 3) {
											logger.warn(String.format("ConcurrentModificationException while trying to write extra uuid properties to file %s: We will retry.", "batch.props.xml"));
											try{Thread.currentThread().sleep(100);}catch(Exception x){}
										} else {
											throw e;
										}
									}
								}
							}
						} catch (Exception e) {
							logger.error(String.format("Failed to save extra uuid properties to file %s.", "batch.props.xml"), e);
						}
						// Keeps write starts at least MIN_MS_BETWEEN_PERSIST apart: a write that
						// took 300 ms is followed by a 1700 ms sleep, and the single-thread
						// executor holds any later task until then.
						long sleep = MIN_MS_BETWEEN_PERSIST - (System.currentTimeMillis() - startWritingMs);
						if (sleep > 0) {
							try{Thread.currentThread().sleep(sleep);}catch(Exception xx){}
						}
						synchronized(persistSync) {
							persisting.set(false);
							// Starts another save only if requests came in after this task took
							// its number; otherwise the file already holds the latest data.
							if(saveVersion < persistVersion.get()) {
								persist();
							}
						}
					}
				};
				executor.submit(saveProcess);
			}
		}
	}
	
	/**
	 * Holding writingSync lets a write in progress finish before the file is removed; a queued
	 * task then sees the reset counter and skips its stale copy.
	 */
	public void deleteUuidProperties() {
		synchronized (writingSync) {
			persistVersion.set(0);
			this.currentProps.clear();
			if (propsFile.exists()) {
				propsFile.delete();
			}
		}
	}
	
	/**
	 * Reads the given file on its own, without any instance state, and does nothing if the file is
	 * missing, unreadable or holds no entries.
	 */
	public static synchronized void applyUuidProperties(Object root, File propsFile) {
		try {
			Map<String, List<PropertyHolder>> props = loadPropsFromFile(propsFile);
			if(!props.isEmpty()) {
				_applyUuidProperties(root, props);
			}
		} catch (Throwable e) {
			logger.error("Unexpected error during 'applyUuidProperties'", e);
		}
	}
	private static void _applyUuidProperties(Object root, final Map<String, List<PropertyHolder>> allProps) {
		logger.debug("Applying persisted uuidentity properties ("+allProps.size()+")");
		// Collects the UuidEntity objects in the graph into a uuid-to-object map, so stored uuid
		// references resolve to objects from this same graph.
		ObjectScanner uuidScanner = new ObjectScanner(root, UniqueUuidEntities.picker(true));
		uuidScanner.scan();
		final Map<String, Object> uuidObjMap = new HashMap<String, Object>(uuidScanner.getPickedObjects().size() * 2);
		for(Object obj : uuidScanner.getPickedObjects()) {
			uuidObjMap.put(((UuidEntity)obj).getUuid(), obj);
		}
		uuidScanner.setStateOnPickedObjects(new ObjectStateSetter() {
			@Override public void setObjectState(Object obj) {
				String uuid = ((UuidEntity)obj).getUuid();
				List<PropertyHolder> objProps = allProps.get(uuid);
				if(objProps != null) {
					Class cls = obj.getClass();	
					for(PropertyHolder p : objProps) {
						try {
							Field f = ReflectionUtils.findField(cls, p.prop.name);
							f.setAccessible(true);
							if(p.prop.uuidRef) {
								// stored value is the uuid of the referenced entity
								if(uuidObjMap.containsKey(p.value)) {
									f.set(obj, uuidObjMap.get(p.value));
								}
							} else {
								f.set(obj, p.value);
							}
						} catch (Exception e) {
							// Each property fails on its own: the error is logged and the entity's
							// other properties are still applied.
							logger.error(String.format("Failed to set extra uuid property from persisted file: uuid=%s, name=%s", uuid, p.prop.name), e);
						}
					}
				}
			}
		});
	}
}

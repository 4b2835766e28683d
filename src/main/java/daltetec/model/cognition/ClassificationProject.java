/*
 * Holds the setup of a document classification project: a list of classifiers, each paired with a
 * parameters object keyed by class id, the groups of documents and pages, and a folder on disk
 * where train images are stored. Callers change train images, per-class overrides and enabled
 * flags through this class. Most of these changes set requireTraining to true and fire a
 * setupChanged event through one shared PropertyChangeSupport, so listeners can react. Class ids
 * are gathered across all classifiers, and the cleanup methods drop classes that no page uses and
 * delete files that no train image names. Copies are made with clone or backup, which copy the
 * classifiers and their parameters in the same order.
 */
package daltetec.model.cognition;

import com.miriria.tc.model.object.PagePosition;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import scanclient.model.AbstractVersionedEntity;
import scanclient.model.Job;
import scanclient.model.index.FeatureZone;
import scanclient.model.index.RecognitionProfile;
import scanclient.util.FileUtils;
import scanclient.util.GUtil;

import daltetec.util.Errors;

/**
 * The classifiers list and paramsMap must stay in step: each classifier in the list is a key in
 * the map, and most lookups cast the map value to the parameters type that matches the
 * classifier's subtype.
 */
public class ClassificationProject extends AbstractVersionedEntity {

    /**
     * Property names for addPropertyChangeListener: requireTraining events carry the new boolean,
     * and setupChanged events carry the project itself as the new value.
     */
    public static final String PROP_REQUIRE_TRAINING = "requireTraining";
    public static final String PROP_SETUP_CHANGED = "setupChanged";
    
	/**
	 * Prefix of the per-project folder name; setRootDir appends the entity uuid to it.
	 */
	public static final String BASEDIR_PREFIX = "cproj-";

	/**
	 * The order matters, because duplicateInJob and equalsWith pair classifiers of two projects by
	 * list index.
	 */
	private List<BaseClassifier> classifiers = new ArrayList<>();
	/**
	 * Keys are the classifier instances held in classifiers; clone and backup rebuild the map with
	 * the copied classifiers as keys.
	 */
	private Map<BaseClassifier,ClassifierParameters> paramsMap = new HashMap<>();
	
	private List<CGroup> CGroups =  new ArrayList<>();

	protected boolean assignDefaultClsId=false;
    protected String defaultClsId=null;
    
    /** true if the default document is assigned to all pages created with the "on the fly" classification */
    protected boolean assignDefaultCDocument=false;
    /** assoc id of the default document */
    protected String defaultCDocumentAssocId=null;

	/** if true, no documents will be created for groups which result in zero pages after classification */
    protected boolean identSkipEmptyDocuments=true;
    
    /** if set, the classification is not performed on the "original" image (imageRef) but on the POSTPROCESSED one */
    protected boolean preprocessImportedImages=true;
    
    /**
     * Read through getUnknownClassSeparationStrategy, which puts back ATTACH_TO_PREVIOUS whenever
     * the field is null.
     */
    private UnknownClassSeparationStrategy unknownClassSeparationStrategy = UnknownClassSeparationStrategy.ATTACH_TO_PREVIOUS;
	
	private ClassificationProjectTrainingData trainingData;
	
// TRANSIENT
	
	private transient PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	/**
	 * Starts true, so a new project reports that it needs training; each mutator that changes
	 * training input sets it to true again.
	 */
	private transient boolean requireTraining=true;
	public transient File baseDir;
	/**
	 * Static, so one value is shared by every project; readResolve sets it back to 400 on each
	 * deserialization.
	 */
	public transient static int THUMB_SIZE = 400;
	
	/** resolves the files related to a reference image (the image itself, matching files in the sub folder t and in its own folder) */
	protected transient Function<File, List<File>> subImagesResolver = createDefaultImagesResolver();
	
	/**
	 * Serialization hook: transient fields are not read from the stream, so the resolver and the
	 * change support are rebuilt here. Without a new pcs, every method that fires an event would
	 * throw a NullPointerException. A null group list is also replaced with an empty one, so the
	 * stream calls on getCGroups keep working.
	 */
	@SuppressWarnings("unused")
	private Object readResolve() {
		subImagesResolver = createDefaultImagesResolver();
		pcs = new PropertyChangeSupport(this);
		THUMB_SIZE = 400;
		if (CGroups==null) CGroups = new ArrayList<>();
		return this;
	}
	
// TRANSIENT END
	
	private ClassificationProject() {
		
	}

	/**
	 * The folder is created first, because later file operations resolve against baseDir; then one
	 * visual and one feature classifier are registered, each with fresh parameters.
	 */
	public ClassificationProject(File rootDir) {
		setRootDir(rootDir);
		addClassifier(new VisualClassifier(), new VisualClassifierParameters());
		addClassifier(new FeatureClassifier(), new FeatureClassifierParameters());
		requireTraining = true;
		fireProjectSetupChanged();
	}
	
	/**
	 * Adds to the list and the map together, so the two stay in step.
	 */
	private void addClassifier(BaseClassifier classifier, ClassifierParameters params) {
		this.classifiers.add(classifier);
		this.paramsMap.put(classifier, params);
	}
	
	public List<? extends BaseClassifier> getClassifiers() {
		return classifiers;
	}
	
	/**
	 * Filters the live classifiers list by type into a new list, keeping the list order.
	 */
	public final List<VisualClassifier> getVisualClassifiers() {
		return getClassifiers().stream().filter(c->(c instanceof VisualClassifier)).map(c->((VisualClassifier)c)).collect(Collectors.toList());
	}
	
	public final List<FeatureClassifier> getFeatureClassifiers() {
		return getClassifiers().stream().filter(c->(c instanceof FeatureClassifier)).map(c->((FeatureClassifier)c)).collect(Collectors.toList());
	}
	
	/** Set the sub image resolver. */
	public void setSubImagesResolver(Function<File, List<File>> resolver) {
		this.subImagesResolver = resolver;
	}
	
	/** Default sub image resolver */
	public static Function<File, List<File>> createDefaultImagesResolver() {
		// Returns the reference image, then each file in the sibling folder "t", then each file in
		// the image's own folder whose name contains the image name as reduced by
		// FileUtils.removeFileExtension. The scan of the image's own folder matches the reference
		// image as well, so that file can appear twice in the result.
		return (File parent) -> {
			File parentDir = parent.getParentFile();
			List<File> ret = new ArrayList<>();
			// the reference image itself is included
			ret.add(parent);
			
			// all files containing the name of the reference image in the folder t and in its own folder
			FilenameFilter nameFilter = (t, s) -> s.contains(FileUtils.removeFileExtension(parent.getName()));
			File templates = new File(parentDir, "t");
			if (templates.exists() && templates.isDirectory()) { 
				ret.addAll(Arrays.asList(templates.listFiles(nameFilter)));
			}
			if (parentDir.exists() && parentDir.isDirectory()) { 
				ret.addAll(Arrays.asList(parentDir.listFiles(nameFilter)));
			}
			return ret;
		};
	}
	
	/** Delete files which are not referenced by the classification groups.
	 */
	public void cleanupProjectFolder() {
		// Unused classes are pruned first, so their train images are not in the keep list built
		// below.
		retainKnownImageClasses();
		
		// collect all references images of all train images
		List<String> tmpFileNames = getKnownImageClasses().stream().flatMap(clsId->getTrainImages(clsId).stream()).map(ti -> FileUtils.extractFileBaseName(ti.getImageRef().getImageRef())).collect(Collectors.toList());
		
		
		// delete files not belonging to any train image
		Arrays.stream(FileUtils.listFilesInAllSubdirs(baseDir, null)).forEach(f->{
			// A file survives when its name contains any keep-list entry as a substring, so other
			// files whose names embed an image's base name are kept too. An empty keep list
			// deletes every file under baseDir.
			if (!f.isDirectory()) {
				Optional<String> op = tmpFileNames.stream().filter(s->f.getName().contains(s)).findFirst();
				if (!op.isPresent()) {
					f.delete();
				}
			}
		});
		
	}
	
	/** Delete any files associated with these images (note: this does not necessarily remove any data from, e.g., featureIndex)
	 * @param trainImages
	 */
	public void deleteTrainImageFiles(List<? extends TrainImage> trainImages) {
		// Delegates to the single-image method, so each image fires its own setupChanged event.
		for (TrainImage trainImage : trainImages) {
			deleteTrainImageFiles(trainImage);
		}
	}
	
	/** Delete any files associated with this image (note: this does not necessarily remove any data from, e.g., featureIndex)
	 * @param trainImage
	 */
	public void deleteTrainImageFiles(TrainImage trainImage) {
		// delete the reference image
		new File(getBaseDir(), trainImage.getImageRef().asString()).delete();
		
		// delete any sub references
		if (subImagesResolver != null) {
			// The resolver gets the path that was deleted just above. The default resolver only
			// needs that path's name and parent folder. It also returns the path itself again, and
			// deleting a missing file just returns false.
			File file = new File(getBaseDir(), trainImage.getImageRef().asString());
			for (File f : subImagesResolver.apply(file)) {
				// Relative results from a custom resolver are placed under the base folder before
				// deleting.
				if (!f.isAbsolute()) {
					f = new File(getBaseDir(), f.getAbsolutePath());
				}
				f.delete();
			}
		}
		
		// Fires setupChanged but leaves requireTraining unchanged; the callers that change
		// parameters set the flag themselves.
		fireProjectSetupChanged();
	}
	
	/**
	 * @return a set containing the files of all train images
	 */
	public Set<File> getAllImageFiles() {
		// Each reference string is resolved against baseDir; the set merges images that point at
		// the same path.
		return getKnownImageClasses().stream()
				.flatMap(clsId->getTrainImages(clsId).stream())
				.map(ti -> ti.getImageRef())
				.map(ir -> new File(baseDir, ir.getImageRef()))
				.collect(Collectors.toSet());
	}
	
	/**
	 * @return a set containing all train images
	 */
	public Set<TrainImage> getAllTrainImages() {
		// Collects the images of every class of every classifier; the HashSet drops duplicates by
		// TrainImage equality.
		Set<TrainImage> ret = new HashSet<>();
		for (String clsId : getKnownImageClasses()) {
			ret.addAll(getTrainImages(clsId));
		}
		return ret;
	}
	
	/** 
	 * @return a set containing all feature train images
	 */
	public Set<FeatureTrainImage> getAllFetaureTrainImages() {
		Set<FeatureTrainImage> ret = new HashSet<>();
		for (String clsId : getKnownImageClasses()) {
			ret.addAll(getFeatureTrainImages(clsId));
		}
		return ret;
	}
	
	/**
	 * Feature images come first, then the visual ones.
	 */
	public List<TrainImage> getTrainImages(String clsId) {
		List<TrainImage> ret = new ArrayList<>();
		ret.addAll(getFeatureTrainImages(clsId));
		ret.addAll(getVisualTrainImages(clsId));
		return ret;
	}

	/**
	 * A feature classifier holds at most one train image per class, so each feature classifier
	 * adds zero or one image.
	 */
	public List<FeatureTrainImage> getFeatureTrainImages(String clsId) {
		ArrayList<FeatureTrainImage> ret = new ArrayList<>();
		getFeatureClassifiers().forEach(fc->
				getTrainImage(fc, clsId).ifPresent(ti->ret.add(ti)));
		return ret;
	}
	
	public List<VisualTrainImage> getVisualTrainImages(String clsId) {
		ArrayList<VisualTrainImage> ret = new ArrayList<>();
		getVisualClassifiers().forEach(vc->
				ret.addAll(getTrainImages(vc, clsId)));
		return ret;
	}
	
	/**
	 * A visual classifier can hold several train images for one class, unlike the single image of
	 * a feature class.
	 */
	public List<VisualTrainImage> getTrainImages(VisualClassifier classifier, String classIdentifier) {
		VisualImageClassParameters params = get(classifier).get(classIdentifier);
		return params.getTrainImages();
	}
	
	public Optional<VisualTrainImage> getFirstTrainImage(VisualClassifier classifier, String classIdentifier) {
		return getTrainImages(classifier, classIdentifier).stream().findFirst();
	}
	
	public void addTrainImage(VisualClassifier classifier, String classIdentifier, VisualTrainImage trainImage) {
		get(classifier).get(classIdentifier).addTrainImage(trainImage);
		// The training flag is set before setupChanged fires, so listeners already see the updated
		// flag.
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * Only clears the class's single feature image reference; files on disk are left as they are.
	 */
	public void removeTrainImage(FeatureClassifier classifier, String classIdentifier) {
		get(classifier).get(classIdentifier).trainImage = null;
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * The image is first removed from the class and then its files are deleted.
	 */
	public void removeTrainImage(VisualClassifier classifier, String classIdentifier, TrainImage trainImage) {
		get(classifier).get(classIdentifier).removeTrainImage(trainImage);
		
		deleteTrainImageFiles(trainImage);
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	public void removeAllTrainImages(VisualClassifier classifier, String classIdentifier) {
		// The images are read while the class still holds them, and their files are deleted after
		// the entry is cleared.
		List<VisualTrainImage> oldTImgs = getTrainImages(classifier, classIdentifier);
		
		get(classifier).get(classIdentifier).removeAllTrainImages();
		
		deleteTrainImageFiles(oldTImgs);
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * Empty when the class has no feature train image yet.
	 */
	public Optional<FeatureTrainImage> getTrainImage(FeatureClassifier classifier, String classIdentifier) {
		return Optional.ofNullable(get(classifier).get(classIdentifier).trainImage);
	}
	
	public void setTrainImage(FeatureClassifier classifier, String classIdentifier, FeatureTrainImage trainImage) {
		get(classifier).get(classIdentifier).trainImage = trainImage;
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	public File getBaseDir() {
		return baseDir;
	}
	
	/**
	 * Changes only the path held in memory; unlike setRootDir, it creates no folder.
	 */
	public void setBaseDir(File file) {
		baseDir = file;
		fireProjectSetupChanged();
	}
	
	/**
	 * Both checks throw before baseDir is touched, so an invalid root leaves the current folder in
	 * place. The new folder is rootDir/cproj- followed by the uuid.
	 */
	public void setRootDir(File rootDir) {
		if (rootDir==null) {
			throw new NullPointerException("rootDir is null");
		}
		if (!rootDir.exists()) {
			throw new IllegalArgumentException("rootDir does not exist: "+rootDir);
		}
		baseDir = new File(rootDir, BASEDIR_PREFIX+getUuid());
		baseDir.mkdir();
	}
	
	/**
	 * Finds a classifier's parameters by its subtype; any other type gives empty. A classifier of
	 * a known type with no entry in paramsMap makes Optional.of throw a NullPointerException.
	 */
	public Optional<ClassifierParameters<?>> getFromIntf(BaseClassifier intf) {
		if (intf instanceof FeatureClassifier) {
			return Optional.of(get((FeatureClassifier)intf));
		}
		if (intf instanceof VisualClassifier) {
			return Optional.of(get((VisualClassifier)intf));
		}
		return Optional.empty();
	}
	
	/**
	 * A plain cast of the map value, which is null when the classifier is not registered.
	 */
	public FeatureClassifierParameters get(FeatureClassifier classifier) {
		return (FeatureClassifierParameters) paramsMap.get(classifier);
	}
	
	public VisualClassifierParameters get(VisualClassifier classifier) {
		return (VisualClassifierParameters) paramsMap.get(classifier);
	}
	
	/**
	 * When no training parameters are stored, a new default object is returned and not stored
	 * back, so changes made to it are not kept.
	 */
	public FeatureTrainingParameters getFeatureTrainingParameters(FeatureClassifier classifier) {
		FeatureClassifierParameters params = get(classifier);
		return Optional.ofNullable(params.getTrainingParams()).orElse(new FeatureTrainingParameters());
	}
	
	public FeatureClassificationParameters getFeatureClassificationParameters(FeatureClassifier classifier) {
		FeatureClassifierParameters params = get(classifier);
		return params.getRuntimeParams();
	}
	
	/**
	 * Only "minMatchesRequired" is known. An empty value stores null, which removes the per-class
	 * override so the classifier default applies. A number is cut to an int, e.g. 7.9 becomes 7.
	 * Unknown names throw before the training flag or the event is touched.
	 */
	public void setFeatureClassificationParam(FeatureClassifier intf, String clsId, String name, Optional<? extends Object> value) {
		switch(name) {
		case "minMatchesRequired":
			FeatureImageClassParameters featParams = get(intf).get(clsId);
			featParams.minMatchesRequired = value.isPresent() ? ((Number)value.get()).intValue() : null;
			break;
		default:
			throw new IllegalArgumentException(name+" is not a known property");
		}
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * The cast to T is unchecked, so a clazz other than Integer does not fail here, only later
	 * where the caller uses the value.
	 */
	public <T> Optional<T> getFeatureClassificationParam(FeatureClassifier intf, String clsId, String name, Class<T> clazz) {
		switch(name) {
		case "minMatchesRequired":
			FeatureImageClassParameters featParams = get(intf).get(clsId);
			return Optional.ofNullable((T)featParams.minMatchesRequired);
		
		default:
			throw new IllegalArgumentException(name+" is not a known property");
		}
	}

	/**
	 * Example: a classifier default minMatchesRequired of 10 and a class override of 5 give a copy
	 * holding 5; with no override the copy keeps 10. The defaults are cloned so the override never
	 * changes the shared object.
	 */
	public FeatureClassificationParameters getFeatureClassificationParametersMergingDefaults(FeatureClassifier intf, String clsId) {
		FeatureClassificationParameters allParams = getFeatureClassificationParameters(intf);
		FeatureClassificationParameters paramsMergedWithDefaults = allParams.clone();
		
		FeatureImageClassParameters imgParams = get(intf).get(clsId);
		if (imgParams.minMatchesRequired!=null) paramsMergedWithDefaults.setMinMatchesRequired(imgParams.minMatchesRequired);
		return paramsMergedWithDefaults;
	}
	
	/**
	 * A null list selects every class id of the classifier; ids in the list that the classifier
	 * does not know are ignored.
	 */
	public Map<String,FeatureClassificationParameters> getFeatureClassificationParametersMergingDefaults(FeatureClassifier intf, List<String> classIdentifiers) {
		return get(intf).getClassIdentifiers().stream()
				.filter(clsId->classIdentifiers==null || classIdentifiers.contains(clsId))
				.collect(Collectors.toMap(clsId->clsId, clsId->getFeatureClassificationParametersMergingDefaults(intf, clsId)));
	}
	
	public VisualTrainingParameters getVisualTrainingParameters(VisualClassifier classifier) {
		VisualClassifierParameters params = get(classifier);
		return Optional.ofNullable(params.trainParams).orElse(new VisualTrainingParameters());
	}
	
	public VisualClassificationParameters getVisualClassificationParameters(VisualClassifier classifier) {
		VisualClassifierParameters params = get(classifier);
		return params.runtimeParams;
	}
	
	/**
	 * Only "classificationSimilarity" is known; an empty value clears the override, and a number
	 * is stored as a float, e.g. the double 0.85 becomes 0.85f.
	 */
	public void setVisualClassificationParam(VisualClassifier intf, String clsId, String name, Optional<? extends Object> value) {
		switch(name) {
		case "classificationSimilarity":
			VisualImageClassParameters imgParams = get(intf).get(clsId);
			imgParams.classificationSimilarity = value.isPresent() ? ((Number)value.get()).floatValue() : null;
			break;
		default:
			throw new IllegalArgumentException(name+" is not a known property");
		}
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	public <T> Optional<T> getVisualClassificationParam(VisualClassifier intf, String clsId, String name, Class<T> clazz) {
		switch(name) {
		case "classificationSimilarity":
			VisualImageClassParameters imgParams = get(intf).get(clsId);
			return Optional.ofNullable((T)imgParams.classificationSimilarity);
		
		default:
			throw new IllegalArgumentException(name+" is not a known property");
		}
	}

	/**
	 * Same merge as for feature classifiers: the classifier-wide parameters are cloned and
	 * classificationSimilarity is replaced only when the class sets one.
	 */
	public VisualClassificationParameters getVisualClassificationParametersMergingDefaults(VisualClassifier intf, String clsId) {
		VisualClassificationParameters allParams = getVisualClassificationParameters(intf);
		VisualClassificationParameters paramsMergedWithDefaults = allParams.clone();
		
		VisualImageClassParameters imgParams = get(intf).get(clsId);
		if (imgParams.classificationSimilarity!=null) paramsMergedWithDefaults.setClassificationSimilarity(imgParams.classificationSimilarity);
		return paramsMergedWithDefaults;
	}
	
	public Map<String,VisualClassificationParameters> getVisualClassificationParametersMergingDefaults(VisualClassifier intf, List<String> classIdentifiers) {
		return get(intf).getClassIdentifiers().stream()
				.filter(clsId->classIdentifiers==null || classIdentifiers.contains(clsId))
				.collect(Collectors.toMap(clsId->clsId, clsId->getVisualClassificationParametersMergingDefaults(intf, clsId)));
	}
	
	/**
	 * Gathers the zones of every feature class that has a train image; classes without one add
	 * nothing.
	 */
	public List<FeatureZone> getFeatureZones() {
		ArrayList<FeatureZone> ret = new ArrayList<>();
		getFeatureClassifiers().forEach(fc->
			get(fc).getClassIdentifiers().forEach(clsId->
				getFeaturesZones(fc, clsId).ifPresent(list->
					ret.addAll(list))));
		return ret;
	}

	public Optional<List<FeatureZone>> getFeaturesZones(FeatureClassifier intf, String clsId) {
		FeatureImageClassParameters params = get(intf).get(clsId);
		if (params.trainImage==null) return Optional.empty();
		return Optional.of(params.trainImage.getZones());
	}

	/**
	 * The class must already have a feature train image, otherwise trainImage is null and this
	 * throws a NullPointerException. It fires setupChanged but leaves requireTraining unchanged.
	 */
	public void addFeatureTrainEntry(FeatureClassifier intf, String clsId, FeatureZone entry) {
		FeatureImageClassParameters params = get(intf).get(clsId);
		params.trainImage.getZones().add(entry);
		fireProjectSetupChanged();
	}

	
	/**
	 * Searches only the feature classifiers and returns each one whose parameters list clsId.
	 */
	public List<BaseClassifier> getClassifiersWith(String clsId) {
		ArrayList<BaseClassifier> ret = new ArrayList<BaseClassifier>();
		getFeatureClassifiers().forEach ( intf -> 
			getFromIntf(intf).ifPresent( params -> {
				if (params.getClassIdentifiers().contains(clsId)) {
					ret.add(intf);
				}
			}));
		
		return ret;
	}
	
	/**
	 * Classifiers of a type with no parameters count as enabled.
	 */
	public boolean isClassifierEnabled(BaseClassifier classifier, String classIdentifier) {
		Optional<ClassifierParameters<?>> paramsOpt = getFromIntf(classifier);
		if (paramsOpt.isPresent()) {
			return paramsOpt.get().get(classIdentifier).enabled;
		}
		return true;
	}
	
	public void setClassifierEnabled(BaseClassifier classifier, String classIdentifier, boolean enabled) {
		// For such types nothing is stored, yet the training flag and the event still fire.
		getFromIntf(classifier).ifPresent(params->params.get(classIdentifier).enabled=enabled);
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * False for classifier types that have no parameters; the matching setter below fires no
	 * event.
	 */
	public boolean isUseMathesFromPreviousClassifier(BaseClassifier classifier) {
		Optional<ClassifierParameters<?>> paramsOpt = getFromIntf(classifier);
		return paramsOpt.isPresent() && paramsOpt.get().isUseMathesFromPreviousClassifier();
	}
	
	public void setUseMathesFromPreviousClassifier(BaseClassifier classifier, boolean value) {
		getFromIntf(classifier).ifPresent(params->params.setUseMathesFromPreviousClassifier(value));
	}
	
	public void removeClass(String clsId) {
		getFeatureClassifiers().forEach(fc->get(fc).remove(clsId));
		// For visual classifiers, the image files are deleted while the class entry still exists,
		// and only then is the entry removed.
		getVisualClassifiers().forEach(vc->{
			List<VisualTrainImage> timgs = getTrainImages(vc, clsId);
			deleteTrainImageFiles(timgs);
			get(vc).remove(clsId);
		});
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * Removes the class from one classifier only, deletes no files, and tolerates a missing
	 * parameters entry through Optional.ofNullable.
	 */
	public void removeClass(BaseClassifier classifier, String clsId) {
		if (classifier instanceof FeatureClassifier) {
			 Optional.ofNullable(get((FeatureClassifier)classifier)).ifPresent(
					cp->cp.remove(clsId));
		}
		else if (classifier instanceof VisualClassifier) {
			Optional.ofNullable(get((VisualClassifier)classifier)).ifPresent(
					cp->cp.remove(clsId));
		}
		else {
			throw new RuntimeException("invalid classifier type: "+classifier);
		}
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/**
	 * Example: with known classes {A, B, C} and clsIds [A, C], only B is removed. This method
	 * fires its own event only when something was removed, while each removeClass call fires one
	 * as well.
	 */
	public void retainClasses(Collection<String> clsIds) {
		Set<String> removeClasses = getKnownImageClasses(); 
		removeClasses.removeAll(clsIds);
		if (!removeClasses.isEmpty()) {
			removeClasses.forEach(clsId->removeClass(clsId));
			setRequireTraining(true);
			fireProjectSetupChanged();
		}
	}
	
	public void retainKnownImageClasses() {
		// Keeps the class ids used by any page of any document in any group; when there are no
		// groups, every class is removed.
		retainClasses(getCGroups().stream().flatMap(g->g.getDocuments().stream()).flatMap(d->d.getPages().stream()).map(p->p.getClsId()).collect(Collectors.toSet()));
	}
	
	public void renameClassId(String oldClsId, String newClsId, boolean copyResources) {
		// Copies the source image file to the target image's path when the source exists, wrapped
		// by Errors.rethrow(); updateClsId on each parameters object decides when to call it,
		// given copyResources.
		BiConsumer<TrainImage, TrainImage> imgConsumer = (s, t)->
			Errors.rethrow().run(()->{
			File src = new File(baseDir, s.getImageRef().getImageRef());
			if (src.exists()) {
				FileUtils.copyFile(src, new File(baseDir, t.getImageRef().getImageRef()));
			}
		});
		
		getClassifiers().stream().map(c->getFromIntf(c)).filter(Optional::isPresent).map(Optional::get).forEach(params -> 
			params.updateClsId(oldClsId, newClsId, copyResources, imgConsumer));
		setRequireTraining(true);
		
		fireProjectSetupChanged();
	}
	
	public void removeClassesWithNoTrainData() {
		// Each classifier's parameters drop their classes that hold no train data; types with no
		// parameters are skipped.
		getClassifiers().forEach(intf->getFromIntf(intf).ifPresent(params->params.removeClassesWithNoTrainData()));
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	/** @return all class ids (images classes) */
	public Set<String> getKnownImageClasses() {
		// Union of the class ids of all classifiers as a new set; retainClasses changes the
		// returned set in place.
		return getClassifiers().stream().map(intf -> getFromIntf(intf))
				.filter(Optional::isPresent).map(Optional::get)
				.flatMap(p -> p.getClassIdentifiers().stream())
				.distinct()
				.collect(Collectors.toSet());
	}
	
	/**
	 * Visual and feature classifiers return the set handed out by their parameters; other types
	 * get an immutable empty set.
	 */
	public Set<String> getKnownImageClasses(BaseClassifier classifier) {
		if (classifier instanceof VisualClassifier) {
			return get((VisualClassifier)classifier).getClassIdentifiers();
		}
		if (classifier instanceof FeatureClassifier) {
			return get((FeatureClassifier)classifier).getClassIdentifiers();
		}
		return Collections.emptySet();
	}
	
	/**
	 * A visual class is active when it is enabled and has at least one image. A feature class also
	 * needs a train image and at least one enabled zone. For example, a class whose zones are all
	 * disabled is inactive, and enabling one zone makes it active.
	 */
	public boolean isClassActive(BaseClassifier intf, String clsId) {
		if (intf instanceof VisualClassifier) {
			if (!isClassifierEnabled(intf, clsId)) {
				return false;
			}
			if (getTrainImages((VisualClassifier)intf, clsId).size()<=0) {
				return false;
			}
			return true;
		}
		else if (intf instanceof FeatureClassifier) {
			FeatureClassifier fintf = (FeatureClassifier)intf;
			if (!isClassifierEnabled(intf, clsId)) {
				return false;
			}
			if (!getTrainImage((FeatureClassifier)intf, clsId).isPresent()) {
				return false;
			}
			if (!getFeaturesZones(fintf, clsId).isPresent()) {
				return false;
			}
			// at least one enabled feature zone?
			if (getFeaturesZones(fintf, clsId).get().stream().filter(fz->fz.isEnabled()).count()<=0) {
				return false;
			}
			return true;
		}
		else {
			throw new RuntimeException("unknown classifier type");
		}
	}
	
	public boolean isRequireTraining() {
		return requireTraining;
	}
	
	/**
	 * The old value passed is null, so PropertyChangeSupport fires on every call, even when the
	 * value does not change.
	 */
	public void setRequireTraining(boolean value) {
		boolean oldVal = requireTraining;
		requireTraining = value;
		pcs.firePropertyChange(PROP_REQUIRE_TRAINING, null, value);
	}
	
	public boolean isAssignDefaultClsId() {
		return assignDefaultClsId;
	}

	public void setAssignDefaultClsId(boolean assignDefaultClsId) {
		this.assignDefaultClsId = assignDefaultClsId;
	}

	public String getDefaultClsId() {
		return defaultClsId;
	}

	public void setDefaultClsId(String defaultClsId) {
		this.defaultClsId = defaultClsId;
	}

	public boolean isAssignDefaultCDocument() {
		return assignDefaultCDocument;
	}
	
	public void setAssignDefaultCDocument(boolean assignDefaultCDocument) {
		this.assignDefaultCDocument = assignDefaultCDocument;
	}

	public String getDefaultCDocumentAssocId() {
		return defaultCDocumentAssocId;
	}

	public void setDefaultCDocumentAssocId(String defaultCDocumentAssocId) {
		this.defaultCDocumentAssocId = defaultCDocumentAssocId;
	}

	public boolean isIdentSkipEmptyDocuments() {
		return identSkipEmptyDocuments;
	}

	public void setIdentSkipEmptyDocuments(boolean identSkipEmptyDocuments) {
		this.identSkipEmptyDocuments = identSkipEmptyDocuments;
	}
	
	public boolean isPreprocessImportedImages() {
		return preprocessImportedImages;
	}
	
	public void setPreprocessImportedImages(boolean preprocessImportedImages) {
		this.preprocessImportedImages = preprocessImportedImages;
	}
	
// CGROUP
	
	public List<CGroup> getCGroups() {
		return CGroups;
	}
	
	public void setCGroups(List<CGroup> CGroups) {
		// Stores the caller's list itself, so later changes to that list change the project.
		this.CGroups = CGroups;
		setRequireTraining(true);
		fireProjectSetupChanged();
	}
	
	public List<CDocument> getCDocuments() {
		return getCGroups().stream().flatMap(g->g.getDocuments().stream()).collect(Collectors.toList());
	}
	
	/** Sort the pages such that the first and the last page of a multi page document appear first and last.
	 * The order of the other pages is not changed. 
	 */
	public void sortFirstAndLastPages() {
		// Example: pages [A, B(First), C(Last), D] become [B, A, C, D] after the first loop, and
		// [B, A, D, C] after the second loop. Only the first matching page of each kind is moved.
		getCDocuments().forEach(doc->{
			List<CPage> pages = doc.getPages();
			// Starts at index 1, since a First page already at index 0 needs no move.
			for (int i=1; i<pages.size(); i++) {
				CPage page = pages.get(i);
				if (page.getPos()==PagePosition.First) {
					pages.remove(i);
					pages.add(0, page);
					break;
				}
			}
			// Stops before the last index, since a Last page already at the end needs no move.
			for (int i=0; i<pages.size()-1; i++) {
				CPage page = pages.get(i);
				if (page.getPos()==PagePosition.Last) {
					pages.remove(i);
					pages.add(page);
					break;
				}
			}
		});
	}
	
	/** @return the (default) document which is used by "ON THE FLY classification" */
	public Optional<CDocument> getDefaultCDocument() {
		// With several documents sharing the default assoc id, findAny does not fix which one is
		// returned.
		return getCDocuments().stream().filter(cd->GUtil.objectEquals(cd.getAssocId(), getDefaultCDocumentAssocId())).findAny();
	}
	
// LISTENER

	public void addPropertyChangeListener(String name, PropertyChangeListener listener) {
		pcs.addPropertyChangeListener(name, listener);
	}
	
	public void removePropertyChangeListener(String name, PropertyChangeListener listener) {
		pcs.removePropertyChangeListener(name, listener);
	}
	
	public void fireProjectSetupChanged() {
		// The old value is null and the new value is this project, so the event always fires.
		pcs.firePropertyChange(PROP_SETUP_CHANGED, null, this);
	}
	
// INTERNAL 
	
	public void removeClassifier(BaseClassifier classifier) {
		// Removes from the list and the map together, so the two stay in step.
		classifiers.remove(classifier);
		paramsMap.remove(classifier);
	}
	
	/** Private accessor, not part of the public API. */
	private List<BaseClassifier> getAllClassifiers() {
		return classifiers;
	}
	
	/** Private accessor, not part of the public API. */
	private void setAllClassifiers(List<BaseClassifier> classifiers) {
		this.classifiers = classifiers;
	}
	
	/** Private accessor, not part of the public API. */
	private Map<BaseClassifier, ClassifierParameters> getParamsMap() {
		return paramsMap;
	}
	
	/** Private accessor, not part of the public API. */
	private void setParamsMap(Map<BaseClassifier, ClassifierParameters> paramsMap) {
		this.paramsMap = paramsMap;
	}

	public ClassificationProjectTrainingData getTrainingData() {
		return trainingData;
	}

	public void setTrainingData(ClassificationProjectTrainingData trainingData) {
		this.trainingData = trainingData;
	}
	
	public ClassificationProject duplicateInJob(Job parent) {
		// Relies on clone keeping the classifiers in the same order, so index i names matching
		// classifiers in both projects, and on each visual class holding the same number of images
		// in both projects. Each copied image gets a ref built by ImageRef.of from the original
		// path string.
		ClassificationProject clone = clone();
		for (int classifierIdx=0; classifierIdx<classifiers.size(); classifierIdx++) {
			BaseClassifier classifier = classifiers.get(classifierIdx);
			BaseClassifier cloneClassifier = clone.classifiers.get(classifierIdx);
			ClassifierParameters allParams = paramsMap.get(classifier);
			ClassifierParameters cloneAllParams = clone.paramsMap.get(cloneClassifier);
			
			for (String clsId : getKnownImageClasses(classifier)) {
				ImageClassParameters imgParams = allParams.get(clsId); 
				if (imgParams instanceof VisualImageClassParameters) {
					VisualImageClassParameters vcparams = ((VisualImageClassParameters)imgParams);
					VisualImageClassParameters cloneVcparams = ((VisualImageClassParameters)cloneAllParams.get(clsId));
					
					for (int imgIdx=0; imgIdx<vcparams.getTrainImages().size(); imgIdx++) {
						VisualTrainImage trainImage = vcparams.getTrainImage(imgIdx);
						cloneVcparams.getTrainImage(imgIdx).setImageRef(ImageRef.of(trainImage.getImageRef().getImageRef()));
					}
					
				}
				else if (imgParams instanceof FeatureImageClassParameters) {
					FeatureTrainImage trainImage = ((FeatureImageClassParameters)imgParams).trainImage;
					FeatureTrainImage cloneTrainImage = ((FeatureImageClassParameters)cloneAllParams.get(clsId)).trainImage;
					// Feature classes without a train image are skipped.
					if (trainImage!=null) {
						cloneTrainImage.setImageRef(ImageRef.of(trainImage.getImageRef().getImageRef()));
					}
				}
				else {
					// Any other parameters type, or a class id with no parameters, throws.
					throw new RuntimeException("Unkown class "+(imgParams!=null ? imgParams.getClass() : null)) ;
				}
			}

		}
		return clone;
	}
	
	@Override
	public ClassificationProject clone() {
		ClassificationProject cloned = (ClassificationProject)super.clone();
		// Groups, classifiers, parameters and training data are replaced with copies. The map is
		// rebuilt with the cloned classifiers as keys, because the original keys would not match
		// the cloned list.
		cloned.CGroups = GUtil.clone(CGroups);
		cloned.classifiers  = new ArrayList<>(classifiers.size());
		cloned.paramsMap = new HashMap<>(classifiers.size());
		for (BaseClassifier classifier : classifiers) {
			BaseClassifier clonedClassifier = classifier.clone();
			cloned.classifiers.add(clonedClassifier);
			ClassifierParameters<?> params = paramsMap.get(classifier);
			// A null parameters entry stays null in the copy.
			cloned.paramsMap.put(clonedClassifier, params!=null ? (ClassifierParameters)params.clone() : null);
			
		}
		cloned.trainingData = trainingData!=null ? trainingData.clone() : null;
		return cloned;
	}
	
	@Override
	public ClassificationProject backup() {
		// Same structure as clone, but calls backup on each part instead of clone.
		ClassificationProject cloned = (ClassificationProject)super.backup();
		cloned.CGroups = GUtil.backup(CGroups);
		cloned.classifiers  = new ArrayList<>(classifiers.size());
		cloned.paramsMap = new HashMap<>(classifiers.size());
		for (BaseClassifier classifier : classifiers) {
			BaseClassifier clonedClassifier = classifier.backup();
			cloned.classifiers.add(clonedClassifier);
			ClassifierParameters<?> params = paramsMap.get(classifier);
			cloned.paramsMap.put(clonedClassifier, params!=null ? (ClassifierParameters)params.backup() : null);
			
		}
		cloned.trainingData = trainingData!=null ? trainingData.backup() : null;
		return cloned;
	}
	
	/**
	 * Compares the settings first, then the classifiers in pairs by position, looking up each
	 * pair's parameters in its own map, then the groups through areEqual, and last the training
	 * data.
	 */
	public boolean equalsWith(ClassificationProject obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		if (assignDefaultClsId != obj.assignDefaultClsId)
			return false;
		if (identSkipEmptyDocuments != obj.identSkipEmptyDocuments)
			return false;
		if (preprocessImportedImages != obj.preprocessImportedImages)
			return false;
		if (assignDefaultCDocument != obj.assignDefaultCDocument)
			return false;
		if (!GUtil.objectEquals(defaultCDocumentAssocId, obj.defaultCDocumentAssocId))
			return false;
		if (!Objects.equals(defaultClsId, obj.defaultClsId))
			return false;
		if (!Objects.equals(unknownClassSeparationStrategy, obj.unknownClassSeparationStrategy))
			return false;
		
		
		// The pairwise check is skipped when both projects share the same list and map objects; a
		// pair of identical classifier objects also skips its parameters check.
		if (classifiers!=obj.classifiers || paramsMap!=obj.paramsMap) {
			if (classifiers==null || paramsMap==null || obj.classifiers==null || obj.paramsMap == null) return false;
			if (classifiers.size()!=obj.classifiers.size() || paramsMap.size()!=obj.paramsMap.size()) return false;
			
			for (int i=0; i<classifiers.size(); i++) {
				BaseClassifier cA = classifiers.get(i), cA2 = obj.classifiers.get(i);
				if (cA!=cA2) {
					if (cA==null || cA2==null || !cA.equalsWith(cA2)) {
						return false;
					}
					ClassifierParameters<?> pA = paramsMap.get(cA);
					ClassifierParameters<?> pA2 = obj.paramsMap.get(cA2);
					if (pA==null || pA2==null || !pA.equalsWith(pA2)) {
						return false;
					}
				}
			}
		}
		if (!GUtil.listEquals(CGroups, obj.CGroups, (l,r)->l.areEqual(r))) return false;

		if (trainingData!=obj.trainingData) {
			if (trainingData==null || !trainingData.equalsWith(obj.trainingData)) return false;
		}
		
		return true;
	}
	
	public boolean usesRecognitionProfile(RecognitionProfile profile) {
		// Scans every zone of every feature train image; profile must not be null, since equals is
		// called on it.
		for (FeatureTrainImage tImg : getAllFetaureTrainImages()) {
			for (FeatureZone zone : tImg.getZones()) {
				if (profile.equals(zone.getRecognitionProfile())) return true;
			}
		}
		return false;
	}
	
	public UnknownClassSeparationStrategy getUnknownClassSeparationStrategy() {
		// A null stored value is replaced by ATTACH_TO_PREVIOUS, so callers never receive null.
		if (unknownClassSeparationStrategy==null) {
			unknownClassSeparationStrategy = UnknownClassSeparationStrategy.ATTACH_TO_PREVIOUS;
		}
		return unknownClassSeparationStrategy;
	}

	public void setUnknownClassSeparationStrategy(UnknownClassSeparationStrategy unknownClassSeparationStrategy) {
		this.unknownClassSeparationStrategy = unknownClassSeparationStrategy;
	}

}

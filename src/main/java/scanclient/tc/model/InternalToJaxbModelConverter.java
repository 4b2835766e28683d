/*
 * Converts the in-memory scanning model (jobs, batches, index classes, profiles, users and page
 * annotations) into the generated XML binding objects. convertModel is the entry point for a whole
 * export. It gathers field types, recognition profiles, folder classes, document classes and scan
 * profiles from every job into hash sets, so a definition shared by several jobs is written once.
 * It then converts each definition the optional ConversionCustomization accepts, then the jobs,
 * then the batches with their custom annotation images. Most converters start with a
 * PropertyCopier bean copy and then fill in nested lists and name/uuid references by hand,
 * wrapping failures in a RuntimeException that names the type. A null customization means convert
 * everything and skip the customConvert hooks.
 */
package scanclient.tc.model;

import com.miriria.tc.model.object.BarcodeOrientation;
import com.miriria.tc.model.object.BarcodeType;
import com.miriria.tc.model.object.ImageColorMode;
import com.miriria.tc.model.object.PageSideMode;
import com.miriria.tc.model.object.ROMask;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import scanclient.model.BarcodeData;
import scanclient.model.Batch;
import scanclient.model.BatchSeparation;
import scanclient.model.Document;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.PrintInfo;
import scanclient.model.ScanProfile;
import scanclient.model.Separation;
import scanclient.model.SeparationByBarCode;
import scanclient.model.SeparationByBlankPage;
import scanclient.model.SeparationEveryX;
import scanclient.model.WNode;
import scanclient.model.annotations.Annotation;
import scanclient.model.annotations.BlockArrowAnnotation;
import scanclient.model.annotations.BracketsAnnotation;
import scanclient.model.annotations.CommentsAnnotation;
import scanclient.model.annotations.EllipseAnnotation;
import scanclient.model.annotations.HighlightAnnotation;
import scanclient.model.annotations.ImageAnnotation;
import scanclient.model.annotations.RectangleAnnotation;
import scanclient.model.annotations.RectangleCalloutAnnotation;
import scanclient.model.annotations.TriangleAnnotation;
import scanclient.model.auth.Group;
import scanclient.model.auth.User;
import scanclient.model.auth.perm.Permission;
import scanclient.model.index.BarcodeRecognitionProfile;
import scanclient.model.index.DbAction;
import scanclient.model.index.DocumentClass;
import scanclient.model.index.Field;
import scanclient.model.index.FieldType;
import scanclient.model.index.FieldValidation;
import scanclient.model.index.FolderClass;
import scanclient.model.index.FormType;
import scanclient.model.index.IndexClass;
import scanclient.model.index.OCRProfile;
import scanclient.model.index.PatchCodeRecognitionProfile;
import scanclient.model.index.RecognitionProfile;
import scanclient.model.index.RecognitionProfileGroup;
import scanclient.tc.model.generated.MiriRia;
import scanclient.tc.model.generated.XMLAnnotation;
import scanclient.tc.model.generated.XMLBarcodeOrientation;
import scanclient.tc.model.generated.XMLBarcodeRecognitionProfile;
import scanclient.tc.model.generated.XMLBarcodeType;
import scanclient.tc.model.generated.XMLBatch;
import scanclient.tc.model.generated.XMLBatchSeparation;
import scanclient.tc.model.generated.XMLBlackBorderRemovalOperation;
import scanclient.tc.model.generated.XMLBlankPageDetection;
import scanclient.tc.model.generated.XMLBlockArrowAnnotation;
import scanclient.tc.model.generated.XMLBracketsAnnotation;
import scanclient.tc.model.generated.XMLCommentsAnnotation;
import scanclient.tc.model.generated.XMLCustomImage;
import scanclient.tc.model.generated.XMLDbAction;
import scanclient.tc.model.generated.XMLDeskewOperation;
import scanclient.tc.model.generated.XMLDocument;
import scanclient.tc.model.generated.XMLDocumentClass;
import scanclient.tc.model.generated.XMLEllipseAnnotation;
import scanclient.tc.model.generated.XMLEmailImportOptions;
import scanclient.tc.model.generated.XMLField;
import scanclient.tc.model.generated.XMLFieldType;
import scanclient.tc.model.generated.XMLFieldValue;
import scanclient.tc.model.generated.XMLFileImportOptions;
import scanclient.tc.model.generated.XMLFolder;
import scanclient.tc.model.generated.XMLFolderClass;
import scanclient.tc.model.generated.XMLFormType;
import scanclient.tc.model.generated.XMLHighlightAnnotation;
import scanclient.tc.model.generated.XMLImageAnnotation;
import scanclient.tc.model.generated.XMLImageImportOptions;
import scanclient.tc.model.generated.XMLImageOperation;
import scanclient.tc.model.generated.XMLIndexClass;
import scanclient.tc.model.generated.XMLJob;
import scanclient.tc.model.generated.XMLNode;
import scanclient.tc.model.generated.XMLOCRProfile;
import scanclient.tc.model.generated.XMLPage;
import scanclient.tc.model.generated.XMLPageAnnotations;
import scanclient.tc.model.generated.XMLPageImageMode;
import scanclient.tc.model.generated.XMLPageSideMode;
import scanclient.tc.model.generated.XMLPatchCodeRecognitionProfile;
import scanclient.tc.model.generated.XMLPdfImportOptions;
import scanclient.tc.model.generated.XMLPrintInfo;
import scanclient.tc.model.generated.XMLPrintROMask;
import scanclient.tc.model.generated.XMLProperty;
import scanclient.tc.model.generated.XMLRecognitionProfile;
import scanclient.tc.model.generated.XMLRecognitionProfileGroup;
import scanclient.tc.model.generated.XMLRecognitionProfileType;
import scanclient.tc.model.generated.XMLRectangleAnnotation;
import scanclient.tc.model.generated.XMLRectangleCalloutAnnotation;
import scanclient.tc.model.generated.XMLRectangleDouble;
import scanclient.tc.model.generated.XMLScanProfile;
import scanclient.tc.model.generated.XMLSeparation;
import scanclient.tc.model.generated.XMLSeparationByBarcode;
import scanclient.tc.model.generated.XMLSeparationByBlankPage;
import scanclient.tc.model.generated.XMLSeparationEveryX;
import scanclient.tc.model.generated.XMLTriangleAnnotation;
import scanclient.tc.model.generated.XMLUser;
import scanclient.tc.model.generated.XMLUserGroup;
import scanclient.util.ImageUtils;

import daltetec.model.imaging.ImageOperation;
import daltetec.model.imaging.ImageOperationBlackBorderRemoval;
import daltetec.model.imaging.ImageOperationBlankPageDetection;
import daltetec.model.imaging.ImageOperationDeskew;

/**
 * Converts internal (Java Bean) model objects to XML objects.
 */
public class InternalToJaxbModelConverter {
	/**
	 * Stamped as the version of every root object that convertModel builds.
	 */
	public final static String SCHEMA_VERSION = "1.2";
	/**
	 * A form type with exactly this name is renamed on output to the owning class name plus
	 * DEFAULT_FORM_TYPE_SUFFIX. For a class named "Invoice" it becomes "Invoice-DefaultFormType",
	 * so each class's default form type gets its own name.
	 */
	private final static String DEFAULT_FORM_TYPE_NAME = "Default Form Type";
	private final static String DEFAULT_FORM_TYPE_SUFFIX = "-DefaultFormType";
	/**
	 * Private constructor: the class holds only static conversion methods and is never
	 * instantiated.
	 */
	private InternalToJaxbModelConverter() {}
	
	/**
	 * Sections run in a fixed order: field types, recognition profiles, folder classes, document
	 * classes, scan profiles, then jobs. A null jobs collection skips all of them, and a null
	 * batches collection skips batch export. Definitions come out in hash-set iteration order, not
	 * in job order. Duplicates are removed by equals/hashCode.
	 */
	public static MiriRia convertModel(Collection<Job> jobs, Collection<Batch> batches, String globalScript, Map<String, BufferedImage> customImages, ConversionCustomization convCust) {
		MiriRia it = new MiriRia();
		it.setVersion(SCHEMA_VERSION);
		it.setGlobalScript(globalScript);

		if (jobs != null) {
			//field types
			Set<FieldType> fts = new HashSet<FieldType>();
			for (Job j: jobs) { 
				fts.addAll(j.getUsedFieldTypes());
			}

			// With no customization every field type is written; otherwise shouldConvert decides
			// for each one.
			for (FieldType ft : fts) {
				if (convCust == null || convCust.shouldConvert(ft)) {
					it.getFieldType().add(convertFieldType(ft));
				}
			}
			
			//recognition profiles
			Set<RecognitionProfile> jobProfiles = new HashSet<RecognitionProfile>();
			// Profiles are referenced from three places: form types of each document class, the
			// job itself, and barcode separations. Null references are skipped in all three.
			for (Job j : jobs) {
				for (DocumentClass dc : j.getDocumentClasses()) {
					for (FormType ft : dc.getFormTypes()) {
						if (ft.getRecognitionProfile() != null) {
							jobProfiles.add(ft.getRecognitionProfile());
						}
					}
				}
				if (j.getRecognitionProfile() != null) {
					jobProfiles.add(j.getRecognitionProfile());
				}
				for (Separation sep : j.getSeparations()) {
					if (sep instanceof SeparationByBarCode) {
						SeparationByBarCode sepBC = (SeparationByBarCode) sep;
						if (sepBC.getRecognitionProfile() != null) {
							jobProfiles.add(sepBC.getRecognitionProfile());
						}
					}
				}
			}			
			// Groups are expanded one level by iterating only the directly referenced set. If a
			// job references group G with members A and B, rps becomes {G, A, B}, so the name/uuid
			// refs that the group writes point at profiles that are also exported. A group nested
			// inside G is added, but its own members are not.
			Set<RecognitionProfile> rps = new HashSet<RecognitionProfile>(jobProfiles);
			for (RecognitionProfile profile : jobProfiles) {
				if (profile instanceof RecognitionProfileGroup) {
					rps.addAll(((RecognitionProfileGroup)profile).getProfiles());
				}
			}
			for (RecognitionProfile rp : rps) {
				if (convCust == null || convCust.shouldConvert(rp)) {
					it.getRecognitionProfiles().add(convertRecognitionProfile(rp));
				}
			}
			
			//FolderClasses
			Set<FolderClass> fcs = new HashSet<FolderClass>();
			for (Job j: jobs) {
				fcs.addAll(j.getFolderClasses());
			}		
			for (FolderClass fc : fcs) {
				if (convCust == null || convCust.shouldConvert(fc)) {
					it.getFolderClass().add(convertFolderClass(fc, convCust));
				}
			}
		
			//DocumentClasses
			Set<DocumentClass> dcs = new HashSet<DocumentClass>();
			for (Job j: jobs) {
				dcs.addAll(j.getDocumentClasses());
			}		
			for (DocumentClass dc : dcs) {
				if (convCust == null || convCust.shouldConvert(dc)) {
					it.getDocumentClass().add(convertDocumentClass(dc, convCust));
				}
			}
			
			//scan profiles
			Set<ScanProfile> profiles = new HashSet<ScanProfile>();
			for (Job j : jobs) {
				profiles.addAll(j.getAllowedScanProfiles());
			}
			for (ScanProfile profile : profiles) {
				if (convCust == null || convCust.shouldConvert(profile)) {
					it.getScanProfile().add(convertScanProfile(profile));
				}
			}
			
			// Jobs are converted last, after the shared definitions they refer to by name and
			// uuid.
			for (Job j : jobs) {
				if (convCust == null || convCust.shouldConvert(j)) {
					it.getJob().add(convertJob(j, convCust));
				}
			}
		}
		
		// Batches are exported whether or not jobs were given. customImages is passed down so
		// annotation conversion can check that each custom image hash has data.
		if (batches != null) {
			for (Batch b : batches) {
				it.getBatch().add(convertBatch(b, customImages));
				//gather and add custom image annotations
				for (Page p : b.getPages()) {
					if (p.getAnnotations() == null) {
						continue;
					}
					for (Annotation a : p.getAnnotations()) {
						if (a instanceof ImageAnnotation) {
							ImageAnnotation ia = (ImageAnnotation)a;
							if (ia.isCustomImageAnnotation()) {
								String hash = ia.getCustomImageHash();
								// The image is looked up by the annotation's hash and serialized
								// to bytes with ImageUtils.toByteArray.
								BufferedImage img = customImages.get(hash);
								XMLCustomImage xmlImg = new XMLCustomImage();
								xmlImg.setHash(hash);
								xmlImg.setImageData(ImageUtils.toByteArray(img));
								it.getCustomAnnotationImage().add(xmlImg);
							}
						}
					}
				}
			}
		}
		
		return it;
	}


	/**
	 * Writes batch-level bean properties, the owning job's name and uuid (the job must be set),
	 * index field values and node properties. It then writes each folder with its documents, then
	 * the documents attached directly to the batch. Any failure is rethrown as "Error while
	 * converting Batch" with the cause kept.
	 */
	public static XMLBatch convertBatch(Batch b, Map<String, BufferedImage> customImages) {
		try {
			XMLBatch xmlb = new XMLBatch();
			PropertyCopier.copyProperties(b, xmlb);
			xmlb.setJobName(b.getJob().getName());
			xmlb.setJobUuid(b.getJob().getUuid());

			copyIndexFields(b, xmlb);
			copyNodeProperties(b, xmlb.getProperty());

			for (Folder fld : b.getFolders()) {
				XMLFolder xmlfld = new XMLFolder();
				PropertyCopier.copyProperties(fld, xmlfld);
				// A folder without an index class gets no folder class reference. Otherwise the
				// reference is the class name and uuid.
				if (fld.getIndexClass() != null) {
					xmlfld.setFolderClassName(fld.getIndexClass().getName());
					xmlfld.setFolderClassUuid(fld.getIndexClass().getUuid());
				}

				copyIndexFields(fld, xmlfld);
				copyNodeProperties(fld, xmlfld.getProperty());

				xmlfld.getDocument().addAll(getXMLDocuments(fld, customImages));

				xmlb.getFolder().add(xmlfld);
			}

			// Only Document children are written here. Children of any other type are ignored,
			// since folders are handled by the loop above.
			for (Object o : b.getChildren()) {
				if (o instanceof Document) {
					xmlb.getDocument().add(getXMLDocument((Document) o, customImages));
				}
			}

			return xmlb;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting Batch", ex);

		}
	}

	/**
	 * The batch index class is embedded in full with its fields and DB actions. Folder classes,
	 * document classes, scan profiles and the recognition profile are written only as references
	 * filled by bean copy. The full definitions are exported separately by convertModel.
	 */
	public static XMLJob convertJob(Job j, ConversionCustomization convCust) {
		try {
			XMLJob xmlj = new XMLJob();
			// The "PrintInfo" property is excluded from the generic copy because it is built by
			// hand below, where its integer read-only mask is expanded into a list.
			PropertyCopier.copyProperties(j, xmlj, "PrintInfo");

			IndexClass ic = j.getBatchIndexClass();
			if (ic != null) {
				XMLIndexClass xmlic = new XMLIndexClass();
				PropertyCopier.copyProperties(ic, xmlic);
				xmlic.getField().addAll(getXMLFields(ic));
				xmlic.getDbAction().addAll(InternalToJaxbModelConverter.getXMLDbActions(ic));
				xmlj.setBatchClass(xmlic);
			}

			for (FolderClass fc : j.getFolderClasses()) {
				XMLJob.XMLFolderClassRef xmlfc = new XMLJob.XMLFolderClassRef();
				PropertyCopier.copyProperties(fc, xmlfc);
				xmlj.getFolderClassRef().add(xmlfc);
			}
			
			for (DocumentClass dc : j.getDocumentClasses()) {
				XMLJob.XMLDocumentClassRef xmldc = new XMLJob.XMLDocumentClassRef();
				PropertyCopier.copyProperties(dc, xmldc);
				xmlj.getDocumentClassRef().add(xmldc);
			}
			
			// Each separation is mapped to its XML subtype before the bean copy. An unknown
			// separation class throws and aborts the whole job conversion.
			for (Separation s : j.getSeparations()) {
				XMLSeparation xmls;
				if (s instanceof SeparationByBarCode) {
					xmls = new XMLSeparationByBarcode();
				} else if (s instanceof SeparationByBlankPage) {
					xmls = new XMLSeparationByBlankPage();
				} else if (s instanceof SeparationEveryX) {
					xmls = new XMLSeparationEveryX();
				} else if (s instanceof BatchSeparation) {
					xmls = new XMLBatchSeparation();
				} else {
					throw new RuntimeException("Cannot convert separation type " + s.getClass().getName());
				}
				PropertyCopier.copyProperties(s, xmls);
				// A barcode separation carries its recognition profile as a name/uuid reference
				// rather than an embedded profile.
				if (s instanceof SeparationByBarCode) {
					RecognitionProfile profile = ((SeparationByBarCode)s).getRecognitionProfile();
					XMLSeparationByBarcode xmlBCSep = (XMLSeparationByBarcode)xmls;
					XMLSeparationByBarcode.XMLRecognitionProfileRef xmlProfileRef = new XMLSeparationByBarcode.XMLRecognitionProfileRef();
					xmlProfileRef.setName(profile.getName());
					xmlProfileRef.setUuid(profile.getUuid());
					xmlBCSep.setRecognitionProfileRef(xmlProfileRef);
				} else if (s instanceof SeparationEveryX) {
					// The count list is copied element by element into the XML list.
					for (int count : ((SeparationEveryX)s).getCountList()) {
						((XMLSeparationEveryX)xmls).getCountList().add(count);
					}
				}
				xmlj.getSeparations().add(xmls);
			}

			if (j.getPrintInfo() != null) {
				PrintInfo pi = j.getPrintInfo();
				XMLPrintInfo xpi = new XMLPrintInfo();
				PropertyCopier.copyProperties(pi, xpi);
				// The mask is an int bit set. Every ROMask constant that isReadOnly reports as set
				// is added as the XML enum constant of the same name, so two set constants give
				// two entries. fromValue looks constants up by name, so both enums must share
				// constant names.
				int romask = pi.getReadOnlyMask();
				for (ROMask mask : ROMask.values()) {
					if (ROMask.isReadOnly(mask, romask)) {
						xpi.getReadOnlyMask().add(XMLPrintROMask.fromValue(mask.name()));
					}
				}
				xmlj.setPrintInfo(xpi);
			}
			
			// Up to four import option blocks are added, each only when present, always in the
			// order email, file, image, rasterization (PDF).
			if (j.getEmailImportOptions() != null) {
				XMLEmailImportOptions xio = new XMLEmailImportOptions();
				PropertyCopier.copyProperties(j.getEmailImportOptions(), xio);
				xmlj.getImportOptions().add(xio);
			}
			if (j.getFileImportOptions() != null) {
				XMLFileImportOptions xio = new XMLFileImportOptions();
				PropertyCopier.copyProperties(j.getFileImportOptions(), xio);
				xmlj.getImportOptions().add(xio);
			}
			if (j.getImageImportOptions() != null) {
				XMLImageImportOptions xio = new XMLImageImportOptions();
				PropertyCopier.copyProperties(j.getImageImportOptions(), xio);
				xmlj.getImportOptions().add(xio);
			}
			if (j.getRasterizationImportOptions() != null) {
				XMLPdfImportOptions xio = new XMLPdfImportOptions();
				PropertyCopier.copyProperties(j.getRasterizationImportOptions(), xio);
				xmlj.getImportOptions().add(xio);
			}

			if (j.getAllowedScanProfiles() != null) {
				for (ScanProfile profile : j.getAllowedScanProfiles()) {
					XMLJob.XMLAllowedScanProfileRef xmlsp = new XMLJob.XMLAllowedScanProfileRef();
					PropertyCopier.copyProperties(profile, xmlsp);
					xmlj.getAllowedScanProfileRef().add(xmlsp);
				}
			}

			// Image color modes are mapped to XML enum values through PropertyCopier.convertValue.
			// A null or empty list leaves the XML list empty.
			List<ImageColorMode> imageModes = j.getAllowedImageModes();
			if (imageModes != null && imageModes.size() > 0) {
				for (ImageColorMode imageMode : imageModes) {
					xmlj.getAllowedScanImageMode().add((XMLPageImageMode) PropertyCopier.convertValue(imageMode, XMLPageImageMode.class));
				}
			}
			// A missing page side mode stays null in the XML instead of being converted.
			PageSideMode pageMode = j.getAllowedPageSideMode();
			xmlj.setAllowedScanPageMode(pageMode != null ? (XMLPageSideMode)PropertyCopier.convertValue(pageMode, XMLPageSideMode.class)
					: null);

			List<Integer> resolutions = j.getAllowedResolutions();
			if (resolutions != null && resolutions.size() > 0) {
				for (Integer resolution : resolutions) {
					xmlj.getAllowedScanResolution().add(resolution);
				}
			}

			// The picture bytes are copied into a new array, so later changes to the job's array
			// do not reach the XML object.
			byte[] picData = j.getJobPictureData();
			if (picData != null) {
				xmlj.setJobImageData(Arrays.copyOf(picData, picData.length));
			}
			RecognitionProfile profile = j.getRecognitionProfile();
			if (profile != null) {
				XMLJob.XMLRecognitionProfileRef xmlRp = new XMLJob.XMLRecognitionProfileRef();
				PropertyCopier.copyProperties(profile, xmlRp);
				xmlj.setRecognitionProfileRef(xmlRp);
			}
			// The customization hook runs after every field is filled, so it sees and can change
			// the complete XML job.
			if (convCust != null) {
				convCust.customConvert(xmlj);
			}
			return xmlj;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting Job", ex);
		}
	}

	/**
	 * Three operation classes are supported. Deskew carries no settings, blank page detection
	 * carries its percentage, and black border removal carries its crop flag. Any other class
	 * throws with its class name.
	 */
	public static XMLImageOperation convertImageOperation(ImageOperation imgOp) {
		if (imgOp instanceof ImageOperationBlankPageDetection) {
			XMLBlankPageDetection xmlBlankPageOp = new XMLBlankPageDetection();
			xmlBlankPageOp.setBlankPerc(((ImageOperationBlankPageDetection) imgOp).getBlankPerc());
			return xmlBlankPageOp;
		}
		if(imgOp instanceof ImageOperationDeskew) {
			XMLDeskewOperation xmlDeskewOp = new XMLDeskewOperation();
			return xmlDeskewOp;
		}
		if (imgOp instanceof ImageOperationBlackBorderRemoval) {
			XMLBlackBorderRemovalOperation xmlBlackBorderOp = new XMLBlackBorderRemovalOperation();
			xmlBlackBorderOp.setCropBorder(((ImageOperationBlackBorderRemoval) imgOp).isCropBorder());
			return xmlBlackBorderOp;
		}
		throw new RuntimeException("Cannot convert ImageOperation from class " + imgOp.getClass().getName());
	}
	
	/**
	 * Custom data is copied into a fresh array. The image enhancements wrapper is created only for
	 * a non-empty list, so an empty list produces no element rather than an empty one. An
	 * unsupported operation aborts the profile with the wrapped error.
	 */
	public static XMLScanProfile convertScanProfile(ScanProfile profile) {
		try {
			XMLScanProfile xmlsp = new XMLScanProfile();
			PropertyCopier.copyProperties(profile, xmlsp);
			byte[] customData = profile.getCustomData();
			if (customData != null) {
				xmlsp.setCustomData(Arrays.copyOf(customData, customData.length));
			}
			List<ImageOperation> imgOps = profile.getImageEnhancements();
			if (imgOps != null && !imgOps.isEmpty()) {
				XMLScanProfile.XMLImageEnhancements xmlEn = new XMLScanProfile.XMLImageEnhancements();
				for (ImageOperation imgOp : imgOps) {
					XMLImageOperation xmlImgOp = convertImageOperation(imgOp);
					xmlEn.getImageOperations().add(xmlImgOp);
				}
				xmlsp.setImageEnhancements(xmlEn);
			}
			
			return xmlsp;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting ScanProfile", ex);
		}
	}
	
	/**
	 * Converts in list order, one XML profile per input. The list must be non-null because its
	 * size is read first.
	 */
	public static List<XMLScanProfile> convertScanProfiles(List<ScanProfile> sps) {
		List<XMLScanProfile> xmlsps = new ArrayList<XMLScanProfile>(sps.size());
		for (ScanProfile sp : sps) {
			xmlsps.add(convertScanProfile(sp));
		}
		return xmlsps;
	}

	/**
	 * The table columns wrapper is created only when column names exist. Each list item becomes
	 * one value holding one column entry per data element, with nulls written as "". For example,
	 * item data ["A", null] gives columns "A" and "".
	 */
	public static XMLFieldType convertFieldType(FieldType ft) {
		try {
			XMLFieldType xmlft = new XMLFieldType();
			PropertyCopier.copyProperties(ft, xmlft);
			xmlft.setRanges(ft.getRanges());
			List<String> tableCols = ft.getListItemsColumnNames();
			if (tableCols != null && !tableCols.isEmpty()) {
				XMLFieldType.XMLTableColumns xmlTableCols = new XMLFieldType.XMLTableColumns();
				for (String col : tableCols) {
					xmlTableCols.getColumn().add(col);
				}
				xmlft.setTableColumns(xmlTableCols);
				
			}

			for (FieldType.ListItem li : ft.getValues()) {
				XMLFieldType.XMLValue xmlv = new XMLFieldType.XMLValue();
				for (String colValue : li.getData()) {
					xmlv.getColumn().add(colValue != null ? colValue : "");
				}
				xmlft.getValue().add(xmlv);
			}
			return xmlft;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting FieldType", ex);
		}
	}
	

	/**
	 * The field type is written as a name/uuid reference, and each validation becomes a regex
	 * validation entry. For list types, column indices are turned into column names, and a
	 * negative index means unset. With columns [code, label] and valueColIdx 1, valueColumn
	 * becomes "label". Failures name the field in the message.
	 */
	public static XMLField convertField(Field f) {
		try {
			XMLField xmlf = new XMLField();
			FieldType ft = f.getType();
			PropertyCopier.copyProperties(f, xmlf);
			xmlf.setFieldTypeName(ft.getName());
			xmlf.setFieldTypeUuid(ft.getUuid());
			for (FieldValidation fv: f.getValidations()) {
				XMLField.XMLRegexValidation xmlfv = new XMLField.XMLRegexValidation();
				PropertyCopier.copyProperties(fv, xmlfv);
				xmlf.getRegexValidation().add(xmlfv);
			}
			if (ft.isList()) {
				int valueColIdx = f.getValueColIdx();
				if (valueColIdx >= 0) {
					xmlf.setValueColumn(ft.getListItemsColumnNames().get(valueColIdx));
				}
				int descriptionColIdx = f.getDescrColIdx();
				if (descriptionColIdx >= 0) {
					xmlf.setDescriptionColumn(ft.getListItemsColumnNames().get(descriptionColIdx));
				}

				// The filter field is referenced by name and uuid. Its column is written only when
				// the filter column index is not negative.
				Field ff = f.getFilterField();
				if (ff != null) {
					XMLField.XMLFilterFieldRef xmlff = new XMLField.XMLFilterFieldRef();
					xmlff.setName(ff.getName());
					xmlff.setUuid(ff.getUuid());
					int filterColIdx = f.getFilterColIdx();
					if (filterColIdx >= 0) {
						xmlff.setColumn(ft.getListItemsColumnNames().get(filterColIdx));
					}
					xmlf.setFilterFieldRef(xmlff);
				}
			}
			return xmlf;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting Field '" + f.getName() + "'", ex);
		}
	}

	/**
	 * Writes the full folder class definition with its fields and DB actions, then gives the
	 * customization hook the finished object.
	 */
	public static XMLFolderClass convertFolderClass(FolderClass fc, ConversionCustomization convCust) {
		try {
			XMLFolderClass xmlfc = new XMLFolderClass();
			PropertyCopier.copyProperties(fc, xmlfc);

			xmlfc.getField().addAll(getXMLFields(fc));
			xmlfc.getDbAction().addAll(getXMLDbActions(fc));
			if (convCust != null) {
				convCust.customConvert(xmlfc);
			}
			return xmlfc;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting FolderClass", ex);
		}
	}
	
	/**
	 * The XML subtype and type tag are chosen first, then the bean copy runs, then generic
	 * parameters are appended. Patch code profiles are recognized inside the barcode branch, so
	 * they also get barcode types and orientations. Groups list their members only as name/uuid
	 * references.
	 */
	public static XMLRecognitionProfile convertRecognitionProfile(RecognitionProfile rp) {
		try {
			XMLRecognitionProfile xmlrp = null;
			if (rp instanceof BarcodeRecognitionProfile) {
				XMLBarcodeRecognitionProfile xmlbrp;
				if (rp instanceof PatchCodeRecognitionProfile) {
					xmlbrp = new XMLPatchCodeRecognitionProfile();
					xmlbrp.setType(XMLRecognitionProfileType.PATCHCODE);
				} else {
					xmlbrp = new XMLBarcodeRecognitionProfile();
					xmlbrp.setType(XMLRecognitionProfileType.BARCODE);
				}
				xmlrp = xmlbrp;
				BarcodeRecognitionProfile brp = (BarcodeRecognitionProfile)rp;
				for (BarcodeType ct : brp.getTypes()) {
					// Barcode types and orientations map to XML enums by constant name. A missing
					// orientation set is allowed, but the types collection is iterated directly.
					xmlbrp.getCodeType().add(XMLBarcodeType.fromValue(ct.name()));
				}
				Set <BarcodeOrientation> orientations = brp.getOrientations();
				if (orientations != null) {
					for (BarcodeOrientation or : orientations) {
						XMLBarcodeOrientation xmlOr = XMLBarcodeOrientation.fromValue(or.name());
						xmlbrp.getOrientation().add(xmlOr);
					}
				}

			} else if (rp instanceof OCRProfile) {
				xmlrp = new XMLOCRProfile();
				xmlrp.setType(XMLRecognitionProfileType.OCR);
			} else if (rp instanceof RecognitionProfileGroup) {
				XMLRecognitionProfileGroup xmlrpgrp = new XMLRecognitionProfileGroup();
				xmlrpgrp.setType(XMLRecognitionProfileType.GROUP);
				xmlrp = xmlrpgrp;
			RecognitionProfileGroup profileGroup = (RecognitionProfileGroup)rp;
				for (RecognitionProfile profile : profileGroup.getProfiles()) {
					XMLRecognitionProfileGroup.XMLProfileRef xmlProfileRef = new XMLRecognitionProfileGroup.XMLProfileRef();
					xmlProfileRef.setName(profile.getName());
					xmlProfileRef.setUuid(profile.getUuid());
					xmlrpgrp.getProfileRef().add(xmlProfileRef);
				}
			}else {
				// A null profile also lands here because every instanceof test fails. The
				// IllegalArgumentException is then wrapped by the catch below like any other
				// failure.
				throw new IllegalArgumentException(String.format("Unsupported recognition profile class %s", (rp != null) ? rp.getClass() : null));
			}
			PropertyCopier.copyProperties(rp, xmlrp);
			// Every parameter becomes a name/value property except "rectangle" and "orientations".
			// Orientations are already written as the typed list above, and the rectangle key is
			// never emitted as a parameter.
			for (Map.Entry<String, String> param : rp.getAllParameters().entrySet()) {
				XMLProperty xmlParam = new XMLProperty();
				if (param.getKey().equals("rectangle") 
						|| param.getKey().equals("orientations")) {
					continue;
				}
				xmlParam.setName(param.getKey());
				xmlParam.setValue(param.getValue());
				xmlrp.getParameter().add(xmlParam);
			}
			return xmlrp;
		}catch (Exception ex) {
			throw new RuntimeException("Error while converting RecognitionProfile", ex);
		}
	}
	
	/**
	 * Writes the document class with its fields, each form type with an optional recognition
	 * profile reference, and its DB actions, then runs the customization hook.
	 */
	public static XMLDocumentClass convertDocumentClass(DocumentClass dc, ConversionCustomization convCust) {
		try {
			XMLDocumentClass xmldc = new XMLDocumentClass();
			PropertyCopier.copyProperties(dc, xmldc);

			xmldc.getField().addAll(getXMLFields(dc));

			for (FormType ft : dc.getFormTypes()) {
				XMLFormType xmlft = new XMLFormType();
				PropertyCopier.copyProperties(ft, xmlft);
				// The rename uses the XML class name that the bean copy just set. For class
				// "Invoice" a form type named "Default Form Type" becomes
				// "Invoice-DefaultFormType". The uuid is left unchanged.
				if (xmlft.getName().equals(DEFAULT_FORM_TYPE_NAME)) {
					xmlft.setName(xmldc.getName() + DEFAULT_FORM_TYPE_SUFFIX);
				}
				if(ft.getRecognitionProfile() != null) {
					xmlft.setRecognitionProfileName(ft.getRecognitionProfile().getName());
					xmlft.setRecognitionProfileUuid(ft.getRecognitionProfile().getUuid());					
				}
				
				xmldc.getFormType().add(xmlft);
			}

			xmldc.getDbAction().addAll(getXMLDbActions(dc));
			if (convCust != null) {
				convCust.customConvert(xmldc);
			}
			return xmldc;
		} catch (Exception ex) {
			throw new RuntimeException("Error while converting DocumentClass", ex);
		}
	}
	
	/**
	 * Each group is embedded with its permissions reduced to their ids. There is no try block
	 * here, so copier errors propagate as thrown, without the wrapping message used elsewhere.
	 */
	public static XMLUser convertUser(User user) {
		XMLUser xmlUser = new XMLUser();
		PropertyCopier.copyProperties(user, xmlUser);
		for (Group group : user.getGroups()) {
			XMLUserGroup xmlGroup = new XMLUserGroup();
			PropertyCopier.copyProperties(group, xmlGroup);
			for (Permission perm : group.getPermissions()) {
				xmlGroup.getPermissions().add(perm.getId());
			}
			xmlUser.getGroups().add(xmlGroup);
		}
		return xmlUser;
	}

	/**
	 * Copies the bean properties of one object to another.
	 * @param from
	 * @param to
	 * @throws Exception
	 */
	static void convert(Object from, Object to) throws Exception {
		// Gives code in this package the same bean copy the converters use, with no extra mapping
		// or wrapping.
		PropertyCopier.copyProperties(from, to);
	}

	/**
	 * Fields are converted in the index class's order. The first failing field aborts the list,
	 * and the error message carries that field's name.
	 */
	private static List<XMLField> getXMLFields(IndexClass ic) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		List<XMLField> xmlfs = new ArrayList<XMLField>(ic.getFields().size());
		for (Field f : ic.getFields()) {
			XMLField xmlf = convertField(f);
			xmlfs.add(xmlf);
		}
		return xmlfs;
	}

	/**
	 * The search field is written by name only. Each auto-fill map entry becomes a field name and
	 * column pair, in the map's iteration order. An empty auto-fill map adds nothing.
	 */
	private static List<XMLDbAction> getXMLDbActions(IndexClass ic) {
		List<DbAction> dbas = ic.getDbActions();
		List<XMLDbAction> xmldbas = new ArrayList<XMLDbAction>(dbas.size());
		for (DbAction dba : dbas) {
			XMLDbAction xmldba = new XMLDbAction();
			PropertyCopier.copyProperties(dba, xmldba);
			if (dba.getSearchField() != null) {
				xmldba.setSearchFieldName(dba.getSearchField().getName());
			}
			if (!dba.getFieldsAutoFill().isEmpty()) {
				for (Map.Entry<Field, String> e : dba.getFieldsAutoFill().entrySet()) {
					XMLDbAction.XMLFieldAutoFill xmlFaf = new XMLDbAction.XMLFieldAutoFill();
					xmlFaf.setFieldName(e.getKey().getName());
					xmlFaf.setColumn(e.getValue());
					xmldba.getFieldAutoFill().add(xmlFaf);
				}
			}
			xmldbas.add(xmldba);
		}
		return xmldbas;
	}

	/**
	 * Converts the node's documents in list order with the same per-document logic used for
	 * batch-level documents.
	 */
	private static List<XMLDocument> getXMLDocuments(WNode node, Map<String, BufferedImage> customImages) throws IllegalAccessException,
			IllegalArgumentException, InvocationTargetException {
		List<Document> docs = node.getDocuments();
		List<XMLDocument> xmlDocs = new ArrayList<XMLDocument>(docs.size());
		for (Document doc : docs) {
			xmlDocs.add(getXMLDocument(doc, customImages));
		}
		return xmlDocs;
	}

	/**
	 * Writes the form type reference, index values and node properties. Each page is written with
	 * its barcode data, annotations and properties, in page order.
	 */
	private static XMLDocument getXMLDocument(Document doc, Map<String, BufferedImage> customImages) throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		XMLDocument xmlDoc = new XMLDocument();
		PropertyCopier.copyProperties(doc, xmlDoc);

		if (doc.getFormType() != null) {
			xmlDoc.setFormTypeName(doc.getFormType().getName());
			xmlDoc.setFormTypeUuid(doc.getFormType().getUuid());
		}

		// This applies the same rename rule as convertDocumentClass, using the document's index
		// class name, which must be set when the default name appears. The reference then matches
		// the renamed form type when that index class is the document class that declares it.
		if (xmlDoc.getFormTypeName() != null && xmlDoc.getFormTypeName().equals(DEFAULT_FORM_TYPE_NAME)) {
			xmlDoc.setFormTypeName(doc.getIndexClass().getName() + DEFAULT_FORM_TYPE_SUFFIX);
		}
		copyIndexFields(doc, xmlDoc);
		copyNodeProperties(doc, xmlDoc.getProperty());

		for (Page p : doc.getPages()) {
			XMLPage xmlp = new XMLPage();
			PropertyCopier.copyProperties(p, xmlp);

			for (BarcodeData bcd : p.getBarcodeData()) {
				XMLPage.XMLBarcodeData xmlbcd = new XMLPage.XMLBarcodeData();
				// The barcode type maps to the XML enum by constant name. Rectangle coordinates
				// are written only when a rectangle exists, and the value only when it is
				// non-null.
				xmlbcd.setBarcodeType(XMLBarcodeType.fromValue(bcd.getType().name()));
				if (bcd.getRect() != null) {
					xmlbcd.setRectHeight(bcd.getRect().getHeight());
					xmlbcd.setRectWidth(bcd.getRect().getWidth());
					xmlbcd.setRectX(bcd.getRect().getX());
					xmlbcd.setRectY(bcd.getRect().getY());
				}
				if (bcd.getValue() != null) {
					xmlbcd.setValue(bcd.getValue());
				}
				xmlp.getBarcodeData().add(xmlbcd);
			}

			// The annotations wrapper is attached only when the page has at least one annotation.
			if (p.getAnnotations() != null && p.getAnnotations().size() > 0) {
				XMLPageAnnotations xpas = new XMLPageAnnotations();
				xpas.getAnnotations().addAll(convertAnnotations(p.getAnnotations(), customImages));
				xmlp.setPageAnnotations(xpas);
			}
			
			copyNodeProperties(p, xmlp.getProperty());
			xmlDoc.getPage().add(xmlp);
		}
		return xmlDoc;
	}
	
	/**
	 * Each annotation is mapped by an instanceof chain to its XML subtype, then bean-copied, and
	 * any other class throws. Custom image annotations are only checked to have a hash present in
	 * customImages. Their bytes are attached once at root level by convertModel, not inside the
	 * annotation.
	 */
	static List<XMLAnnotation> convertAnnotations(List<Annotation> annots, Map<String, BufferedImage> customImages) {
		List<XMLAnnotation> xannots = new ArrayList<XMLAnnotation>(annots.size());
		
		for (Annotation annot : annots) {
			XMLAnnotation xannot;
			if (annot instanceof BlockArrowAnnotation) {
				xannot = new XMLBlockArrowAnnotation();
			} else if (annot instanceof BracketsAnnotation) {
				xannot = new XMLBracketsAnnotation();
			} else if (annot instanceof EllipseAnnotation) {
				xannot = new XMLEllipseAnnotation();
			} else if (annot instanceof HighlightAnnotation) {
				xannot = new XMLHighlightAnnotation();
			} else if (annot instanceof ImageAnnotation) {
				ImageAnnotation imAnnot = (ImageAnnotation)annot;
				if (imAnnot.isCustomImageAnnotation()) {
					String hash = imAnnot.getCustomImageHash();
					// A missing map or a missing hash stops the whole conversion, so an export
					// never references image data it does not carry.
					if (customImages == null || !customImages.containsKey(hash)) {
						throw new RuntimeException("No image data found for custom image annotation with hash=" + hash);
					}
				}
				xannot = new XMLImageAnnotation();
			} else if (annot instanceof RectangleAnnotation) {
				xannot = new XMLRectangleAnnotation();
			} else if (annot instanceof RectangleCalloutAnnotation) {
				xannot = new XMLRectangleCalloutAnnotation();
			} else if (annot instanceof TriangleAnnotation) {
				xannot = new XMLTriangleAnnotation();
			} else if (annot instanceof CommentsAnnotation) {
				xannot = new XMLCommentsAnnotation();
			} else {
				throw new RuntimeException("Unsupported Annotation type: " + annot.getClass().getName()); 
			}
			
			PropertyCopier.copyProperties(annot, xannot);
			
			//copy specific fields
			if (annot instanceof HighlightAnnotation) {
				HighlightAnnotation hannot = (HighlightAnnotation)annot;
				XMLHighlightAnnotation xhannot = (XMLHighlightAnnotation)xannot;
				HighlightAnnotation.HighlightPathElement[] path = hannot.getPath();
				if (path != null && path.length > 0) {
					for (HighlightAnnotation.HighlightPathElement pe : path) {
						XMLHighlightAnnotation.XMLHighlightPathElement xpe = new XMLHighlightAnnotation.XMLHighlightPathElement();
						PropertyCopier.copyProperties(pe, xpe);
						xhannot.getHighlightPathElement().add(xpe);
					}
				}
			}
			
			xannots.add(xannot);
		}
		return xannots;
	}

	/**
	 * For each field of the node's index class, writes one field value entry. A node without an
	 * index class gets none.
	 */
	private static void copyIndexFields(WNode from, XMLNode to) {
		if (from.getIndexClass() != null) {
			for (Field f : from.getIndexClass().getFields()) {
				XMLFieldValue xfv = new XMLFieldValue();
				xfv.setFieldName(f.getName());				
				String stdvalue = from.getFieldValue(f);
				//default
				String value = stdvalue;
				
				// Null or empty stored values skip conversion and are written unchanged. Others
				// are passed through the field type's convertStringValue with flags (true, false)
				// to produce the written value.
				if (stdvalue != null && !stdvalue.equals("")) {			
					value = f.getType().convertStringValue(stdvalue, true, false);
				} 
				//this is set no matter what
				xfv.setValue(value);
				
				//try to copy standard value if there is one and if possible
				try {
					//if possible to convert to std value then copy it
					f.getType().convertStringValue(value, false, true);
					xfv.setStdValue(stdvalue);
				} catch (Exception ex) {
					//do not copy std value
				}
				// For list fields, the list value and description are both written when at least
				// one of them is non-empty.
				if (f.isList()) {
					String v = from.getFieldListItemValue(f);
					String d = from.getFieldListItemDescr(f);
					if (!v.isEmpty() || !d.isEmpty()) {
						xfv.setListValue(v);
						xfv.setListDescription(d);
					}
				}
				to.getFieldValue().add(xfv);
			}
		}
	}
	
	/**
	 * Copies node properties as name/value pairs, skipping any name that starts with "idx.". So
	 * "idx.Amount" is dropped and "scanner" is kept. A null or empty map adds nothing.
	 */
	private static void copyNodeProperties(WNode from, List<XMLProperty> to) {
		Map<String, String> props = from.getProperties();
		if (props != null && !props.isEmpty()) {
			for (Map.Entry<String, String> entry : props.entrySet()) {
				String propName = entry.getKey();
				if (propName.startsWith("idx.")) {
					continue;
				}
				XMLProperty xprop = new XMLProperty();
				xprop.setName(propName);
				xprop.setValue(entry.getValue());
				to.add(xprop);
			}
		}		
	}

	/**
	 * Copies the four coordinates field by field. The rectangle must be non-null.
	 */
	public static XMLRectangleDouble  convertRectangleDouble(Rectangle2D.Double rect) {
		XMLRectangleDouble xmlRect = new XMLRectangleDouble();
		xmlRect.setX(rect.x);
		xmlRect.setY(rect.y);
		xmlRect.setWidth(rect.width);
		xmlRect.setHeight(rect.height);
		return xmlRect;
	}
	
}

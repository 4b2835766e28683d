package scanclient.script.run;

import com.miriria.tc.model.object.IExtractionData;
import com.miriria.tc.model.object.IField;
import com.miriria.tc.model.object.IIndexingContext;
import com.miriria.tc.model.object.INode;
import com.miriria.tc.model.object.IScript;
import com.miriria.workflow.Step;

import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

import scanclient.model.Batch;
import scanclient.model.Document;
import scanclient.model.ExtractionData;
import scanclient.model.Folder;
import scanclient.model.Job;
import scanclient.model.Page;
import scanclient.model.WNode;
import scanclient.model.index.DefaultNodeStorage;
import scanclient.model.index.Field;
import scanclient.model.index.FieldConf;
import scanclient.model.index.FieldType;
import scanclient.model.index.FolderClass;
import scanclient.model.index.IndexClass;
import scanclient.model.index.IndexClassConf;
import scanclient.script.EnhancedClientWrapFactory;
import scanclient.script.IndexingScriptResult;
import scanclient.tc.model.objectimpl.TCContext;
import scanclient.tc.model.objectimpl.TCField;
import scanclient.util.GUtil;

import daltetec.model.RuntimeEnv;
import daltetec.scripting.ScriptUtils;
import daltetec.scripting.ScriptingException;

/**
 * Skripting-Laufzeitumgebung f&uuml;r die Indizierung.
 */
public class IndexingScriptingRuntime extends ScriptingRuntime {
	
	private boolean loadExecuted = false;
	private boolean unloadExecuted = false;

	/**
	 * <p> Property events:</br>
	 * old value false: Indizierung wurde gestartet.</br>
	 * old value true: Indizierung wurde beendet.</br>
	 * </p>
	 */
	public static final String PROPERTY_LOADED;

	/**
	 * TC-Kontext-Implementierung f&uuml;r die Client-Laufzeitumgebung
	 */
	protected TCContextRT tcCtx;
	
	private IIndexingContext ctxProvider = null;

	/**
	 * Zeichenketten der Klasse, beim Laden der Klasse entschl&uuml;sselt.
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[41];
		int count = decodeInto(decoded, 0, "", '\f', 18);
		decodeInto(decoded, count, "", '\u0004', 58);
		STRINGS = decoded;
		PROPERTY_LOADED = STRINGS[2];
	}

	/**
	 * Entschl&uuml;sselt die l&auml;ngenpr&auml;fixierten Abschnitte von {@code data} nach {@code target} ab
	 * {@code index} und liefert den n&auml;chsten freien Index.
	 */
	private static int decodeInto(String[] target, int index, String data, int firstLength, int key) {
		int length = data.length();
		int chunkLength = firstLength;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ maskAt(j % 7)));
			}
			target[index++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= length) {
				return index;
			}
			chunkLength = data.charAt(pos);
		}
	}

	private static int maskAt(int position) {
		switch (position) {
			case 0:
				return 3;
			case 1:
				return 64;
			case 2:
				return 126;
			case 3:
				return 89;
			case 4:
				return 60;
			case 5:
				return 6;
			default:
				return 87;
		}
	}

	/**
	 * @param firstNode Knoten, f&uuml;r den der TC-Kontext angelegt wird
	 * @param wrapObj Scope, in dem die Skripte ausgef&uuml;hrt werden
	 * @param scripts JavaScript-basierte Indizierungsskripte
	 */
	public IndexingScriptingRuntime(final WNode firstNode, Scriptable wrapObj, String... scripts) {
		super(wrapObj, scripts);
		this.put(STRINGS[10], new IScript() {

			@Override
			public Object call(String method, Object... args) {
				try {
					return execCallbackCall(method, args); // throws ScriptingException
				} catch (final ScriptingException e) {
					throw new RuntimeException((e.getCause() != null) ? e.getCause() : e);
				}
			}
		});
		this.tcCtx = new TCContextRT(firstNode);
	}

	/**
	 * TC-Kontext-Implementiertung f&uuml;r die Client-Laufzeitumgebung
	 */
	class TCContextRT extends TCContext.TCRWContext {

		TCContextRT(final WNode firstNode) {
			super(firstNode, RuntimeEnv.client);
		}

		protected IField newTCField(final WNode tcNode, final Field field) {
			if (tcNode != null) {
				return new TCFieldRT<>(tcNode, field, this);
			} else {
				return new TCField(null, field, this);
			}
		}
		
		public WNode getIndexNode() {
			return ctxProvider.getIndexNode();
		}

	}

	public void setScripts(String... scripts) {
		if (GUtil.listEquals(Arrays.asList(this.scripts), Arrays.asList(scripts))) {
			return; // keine Änderung
		}
		debugWindowLogger.info(STRINGS[30]);
		this.scripts = scripts;
		eval(); // throws up!
	}

	private void putStandardObjectsToContext(final WNode nullOrFirstNode, final Object... nameThenValues) {
		if (nullOrFirstNode == null) {
			return;
		}
		INode tcNode = tcCtx.getTCNode(nullOrFirstNode);
		try {
			enterContext();

			put(STRINGS[19], tcNode);

			Batch batch = nullOrFirstNode.getBatch();
			if (batch != null) {
				put(STRINGS[20], tcCtx.getTCNode(batch));
			}

			Job job = nullOrFirstNode.getJob();
			if (job != null) {
				put(STRINGS[22], tcCtx.getTCNode(job));
			}

			Folder folder = nullOrFirstNode.getParentOfClass(Folder.class);
			if (folder != null) {
				put(STRINGS[17], tcCtx.getTCNode(folder));
			}

			Document document = nullOrFirstNode.getParentOfClass(Document.class);
			if (document != null) {
				put(STRINGS[4], tcCtx.getTCNode(document));
			}

			if (nullOrFirstNode instanceof Page) {
				put(STRINGS[23], tcCtx.getTCNode((Page) nullOrFirstNode));
			}

			if (nameThenValues != null && nameThenValues.length > 0) {
				for (int i = 0; i < nameThenValues.length; i += 2) {
					put((String) nameThenValues[i], nameThenValues[i + 1]);
				}
			}
		} finally {
			Context.exit();
		}
	}

	protected Object execCallbackCall(String function, Object... args) throws ScriptingException {
		Object result = super.call(function, args); // throws ScriptingException
		if (ctxProvider != null) {
			ctxProvider.updateCurrentFieldValues();
		}
		return result;
	}
	
	/**
	 * Aufruf eines NodeEvents, falls koordinatenbasiert Tastendr&uuml;cke behandelt werden.
	 * 
	 * @param node Knoten, f&uuml;r den das Event ausgel&ouml;st wird
	 * @param kefx Tastatur-Event
	 * @return Ergebnis des Skript-Aufrufs
	 * @throws ScriptingException
	 */
	public IndexingScriptResult execKeyStrokeEvent(WNode node, KeyEvent kefx) throws ScriptingException {
		INode firstNode = tcCtx.getTCNode(node);
		if (node.getIndexClass() == null) {
			return new IndexingScriptResult(firstNode, null);
		}
		putStandardObjectsToContext(node);
		Object retVal = call(STRINGS[13], kefx); // throws ScriptingException
		return new IndexingScriptResult(firstNode, retVal);
	}

	public void execIdxClassLoad(Batch batch, IndexClass idxClass) throws ScriptingException {
		if (loadExecuted) {
			throw new RuntimeException(STRINGS[28]);
		}
		loadExecuted = true;
		putStandardObjectsToContext(batch);
		try {
			eval();
			call(STRINGS[27], tcCtx.getTCNode(batch));
		} catch (Throwable e) {
			// für den Fall des Fehlschlags
			propertyChangeSupport.firePropertyChange(PROPERTY_LOADED, false, true);
			throw e;
		}
		propertyChangeSupport.firePropertyChange(STRINGS[21], false, true);
	}

	public void execIdxClassUnload(Batch batch) throws ScriptingException {

		if (unloadExecuted) {
			throw new RuntimeException(STRINGS[38]);
		}

		putStandardObjectsToContext(batch);

		try {
			unloadExecuted = true;
			call(STRINGS[31], tcCtx.getTCNode(batch));
		} catch (Throwable e) {
			propertyChangeSupport.firePropertyChange(PROPERTY_LOADED, true, false);
			throw e;
		}
		propertyChangeSupport.firePropertyChange(PROPERTY_LOADED, true, false);
	}

	/**
	 * L&auml;dt die Feldwerte aus den Knoten-Properties oder speichert sie dorthin.
	 * 
	 * @param node Knoten, dessen Felder geladen bzw. gespeichert werden
	 * @param idxClassConf Konfiguration der Indexklasse
	 * @param fieldSolutionAction true beim Laden, false beim Speichern
	 */
	public void execFieldsLoadOrSave(WNode node, IndexClassConf idxClassConf, boolean fieldSolutionAction)
			throws ScriptingException {

		INode n = tcCtx.getTCNode(node);
		putStandardObjectsToContext(node, STRINGS[1], idxClassConf);
		List<Field> fields = (List<Field>) (List) node.getIndexClass().getNonDeletedFields();

		for (Field field : fields) {
			TCFieldRT tcField = (TCFieldRT) n.getField(field.getName());
			if (tcField == null) {
				continue;
			}
			FieldConf fieldConf = idxClassConf.getFieldsConf().get(field);
			String namespace = IndexClassConf.getDefExpr(field);

			if (fieldSolutionAction) {
				if (fieldConf != null && fieldConf.getLoadMode() == FieldConf.LSMode.SCRIPT) {
					callAlt(fieldFunctionName(STRINGS[33], field), STRINGS[25], tcField);
				} else {
					if (fieldConf != null && fieldConf.getLoadMode() == FieldConf.LSMode.EXPR) {
						namespace = fieldConf.getLoadExpr();
					}
					tcField.loadValues(node.getProperty(namespace + "" + DefaultNodeStorage.FieldAttr.value));
					tcField.loadMarkedInvalid(node.getProperty(namespace + ""
							+ DefaultNodeStorage.FieldAttr.markedInvalid));
					tcField.loadReview(node.getProperty(namespace + "" + DefaultNodeStorage.FieldAttr.review));
					tcField.loadFieldAttribute(DefaultNodeStorage.FieldAttr.confidence, node.getProperty(namespace + ""
							+ DefaultNodeStorage.FieldAttr.confidence));
					tcField.loadFieldAttribute(DefaultNodeStorage.FieldAttr.boundingBox, node.getProperty(namespace + ""
							+ DefaultNodeStorage.FieldAttr.boundingBox));
					tcField.loadFieldAttribute(DefaultNodeStorage.FieldAttr.minConfidence, node.getProperty(namespace
							+ "" + DefaultNodeStorage.FieldAttr.minConfidence));
					tcField.loadFieldAttribute(DefaultNodeStorage.FieldAttr.extractionPageUuid, node.getProperty(
							namespace + "" + DefaultNodeStorage.FieldAttr.extractionPageUuid));
					tcField.loadFieldAttribute(DefaultNodeStorage.FieldAttr.extractedText, node.getProperty(namespace
							+ "" + DefaultNodeStorage.FieldAttr.extractedText));
					tcField.loadFieldAttribute(DefaultNodeStorage.FieldAttr.extractedValue, node.getProperty(namespace
							+ "" + DefaultNodeStorage.FieldAttr.extractedValue));
				}
				if (field.isMultiValue() || field.getType().getDataType() == FieldType.FieldDataType.CHAR) {
					continue;
				}
				tcField.setText(tcField.getText());
			} else {
				if (fieldConf != null && fieldConf.getSaveMode() == FieldConf.LSMode.SCRIPT) {
					callAlt(fieldFunctionName(STRINGS[39], field), STRINGS[8], tcField);
					continue;
				}
				if (fieldConf != null && fieldConf.getSaveMode() == FieldConf.LSMode.EXPR) {
					namespace = fieldConf.getSaveExpr();
				}
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.value,
						tcField.getFieldAttributeForStorage(DefaultNodeStorage.FieldAttr.value));
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.markedInvalid,
						tcField.getMarkedInvalidForStorage());
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.review, tcField.getReviewForStorage());
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.confidence,
						tcField.getFieldAttributeForStorage(DefaultNodeStorage.FieldAttr.confidence));
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.boundingBox,
						tcField.getFieldAttributeForStorage(DefaultNodeStorage.FieldAttr.boundingBox));
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.minConfidence,
						tcField.getFieldAttributeForStorage(DefaultNodeStorage.FieldAttr.minConfidence));
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.extractionPageUuid,
						tcField.getFieldAttributeForStorage(DefaultNodeStorage.FieldAttr.extractionPageUuid));
				node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.extractedText,
						tcField.getFieldAttributeForStorage(DefaultNodeStorage.FieldAttr.extractedText));
				if (tcField.isList()) {
					node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.listValue,
							tcField.getListValuesForStorage());
					node.setProperty(namespace + "" + DefaultNodeStorage.FieldAttr.listDescr,
							tcField.getListDescriptionsForStorage());
				}
			}
		}
	}

	/**
	 * Ruft das Skript-Event der Indexklasse f&uuml;r einen Knoten auf.
	 * 
	 * @param node
	 *            Node, für den ein Event ausgelöst wird
	 * @param indexing
	 *            w&auml;hlt zwischen den beiden Skript-Events
	 * @throws ScriptingException
	 */
	public IndexingScriptResult execIdxClassProcess(WNode node, boolean indexing) throws ScriptingException {
		String function = indexing ? STRINGS[18] : STRINGS[29];
		INode firstNode = tcCtx.getTCNode(node);
		if (node.getIndexClass() == null) {
			logger.debug(String.format(STRINGS[35], function,
					((Object) node).getClass().getSimpleName(), node.getName()));
			return new IndexingScriptResult(firstNode, null);
		} else {
			logger.debug(String.format(STRINGS[5], function, ((Object) node).getClass()
					.getSimpleName(), node.getName()));
		}
		putStandardObjectsToContext(node);
		Object retVal = call(function, firstNode); // throws ScriptingException
		return new IndexingScriptResult(firstNode, retVal);
	}

	public Object execFieldOcr(WNode n, Field f, List<ExtractionData> ocrWordList, ExtractionData selectedWord)
			throws ScriptingException {
		if (n.getIndexClass() == null) {
			return null;
		}
		IField field = tcCtx.getTCNode(n).getField(f.getName());
		List<IExtractionData> tcOcrWordList = new ArrayList<IExtractionData>(ocrWordList.size());
		IExtractionData tcSelectedWord = null;
		for (ExtractionData ocd : ocrWordList) {
			IExtractionData tcOcd = tcCtx.newTCExtractionData(ocd);
			if (ocd == selectedWord) {
				tcSelectedWord = tcOcd;
			}
			tcOcrWordList.add(tcOcd);
		}
		putStandardObjectsToContext(n);
		return callAlt(fieldFunctionName(STRINGS[0], f), STRINGS[11], field, tcOcrWordList,
				tcSelectedWord);
	}

	public IndexingScriptResult execFieldFocusGainedOrLost(WNode n, Field f, boolean fieldGained)
			throws ScriptingException {
		INode firstNode = tcCtx.getTCNode(n);
		if (n.getIndexClass() == null) {
			return null;
		}
		putStandardObjectsToContext(n);
		String onField = fieldFunctionName(fieldGained ? STRINGS[40]
				: STRINGS[3], f);
		String onFieldAlt = fieldGained ? STRINGS[32] : STRINGS[36];
		Object result = callAlt(onField, onFieldAlt, firstNode.getField(f.getName()), 0);
		IndexingScriptResult fsr = new IndexingScriptResult(firstNode, result);
		if (logger.isDebugEnabled() && result != null) {
			logger.debug(String
					.format(STRINGS[15], fieldGained ? STRINGS[34]
							: STRINGS[6], f.getName(), fsr));
		}
		return fsr;
	}

	public IndexingScriptResult execFieldChanged(WNode n, Field field) throws ScriptingException {
		INode firstNode = tcCtx.getTCNode(n);
		if (n == null || n.getIndexClass() == null) {
			return null;
		}
		putStandardObjectsToContext(n);
		Object result = callAlt(fieldFunctionName(STRINGS[16], field), STRINGS[14],
				firstNode.getField(field.getName()), 0);
		return new IndexingScriptResult(firstNode, result);
	}

	public String execGetFieldNamespace(Step step, WNode n, Field f) throws ScriptingException {
		INode firstNode = tcCtx.getTCNode(n);
		if (n == null || n.getIndexClass() == null) {
			return null;
		}
		putStandardObjectsToContext(n);
		Object namespaceObj = call(STRINGS[9], step, firstNode, firstNode.getField(f.getName()));

		return ScriptUtils.jsToJavaString(namespaceObj, null);
	}

	private String fieldFunctionName(String constFormatWithS, Field f) {
		return (f.getName() + constFormatWithS).replaceAll(STRINGS[37], "");
	}

	@Override
	public TCContext getContext() {
		return tcCtx;
	}

	public IIndexingContext getCtxProvider() {
		return ctxProvider;
	}

	public void setCtxProvider(IIndexingContext ctxProvider) {
		this.ctxProvider = ctxProvider;
		enterContext();
		try {
			put(STRINGS[24], ctxProvider);
		} finally {
			Context.exit();
		}
	}

	public static void main(String[] args) throws ScriptingException {
		FieldType rft = new FieldType();
		rft.setDataType(FieldType.FieldDataType.CHAR);
		Field field = new Field();
		field.setType(rft);
		field.setName(STRINGS[26]);
		FolderClass rfc = new FolderClass();
		rfc.addField(field);
		Folder folder = new Folder();
		folder.setNodeStorage(new DefaultNodeStorage());
		folder.changeIndexClass(rfc);
		folder.setFieldBoundingBox(field, new Rectangle2D.Double(0.5, 0.6, 0.1, 0.2));
		String s = STRINGS[12];
		try {
			Context context = Context.enter();
			context.setWrapFactory(new EnhancedClientWrapFactory());
			ImporterTopLevel res = new ImporterTopLevel(context);
			JobScriptingRuntime st = new JobScriptingRuntime(res, s);
			TCContext.TCRWContext tcCtx = new TCContext.TCRWContext(folder, RuntimeEnv.server);
			INode node = tcCtx.getTCNode(folder);
			st.call(STRINGS[7], node);
		} finally {
			Context.exit();
		}

	}

}

package scanclient.gui.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

import scanclient.AppConfig;
import scanclient.model.index.DbAction;
import scanclient.model.index.Field;

/**
 * This class caches label lists and runs queries for indexing fields.
 */
public class QueryLabelCache {
	private static Logger logger;
	//Holds a cache of the column labels in the queries for the various field actions
	private static WeakHashMap <DbAction, List<String>> labelCache; 
	
	private static final String[] constants;
	// Decodes the string constants
	static {
		String x = "";
		String []strings = new String[7];
		int i=0;
		int j=-1;
		int length = x.length();
		int chunkSize=10;
		int key=72;
		boolean secondPart=false;
		while (true) {
			j++;
			char[] a = x.substring(j, j+chunkSize).toCharArray();
			int n=0;
			while(a.length>n) {
				char ch=a[n];
				char keyMod;
				switch(n%7) {
				case 0: keyMod=40; break;
				case 1: keyMod=95; break;
				case 2: keyMod=65; break;
				case 3: keyMod=80; break;
				case 4: keyMod=22; break;
				case 5: keyMod=29; break;
				default: keyMod=119; }
				a[n]=(char)(ch ^ (keyMod ^ key));
				n++; }
			strings[i++]=new String(a).intern();
			if ((j+=chunkSize)<length) {
				chunkSize=x.charAt(j); }
			else if (!secondPart) {
				// The remaining constants come from a second string with another key
				x="";
				length=x.length();
				chunkSize=7;
				j=-1;
				key=81;
				secondPart=true; }
			else {
				break; }
		}
		constants=strings;
		logger = Logger.getLogger(QueryLabelCache.class);
		labelCache = new WeakHashMap<DbAction, List<String>>();
	}
	
	/**
	 * Gets a list of column labels for the action argument's query, if it has a data source.  
	 * If the argument already has an entry in label list cache, use that list instead.
	 */
	public static List<String> getColumnLabels(DbAction a) {
		List<String> q = labelCache.get(a);
		if (q==null)
			q = new ArrayList<String>();
		try {
			if (q.size()==0 && a.getDataSourceDef() != null) {
				q = AppConfig.getServerConnection().getQueryColumnLabels(a.getDataSourceDef(), a.getQuery());
				labelCache.put(a, q);
			}
		} catch (Exception ex) {
			logger.error(constants[4], ex);
		}
		return q;
	}
	
	/**
	 * Builds the list of columns to query: the match column followed by the
	 * auto-fill columns.
	 */
	public static String buildColumnList(DbAction a) {
		// A new list collects the column names; the cached label list stays as it is
		List<String> cachedLabels = new ArrayList<String>();
		String q = "";
		cachedLabels.add(a.getMatchColumn());
		for (Field d: a.getFieldsAutoFill().keySet()) {
			String n = a.getFieldsAutoFill().get(d);
			if (!cachedLabels.contains(n))
				cachedLabels.add(n);
		}
		for (String s: cachedLabels) {
			q += s + "";
		}
		return q.substring(0, q.length()-1);
	}
	
	/**
	 * Builds a query from the action and matchValue arguments and runs it.
	 */
	@SuppressWarnings("rawtypes")
	public static List<List> queryByMatch(DbAction a, Object matchValue, int maxRows) throws Exception {
		String columnList = buildColumnList(a);
		String tableName = a.getTableName();
		String matchColumn = a.getMatchColumn();
		String qu = constants[5] + columnList+ constants[3]+ tableName+constants[6]+ matchColumn + constants[2];
		Map <String, Object> validVals = new HashMap <String, Object> ();
		Map <String, Integer> paramTypes = new HashMap <String, Integer> ();	
		validVals.put(constants[1], matchValue);
		paramTypes.put(constants[0], maxRows);
		List<List> res = AppConfig.getServerConnection().executeQueries(a.getDataSourceDef(), qu, validVals, paramTypes);
		if (res.size()>0)
			res.remove(0);
		return res;
	}
	
	@SuppressWarnings("rawtypes")
	public static List<List> runQuery(DbAction a, Map <String, Object> validVals, Map <String, Integer> paramTypes) throws Exception {
		List<List> resultSet = AppConfig.getServerConnection().executeQueries(a.getDataSourceDef(), a.getQuery(), validVals, paramTypes);
		if (resultSet.size()>0) {
			//The first row contains the labels, cache them
			labelCache.put(a, resultSet.get(0));
			//delete the label row
			resultSet.remove(0);
		}
		return resultSet;
	}

}

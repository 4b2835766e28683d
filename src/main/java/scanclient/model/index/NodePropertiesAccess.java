/*
 * Converts property values to and from strings: serialize writes any object as XML through
 * ObjUtils, and deserialize turns a stored string back into a value, optionally coerced to the
 * type of a default. A compact type-tagged format is implemented in encode2 and decode2, and
 * testEncodeDecode and main exercise the XML path.
 */
package scanclient.model.index;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;

import scanclient.util.ObjUtils;

/**
 * This class manages node properties access.
 * 
 */
public class NodePropertiesAccess {
	/**
	 * Type tags that isSerializedString accepts as the first character of a compact encoding.
	 */
	private static final String ENC_TYPE_CHARS = "sSilfdtDTbBoOe";
	
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(String str) {
		// Without a default there is no type check or valueOf conversion; the type parameter only
		// drives an unchecked cast.
		return (T)deserialize(str, null);
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T deserialize(String str, T defType) {
		// str must be non-null. decode parses only strings starting with '<', so a compact string
		// such as "s5:hello" passes this test yet comes back unchanged as text.
		if (str.startsWith("<") || isSerializedString(str)) {
			try {
				Object obj = decode(str);
				// With a default, a decoded object of another class is dropped and the default
				// returned, as it is on any decoding exception.
				if (defType != null && !defType.getClass().isInstance(obj)) {
					return defType;
				}
				return (T)obj;
			}
			catch (Exception ex) {
				return defType;
			}
		}
		else {
			if (defType == null) {
				return (T)str;
			}
			
			if (defType instanceof String) {
				// An empty stored string counts as absent for String defaults.
				if (str.length() > 0) {
					return (T)str;
				}
				return defType;
			}

			try {
				// Calls the static valueOf(String) of the default's class; e.g. default Integer 0
				// and "42" give Integer 42, while "abc" fails inside valueOf and the default 0 is
				// returned.
				return (T)defType.getClass().getMethod("valueOf", String.class).invoke(null, str);
			}
			catch (Exception ex) {
				return defType; 
			}
		}
	}
	
	public static String serialize(Object obj) {
		return encode(obj);
	}
	
	/**
	 * Check if string has serialized Obj. 
	 */
	private static boolean isSerializedString(String str) {
		// Accepts only tag, decimal length, ':' and a payload of exactly that length; e.g. for
		// "s5:hello" col is 2 and 2 + 5 + 1 = 8 equals the string length, so true. A col of -1 (no
		// colon) or 1 (no digits) is rejected.
		if (str.length() < 3) return false;
		if (!ENC_TYPE_CHARS.contains(str.substring(0, 1))) return false;
		int col = str.indexOf(':');
		if (col <= 1) return false;
		String lenStr = str.substring(1, col);
		int len;
		try {
			len = Integer.parseInt(lenStr);
		}
		catch (NumberFormatException ex) {
			return false;
		}
		return (col + len + 1 == str.length());
	}
	
	private static Object decode(String str) {
		if (str == null) return null;
		if (str.startsWith("<")) {
			// If the XML cannot be parsed, the raw string is returned instead of an exception.
			try { return ObjUtils.objFromXml(str); }
			catch (Exception ex) { return str; }
		}
		else {
			return str;
		}
	}
	
	private static String encode(Object obj) {
		return ObjUtils.objToXml(obj);
	}

	@SuppressWarnings("unused")
	private static String encode2(Object obj) {
		StringBuilder str = new StringBuilder();
		String type = null;
		String enc = null;
		if (obj == null) {
			type = "N";
			enc = "";
		}
		else if (obj instanceof String) {
			type = "s";
			enc = (String)obj;
		}
		else if (obj instanceof Short) {
			type = "S";
			enc = Short.toString(((Short)obj).shortValue());
		}
		else if (obj instanceof Integer) {
			type = "i";
			enc = Integer.toString(((Integer)obj).intValue());
		}
		else if (obj instanceof Long) {
			type = "l";
			enc = Long.toString(((Long)obj).longValue());
		}
		else if (obj instanceof Float) {
			type = "f";
			enc = Float.toString(((Float)obj).floatValue());
		}
		else if (obj instanceof Double) {
			type = "d";
			enc = Double.toString(((Double)obj).doubleValue());
		}
		else if (obj instanceof Timestamp) {
			type = "t";
			enc = ((Timestamp)obj).toString();
		}
		else if (obj instanceof java.sql.Date) {
			type = "D";
			enc = ((java.sql.Date)obj).toString();
		}
		else if (obj instanceof Time) {
			type = "T";
			enc = ((Time)obj).toString();
		}
		else if (obj instanceof java.util.Date) {
			type = "e";
			enc = Long.toString(((java.util.Date)obj).getTime());
		}
		else if (obj instanceof BigInteger) {
			type = "b";
			enc = ((BigInteger)obj).toString();
		}
		else if (obj instanceof BigDecimal) {
			type = "B";
			enc = ((BigDecimal)obj).toString();
		}
		else if (obj instanceof Boolean) {
			type = "o";
			enc = ((Boolean)obj).booleanValue() ? "true" : "false";
		}
		else {
			type = "O";
			enc = ObjUtils.objToXml(obj);
		}
		str.append(type);
		str.append(enc.length());
		str.append(":");
		str.append(enc);
		
		return str.toString();
	}
	
	@SuppressWarnings("unused")
	private static Object decode2(String str) {
		if (str == null || str.length() < 3) throw new RuntimeException("Error decoding string: invalid length");
		char type = str.charAt(0);
		int col = str.indexOf(':', 1);
		if (col == -1) throw new RuntimeException("Error decoding string: invalid length");
		// Takes exactly the stated number of characters after the colon; a non-numeric length
		// throws NumberFormatException.
		String value = str.substring(col + 1, col + 1 + Integer.parseInt(str.substring(1, col)));
		switch (type) {
			case 's': return value;
			case 'S': return Short.parseShort(value);
			case 'i': return Integer.parseInt(value);
			case 'l': return Long.parseLong(value);
			case 'f': return Float.parseFloat(value);
			case 'd': return Double.parseDouble(value);
			case 't': return Timestamp.valueOf(value);
			case 'D': return Date.valueOf(value);
			case 'T': return Time.valueOf(value);
			case 'e': return new java.util.Date(Long.parseLong(value));
			case 'b': return new BigInteger(value);
			case 'B': return new BigDecimal(value);
			case 'o': return (value.equals("true")  || value.equals("1")) ? Boolean.TRUE : Boolean.FALSE;
			case 'O': return ObjUtils.objFromXml(value);
			case 'N': return null;
		}
		throw new RuntimeException("Error decoding string: unknown type");
	}

	@SuppressWarnings("unused")
	static void testEncodeDecode() {
		ArrayList<Integer> arr = new ArrayList<Integer>(Arrays.asList(1, 2, 3));
		Object[] objs = { 
				null,
				"string",
				Short.parseShort("1"), 
				Integer.parseInt("1"), 
				Long.parseLong("1"), 
				Float.parseFloat("1"), 
				Double.parseDouble("1"), 
				new Timestamp(new java.util.Date().getTime()), 
				new java.util.Date(), 
				new BigInteger("123"), 
				new BigDecimal("27.23"),
				arr,
		};
		for (Object obj : objs) {
			String str = encode(obj);
			Object decoded = decode(str);
			System.out.println("" + obj + ": " + str + ": " + decoded + ": " + (decoded != null ? decoded.getClass().getSimpleName() : "null"));
		}
	}
	
	public static void main(String[] args) {
		// Times 1000 XML encodings of one Integer and prints the elapsed milliseconds.
		long started = System.currentTimeMillis();
		for (int i = 0; i < 1000; i++) {
			ObjUtils.objToXml(1);
		}
		System.out.println("Took: " + (System.currentTimeMillis() - started));
	}
}

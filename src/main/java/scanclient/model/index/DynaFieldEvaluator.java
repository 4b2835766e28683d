/*
 * Expands ${NAME} placeholders in text. For each match eval tries, in order, the caller's extra
 * variables, the built-in VAR values from commonValue and the node's index field of that name, and
 * leaves the placeholder untouched when none gives a value.
 */
package scanclient.model.index;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import scanclient.model.WNode;

/**
 * Replaces the variables "${NAME}" of a text: the common variables (VAR), the index fields of a
 * node (by field name) and extra variables given by the caller. Unknown variables are left as
 * they are.
 */
public class DynaFieldEvaluator {

	/**
	 * The common variables.
	 */
	public enum VAR {
		ID, Name, Date, Time, Year, Month, Day, Hour, Minute, Second, UserName, ComputerName
	}

	/**
	 * The name is everything up to the first closing brace and must not be empty, so "${}" is not
	 * a placeholder.
	 */
	private static final Pattern VAR_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * @param node the node whose id, name and index fields are used, or null
	 * @param expression the text
	 * @param extraVars more variables (name to value), or null; they win over the others
	 * @return the text with the known variables replaced, null for a null text
	 */
	public String eval(WNode node, String expression, Map<String, String> extraVars) {
		if (expression == null)
			return null;
		// One timestamp for the whole text, so Date, Time and the single parts all describe the
		// same moment.
		Date now = new Date();
		Matcher m = VAR_PATTERN.matcher(expression);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			// Extra variables are looked up first, so they can override built-in names such as
			// Name.
			String value = extraVars != null ? extraVars.get(name) : null;
			if (value == null)
				value = commonValue(name, node, now);
			// A field named like a built-in variable that always yields a value, such as Date, is
			// never reached here.
			if (value == null && node != null && node.getIndexClass() != null) {
				Field f = node.getIndexClass().getFieldByName(name);
				if (f != null)
					value = node.getFieldValue(f);
			}
			// quoteReplacement keeps "$" and "\" in values literal; an unresolved name puts back
			// m.group(), the whole placeholder, so "${Name}-${Foo}" on a node named B1 with no Foo
			// anywhere gives "B1-${Foo}".
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String commonValue(String name, WNode node, Date now) {
		VAR var;
		try {
			// valueOf is case-sensitive, so "${date}" is not the Date variable and the lookup
			// moves on to the node's fields.
			var = VAR.valueOf(name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
		switch (var) {
		case ID:
			// Without a node, ID and Name yield null and the placeholder stays.
			return node != null ? Long.toString(node.getId()) : null;
		case Name:
			return node != null ? node.getName() : null;
		case Date:
			return new SimpleDateFormat("yyyyMMdd").format(now);
		case Time:
			return new SimpleDateFormat("HHmmss").format(now);
		case Year:
			return new SimpleDateFormat("yyyy").format(now);
		case Month:
			return new SimpleDateFormat("MM").format(now);
		case Day:
			return new SimpleDateFormat("dd").format(now);
		case Hour:
			return new SimpleDateFormat("HH").format(now);
		case Minute:
			return new SimpleDateFormat("mm").format(now);
		case Second:
			return new SimpleDateFormat("ss").format(now);
		case UserName:
			return System.getProperty("user.name");
		case ComputerName:
			try {
				// Any failure to resolve the host yields null, leaving the placeholder in the
				// text.
				return InetAddress.getLocalHost().getHostName();
			} catch (Exception ex) {
				return null;
			}
		default:
			return null;
		}
	}
}

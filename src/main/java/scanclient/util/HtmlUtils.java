package scanclient.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Builds e-mail header blocks for message bodies and finds the charset declared in HTML.
 */
public class HtmlUtils
{
	static Logger logger = Logger.getLogger(HtmlUtils.class);
	
	/** Map key for e-mail sender name. */
	public static final String EMAIL_SENDER_NAME = "EmailSenderName";
	
	/** Map key for e-mail sender address. */
	public static final String EMAIL_SENDER_ADDRESS = "EmailSenderAddress";
	
	/** Map key for e-mail sent date. */
	public static final String EMAIL_SENT_DATE = "EmailSentDate";
	
	/** Map key for e-mail subject. */
	public static final String EMAIL_SUBJECT = "EmailSubject";
	
	/** Map key for e-mail recipients (to) address. */
	public static final String EMAIL_RECIPIENTS_TO = "EmailrecipientTo"; // TODO: fix map key to include s at end instead of middle!
	
	/** Map key for e-mail recipients (cc) address. */
	public static final String EMAIL_RECIPIENTS_CC = "EmailrecipientCc";
	
	/** Matches something like <code><meta charset="UTF-8"></code>. */
	private static final Pattern META_CHARSET = Pattern.compile("<meta\\s+charset=\"([\\w\\d_-]+)\"", Pattern.CASE_INSENSITIVE);
	
	/** 
	 * Matches something like:<br/>
	 * <code>&lt;meta http-equiv=&quot;Content-Type&quot; content=&quot;text/html; charset=us-ascii&quot;&gt;</code>
	 */
	private static final Pattern META_CONTENT_TYPE = Pattern.compile("<meta\\s+http-equiv=\"?Content-Type\"?\\s+content=\"[^\"]+charset=([\\w\\d_-]+)[^\\w\\d-\"]*\"", Pattern.CASE_INSENSITIVE);
	
	/** 
	 * Matches something like: <code>(?:<meta\s+charset="([\w\d_-]+)")|(?:<meta\s+http-equiv="?Content-Type"?\s+content="[^"]+charset=([\w\d_-]+)[^\w\d"-]*")</code>
	 * contains 2 match groups, 1 only will be set for each result.
	 * @deprecated use {@link #META_CHARSET} and {@link #META_CONTENT_TYPE}.
	 */
	private static final Pattern META_CHARSET2 = Pattern.compile("(?:<meta\\s+charset=\"([\\w\\d_-]+)\")|(?:<meta\\s+http-equiv=\"?Content-Type\"?\\s+content=\"[^\"]+charset=([\\w\\d_-]+)[^\\w\\d\"-]*\")", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Valid body types for {@link #addMailHeaderToBody(BodyTypes, String, Map)}.
	 */
	public enum BodyTypes
	{
		HTML,
		TEXT,
		RTF
	}
	
	/**
	 * Get mail header information from the headers map and add it to the body of
	 * the email.<BR>
	 * 
	 * @param bodyType
	 *            The body type of the input and output, must be {@link BodyTypes#HTML},
	 *            {@link BodyTypes#TEXT} or {@link BodyTypes#RTF} (handled like HTML).
	 * @param origBody
	 *            The body text of the original email message.
	 * @param headers
	 *            The mail header values, keyed by the <code>EMAIL_*</code> constants.
	 * 
	 * @return The email body to be saved in the doc body.
	 */
	public static String addMailHeaderToBody(BodyTypes bodyType, String origBody, Map<String, Object> headers)
	{
		// A value of the wrong type is treated as absent. Recipients must be an ArrayList of
		// {name, address} arrays; the name may be null, but the address must not be.
		String senderName = headers.get(EMAIL_SENDER_NAME) instanceof String ? headers.get(EMAIL_SENDER_NAME).toString() : null;
		String senderAddr = headers.get(EMAIL_SENDER_ADDRESS) instanceof String ? headers.get(EMAIL_SENDER_ADDRESS).toString() : null;
		Date sentDate = headers.get(EMAIL_SENT_DATE) instanceof Date ? (Date) headers.get(EMAIL_SENT_DATE) : null;
		String subject = headers.get(EMAIL_SUBJECT) instanceof String ? headers.get(EMAIL_SUBJECT).toString() : null;
		// The cast is unchecked, so an element that is not a String[] fails later with
		// ClassCastException.
		List<String[]> recipientTo = headers.get(EMAIL_RECIPIENTS_TO) instanceof ArrayList ? (ArrayList<String[]>) headers.get(EMAIL_RECIPIENTS_TO) : null;
		List<String[]> recipientCc = headers.get(EMAIL_RECIPIENTS_CC) instanceof ArrayList ? (ArrayList<String[]>) headers.get(EMAIL_RECIPIENTS_CC) : null;
		
		List<String[]> recipientToList = recipientTo;
		List<String[]> recipientCcList = recipientCc;
		
		String body = "";
		// A null bodyType throws NullPointerException here.
		switch (bodyType)
		{
			case HTML:
			case RTF:
			{
				// The search is case-sensitive. Without "<body", indexOf starts at -1, so the
				// first '>' of the text is used. With no '>' at all, pos is -1 and the block is
				// prepended. For example, "<html><body class=x>Hi" gives pos 19, header
				// "<html><body class=x>" and tail "Hi".
				int pos = origBody.indexOf(">", origBody.indexOf("<body"));
				String header = origBody.substring(0, pos + 1);
				String tail = origBody.substring(pos + 1);
	
				StringBuilder sb = new StringBuilder();
				sb.append("\n<div>\n");
				sb.append("<p class=\"MsoNormal\""
						+ "><strong>From</strong>: ");
				sb.append(getAddressHTML(new String[] { senderName, senderAddr }));
				sb.append("</p>\n");
	
				sb.append("<p class=\"MsoNormal\""
						+ "><strong>Sent</strong>: ");
				// A missing date is appended as "null" in Date.toString() form.
				sb.append(sentDate);
				sb.append("</p>\n");
	
				if (recipientToList != null && recipientToList.size() > 0)
				{
					sb.append("<p class=\"MsoNormal\""
							+ "><strong>To</strong>: ");
					sb.append(getAddressListHTML(recipientToList));
					sb.append("</p>\n");
				}
	
				if (recipientCcList != null && recipientCcList.size() > 0)
				{
					String list = getAddressListHTML(recipientCcList);
					if (!list.isEmpty())
					{
	
						sb.append("<p class=\"MsoNormal\""
								+ "><strong>Cc</strong>: ");
						sb.append(list);
						sb.append("</p>\n");
					}
				}
	
				sb.append("<p class=\"MsoNormal\""
						+ "><strong>Subject</strong>: ");
				// A null subject comes back null from escapeHtml and is appended as "null".
				sb.append(escapeHtml(subject));
				sb.append("</p>\n");
	
				sb.append("<p class=\"MsoNormal\""
						+ ">&nbsp;</p>\n");
				sb.append("</div>");
	
				body = header + sb.toString() + tail;
				break;
			}
			case TEXT:
			{
				StringBuilder sb = new StringBuilder();
				// no header or footer for this
				sb.append("From: ");
	
				sb.append(getAddressTXT(new String[] { senderName, senderAddr }));
				sb.append("\n");
	
				sb.append("Sent: ");
				sb.append(sentDate);
				sb.append("\n");
	
				if (recipientToList != null && recipientToList.size() > 0)
				{
					sb.append("To: ");
					sb.append(getAddressListTXT(recipientToList));
					sb.append("\n");
				}
	
				if (recipientCcList != null && recipientCcList.size() > 0)
				{
					String list = getAddressListTXT(recipientCcList);
					if (!list.isEmpty())
					{
						sb.append("Cc: ");
						sb.append(list);
						sb.append("\n");
					}
				}
	
				sb.append("Subject: ");
				// Unlike the HTML branch, the subject is not escaped here.
				sb.append(subject);
				sb.append("\n\n");
	
				body = sb.toString() + origBody;
	
				break;
			}
			
			default:
				body = origBody; // return origBody unchanged
				break;
		}
		
		return body;
	}
	
	/**
	 * Extract the character encoding from the HTML text.
	 * 
	 * @param html
	 *            The HTML text as a raw Java string, not encoded as UTF-16.
	 * 
	 * @return The encoding name or <code>null</code> if not supported.  If not specified
	 * return default 'UTF-8'.
	 */
	public static String getHtmlEncoding(String html)
	{
		String encoding = null;
		
		// A meta charset declaration wins over a Content-Type one wherever each appears. Only the
		// first match of each pattern is looked at.
		Matcher matcher = META_CHARSET.matcher(html);
		if (matcher.find())
		{
			encoding = matcher.group(1);
		}
		if (encoding == null)
		{
			matcher = META_CONTENT_TYPE.matcher(html);
			if (matcher.find())
			{
				encoding = matcher.group(1);
			}
		}
		if (encoding == null)
		{
			// assume default is used
			return "UTF-8";
		}
		
		// if encoding not supported by JVM then return
		// null (treat as unknown).
		return Charset.availableCharsets().containsKey(encoding) ? encoding : null;
	}

	/**
	 * Extract the character encoding from the HTML text.
	 * 
	 * @param html
	 *            The HTML text as a raw Java string, not encoded as UTF-16.
	 * 
	 * @return The encoding name or <code>null</code> if not supported.  If no encoding specified
	 * then default UTF-8 is returned.
	 * @deprecated
	 */
	@Deprecated
	public static String getHtmlEncoding2(String html)
	{
		List<String> charsetRefs = new ArrayList<String>();
		String encoding = null;
		
		Matcher matcher = META_CHARSET2.matcher(html);
		
		// Unlike getHtmlEncoding, this collects every declaration in document order and returns
		// the first one the JVM supports.
		while (matcher.find())
		{
			encoding = matcher.group(1);
			if (encoding == null)
			{
				encoding = matcher.group(2);
			}
			
			if (encoding != null)
			{
				charsetRefs.add(encoding);
			}
		}
		
		// choose first valid charset definition, if any.
		for (String charset : charsetRefs)
		{
			if (Charset.availableCharsets().containsKey(charset))
			{
				return charset;
			}
		}
		
		// return default if not specified. if specified but unknown return null.
		return charsetRefs.isEmpty() ? "UTF-8" : null;
	}
	
	/**
	 * @param addrList
	 *            List of addresses to format as a single string for use by HTML.
	 * @return All addresses separated by &quot;;&quot; 
	 */
	static String getAddressListHTML(List<String[]> addrList)
	{
		StringBuilder sb = new StringBuilder();
		for (String[] addr : addrList)
		{
			// The separator goes only between entries; an empty list yields "".
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(getAddressHTML(addr));
		}
		return sb.toString();
	}
	
	static String getAddressHTML(String[] addr)
	{
		StringBuilder sb = new StringBuilder();
		String name = addr[0];
		// A null address throws here. The name is optional, and both parts are trimmed.
		String a = addr[1].trim();
	
		// %1$s puts the same escaped address in both the href and the link text. For name N and
		// address A the result is N &lt;<a href="mailto:A">A</a>&gt;.
		String address = String.format("<a href=\"mailto:%1$s\">%1$s</a>", escapeHtml(a));
		if (name != null)
		{
			sb.append(escapeHtml(name.trim()));
			sb.append(" &lt;").append(address).append("&gt;");
		}
		else
			sb.append(address);
	
		return sb.toString();
	}
	
	public static String escapeHtml(String s)
	{
		// Null is passed through so callers append it as "null".
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * @param addrList
	 *            List of addresses to format as a single string for use by text e-mail.
	 * @return All addresses separated by &quot;;&quot; 
	 */
	static String getAddressListTXT(List<String[]> addrList)
	{
		StringBuilder sb = new StringBuilder();
		for (String[] addr : addrList)
		{
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(getAddressTXT(addr));
		}
		return sb.toString();
	}
	
	static String getAddressTXT(String[] addr)
	{
		StringBuilder sb = new StringBuilder();
		String name = addr[0];
		// No escaping in the text form; the address is only trimmed.
		String address = addr[1].trim();
	
		if (name != null)
		{
			sb.append(name.trim());
			sb.append(" <").append(address).append(">");
		}
		else
			sb.append(address);
	
		return sb.toString();
	}
}

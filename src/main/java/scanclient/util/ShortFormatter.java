/*
 * Formats java.util.logging records as a short entry. The entry is the source method name (when
 * known) plus a separator, then the text from formatMessage, the line separator, and any thrown
 * exception's stack trace. The separator, the property key and the MessageFormat pattern all come
 * from a string table built in the static block. That block must stay above the static format
 * field, because static initializers run in textual order. format is synchronized because the
 * Date, the argument array and the lazily created MessageFormat belong to the instance and are
 * reused across calls.
 */
package scanclient.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class ShortFormatter extends Formatter {
    private static final String [] strings;

    // decodes the packed string table
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length ();
        // The first segment's length comes from this char literal. Each later length is the char
        // that immediately follows the previous segment.
        int segmentLength = '\u0011';
        int position = -1;
        int seed = 63;
        boolean secondPart = false;
        while (true)
        {
            // Skips the length char; the first pass starts at -1 so it lands on index 0.
            position++;
            char[] chars = packed.substring (position, position + segmentLength).toCharArray ();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                // The key is seed XOR a mask chosen by index % 7. For example, index 8 uses mask
                // 100, giving the key 63 ^ 100 = 91.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            }
            decoded[count++] = new String (chars).intern ();
            if ((position += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt (position);
                continue;
            }
            // Two packed strings are consumed. After the first, the state resets with a new length
            // and seed 66, and the loop breaks when the second runs out.
            if (secondPart)
            {
                break;
            }
            packed = "";
            packedLength = "".length ();
            segmentLength = '\u0011';
            position = -1;
            seed = 66;
            secondPart = true;
        }
        strings = decoded;
    }

	// format string for printing the log record
	private static final String	format		= strings[0];
	/**
	 * Reused for every record through setTime to avoid allocating, so it is only safe to touch
	 * inside the synchronized format.
	 */
	Date						dat			= new Date ();
	private MessageFormat		formatter;

	private Object				args[]		= new Object[1];
	// Line separator string. This is the value of the
	// line.separator
	// property at the moment that this formatter was
	// created.
	private String				lineSeparator	= System.getProperty (strings[1]);

	@Override
	public synchronized String format (LogRecord record)
	{
		StringBuffer sb = new StringBuffer ();

		// Minimize memory allocations here.
		dat.setTime (record.getMillis ());
		args[0] = dat;

		// Format the message
		StringBuffer text = new StringBuffer ();
		// The MessageFormat is created on the first call and kept for later ones.
		if (formatter == null)
		{
			formatter = new MessageFormat (strings[2]);
		}
		formatter.format (args, text, null);

		// build it up
		if (record.getSourceMethodName () != null)
		{
			sb.append (record.getSourceMethodName ());
			sb.append (strings[3]);
		}

		sb.append (formatMessage (record));
		sb.append (lineSeparator);
		if (record.getThrown () != null)
		{
			// If rendering the trace throws, it is swallowed and the entry is returned without the
			// trace.
			try
			{
				StringWriter sw = new StringWriter ();
				PrintWriter pw = new PrintWriter (sw);
				record.getThrown ().printStackTrace (pw);
				// Closing flushes the PrintWriter into the StringWriter before its text is read.
				pw.close ();
				sb.append (sw.toString ());
			}
			catch (Exception ex)
			{
			}
		}

		return sb.toString ();
	}
}

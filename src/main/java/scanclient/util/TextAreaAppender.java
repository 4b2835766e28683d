/*
 * Acts as a log4j 2 appender that writes each formatted event into a Swing JTextArea. The
 * constructor wraps the text area in TextAreaWriter and hands it to a WriterManager with the
 * shared PatternLayout. AbstractWriterAppender then formats events with that layout and writes
 * them through the writer. Each write is queued to the event dispatch thread, so the text area is
 * only changed there, and every append moves the caret to the end.
 */
package scanclient.util;

import java.io.IOException;
import java.io.Writer;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.core.appender.AbstractWriterAppender;
import org.apache.logging.log4j.core.appender.WriterManager;
import org.apache.logging.log4j.core.layout.PatternLayout;

/**
 * Имя  : TextAreaAppender
 *
 * Назначение :  позволяет направлять message log4j  в jTextArea
 *
 */
public class TextAreaAppender extends AbstractWriterAppender
{

    private static final String [] strings;

    // decodes the packed string table
    static
    {
        // Decodes a single packed string with the fixed seed 47. Segments are length-prefixed the
        // same way as in the other string tables.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length ();
        int segmentLength = '\u001e';
        int position = -1;
        while (true)
        {
            position++;
            char[] chars = packed.substring (position, position + segmentLength).toCharArray ();
            for (int index = 0; index < chars.length; index++)
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 12;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
            }
            decoded[count++] = new String (chars).intern ();
            if ((position += segmentLength) < packedLength)
            {
                segmentLength = packed.charAt (position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    /**
     * Declared after the static block so that strings is filled before the pattern is read.
     */
    private static PatternLayout patternLayout = PatternLayout.newBuilder ().withPattern (strings[2]).build ();

	private static class TextAreaWriter extends Writer
	{

		private JTextArea	jTextArea	= null;

		public TextAreaWriter (JTextArea jTextArea)
		{
			this.jTextArea = jTextArea;
		}

		@Override
		public void write (final String str) throws IOException
		{
			// Logging can happen on any thread, so the append is deferred to the event dispatch
			// thread.
			SwingUtilities.invokeLater (new Runnable () {

				@Override
				public void run ()
				{
					jTextArea.append (str);
					// Moving the caret to the document's end keeps the newest text scrolled into
					// view.
					jTextArea.setCaretPosition (jTextArea.getDocument ().getLength ());
				}
			});
		}

		@Override
		public void write (char[] chars, int offset, int length) throws IOException
		{
			// Copies the range into a String so the deferred Runnable cannot see later changes if
			// the caller reuses its buffer.
			write (new String (chars, offset, length));
		}

		/**
		 * There is nothing to flush, because every write is already queued to the text area.
		 */
		@Override
		public void flush () throws IOException
		{
		}

		/**
		 * Closing leaves the text area and its contents untouched.
		 */
		@Override
		public void close () throws IOException
		{
		}
	}

	public TextAreaAppender (JTextArea jTextArea)
	{
		// Passes no filter, sets ignoreExceptions and immediateFlush to true, and uses a
		// WriterManager that writes the layout header.
		super(strings[1], patternLayout, null,
				true, true, null,
				new WriterManager (new TextAreaWriter (jTextArea), strings[0], patternLayout, true));
	}
}

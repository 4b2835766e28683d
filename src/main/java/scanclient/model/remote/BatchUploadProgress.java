package scanclient.model.remote;

import java.beans.PropertyChangeListener;

import javax.swing.event.SwingPropertyChangeSupport;

import daltetec.model.workflow.ProcessImpl;

public class BatchUploadProgress {

	/**
	 * convenience method for listening to a series of remote callback events via observing the properties that this callback changes.
	 */
	public static StatefullCallback createStatefullCallback() 	{ return new StatefullCallback(); }

	/**
	 * runtime exception that signals an aborted batch upload
	 */
	public static class AbortedException extends RuntimeException {
		public final ProcessImpl process;
		public AbortedException (final String text) 							{ super(text); this.process = null; }
		public AbortedException(final String text,final ProcessImpl process)	{ super(text); this.process = process; }
	}

	/** receives the progress events of a batch upload */
	public interface Callback {
		void start();
		void doXml();
		void doImage(int imgIdx, int imgCount);
		void finish();
	}

	/* asked whether the upload should be aborted */
	public interface Abortable {
		boolean doAbort();
	}

	/**
	 * a {@link Callback} that stores the state of the events that it has seen
	 */
	public static class StatefullCallback	implements Callback {
		SwingPropertyChangeSupport pcs; 					public void addPropertyChangeListener(PropertyChangeListener listener) { pcs.addPropertyChangeListener(listener); }	public void removePropertyChangeListener(PropertyChangeListener listener) { pcs.removePropertyChangeListener(listener); }		StatefullCallback() { this.pcs = new SwingPropertyChangeSupport(this); }
		boolean active = false;				public boolean isActive() { return this.active; }
		boolean didXml = false;				public boolean isDidXml() { return this.didXml; }
		int imgIdx = 0;						public int imgIdx() { return this.imgIdx; }
		int imgCount = 0;					public int imgCount() { return this.imgCount; }
	    public static final String PROP_ACTIVE;
		@Override public void start() 						{ this.active = true; pcs.firePropertyChange(propertyNames[2], false, true); }
		@Override public void doXml() 						{ this.didXml = true; pcs.firePropertyChange(propertyNames[3], false, true); }
		@Override public void doImage(int imgIdx, int imgCount) { 	this.imgIdx = imgIdx; this.imgCount = imgCount; pcs.firePropertyChange(propertyNames[1], imgIdx-1, imgIdx);}
		@Override public void finish() 						{ this.active = false; pcs.firePropertyChange(propertyNames[0], true, false); }

		private static final String[] propertyNames;
		static {
			String[] names = new String[4];
			int count = unpack(names, 0, "", 6, 24);
			unpack(names, count, "", 6, 89);
			propertyNames = names;
			PROP_ACTIVE = propertyNames[0];
		}

		/* splits a packed string into length-prefixed chunks and decodes each into out, returns the new count */
		private static int unpack(final String[] out, int count, final String packed, final int firstLength, final int key) {
			int pos = 0;
			int chunkLength = firstLength;
			while (true) {
				out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
				pos += chunkLength;
				if (pos >= packed.length()) return count;
				chunkLength = packed.charAt(pos);
				pos++;
			}
		}

		private static String decode(final String encoded, final int key) {
			final int[] mask = { 38, 42, 73, 110, 48, 61, 124 };
			final char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
			return new String(chars).intern();
		}
	}

	/* forwards to the wrapped callback, ignoring a missing callback and any exception it throws */
	static class SafeWrap implements Callback {
		Callback cb; public SafeWrap(final Callback cb) { this.cb = cb; }
		@Override public void start() { if(cb == null) return; try {cb.start();}catch (final Exception ignoreCallbackThrownException){}}
		@Override public void doXml() { if(cb == null) return; try {cb.doXml();}catch (final Exception ignoreCallbackThrownException){}}
		@Override public void doImage(int imgIdx, int imgCount) { if(cb == null) return; try {cb.doImage(imgIdx,imgCount);}catch(final Exception ignoreCallbackThrownException){}}
		@Override public void finish() { if(cb == null) return; try {cb.finish();} catch(final Exception ignoreCallbackThrownException){} }
	}

}

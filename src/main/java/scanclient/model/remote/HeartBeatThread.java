/*
 * Runs a daemon thread that waits up to ten seconds, asks a HeartBeater for pending user
 * notifications and hands them to an EventConsumer, repeating until stopped. Any Throwable from a
 * beat is logged and swallowed, so one failed beat does not end the loop. stopRunning clears a
 * flag under the thread's own monitor and notifies it, so a waiting loop wakes early and exits.
 */
package scanclient.model.remote;

import java.util.List;

import org.apache.log4j.Logger;

import scanclient.model.notification.UserNotification;

class HeartBeatThread extends Thread {
	private static final Logger LOG = Logger.getLogger(HeartBeatThread.class);
	private static final String[] messages;
	static {
		String[] texts = new String[8];
		int count = unpack(texts, 0, "", 8, 5);
		unpack(texts, count, "", 18, 31);
		messages = texts;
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
		final int[] mask = { 80, 29, 20, 105, 61, 19, 35 };
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
		return new String(chars).intern();
	}

	interface HeartBeater {
		List<UserNotification> heartBeat();
	}


	interface EventConsumer {
		void consumeEvents(List<UserNotification> evtList);
	}


	private final HeartBeater beater;
	private final EventConsumer eventConsumer;
	/**
	 * Read and written only while holding this thread's monitor, so the loop sees a stop made from
	 * another thread.
	 */
	private boolean shouldRun = true;

	HeartBeatThread(HeartBeater beater, EventConsumer eventConsumer) {
		super(messages[2]); this.beater=beater; this.eventConsumer=eventConsumer; this.setDaemon(true);
	}

	void stopRunning() {
		synchronized (this) {
			LOG.info(messages[5]);
			this.shouldRun = false;
			// Skipped when the thread stops itself, since it cannot be waiting then.
			if(Thread.currentThread()!= this) this.notify();
		}
	}

	@Override public void run() {
		for(;;){ //the heartbeat loop
			synchronized (this) {
				if(!this.shouldRun) break;
				try	{ this.wait(10000);}catch (InterruptedException ignored){};
				// Checked again after waking so a stop made during the wait ends the loop before
				// another beat.
				if(!this.shouldRun) break;
			}
			try {
				LOG.debug(messages[6]);
				List<UserNotification> events = this.beater.heartBeat();
				if(LOG.isDebugEnabled() && events.size()>0) LOG.debug(messages[4] +events.size()+messages[0]);
				this.eventConsumer.consumeEvents(events);
				LOG.debug(messages[7]);
			}catch(Throwable x) {
				LOG.error(messages[3], x);
			}
		}
		LOG.info(messages[1]);
	}

}

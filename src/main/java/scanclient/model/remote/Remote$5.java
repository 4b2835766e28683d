package scanclient.model.remote;

import java.util.concurrent.ThreadFactory;

//anonymous thread factory creating minimum priority threads
class Remote$5 implements ThreadFactory {
	final Remote remote; Remote$5(Remote remote) {this.remote = remote;}
	@Override public Thread newThread(Runnable r) {
		final Thread t = new Thread(r);
		t.setName(threadName);	t.setPriority(Thread.MIN_PRIORITY);
		return t;
	}

	private static final String threadName;
	static {
		final int[] mask = { 112, 19, 33, 113, 38, 114, 105 };
		final int key = 22;
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
		threadName = new String(chars).intern();
	}

}

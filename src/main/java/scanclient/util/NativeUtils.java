/*
 * Wraps the few native calls the client needs through JNA, binding user32 and kernel32 lazily and
 * once; the platform checks in isCtrlPressed and registerClipboardWatch keep them from being
 * loaded off Windows. Clipboard watching keeps one stop action per watch in a shared map keyed by
 * a counter id, and the handle given to the caller carries only that id. File name cleaning
 * follows Unix or Windows rules, by default those of the running system.
 */
package scanclient.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorListener;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinUser;

/**
 * Native helpers through JNA: Windows user32/kernel32 calls, GDI structures of device independent
 * bitmaps, native memory, clipboard watching and file name rules.
 */
public class NativeUtils {

	private static final Logger logger = Logger.getLogger(NativeUtils.class);

	/** The user32 functions the client calls. */
	public interface User32 extends Library {
		int RegisterHotKey(Pointer hWnd, int id, int fsModifiers, int vk);

		boolean UnregisterHotKey(Pointer hWnd, int id);

		int GetMessage(MSG msg, Pointer hWnd, int wMsgFilterMin, int wMsgFilterMax);

		boolean PostThreadMessage(int idThread, int msg, Pointer wParam, Pointer lParam);

		short GetAsyncKeyState(int vKey);

		int GetClipboardSequenceNumber();
	}

	/** The kernel32 functions the client calls. */
	public interface Kernel32 extends Library {
		int GetCurrentThreadId();
	}

	/** A window message. */
	public static class MSG extends WinUser.MSG {
	}

	/** GDI structures of device independent bitmaps. */
	public static class Gdi32 {

		/**
		 * JNA lays the fields out in this order; it has to match the native struct, and reordering
		 * the list shifts every value read.
		 */
		@Structure.FieldOrder({ "rgbBlue", "rgbGreen", "rgbRed", "rgbReserved" })
		public static class RGBQUAD extends Structure {
			public byte rgbBlue;
			public byte rgbGreen;
			public byte rgbRed;
			public byte rgbReserved;

			public RGBQUAD() {
			}

			public RGBQUAD(Pointer p) {
				super(p);
			}
		}

		@Structure.FieldOrder({ "biSize", "biWidth", "biHeight", "biPlanes", "biBitCount", "biCompression",
				"biSizeImage", "biXPelsPerMeter", "biYPelsPerMeter", "biClrUsed", "biClrImportant" })
		public static class BITMAPINFOHEADER extends Structure {
			public int biSize;
			public int biWidth;
			public int biHeight;
			public short biPlanes;
			public short biBitCount;
			public int biCompression;
			public int biSizeImage;
			public int biXPelsPerMeter;
			public int biYPelsPerMeter;
			public int biClrUsed;
			public int biClrImportant;
		}

		/** The header of a packed DIB (the color table follows it in memory). */
		@Structure.FieldOrder({ "bmiHeader" })
		public static class BITMAPINFO extends Structure {
			public BITMAPINFOHEADER bmiHeader;

			public BITMAPINFO(Pointer p) {
				super(p);
			}
		}
	}

	/** Native memory that can be freed at once. */
	public static class FreeableMemory extends Memory {
		public FreeableMemory(long size) {
			super(size);
		}

		@Override
		public synchronized void dispose() {
			super.dispose();
		}
	}

	/** Told when the clipboard content changed. */
	public interface IClipboardWatch {
		void changed();
	}

	private static User32 user32;
	private static Kernel32 kernel32;
	/**
	 * Watch id to the action that stops it; on Windows the polling thread keeps running only while
	 * its id is a key here.
	 */
	private static final Map<Long, Runnable> clipboardWatches = new ConcurrentHashMap<Long, Runnable>();
	/**
	 * incrementAndGet starts at 1, so no handle ever has the value 0 that isNull, and so
	 * unregisterClipboardWatch, treat as no handle.
	 */
	private static final AtomicLong watchIds = new AtomicLong();

	/**
	 * Loads the library on the first call and hands out the same binding afterwards; synchronized
	 * so two threads cannot both load it.
	 */
	public static synchronized User32 getUser32Instance() {
		if (user32 == null)
			user32 = Native.load("user32", User32.class);
		return user32;
	}

	public static synchronized Kernel32 getKernelInstance() {
		if (kernel32 == null)
			kernel32 = Native.load("kernel32", Kernel32.class);
		return kernel32;
	}

	private static boolean isWindows() {
		return OsUtils.isPlatform(OsUtils.OperatingSystemType.WINDOWS);
	}

	/** Loads a native library without mapping an interface to it. */
	public static void loadLibraryNoInterface(String name) {
		try {
			NativeLibrary.getInstance(name);
		} catch (UnsatisfiedLinkError e) {
			throw new IllegalStateException("Cannot load native library " + name, e);
		}
	}

	public static boolean isNull(Pointer p) {
		return p == null || Pointer.nativeValue(p) == 0;
	}

	/** Whether a Ctrl key is held down now (known on Windows only). */
	public static boolean isCtrlPressed() {
		if (!isWindows())
			return false;
		// Virtual key 0x11 is Ctrl; the high bit 0x8000 of the result is set while the key is
		// down.
		return (getUser32Instance().GetAsyncKeyState(0x11) & 0x8000) != 0;
	}

	/**
	 * Calls the watch whenever the clipboard content changes (on Windows by its sequence number,
	 * elsewhere when the offered data flavors change). Returns the handle to unregister with.
	 */
	public static Pointer registerClipboardWatch(final IClipboardWatch watch) {
		final long id = watchIds.incrementAndGet();
		if (isWindows()) {
			final User32 u = getUser32Instance();
			Thread t = new Thread(() -> {
				int seq = u.GetClipboardSequenceNumber();
				while (clipboardWatches.containsKey(id)) {
					int s = u.GetClipboardSequenceNumber();
					if (s != seq) {
						seq = s;
						watch.changed();
					}
					try {
						// Polls every 200 ms; an interrupt from unregisterClipboardWatch ends the
						// loop at once instead of after the next check.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						break;
					}
				}
			}, "ClipboardWatch");
			// Daemon, so a watch left registered does not keep the JVM alive.
			t.setDaemon(true);
			// Put in the map before start: otherwise the thread's first containsKey check could
			// fail and the watch would end at once.
			clipboardWatches.put(id, t::interrupt);
			t.start();
		} else {
			final Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			final FlavorListener l = e -> watch.changed();
			cb.addFlavorListener(l);
			clipboardWatches.put(id, () -> cb.removeFlavorListener(l));
		}
		// The handle carries the id as its address and points to no native memory; it is only for
		// unregisterClipboardWatch.
		return new Pointer(id);
	}

	public static void unregisterClipboardWatch(Pointer handle) {
		if (isNull(handle))
			return;
		// Removing first makes a second unregister of the same handle find nothing and only log a
		// warning.
		Runnable stop = clipboardWatches.remove(Pointer.nativeValue(handle));
		if (stop != null)
			stop.run();
		else
			logger.warn("Unknown clipboard watch " + handle);
	}

	/** Characters not allowed in file names: 0 = of this system, 1 = Unix, 2 = Windows (and Unix). */
	private static boolean invalid(int rules, char c) {
		if (rules == 0)
			rules = isWindows() ? 2 : 1;
		// Slash and NUL are rejected under every rule set; Windows rules also reject control
		// characters below 32 and the listed characters. Any rules value other than 0 or 2 acts
		// like 1.
		if (c == '/' || c == 0)
			return true;
		return rules == 2 && (c < 32 || "\\:*?\"<>|".indexOf(c) >= 0);
	}

	/**
	 * Replaces the characters a file name may not hold.
	 *
	 * @param rules 0 = this system's rules, 1 = Unix, 2 = Windows
	 * @param trimEnd also drop the trailing dots and spaces Windows does not keep
	 */
	public static String replaceInvalidFilenameChars(int rules, String filename, String replacement, boolean trimEnd) {
		StringBuilder sb = new StringBuilder(filename.length());
		for (char c : filename.toCharArray())
			sb.append(invalid(rules, c) ? replacement : String.valueOf(c));
		String res = sb.toString();
		if (trimEnd)
			res = res.replaceAll("[. ]+$", "");
		return res;
	}
}

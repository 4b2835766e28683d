package scanclient.util;

import com.sun.jna.Pointer;

import java.beans.PropertyChangeListener;

import javax.swing.event.SwingPropertyChangeSupport;

import org.apache.log4j.Logger;

/**
 *  Native system wide hotkeys for Windows.
 *  
 *  Instructions:
 *	1. Create instance
 *	2. Add PropertyChangeEvent Listener
 *	   (adding the first listener starts the listening thread)
 *	3. requested hotkey events are received by the listener.
 *  Removing the last listener shuts the listening thread down.
 *
 */

public class NativeGlobalHotKey implements Runnable
{

	private static final String [] strings;

	// decodes the packed string table
	static
	{
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length ();
		int segmentLength = '\u0006';
		int position = -1;
		int seed = 106;
		boolean secondPart = false;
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
						mask = 67;
						break;
					case 1:
						mask = 84;
						break;
					case 2:
						mask = 50;
						break;
					case 3:
						mask = 8;
						break;
					case 4:
						mask = 29;
						break;
					case 5:
						mask = 119;
						break;
					default:
						mask = 90;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
			}
			decoded[count++] = new String (chars).intern ();
			if ((position += segmentLength) < packedLength)
			{
				segmentLength = packed.charAt (position);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			packed = "";
			packedLength = "".length ();
			segmentLength = '4';
			position = -1;
			seed = 12;
			secondPart = true;
		}
		strings = decoded;
	}

    public static String PROP_HOTKEY;
    static
    {
        PROP_HOTKEY = strings[0];
    }

	static Logger	logger = Logger.getLogger (NativeGlobalHotKey.class);

	public static int	MOD_ALT		= 1;
	public static int	MOD_CONTROL	= 2;
	public static int	MOD_SHIFT	= 4;
	public static int	MOD_WIN		= 8;

	private static final int	WM_HOTKEY	= 0x0312;
	private static final int	WM_QUIT		= 0x0012;

	private SwingPropertyChangeSupport	pcs;
	private int							key;
	private int							modifiers;
	private int							hotkeyId;
	private int							threadId	= 0;
	private NativeUtils.User32			user32;
	private Thread						thread;

	/*
	 * create hot key with system wide global
	 * scope
	 * modifiers - SHIFT CONTROL etc
	 * key - see KeyEvent VK for codes. 
	 */
	public NativeGlobalHotKey (int modifiers, int key)
	{
		
		user32 = NativeUtils.getUser32Instance ();
		this.key = key;
		this.modifiers = modifiers;
		pcs = new SwingPropertyChangeSupport (this, true);

	}

	private void startThread ()
	{

		thread = new Thread (this);
		thread.setName (strings[4]);
		thread.setDaemon (true);
		thread.start ();

	}

	public void addPropertyChangeListener (PropertyChangeListener listener)
	{
        /* start run() thread if needed */
        if(pcs.getPropertyChangeListeners().length == 0)
            startThread();
		pcs.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener (PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(listener);
		/* end run() when no listener is left */
        if(pcs.getPropertyChangeListeners().length == 0)
            shutdown();
	}

	@Override
	public void run ()
	{

		// Register the hotkey.
		try
		{
			threadId = NativeUtils.getKernelInstance ().GetCurrentThreadId ();
			logger.debug (strings[7] + threadId);
			hotkeyId = user32.RegisterHotKey (Pointer.NULL, 1, modifiers, key);
			if (hotkeyId == 0) { throw new RuntimeException (strings[8]); }
		}
		catch (Exception e)
		{
			throw e;
		}
		logger.debug (strings[5]);
		// Listen for the hotkey. Blocks in the call to getMessage
		String closeMessage = strings[3];
		try
		{

			NativeUtils.MSG msg = new NativeUtils.MSG ();
			logger.debug (strings[2]);
			while (user32.GetMessage (msg, null, 0, 0) != 0)
			{

				if (msg.message == WM_HOTKEY && msg.wParam.intValue () == hotkeyId)
				{
					pcs.firePropertyChange (PROP_HOTKEY, null, key);
				}
			}
			closeMessage = strings[1];

		}
		catch (Exception e)
		{
			logger.error (strings[6], e);
		}
		finally
		{
			logger.debug (closeMessage);
			user32.UnregisterHotKey (null, hotkeyId);
			threadId = 0;
		}
	}


	/*
	 * close listening thread and unregister hotkey
	 */
	public void shutdown ()
	{

		if (threadId > 0)
		{
			user32.PostThreadMessage (threadId, WM_QUIT, null, null);
			Thread.currentThread ().yield ();
		}
	}
}

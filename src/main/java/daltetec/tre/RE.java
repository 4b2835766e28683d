/*
 * Loads the native tre library on first use and shares the one proxy; being synchronized,
 * concurrent first calls load it once.
 */
package daltetec.tre;

import com.sun.jna.Native;

/**
 * Loads the TRE library once.
 */
final class RE {

    private static TRE lib;

    private RE() {
    }

    static synchronized TRE getLib() {
        if (lib == null) {
            lib = Native.load("tre", TRE.class);
        }
        return lib;
    }
}

/*
 * Loads each default script's text from a resource beside this class on first request and keeps it
 * in a static cache. Every later call for the same script returns the cached string without
 * reading the resource again.
 */
package daltetec.scripting;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Liefert die Standard-Skripte ({@link DefaultScript}) aus den Ressourcen des Pakets.
 */
public class ScriptEnvironmentFactory {

    private static final Logger logger = Logger.getLogger(ScriptEnvironmentFactory.class);

    /**
     * EnumMap is not thread-safe; every access goes through the synchronized getScript.
     */
    private static final Map<DefaultScript, String> cache = new EnumMap<DefaultScript, String>(DefaultScript.class);

    private ScriptEnvironmentFactory() {
    }

    /**
     * @return der Text des Standard-Skripts, leer wenn keine Ressource daf&uuml;r vorliegt
     */
    public static synchronized String getScript(DefaultScript script) {
        String text = cache.get(script);
        if (text == null) {
            // A missing resource or a read error leaves the text empty, and that empty text is
            // cached too, so the resource is not tried again.
            text = "";
            // A resource name without a leading slash resolves relative to this class's package,
            // so the files must sit in daltetec/scripting.
            try (InputStream in = ScriptEnvironmentFactory.class.getResourceAsStream(script.getResourceName())) {
                if (in != null) {
                    text = IOUtils.toString(in, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                logger.error("cannot read default script " + script, e);
            }
            cache.put(script, text);
        }
        return text;
    }
}

/*
 * Unchecked, so script failures pass through callers without throws clauses.
 */
package daltetec.scripting;

/**
 * Fehler bei der Ausf&uuml;hrung eines Skripts (Kompilierung, Aufruf oder Auswertung des Ergebnisses).
 */
public class ScriptingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ScriptingException(String message) {
        super(message);
    }

    public ScriptingException(String message, Throwable cause) {
        super(message, cause);
    }

    public ScriptingException(Throwable cause) {
        // Takes the cause's message as its own so it shows directly; a null cause gives a null
        // message.
        super(cause != null ? cause.getMessage() : null, cause);
    }
}

/*
 * Names the default scripts and maps each constant to a resource file named after it.
 */
package daltetec.scripting;

/**
 * Die Standard-Skripte, mit denen die Skript-Editoren der Konfiguration vorbelegt werden.
 */
public enum DefaultScript {
    Global, Indexing, IndexClassConf, Branch, WorkflowSkipIndex, OCR, Extraction, DocumentSplit,
    InfuseSendFeedback, Server, ExportInit, ExportRelease;

    /** Name der Ressource (neben {@link ScriptEnvironmentFactory}), die den Skripttext h&auml;lt. */
    public String getResourceName() {
        // Built from name(), so renaming a constant changes the resource looked up; OCR, for
        // example, reads OCR.js.
        return name() + ".js";
    }
}

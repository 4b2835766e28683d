/*
 * Names the environments a script can run in.
 */
package daltetec.model;

/**
 * Die Umgebung, in der ein Skript l&auml;uft: Client, Server oder Import-Dienst.
 */
public enum RuntimeEnv {
    client, server, importd
}

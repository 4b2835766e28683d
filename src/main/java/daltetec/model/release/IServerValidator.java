package daltetec.model.release;

/**
 * Checks the settings of a release destination/configuration on the server (e.g. that an output folder exists
 * there).
 */
public interface IServerValidator {
}

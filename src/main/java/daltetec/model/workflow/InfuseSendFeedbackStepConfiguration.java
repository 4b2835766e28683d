/*
 * Adds nothing to ServerScriptStepConfiguration, so it inherits that class's duplication,
 * emptiness and index-class behaviour.
 */
package daltetec.model.workflow;

/**
 * Settings of a step sending feedback to the extraction service: like a server script step's, only its script.
 */
public class InfuseSendFeedbackStepConfiguration extends ServerScriptStepConfiguration {
    private static final long serialVersionUID = 1L;
}

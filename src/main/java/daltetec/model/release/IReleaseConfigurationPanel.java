/*
 * Contract of release setup panels: init hands over the parameter definitions and helpers. After
 * that, the caller reads the values back, validates them and checks the fields before publishing.
 */
package daltetec.model.release;

import com.miriria.rpc.client.RpcService;

import java.util.List;
import java.util.Map;

/**
 * Panel that edits the parameters of a release destination or configuration.
 */
public interface IReleaseConfigurationPanel {

    /**
     * Must run before the other methods; isDestination tells whether the definitions belong to a
     * destination or to a configuration.
     */
    void init(List<ReleaseParam.Def> params, boolean isDestination, IServerValidator serverValidator,
            IInfoProvider infoProvider);

    /** @return true if the panel marks its components with {@link ReleaseParamName} */
    boolean useComponentsAnnotations();

    void setEnabledComponent(String paramName, boolean enabled);

    /**
     * Values are keyed by parameter definition.
     */
    Map<ReleaseParam.Def, String> getValues();

    boolean validateRC();

    /** @return an error text, null if the fields may be published */
    String prePublishFieldsValidate(IInfoProvider infoProvider);

    /** Gives a panel that talks to the server the service to do so; panels that don't need it ignore it. */
    default void setRpcService(RpcService rpcService) {
    }
}

/*
 * Name and value pair with a secret flag, set only through the constructor; backup makes a fresh
 * instance carrying the same three fields.
 */
package daltetec.model.workflow;

import java.io.Serializable;

import scanclient.util.GUtil;

/**
 * Named parameter of a workflow step. A secret parameter holds a value (e.g. a password) that is not shown.
 */
public class StepParameter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String value;
    private boolean secret;

    StepParameter() {
    }

    public StepParameter(String name, String value, boolean secret) {
        this.name = name;
        this.value = value;
        this.secret = secret;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSecret() {
        return secret;
    }

    public StepParameter backup() {
        return new StepParameter(name, value, secret);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StepParameter)) {
            return false;
        }
        StepParameter p = (StepParameter) o;
        // Equality covers all three fields, with name and value compared null-safely through
        // GUtil.objectEquals.
        return secret == p.secret && GUtil.objectEquals(name, p.name) && GUtil.objectEquals(value, p.value);
    }

    @Override
    public int hashCode() {
        // The secret flag is left out, which stays consistent with equals because equal parameters
        // share name and value. Example: name "user" with a null value hashes to "user".hashCode()
        // * 31.
        return (name != null ? name.hashCode() : 0) * 31 + (value != null ? value.hashCode() : 0);
    }
}

/*
 * Holds a fixed name and a growable list of scopes, seeded from the constructor's varargs;
 * getScopes returns that same list, so scopes added later show through it.
 */
package scanclient.gui.admin.model.mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultScopedName implements ScopedName {

    private final String name;
    private final List<String> scopes = new ArrayList<String>();

    public DefaultScopedName(String name, String... scopes) {
        this.name = name;
        Collections.addAll(this.scopes, scopes);
    }

    public void addScope(String str) {
        scopes.add(str);
    }

    @Override
    public List<String> getScopes() {
        return scopes;
    }

    @Override
    public String getName() {
        return name;
    }
}

/*
 * Groups one or more ExtractedSchemaField entries under a single name, together with a list of
 * scope strings, to serve as a ScopedName.
 */
package scanclient.gui.admin.model.mapper;

import java.util.ArrayList;
import java.util.List;

import daltetec.extract.ExtractedSchemaField;

public class ScopedExtractedSchemaField implements ScopedName {

    private final ArrayList<ExtractedSchemaField> fields;
    private final ArrayList<String> scopes;

    public ScopedExtractedSchemaField(ExtractedSchemaField field) {
        fields = new ArrayList<>();
        scopes = new ArrayList<>();
        fields.add(field);
    }

    public void addScope(String scope) {
        scopes.add(scope);
    }

    public void addField(ExtractedSchemaField field) {
        fields.add(field);
    }

    @Override
    public List<String> getScopes() {
        return scopes;
    }

    @Override
    public String getName() {
        // The first field is the one passed to the constructor, so the list is never empty.
        return fields.get(0).fieldName();
    }

    public boolean isMultivalue() {
        // True as soon as any grouped field is multivalue.
        for (ExtractedSchemaField f : fields) {
            if (f.isMultivalue()) {
                return true;
            }
        }
        return false;
    }
}

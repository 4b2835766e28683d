/*
 * Groups one or more Field objects that are treated as one name together with a list of scope
 * strings, and exposes them as a ScopedName. The name comes from the first field added, and the
 * group counts as multivalue if any of its fields is. Equality depends on the name alone.
 * description() joins the name and scopes using a three-part text table that the static block
 * builds once.
 */
package scanclient.gui.admin.model.mapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import scanclient.model.index.Field;

public class FieldAndScopes implements ScopedName {

    /**
     * Never empty, because the constructor adds one field and nothing removes any; getName relies
     * on index 0 existing.
     */
    private ArrayList<Field> fields = new ArrayList<>();
    /**
     * getScopes returns this list directly, so changes a caller makes show up here and in
     * description().
     */
    private List<String> scopes=new ArrayList<>();

    public FieldAndScopes(Field field, String... scopes) {
        this.fields.add(field);
        // Passing no scopes leaves the list empty, and description() then uses its no-scope text.
        Collections.addAll(this.scopes,scopes);
    }

    @Override
    public List<String> getScopes() {
        return scopes;
    }

    public void addScope(String scope) {
        this.scopes.add(scope);
    }

    public void addField(Field field) {
        this.fields.add(field);
    }
    
    public boolean isMultivalue() {
        for (Field f : fields) {
            if (f.isMultiValue()) return true;
        }
        return false;
    }

    @Override
    public String getName() {
        return fields.get(0).getName();
    }

    /**
     * Formats part 2 with the name, appends part 0, then either the scopes joined with commas and
     * no spaces (for example ["a","b"] gives "a,b") or part 1 when there are no scopes.
     */
    public String description(){
        StringBuilder sb=new StringBuilder();
        sb.append(String.format(descriptionParts[2], getName()));
        sb.append(descriptionParts[0]);
        if (scopes.size() > 0) {
            sb.append(scopes.get(0));
            for (int i = 1; i < scopes.size(); i++) {
                sb.append(',');
                sb.append(scopes.get(i));
            }
        }else{
            sb.append(descriptionParts[1]);
        }
        return sb.toString();
    }

    /**
     * Two instances with different fields or scopes are equal whenever their names match.
     */
    @Override
    public boolean equals( Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldAndScopes that = (FieldAndScopes) o;

        return getName().equals(that.getName());
    }
    
    private static final String[] descriptionParts;

    // XOR-decodes the length-prefixed packed string table
    static {
        // Segments are read one after another. The first is 9 chars long, and the char right after
        // each segment gives the next segment's length; pos++ then skips that char. Each char is
        // XORed with 97 combined with a key that cycles by index modulo 7.
        String[] parts = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 9;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 16;
                        break;
                    case 1:
                        key = 13;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 22;
                        break;
                    case 4:
                        key = 100;
                        break;
                    case 5:
                        key = 88;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (97 ^ key));
            }
            parts[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
            } else {
                break;
            }
        }
        descriptionParts = parts;
    }
}

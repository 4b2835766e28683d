/*
 * Runtime-retained field annotation whose single value names the release parameter a panel
 * component edits, readable through reflection.
 */
package daltetec.model.release;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component field of a release setup panel with the name of the release parameter it edits.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ReleaseParamName {
    String value();
}

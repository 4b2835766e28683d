/*
 * Describes a page slot of a classification document: its image class, position and side, and
 * whether identification may skip it.
 */
package daltetec.model.cognition;

import com.miriria.tc.model.object.IPage;
import com.miriria.tc.model.object.PagePosition;

/**
 * A page of a classified document: its image class and where in the document it may stand.
 */
public interface ICPage {
    String getClsId();

    PagePosition getPos();

    boolean isOptionalForIdentification();

    IPage.Side getSide();
}

/*
 * Wraps a model form type for scripts, exposing its name, uuid and document class with no setters.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IDocumentClass;
import com.miriria.tc.model.object.IFormType;

import scanclient.model.index.FormType;

/**
 * A form type as handed to scripts.
 */
public class TCFormType extends TCObject<FormType> implements IFormType {

    private final FormType formType;

    TCFormType(FormType formType, TCContext ctx) {
        super(ctx);
        this.formType = formType;
    }

    @Override
    public FormType getWrappedObject() {
        return formType;
    }

    @Override
    public String getName() {
        return formType.getName();
    }

    @Override
    public String getUuid() {
        return formType.getUuid();
    }

    @Override
    public IDocumentClass getDocumentClass() {
        // Null when the form type has no document class; otherwise it is wrapped through the
        // context, and the cast relies on a document class being wrapped as an IDocumentClass.
        return formType.getDocClass() != null ? (IDocumentClass) ctx.newTCIndexClass(formType.getDocClass()) : null;
    }

    @Override
    public String toString() {
        return getName();
    }
}

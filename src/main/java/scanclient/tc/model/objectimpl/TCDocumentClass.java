/*
 * Presents a document class to scripts as an index class that also lists its form types.
 */
package scanclient.tc.model.objectimpl;

import com.miriria.tc.model.object.IDocumentClass;
import com.miriria.tc.model.object.IFormType;

import java.util.ArrayList;
import java.util.List;

import scanclient.model.index.DocumentClass;
import scanclient.model.index.FormType;

/**
 * A document class as handed to scripts.
 */
public class TCDocumentClass extends TCIndexClass<DocumentClass> implements IDocumentClass {

    TCDocumentClass(DocumentClass dc, TCContext ctx) {
        super(dc, ctx);
    }

    @Override
    public List<IFormType> getFormTypes() {
        // A new list on each call, holding a new script object for each form type not marked
        // deleted, in the order the class gives them.
        List<IFormType> out = new ArrayList<IFormType>();
        for (FormType ft : ic.getNonDeletedFormTypes())
            out.add(ctx.newTCFormType(ft));
        return out;
    }
}

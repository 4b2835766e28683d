/*
 * A document class is an index class that also owns form types.
 */
package com.miriria.tc.model.object;

import java.util.List;

public interface IDocumentClass extends IIndexClass {
	List<IFormType> getFormTypes();
}

/*
 * A folder node that holds subfolders and can create documents.
 */
package com.miriria.tc.model.object;

import java.util.List;

public interface IFolder extends INode {
	List<IFolder> getFolders();

	IDocument createDocument();
}

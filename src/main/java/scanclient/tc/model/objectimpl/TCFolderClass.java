/*
 * Wraps a model folder class for scripts; all its behaviour comes from TCIndexClass.
 */
package scanclient.tc.model.objectimpl;

import scanclient.model.index.FolderClass;

/**
 * A folder class as handed to scripts.
 */
public class TCFolderClass extends TCIndexClass<FolderClass> {

    TCFolderClass(FolderClass fc, TCContext ctx) {
        super(fc, ctx);
    }
}

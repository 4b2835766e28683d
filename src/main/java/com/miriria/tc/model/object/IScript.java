/*
 * Method names and arguments are only bound at run time, not checked when compiling.
 */
package com.miriria.tc.model.object;

/**
 * Lets a script call the functions of the script runtime by name.
 */
public interface IScript {
	Object call(String method, Object... args);
}

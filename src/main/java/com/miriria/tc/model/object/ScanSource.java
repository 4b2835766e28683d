/*
 * Seven sources; the first five names must not change, since they match XML values.
 */
package com.miriria.tc.model.object;

/**
 * Where pages come from; names of the first five match the XML values.
 */
public enum ScanSource {
	SCANNER,
	FOLDER,
	WEBCAPTURE,
	MOBILE,
	SYSTEMCLIPBOARD,
	SANE,
	CHECK
}

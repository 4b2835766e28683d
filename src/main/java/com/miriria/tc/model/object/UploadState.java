/*
 * Four states in declaration order; ordinal() and values() follow it.
 */
package com.miriria.tc.model.object;

/**
 * State of a batch upload to the server.
 */
public enum UploadState {
	Pending,
	Uploading,
	Uploaded,
	Failed
}

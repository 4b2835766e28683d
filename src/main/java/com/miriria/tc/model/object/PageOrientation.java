/*
 * Two orientations; PageSize gives its sizes in portrait.
 */
package com.miriria.tc.model.object;

public enum PageOrientation {
	PORTRAIT,
	LANDSCAPE
}

/*
 * Has no fields of its own; it gives every engine config a common serializable type.
 */
package com.miriria.tc.model.object;

import java.io.Serializable;

/**
 * Base of the OCR engine settings used when releasing searchable images.
 */
public abstract class OcrConfig implements Serializable {
	private static final long serialVersionUID = 1L;
}

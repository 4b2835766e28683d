/*
 * Three fixed choices that carry no fields or behaviour of their own.
 */
package scanclient.model;

/**
 * Whether a step shows the review conversation of nodes, and lets users add to it.
 */
public enum ReviewAvailability {
	VIEW, EDIT, NONE
}

/*
 * Three fixed choices that carry no fields or behaviour of their own.
 */
package scanclient.model;

/**
 * Which rejected nodes a review step sends back for correction.
 */
public enum RejectedNodesHandling {
	ALWAYS, NEVER, ALL_UPDATED
}

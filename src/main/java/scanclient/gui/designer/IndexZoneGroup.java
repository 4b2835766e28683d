/*
 * Pairs a display name with a list of index zones, stored as given; toString returns the name,
 * which is what a tree shows for the node.
 */
package scanclient.gui.designer;

import java.util.List;

import scanclient.model.index.IndexZone;

/**
 * Tree node object grouping the index zones of a sample page (shown only in the tree).
 */
public class IndexZoneGroup {
	private final String name;
	private final List<IndexZone> zones;

	public IndexZoneGroup(String name, List<IndexZone> zones) {
		this.name = name;
		this.zones = zones;
	}

	public List<IndexZone> getZones() {
		return zones;
	}

	@Override
	public String toString() {
		return name;
	}
}

/*
 * Sorts files newest first by last-modified time, for use with a sort call.
 */
package scanclient.util;

import java.io.File;
import java.util.Comparator;

class FileAgeComparator implements Comparator<File>
{

	@Override
	public int compare (File o1, File o2)
	{

		// Older o1 sorts after o2: times 100 and 200 return 1, so o2 comes first.
		if (o1.lastModified () < o2.lastModified ()) { return 1; }
		if (o1.lastModified () > o2.lastModified ()) { return -1; }
		return 0;
	}

};

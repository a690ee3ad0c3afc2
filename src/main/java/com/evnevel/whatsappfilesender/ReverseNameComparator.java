/*
 * Orders entries by name in descending order, ignoring case; for example, "b" comes before "A".
 */
package com.evnevel.whatsappfilesender;

import java.util.Comparator;

class ReverseNameComparator<T extends FileEntry> implements Comparator<T> {

	@Override
	public int compare(FileEntry x, FileEntry y) { 
		return(compareReversed(x, y));
	}

	public int compareReversed(FileEntry x,FileEntry y) { 
		return(y.getName().toUpperCase().compareTo(x.getName().toUpperCase()));
	}
}

/*
 * Holds the fixed values of one explorer row. listDirectory builds these rows and the explorer
 * adapter reads them; none of the values change after construction.
 */
package com.evnevel.whatsappfilesender;

/**
 * One row of the explorer: the up entry, a folder, a file or an incomplete group of parts. The
 * icon type is one of "directory_up", "directory_icon", "file" and "incomplete_icon"; only an
 * incomplete row has a part key, and it has no path.
 */
class FileEntry {
	private final String name;
	private final String path;
	private final String iconType;
	/**
	 * Already formatted for display, e.g. 1.50Mb for 1572864 bytes. Size and date are empty on
	 * every row except a file row.
	 */
	private final String size;
	private final String date;
	private final String partKey;

	FileEntry(String name, String path, String iconType, String size, String date, String partKey) {
		this.name = name;
		this.path = path;
		this.iconType = iconType;
		this.size = size;
		this.date = date;
		this.partKey = partKey;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getIconType() {
		return iconType;
	}

	public String getSize() {
		return size;
	}

	public String getDate() {
		return date;
	}

	public String getPartKey() {
		return partKey;
	}
}

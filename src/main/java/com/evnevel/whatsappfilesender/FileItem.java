/*
 * Holds one received part. readPart fills it from the header it parses, and scanForParts copies
 * one per send into groupedParts for ReceiveTask and listDirectory.
 */
package com.evnevel.whatsappfilesender;

/**
 * A part file found by the scan, read from the header that createContainerFile wrote after the
 * placeholder video. In groupedParts one FileItem stands for a whole group, and its part number is
 * then the count of that group's parts found.
 */
class FileItem {
	private final String path;
	/**
	 * The whole matched header text, not just the send id.
	 */
	private final String header;
	/**
	 * The 36-character send id, the same in every part of one send.
	 */
	private final String group;
	/**
	 * Numbered from 1 in the header, as the send writes parts _01 to _NN.
	 */
	private final int partNumber;
	private final int totalParts;

	FileItem(String path, String header, String group, int partNumber, int totalParts) {
		this.path = path;
		this.header = header;
		this.group = group;
		this.partNumber = partNumber;
		this.totalParts = totalParts;
	}

	public String getPath() {
		return path;
	}

	public String getHeader() {
		return header;
	}

	public String getGroup() {
		return group;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public int getTotalParts() {
		return totalParts;
	}
}

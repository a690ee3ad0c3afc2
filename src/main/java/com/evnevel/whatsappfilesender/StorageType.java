/*
 * Kinds of storage a volume can be: internal, external or USB.
 */
package com.evnevel.whatsappfilesender;

public enum StorageType {
	INTERNAL,
	EXTERNAL,
	USB
}

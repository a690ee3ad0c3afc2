/*
 * A raw Comparator that casts both arguments to String and orders them with String.compareTo,
 * which is case-sensitive and compares UTF-16 code units.
 */
package com.evnevel.whatsappfilesender;

import java.util.Comparator;

class StringComparator implements Comparator {
    final FolderPicker browser;

    StringComparator(FolderPicker browser) {
        this.browser = browser;
    }

    public int compareStrings(String str1, String str2) {
        return str1.compareTo(str2);
    }

    public int compare(Object o1, Object o2) {
        return compareStrings((String) o1, (String) o2);
    }
}

/*
 * Stand-in for the aFileChooser library's FileUtils, which no Maven registry serves. It holds only
 * the member this app calls and builds a real GET_CONTENT intent; the app asks for a chooser on it.
 */
package com.ipaulpro.afilechooser.utils;

import android.content.Intent;

public class FileUtils {

    /**
     * An intent that lets any app hand back one openable file of any type.
     */
    public static Intent createGetContentIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        return intent;
    }
}

/*
 * Callback through which the folder picker hands back the chosen path.
 */
package com.evnevel.whatsappfilesender;

public interface PathCallback {
    void onPathSelected(String path);
}

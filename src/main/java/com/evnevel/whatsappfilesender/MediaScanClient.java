/*
 * Asks the system media scanner to index one file. startScan connects, the connected callback
 * requests a scan of the stored path and type, and completion disconnects.
 */
package com.evnevel.whatsappfilesender;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection msc;
    private String filePath;
    private String mimeType;

    public MediaScanClient(Context context, String p, String m){
        filePath=p;
        mimeType=m;
        if(mimeType==null){
            mimeType="*/*";
        }
        msc = new MediaScannerConnection(context, this);
    }

    public void startScan(){
        msc.connect();
    }

    public void onMediaScannerConnected() { // must implement this
        msc.scanFile(filePath, mimeType);
    }

    public void onScanCompleted(String path, Uri uri){
        msc.disconnect();
    }

}

/*
 * Describes one mounted storage volume by its label, state, mount point, type and flags; equality
 * and hashing depend only on the path.
 */
package com.evnevel.whatsappfilesender;

import java.io.File;

public final class StorageVolume {

	public final String label;
    public final String state;
    
    public final File path;               // mount point
    StorageType type;
    
    boolean emulated;          // emulated external storage
    boolean removable;         // can be removed
    boolean readOnly;


    StorageVolume(String l,File p,String s){

        label=l;
        path=p;
        state=s;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            StorageVolume other = (StorageVolume)obj;
            // Two volumes with null paths are equal; otherwise File.equals on the paths decides.
            if(path==null){
                if (other.path != null) return false;
            }else{
                return path.equals(other.path);
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing matches equals by using only path; a null path gives 31.
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        return result;
    }

    @Override
    public String toString() {//TODO: i18n
    	// Example: a writable, emulated internal volume gives "/storage/emulated/0 rw INTERNAL E
    	// mounted".
    	return path.getAbsolutePath()+(readOnly ? " ro " : " rw ")+type+(removable ? " R " : "")+(emulated ? " E " : "")+state;    	
    }
}

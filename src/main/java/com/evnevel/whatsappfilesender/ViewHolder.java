/*
 * Holds one row's icon button and label text view together.
 */
package com.evnevel.whatsappfilesender;

import android.widget.ImageButton;
import android.widget.TextView;

class ViewHolder {
	 ImageButton icon;
	 TextView label;
}

/*
 * Caches one share row's label and icon views, stored as that row's tag by ShareItemAdapter.
 */
package eu.dalmelor.lyngo.share;

import android.widget.ImageView;
import android.widget.TextView;

final class ShareItemHolder
{
	TextView label;
	ImageView icon;
}

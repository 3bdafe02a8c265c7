/*
 * Shows a single-choice dialog of three share targets and passes the name of the picked one to a
 * TextCallback through ShareClickListener.
 */
package eu.dalmelor.lyngo.share;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.ArrayAdapter;

import eu.dalmelor.lyngo.purchase.TextCallback;
import eu.dalmelor.lyngofree.R;

public final class ShareDialog
{
	
	/**
	 * Rebuilt on every show and read by index from ShareClickListener, so a newer dialog replaces
	 * the array an older one's clicks would read.
	 */
	static ShareItem[] options;
	public static void show(Context context, TextCallback target)
	{
		options = new ShareItem[3];
		options[0] = new ShareItem("clipboard", R.string.share_clipboard, R.drawable.share_clipboard_icon);
		options[1] = new ShareItem("facebook", R.string.share_facebook, R.drawable.share_facebook_icon);
		options[2] = new ShareItem("twitter", R.string.share_twitter, R.drawable.share_twitter_icon);

		ArrayAdapter<ShareItem> adapter = new ShareItemAdapter(context, options);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// -1 leaves no item preselected.
		builder.setSingleChoiceItems(adapter, -1, new ShareClickListener(target));

		builder.show();
	}

}

package eu.dalmelor.lyngo;

import android.media.MediaPlayer;

/**
 * Releases the beep player once it has played.
 */
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener
{
	final MainActivity activity;

	BeepCompletionListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onCompletion(final MediaPlayer player)
	{
		// Frees the player; the player cannot be used after this call.
		player.release();
	}
}

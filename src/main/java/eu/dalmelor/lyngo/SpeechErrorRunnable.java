package eu.dalmelor.lyngo;

/**
 * Tidies up after a speech output error: the loading footer and the spinner go.
 */
final class SpeechErrorRunnable implements Runnable
{
	final MainActivity activity;

	SpeechErrorRunnable(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// Only the loading indicators go; the bubbles stay.
		activity.conversationAdapter.hideFooter();
		activity.clearEqualizer();
	}
}

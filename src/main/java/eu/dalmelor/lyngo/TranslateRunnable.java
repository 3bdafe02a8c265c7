package eu.dalmelor.lyngo;

/**
 * Translates a phrase between the current source and target languages.
 */
final class TranslateRunnable implements Runnable
{
	final MainActivity activity;
	private final String phrase;

	TranslateRunnable(final MainActivity activity, final String phrase){
		this.activity = activity;
		this.phrase = phrase;
	}

	@Override
	public final void run()
	{
		// The languages are read when this runs, not when it was made, so a switch in between
		// applies.
		activity.translator.translate(activity.currentSource, activity.currentTarget, phrase);
	}
}

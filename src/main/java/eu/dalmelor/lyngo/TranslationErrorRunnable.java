package eu.dalmelor.lyngo;

/**
 * Tidies up after a recognition error: the equalizer or spinner goes.
 */
final class TranslationErrorRunnable implements Runnable
{
	final MainActivity activity;

	TranslationErrorRunnable(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.clearEqualizer();
	}
}

package eu.dalmelor.lyngo;

/**
 * Tidies up after a recognition error: the equalizer or spinner goes.
 */
final class RecognitionErrorRunnable implements Runnable
{
	final MainActivity activity;

	RecognitionErrorRunnable(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		// The conversation is left as it is, unlike in FailureRunnable.
		activity.clearEqualizer();
	}
}

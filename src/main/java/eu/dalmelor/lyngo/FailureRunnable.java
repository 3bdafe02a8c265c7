package eu.dalmelor.lyngo;

/**
 * Tidies up after a failed translation: the spinner goes, and so does the new bubble that has no
 * translation; an edited bubble stays.
 */
final class FailureRunnable implements Runnable
{
	final MainActivity activity;

	FailureRunnable(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.clearEqualizer();
		// -1 means a new bubble, which is last in the list. The size check avoids removing from an
		// empty list.
		if (activity.editingIndex == -1 && activity.conversationAdapter.size() > 0) {
			activity.conversationAdapter.removeLast();
		}
	}
}

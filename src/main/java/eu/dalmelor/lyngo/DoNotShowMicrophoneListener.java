/*
 * Writes the checkbox state to the activity's appPrefs each time it changes, so unchecking clears
 * the choice again.
 */
package eu.dalmelor.lyngo;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the "don't show again" choice of the microphone popup.
 */
final class DoNotShowMicrophoneListener implements CompoundButton.OnCheckedChangeListener
{
	final MainActivity activity;

	DoNotShowMicrophoneListener(final MainActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton button, final boolean checked)
	{
		SharedPreferences.Editor editor = activity.appPrefs.edit();
		editor.putBoolean("doNotDisplayMicrophonePopup", checked);
		// commit writes synchronously, so the value is stored before the handler returns.
		editor.commit();
	}
}

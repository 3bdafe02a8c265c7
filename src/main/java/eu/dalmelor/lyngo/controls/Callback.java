/*
 * Single-method callback, signalled through onDone when some operation has finished.
 */
package eu.dalmelor.lyngo.controls;

public interface Callback
{
	public void onDone();
}

/*
 * Supplies the current level, which the equalizer ticker reads once per frame.
 */
package eu.dalmelor.lyngo.controls;

public interface LevelSource
{
	public float getLevel();
}

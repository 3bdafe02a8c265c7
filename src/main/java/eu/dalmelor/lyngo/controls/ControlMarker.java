/*
 * Empty marker interface; it declares no members for implementers to provide.
 */
package eu.dalmelor.lyngo.controls;

public interface ControlMarker
{
}

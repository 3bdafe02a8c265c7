/*
 * Marker type with no methods; FacebookSessionRegistry keeps its instances in a separate list.
 */
package eu.dalmelor.lyngo.share.facebook;

public interface SessionListener
{
}

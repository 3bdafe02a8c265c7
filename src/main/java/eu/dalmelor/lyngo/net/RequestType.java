/*
 * Tags a Request can carry; the Request is handed back with its success callback.
 */
package eu.dalmelor.lyngo.net;

public enum RequestType {
	GET_CONFIG,
	LIMIT_UPDATE,
	BUY_ITEM,
	NONE
}

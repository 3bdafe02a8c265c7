/*
 * HTTP verbs; RequestRunnable sends POST as a form post and any other value as GET.
 */
package eu.dalmelor.lyngo.net;

public enum HttpMethod {
	GET,
	POST
}

/*
 * Holds one request: its type, HTTP method, URL, and a mutable map of parameters that
 * HttpRequester encodes.
 */
package eu.dalmelor.lyngo.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Request {
	
	private HashMap<String, String> params = new HashMap<String, String>();
	private RequestType type;
	private HttpMethod method;
	private String url;
	
	@SuppressWarnings("unused")
	private List items = new ArrayList();
	
	public Request(RequestType type, HttpMethod method, String url) {
		this.type = type;
		this.method = method;
		this.url = url;
	}
	
	public final HashMap<String, String> getParams() {
		return this.params;
	}
	
	/**
	 * A repeated key replaces the earlier value. Keys that differ only after a "__" suffix stay
	 * distinct here but are sent under the same name.
	 */
	public final void addParam(String key, String value) {
		this.params.put(key, value);
	}
	
	public final RequestType getType() {
		return this.type;
	}
	
	public final HttpMethod getMethod() {
		return this.method;
	}
	
	public final String getUrl() {
		return this.url;
	}	
}

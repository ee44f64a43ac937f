/*
 * A DELETE request built on HttpClient's entity-enclosing base class, so a body can be set with
 * setEntity.
 */
package com.evdatix.wsbox.util;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * 可以带请求体的DELETE请求
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
	public static final String METHOD_NAME = "DELETE";

	public HttpDeleteWithBody(String url) {
		super();
		setURI(URI.create(url));
	}

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}
}

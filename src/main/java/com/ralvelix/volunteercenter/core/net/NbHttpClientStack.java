/*
 * Adds nothing to HttpClientStack: the constructor only passes the given DefaultHttpClient on, so
 * whoever builds that client decides its settings.
 */
package com.ralvelix.volunteercenter.core.net;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Volley's stack over the app's one DefaultHttpClient, so every request shares its cookie store.
 */
public class NbHttpClientStack extends HttpClientStack {

	public NbHttpClientStack(DefaultHttpClient client) {
		super(client);
	}
}

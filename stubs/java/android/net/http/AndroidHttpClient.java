/*
 * Stand-in for Android's removed AndroidHttpClient (absent from android-all 15): newInstance hands
 * on to Apache httpclient 4.5 with the given user agent.
 */
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {

	private AndroidHttpClient() {
	}

	public static HttpClient newInstance(String userAgent) {
		return HttpClientBuilder.create().setUserAgent(userAgent).build();
	}
}

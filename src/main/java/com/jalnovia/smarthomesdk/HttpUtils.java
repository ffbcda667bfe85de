/*
 * Fetches a URL with an HTTP GET and returns its body as text.
 */
package com.jalnovia.smarthomesdk;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public static String sendDataByHttpClientGet(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// A status other than 200, or any exception, gives an empty string instead of an
			// error.
			return connection.getResponseCode() == 200 ? new String(connection.getInputStream().readAllBytes()) : "";
		} catch (Exception e) {
			return "";
		}
	}
}

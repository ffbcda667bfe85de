/*
 * Plays the calling app and its sign-in page under Robolectric. launch configures Utils and
 * creates the activity. signIn fetches the authorize page and passes its code to the page's
 * JavaScript bridge. handCode blocks until the background work queued by that call is done.
 */
package com.jalnovia.smarthomesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.WebView;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Plays the caller app and its sign-in page at -Dsmarthome.url
@RunWith(RobolectricTestRunner.class)
public class SignInExample {

	@Test
	public void signIn() throws Exception {
		signIn(launch(token -> System.out.println(token.getAccess_token() + " " + token.getExpires_in() + " "
				+ token.getRefresh_token() + " " + token.getToken_type() + " " + token.getScope())));
	}

	static Activity launch(ResponseListener listener) {
		Utils.setClientId("app");
		Utils.setClientSecret("secret");
		Utils.setListener(listener);
		return Robolectric.setupActivity(MainActivity.class);
	}

	static void signIn(Activity activity) throws Exception {
		// Robolectric's WebView only records the loaded URL, so the page is fetched here, and the
		// regex keeps the quoted code from its script.
		handCode(activity, HttpUtils.sendDataByHttpClientGet(shadowOf(webView(activity)).getLastLoadedUrl())
				.replaceAll(".*'(.*)'.*", "$1"));
	}

	// Waits for the token exchange
	static void handCode(Activity activity, String code) throws Exception {
		Object bridge = shadowOf(webView(activity)).getJavascriptInterface("smarthome");
		bridge.getClass().getMethod("clickOnAndroid", String.class).invoke(bridge, code);
		// An empty task on the serial executor runs only after every task queued before it, so get
		// returns once an exchange queued there has finished.
		CompletableFuture.runAsync(() -> {}, AsyncTask.SERIAL_EXECUTOR).get();
	}

	static WebView webView(Activity activity) {
		return (WebView) shadowOf(activity).getContentView();
	}
}

/*
 * Tests the sign-in activity under Robolectric against a local stub OAuth server. The server
 * starts once per class. Before each test the activity is relaunched with a listener that stores
 * the delivered token for the assertions.
 */
package com.jalnovia.smarthomesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import appserver.AppServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String url;

	private AccessBean token;

	private Activity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the stub pick a free port, which start returns.
		url = "http://127.0.0.1:" + AppServer.start(0) + "/appserver/";
		System.setProperty("smarthome.url", url);
	}

	@Before
	public void launch() {
		activity = SignInExample.launch(token -> this.token = token);
	}

	@Test
	public void opensSignInPage() {
		WebView webView = SignInExample.webView(activity);
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		assertNotNull(shadowOf(webView).getJavascriptInterface("smarthome"));
		assertEquals(url + "oauth/authorize?client_id=app&redirect_uri=" + url.replace(":", "%3A").replace("/", "%2F")
				+ "codeCallBack&response_type=code&scope=read", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void signInHandsListenerTheToken() throws Exception {
		SignInExample.signIn(activity);
		// 36 is the length of a UUID string, which the stub issues as the access token.
		assertEquals(36, token.getAccess_token().length());
		assertEquals("bearer", token.getToken_type());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void refusedCodeLeavesPageOpen() throws Exception {
		SignInExample.handCode(activity, "x");
		// The listener must still have been called, because a null token would throw here; only
		// its access token is unset.
		assertNull(token.getAccess_token());
		assertFalse(activity.isFinishing());
	}
}

/*
 * Runs an OAuth authorization-code login inside a WebView. onCreate loads the authorize page built
 * from the client id in Utils, and the page hands the returned code back through a JavaScript
 * bridge. The bridge moves to the UI thread and starts a SendThread, which fetches the token URL
 * off the main thread, parses the JSON into an AccessBean and passes it to the listener stored in
 * Utils. Utils must hold the client id, secret and listener before this activity starts, since
 * each is read without checks.
 */
package com.jalnovia.smarthomesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

@SuppressLint("NewApi")
public class MainActivity extends Activity {

	private WebView webview;

	/**
	 * Base server address, which the smarthome.url system property can override; both the
	 * authorize and the token requests are built on it.
	 */
	private static final String URL = System.getProperty("smarthome.url", "http://10.1.48.193:8080/appserver/");
	/**
	 * The token request reuses this same encoded redirect_uri, so both requests send an identical
	 * value.
	 */
	private static final String REDIRECT_URL = URLEncoder.encode(URL + "codeCallBack");
	String url;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview = new WebView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(900, 1000);
		webview.setLayoutParams(params);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new MyWebClient());
		// Asks the server for an authorization code with read scope.
		url = URL + "oauth/authorize?client_id="
				+ Utils.getClientId() + "&redirect_uri=" + REDIRECT_URL
				+ "&response_type=code&scope=read";
		// Called from the OAuth page with the authorization code
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(final String code) {
				// Bridge calls arrive on a WebView background thread, so this hop lets the
				// AsyncTask be started from the main thread, as execute requires.
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String accessUrl=URL + "oauth/token?client_id="
								+ Utils.getClientId() + "&client_secret="
								+ Utils.getClientSecret() + "&grant_type=authorization_code&code=" + code
								+ "&redirect_uri="+REDIRECT_URL;
						Log.e(MainActivity.class.getSimpleName(), "=======code-----");
						new SendThread(accessUrl).execute();
					}
				});

			}
		}, "smarthome");
		setContentView(webview);
		webview.loadUrl(url);

	}


	class MyWebClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every navigation inside this WebView, including the redirect
			// to the callback.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}


		@Override
		public void onPageFinished(WebView view, String url) {

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// The listener returns false, so after a load error key events are not consumed and
			// keep their default handling.
			view.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return false;
				}
			});
		}
	}

	class SendThread extends AsyncTask{

		String accessUrl;

		public SendThread(String url) {
			this.accessUrl = url;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on a worker thread, so the listener below is called here too, not on the UI
			// thread.
			String data=HttpUtils.sendDataByHttpClientGet(accessUrl);
			Log.e(SendThread.class.getSimpleName(),"dd===");
			AccessBean bean=new AccessBean();
			try {
                JSONObject jsEle=new JSONObject(data);
                // optString gives an empty string for an absent field, so a reply with missing
                // fields still fills the bean.
                bean.setAccess_token(jsEle.optString("access_token"));
                bean.setExpires_in(jsEle.optString("expires_in"));
				bean.setRefresh_token(jsEle.optString("refresh_token"));
				bean.setToken_type(jsEle.optString("token_type"));
				bean.setScope(jsEle.optString("scope"));
				Utils.getListener().onResponse(bean);
				// The activity closes only after a reply parses; if parsing fails, the listener
				// gets a bean with no fields set and the login page stays open.
				MainActivity.this.finish();
			} catch (JSONException e) {
				e.printStackTrace();
				Utils.getListener().onResponse(bean);
			}
			return null;
		}
	}

}

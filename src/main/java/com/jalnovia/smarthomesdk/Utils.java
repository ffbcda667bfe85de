/*
 * Static holder shared across the SDK. Callers set the client id, secret and listener before
 * launching the login activity, which reads them when it builds requests and when a token reply
 * arrives.
 */
package com.jalnovia.smarthomesdk;

public class Utils {

    private static ResponseListener listener;

    private static String clientId;

    private static String clientSecret;

    public static ResponseListener getListener() {
        return listener;
    }

    public static void setListener(ResponseListener listener) {
        Utils.listener = listener;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String clientId) {
        Utils.clientId = clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static void setClientSecret(String clientSecret) {
        Utils.clientSecret = clientSecret;
    }
}

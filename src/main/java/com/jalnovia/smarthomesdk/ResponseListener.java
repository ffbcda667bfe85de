/*
 * Callback through which the login activity returns the parsed token.
 */
package com.jalnovia.smarthomesdk;

public interface ResponseListener {
    void onResponse(AccessBean token);
}

/*
 * Stand-in for the old Facebook Android SDK's Facebook class (com.facebook.android), which can't be had here.
 * It is a plain stand-in for a sign-in service, with only the members the app calls: authorize signs in at
 * once (it grants a token and calls the listener's onComplete), the session is the token and its expiry, and
 * feed posts are kept in a static list, posts(), where a run or a test can read them. No network.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Facebook {

    /** How long a granted token lasts, in milliseconds. */
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static final List<Bundle> POSTS = Collections.synchronizedList(new ArrayList<Bundle>());

    private static volatile boolean signInRefused;

    private final String appId;
    private String accessToken;
    /** Expiry time in milliseconds; 0 means the token does not expire. */
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** The feed posts made so far (each the parameters of one post: "message", and for links "link" etc.). */
    public static List<Bundle> posts() {
        return POSTS;
    }

    /** While set, sign-in is refused (the listener gets onError), as when the user does not allow the app. */
    public static void refuseSignIn(boolean refuse) {
        signInRefused = refuse;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        if (signInRefused) {
            listener.onError(new DialogError("sign-in refused for app " + appId));
            return;
        }
        accessToken = UUID.randomUUID().toString();
        accessExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(TOKEN_LIFETIME / 1000));
        listener.onComplete(values);
    }

    /** Sign-in completes in authorize, so no activity result is awaited. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    /** Serves POSTs to a feed ("me/feed"): keeps the post and answers its id. */
    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        // Unlike the real SDK, which sends any path and method to the Graph API and returns the
        // server's JSON, errors included, this stub serves only feed posts and throws IOException
        // for anything else.
        if (!isSessionValid()) {
            throw new IOException("no valid session");
        }
        if (!"POST".equals(httpMethod) || !graphPath.endsWith("/feed") || parameters.getString("message") == null) {
            throw new IOException("not served: " + httpMethod + " " + graphPath);
        }
        POSTS.add(new Bundle(parameters));
        return "{\"id\":\"" + POSTS.size() + "\"}";
    }

    /** What the sign-in dialog reports. */
    public static interface DialogListener {
        public void onComplete(Bundle values);

        public void onFacebookError(FacebookError e);

        public void onError(DialogError e);

        public void onCancel();
    }
}

// Stand-in for the Facebook SDK: the signed-in account's token; it carries the account's profile (see LoginManager).
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private static AccessToken current;
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getUserId() {
        return profile.optString("id");
    }
}

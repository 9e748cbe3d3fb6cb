// Stand-in for the Facebook SDK: how the login is shown (no effect on the stand-in).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, WEB_ONLY
}

/* Stand-in for the Facebook SDK's AccessTokenSource (sign-in services are not rebuilt here). */
package com.facebook;

public enum AccessTokenSource {
    NONE, FACEBOOK_APPLICATION_WEB, WEB_VIEW, TEST_USER
}

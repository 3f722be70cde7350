/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in services are not rebuilt here). A run or
 * test signs in by handing a token to setCurrentAccessToken; there is no other way in.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Collection<String> expiredPermissions,
                       AccessTokenSource accessTokenSource, Date expirationTime, Date lastRefreshTime,
                       Date dataAccessExpirationTime) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}

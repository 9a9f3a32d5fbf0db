/* Stand-in for the Facebook SDK's access token (sign-in service, not rebuilt). */
package com.facebook;

import java.util.Date;
import java.util.List;

public final class AccessToken
{
    final String token;
    final Date expires;

    private AccessToken(String token, Date expires)
    {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken createFromExistingAccessToken(String token, Date expirationTime, Date lastRefreshTime, Object source, List<String> permissions)
    {
        return new AccessToken(token, expirationTime);
    }
}

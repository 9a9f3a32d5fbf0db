/* Stand-in for the Facebook SDK's session states (sign-in service, not rebuilt). */
package com.facebook;

public enum SessionState
{
    CREATED, CREATED_TOKEN_LOADED, OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}

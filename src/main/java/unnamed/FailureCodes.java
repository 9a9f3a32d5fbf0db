/*
 * Pure lookups from numeric codes to readable names for error messages, each with a fallback for
 * codes it does not list.
 */
package unnamed;

/**
 * Names of the error codes that sign-in and the store report.
 */
public final class FailureCodes
{
    public static String serviceErrorName(int code)
    {
        switch (code)
        {
        case 0: return "SUCCESS";
        case 1: return "SERVICE_MISSING";
        case 2: return "SERVICE_VERSION_UPDATE_REQUIRED";
        case 3: return "SERVICE_DISABLED";
        case 4: return "SIGN_IN_REQUIRED";
        case 5: return "INVALID_ACCOUNT";
        case 6: return "RESOLUTION_REQUIRED";
        case 7: return "NETWORK_ERROR";
        case 8: return "INTERNAL_ERROR";
        case 9: return "SERVICE_INVALID";
        case 10: return "DEVELOPER_ERROR";
        case 11: return "LICENSE_CHECK_FAILED";
        // Unlisted codes keep their number, e.g. 42 gives "Unknown error code 42".
        default: return "Unknown error code " + code;
        }
    }

    public static String activityResultName(int code)
    {
        switch (code)
        {
        // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED.
        case -1: return "RESULT_OK";
        case 0: return "RESULT_CANCELED";
        case 10001: return "RESULT_RECONNECT_REQUIRED";
        case 10002: return "RESULT_SIGN_IN_FAILED";
        case 10003: return "RESULT_LICENSE_FAILED";
        case 10004: return "RESULT_APP_MISCONFIGURED";
        case 10005: return "RESULT_LEFT_ROOM";
        case 10006: return "RESULT_NETWORK_FAILURE";
        case 10007: return "RESULT_SEND_REQUEST_FAILED";
        case 10008: return "RESULT_INVALID_ROOM";
        // Unlisted codes come back as the bare number, e.g. 10009 gives "10009".
        default: return String.valueOf(code);
        }
    }

    /**
     * BillingClient.handleActivityResult sends this name to the buy error delegate.
     */
    public static String billingResponseName(int code)
    {
        switch (code)
        {
        case 0: return "OK";
        case 1: return "USER_CANCELED";
        case 2: return "SERVICE_UNAVAILABLE";
        case 3: return "BILLING_UNAVAILABLE";
        case 4: return "ITEM_UNAVAILABLE";
        case 5: return "DEVELOPER_ERROR";
        // 6 is also the code BillingClient assumes when a response carries none.
        case 6: return "ERROR";
        case 7: return "ITEM_ALREADY_OWNED";
        case 8: return "ITEM_NOT_OWNED";
        default: return "Unknown response code " + code;
        }
    }
}

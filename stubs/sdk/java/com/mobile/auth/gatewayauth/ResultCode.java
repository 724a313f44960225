// Stand-in for the phone-number sign-in SDK's ResultCode (com.mobile.auth.gatewayauth, not served).
package com.mobile.auth.gatewayauth;

public class ResultCode {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_ERROR_USER_CANCEL = "700000";
}

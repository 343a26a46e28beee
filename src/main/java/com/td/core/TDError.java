/*
 * Enumerates the error conditions reported to SDK callers, each pairing a numeric code with a
 * readable message that getCode and getMsg expose.
 */
package com.td.core;

import org.jetbrains.annotations.NotNull;

/**
 * Error codes reported to callers, one code for each error.
 */
public enum TDError {
    APP_ID_IS_EMPTY(1001, "AppId is empty."),
    PLACEMENT_ID_IS_EMPTY(1003, "PlacementId is empty."),
    SDK_HAS_NOT_BEEN_INITIALIZED(1004, "SDK has not been initialized, please try later."),
    NETWORK_ERROR(1005, "Network error, please try later."),
    AD_IS_LOADING(1006, "Ad is loading, please try later."),
    AD_REQUEST_TIMEOUT(1007, "Ad request has time out, please try later."),
    AD_NO_CONTENT(1008, "Ad request has no content, please try later."),
    /**
     * Codes do not follow declaration order, since 1015 sits between 1008 and 1009, so match
     * errors by getCode or by constant and never by ordinal.
     */
    AD_IS_INVALID(1015, "Ad is invalid, please reload."),
    WEBVIEW_NOT_AVAILABLE(1009, "WebView is not available."),
    MISSING_ACTIVITY(1010, "Activity is missing."),
    MISSING_CONTEXT(1011, "Context is missing"),
    MISSING_VIEW_CONTAINER(1012, "Container is missing."),
    NATIVE_AD_RENDER_TYPE_MISMATCH(1013, "Native ad render type mismatch."),
    NATIVE_AD_ALREADY_RENDERED(1014, "Native ad already rendered.");

    private final int code;
    @NotNull
    private final String msg;

    /**
     * Both values are fixed for each constant when the enum loads and never change afterwards.
     */
    TDError(final int code, @NotNull final String msg) {
        this.code = code;
        this.msg = msg;
    }

    public final int getCode() {
        return code;
    }

    @NotNull
    public final String getMsg() {
        return msg;
    }
}

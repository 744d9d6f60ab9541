/*
 * Immutable result wrapper for a request, holding a status code, optional data and an optional
 * message. Instances come only from the static factories because the constructor is private.
 * Status is 0 for success, 1 for loading and -1 for error.
 */
package com.huawei.cbg.phoenix.face.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 网络请求返回值
 */
public class PxNetworkCallback<T> {
    public static final int STATUS_ERROR = -1;

    public static final int STATUS_LOADING = 1;

    public static final int STATUS_SUCCESS = 0;

    @Nullable
    private final T data;

    @Nullable
    private final String message;

    @NonNull
    private final int status;

    private PxNetworkCallback(@NonNull int status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    /**
     * Takes the status exactly as given, so it can produce a status other than error. For example,
     * error(0, "m", null) has getStatus 0 yet still carries a message.
     */
    public static <T> PxNetworkCallback<T> error(int status, String message, @Nullable T data) {
        return new PxNetworkCallback<>(status, data, message);
    }

    public static <T> PxNetworkCallback<T> error(String message, @Nullable T data) {
        return new PxNetworkCallback<>(STATUS_ERROR, data, message);
    }

    /**
     * The data passes through unchanged and the message is always null.
     */
    public static <T> PxNetworkCallback<T> loading(T data) {
        return new PxNetworkCallback<>(STATUS_LOADING, data, null);
    }

    public static <T> PxNetworkCallback<T> success(@NonNull T data) {
        return new PxNetworkCallback<>(STATUS_SUCCESS, data, null);
    }

    @Nullable
    public T getData() {
        return data;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Receives one outcome of a request: a result of type T or an AdError.
 */
package com.transsion.iad.core.internal.request;

import com.transsion.iad.core.AdError;

public interface Callback<T> {
    void onSuccess(T response);

    void onError(AdError error);
}

/*
 * Abstract base that keeps the Context passed to its constructor and returns it through
 * getContext.
 */
package com.transsion.iad.core.impl;

import android.content.Context;

public abstract class IAdInterstitial {
    private Context context;

    public IAdInterstitial(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}

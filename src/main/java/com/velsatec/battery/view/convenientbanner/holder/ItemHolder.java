/*
 * Page holder contract: createView builds a page view, then updateView fills it with an AdItem.
 */
package com.velsatec.battery.view.convenientbanner.holder;

import android.content.Context;
import android.view.View;

import com.transsion.iad.core.model.AdItem;

public interface ItemHolder<T> {
    View createView(Context context);

    void updateView(Context context, int position, AdItem data);
}

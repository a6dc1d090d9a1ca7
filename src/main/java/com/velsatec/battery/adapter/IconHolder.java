/*
 * Caches a grid cell's image view for IconGridAdapter reuse.
 */
package com.velsatec.battery.adapter;

import android.widget.ImageView;

class IconHolder {
    ImageView image;
}

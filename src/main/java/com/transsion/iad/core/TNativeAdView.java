/*
 * A RelativeLayout that hosts a native ad's views. For a Google native ad, bindAd wraps the layout
 * inside the matching NativeAppInstallAdView or NativeContentAdView. bindAd must be called before
 * any of the set...View methods. Those setters pass each child view to the wrapper's matching
 * slot, and without a wrapper they register nothing. The view also records where touches end, and
 * it keeps touches from its children whenever no wrapper exists.
 */
package com.transsion.iad.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.transsion.iad.core.util.ScreenBounds;
import com.transsion.iad.core.model.AdItem;

public class TNativeAdView extends RelativeLayout {
    /**
     * Set only by createNativeView for the two wrapped status codes; it is null for every other
     * status and before the first bindAd.
     */
    private NativeAdView nativeAdView;
    /**
     * Becomes true on the first bindAd and is never reset, so the setters stay enabled even if a
     * later bind throws.
     */
    private boolean attached = false;

    public TNativeAdView(Context context) {
        this(context, null);
    }

    public TNativeAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View createNativeView(AdItem adItem) {
        if (null == adItem) {
            throw new IllegalStateException("TAdNativeInfo is null");
        }

        // The first two status codes inflate a wrapper layout and add this view as its child, so
        // the wrapper, not this view, goes into the container. The third status code adds an
        // ad-choices icon pinned to the top-right corner and returns this view unwrapped. Any
        // other status returns this view unchanged.
        if (435235443 == adItem.getStatus()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nativeAdView = (NativeAppInstallAdView) inflater.inflate(AdResourceIds.LayoutIds.google_native_app_install_ad_view, null, false);
            // This view must have no parent here, or addView throws; bindAd detaches it first.
            nativeAdView.addView(this);
            return nativeAdView;
        } else if (435235444 == adItem.getStatus()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            nativeAdView = (NativeContentAdView) inflater.inflate(AdResourceIds.LayoutIds.google_native_content_ad_view, null, false);
            nativeAdView.addView(this);
            return nativeAdView;
        } else if (435235445 == adItem.getStatus()) {
            ImageView adChoicesImg = new ImageView(getContext());
            adChoicesImg.setImageResource(AdResourceIds.DrawableIds.ad_choices);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_TOP, TRUE);
            params.addRule(ALIGN_PARENT_RIGHT, TRUE);
            addView(adChoicesImg, params);
            return this;
        }

        return this;
    }

    public final void setHeadlineView(View headlineView) {
        if (!attached) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo)" + " before.");
        }

        if (nativeAdView != null) {
            if (nativeAdView instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) nativeAdView).setHeadlineView(headlineView);
            } else if (nativeAdView instanceof NativeContentAdView) {
                ((NativeContentAdView) nativeAdView).setHeadlineView(headlineView);
            }
        }
    }

    public final void setCallToActionView(View mCallToActionView) {
        if (!attached) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo)" + " before.");
        }

        if (nativeAdView != null) {
            if (nativeAdView instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) nativeAdView).setCallToActionView(mCallToActionView);
            } else if (nativeAdView instanceof NativeContentAdView) {
                ((NativeContentAdView) nativeAdView).setCallToActionView(mCallToActionView);
            }
        }

        // The call-to-action view is made non-focusable even when there is no wrapper, and this
        // line needs a non-null view.
        mCallToActionView.setFocusable(false);
    }

    public final void setIconView(View iconView) {
        if (!attached) {
            throw new IllegalStateException("ViewGroup cannot be null. Make sure your activity called " + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo)" + " before.");
        } else if (null == iconView) {
            throw new IllegalStateException("View cannot be null.");
        }

        if (nativeAdView != null) {
            // For a content ad, the icon view fills the logo slot.
            if (nativeAdView instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) nativeAdView).setIconView(iconView);
            } else if (nativeAdView instanceof NativeContentAdView) {
                ((NativeContentAdView) nativeAdView).setLogoView(iconView);
            }
        }
    }

    public final void setBodyView(View bodyView) {
        if (!attached) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo)" + " before.");
        }

        if (nativeAdView != null) {
            if (nativeAdView instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) nativeAdView).setBodyView(bodyView);
            } else if (nativeAdView instanceof NativeContentAdView) {
                ((NativeContentAdView) nativeAdView).setBodyView(bodyView);
            }
        }
    }

    public final void setImageView(View imageView) {
        if (!attached) {
            throw new IllegalStateException("ViewGroup is null. Make sure your activity called " + "TNativeAdView.addNativeAdView(ViewGroup, TAdNativeInfo)" + " before.");
        } else if (null == imageView) {
            throw new IllegalStateException("View cannot be null.");
        }

        if (nativeAdView != null) {
            if (nativeAdView instanceof NativeAppInstallAdView) {
                ((NativeAppInstallAdView) nativeAdView).setImageView(imageView);
            } else if (nativeAdView instanceof NativeContentAdView) {
                ((NativeContentAdView) nativeAdView).setImageView(imageView);
            }
        }
    }

    public void bindAd(final ViewGroup container, final AdItem adItem) {
        attached = true;
        // The view is hidden after every bind and stays GONE until something shows it, as
        // NativeAdController.registerView does for a GONE view it receives.
        setVisibility(View.GONE);
        // A view bound before lets go of its earlier native ad view, which still holds it.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        nativeAdView = null;
        View adView = createNativeView(adItem);
        // After this the container holds only the bound ad; its previous children are removed.
        container.removeAllViews();
        container.addView(adView);
        // Only a wrapper receives the native ad object, and adItem.getData() must then be a
        // NativeAd, or the cast throws.
        if (adView instanceof NativeAdView) {
            ((NativeAdView)adView).setNativeAd((NativeAd)adItem.getData());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The coordinates are relative to this view and are kept in shared static fields,
                // so the latest ACTION_UP from any instance overwrites them. The event is still
                // dispatched normally.
                ScreenBounds.touchX = ev.getX();
                ScreenBounds.touchY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no wrapper, returning true sends every touch to this view's own onTouchEvent
        // instead of its children. With a wrapper, the children receive touches as usual.
        return nativeAdView == null;
    }
}

/*
 * Ad card frame that holds an ad unit id, a load listener and a page choice. The page choice
 * decides which content and install layout resources apply: lock layouts for LOCK, and home
 * layouts for every other page, including OPTIMIZE and null. The two-argument constructor caches a
 * layout inflater and the application's tracker.
 */
package com.velsatec.battery.ad;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;

/**
 * Frame for an ad card. Its content and install layouts depend on the page set through
 * setCurrentPage.
 */
public class AdmobCard extends FrameLayout {

    public static final String TAG = AdmobCard.class.getSimpleName();

    public enum AdPage {
        LOCK,
        HOME,
        OPTIMIZE
    }

    private String admobUnitId;
    private LayoutInflater inflater;

    /**
     * Home layouts apply until setCurrentPage picks others.
     */
    private int contentLayoutRes = R.layout.layout_home_admob_content;
    private int installLayoutRes = R.layout.layout_home_admob_install;

    private AdPage currentPage = null;
    private OnAdmobLoadListener listener;
    private Tracker tracker;

    /**
     * Declares no methods, so it only types the object given to setOnAdmobLoadListener.
     */
    public interface OnAdmobLoadListener {
    }

    public AdmobCard(final Context context) {
        this(context, null);
    }

    public AdmobCard(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The context has to be an Activity whose application is a MainApplication, or one of
        // these casts throws ClassCastException.
        final MainApplication application = (MainApplication) ((Activity) context).getApplication();
        tracker = application.getTracker();
    }

    public AdmobCard(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdmobUnitId(final String admobUnitId) {
        this.admobUnitId = admobUnitId;
    }

    /**
     * Both layout fields are set on every call, so switching from LOCK back to any other page
     * restores the home layouts.
     */
    public void setCurrentPage(final AdPage currentPage) {
        this.currentPage = currentPage;
        if (currentPage == AdPage.LOCK) {
            contentLayoutRes = R.layout.layout_lock_admob_content;
            installLayoutRes = R.layout.layout_lock_admob_install;
        } else {
            contentLayoutRes = R.layout.layout_home_admob_content;
            installLayoutRes = R.layout.layout_home_admob_install;
        }
    }

    public void setOnAdmobLoadListener(final OnAdmobLoadListener listener) {
        this.listener = listener;
    }

}

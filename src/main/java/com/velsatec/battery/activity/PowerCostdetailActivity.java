/*
 * Lists the apps in the application's AppInfo list with their icon, name and rounded-up
 * percentage. An empty label is shown when that list is null or empty. Each row's close button
 * sends an analytics event and opens the system app details settings page for that package. About
 * 600 ms later it starts PopupActivity. The list is read once in onCreate, and the adapter stores
 * that same list reference.
 */
package com.velsatec.battery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.velsatec.battery.MainApplication;
import com.velsatec.battery.R;
import com.velsatec.battery.analytics.AnalyticsHelper;
import com.velsatec.battery.base.BaseActivity;
import com.velsatec.battery.model.AppInfo;

import java.util.List;

public class PowerCostdetailActivity extends BaseActivity {

    private ListView listView;
    private AppAdapter mAdapter;
    /**
     * Comes straight from MainApplication and may be null; initViews and the adapter's getCount
     * both allow for that.
     */
    List<AppInfo> mLists;
    private TextView mEmptyView;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_costdetail);

        final MainApplication application = (MainApplication) getApplication();
        tracker = application.getTracker();
        mLists = application.getAppInfoList();

        initViews();
    }

    private void initViews() {
        // backButton and titleView are inherited from BaseActivity. Passing this as the click
        // listener means BaseActivity has to implement View.OnClickListener.
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.app_usage_info);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.power_lv);
        mEmptyView = (TextView) findViewById(R.id.tv_rank_empty);

        // Only the label's visibility changes here. The ListView still gets an adapter, which
        // reports zero rows for a null list.
        if (mLists == null || mLists.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        mAdapter = new AppAdapter(mLists);
        listView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.sendScreenView(tracker, PowerCostdetailActivity.class.getSimpleName());
    }

    /**
     * Adapter over the shared list. Rows are recycled, and each row view carries its ViewHolder in
     * its tag, so the child lookups run once per inflated view.
     */
    public class AppAdapter extends BaseAdapter {

        private List<AppInfo> items;

        public AppAdapter(List<AppInfo> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            // ListView only asks for positions below getCount, so a null list is never indexed
            // here.
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {

                holder = new ViewHolder();
                // Uses the application context and no parent, so a new row is built only when
                // there is no recycled view to reuse.
                convertView = LayoutInflater
                        .from(getApplicationContext()).inflate(
                                R.layout.power_item_detail, null);

                holder.appIcon = (ImageView) convertView
                        .findViewById(R.id.app_iv);
                holder.appName = (TextView) convertView
                        .findViewById(R.id.app_name);
                holder.percentText = (TextView) convertView
                        .findViewById(R.id.tv_light);
                holder.closeButton = (Button) convertView
                        .findViewById(R.id.app_close_btn);
                holder.topLine = convertView.findViewById(R.id.view_top);
                holder.bottomLine = convertView.findViewById(R.id.view_bottom);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // First row shows only the top line, the last row only the bottom line, and middle
            // rows neither. In a one-row list, position 0 is also the last row, and the first
            // branch wins, so only the top line shows. Every branch sets both lines because
            // recycled rows keep their old visibility.
            if (position == 0) {
                holder.topLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            } else if(position == items.size()-1) {
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.topLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.GONE);
            }

            holder.appIcon.setImageDrawable(items.get(position).appIcon);
            holder.appName.setText(items.get(position).appName);

            // A new listener is set on each bind and captures this position, so a recycled row
            // always acts on the app it currently shows.
            holder.closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("OnClickCloseButton")
                            .build());

                    // A package name such as a.b becomes the URI package:a.b, which is the form
                    // the app details settings action takes.
                    final Uri packageUri = Uri.parse("package:" + items.get(position).packageName);
                    final Intent i = new Intent(
                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                    startActivity(i);

                    final Runnable r = new Runnable() {
                        public void run() {
                            Log.i("WindowUtils", "run click");
                            PowerCostdetailActivity.this.startActivity(new Intent(PowerCostdetailActivity.this, PopupActivity.class));
                        }
                    };

                    // The Handler is created on the UI thread, so the popup launch runs there once
                    // 600 ms have passed after the settings page was started.
                    new Handler().postDelayed(r, 600);
                }
            });

            // Rounds up before the cast: 12.1 shows as 13%, while 12.0 stays 12%.
            int p = (int) Math.ceil(items.get(position).percentage);
            holder.percentText.setText(p + "%");

            return convertView;

        }

        private class ViewHolder {
            public TextView appName;
            public ImageView appIcon;
            public TextView percentText;
            public Button closeButton;
            public View topLine;
            public View bottomLine;
        }
    }
}

/*
 * Backs a grid of app-wall entries. Each cell is inflated once and keeps its image and text views
 * in a ViewHolder stored as the view's tag, then is refilled on reuse. Binding sets the title,
 * loads the image through Glide into a circular image view, and for three position values sets
 * AdLoader flags.
 */
package com.velsatec.battery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsatec.battery.R;
import com.velsatec.battery.model.AppWallItem;
import com.velsatec.battery.util.AdLoader;
import com.velsatec.battery.view.ui.CircularImage;

import java.util.List;

/**
 * Backs the app wall grid. Each row shows an item's title and image, and binding certain items
 * also raises flags on AdLoader.
 */
public class AppWallAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0 cells. Individual entries may also be null.
     */
    private List<AppWallItem> items;

    public AppWallAdapter(Context context, List<AppWallItem> items) {
    	
        this.context = context;
        this.items = items;
    }

    class ViewHolder {
        private CircularImage image;
        private TextView title;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // New cells are inflated only when the grid has none to reuse, and the holder is attached
        // as the tag for later calls.
        if (convertView == null) {
        	
            convertView = LayoutInflater.from(context).inflate(R.layout.ad_gridview_item_layout, null);
            viewHolder = new AppWallAdapter.ViewHolder();
            viewHolder.image = (CircularImage) convertView.findViewById(R.id.iv_ad);
            viewHolder.title = (TextView) convertView.findViewById(R.id.tv_ad);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppWallAdapter.ViewHolder) convertView.getTag();
        }
        
        // A null entry skips every step below and leaves the cell's views as they were.
        if(items != null && items.get(position) != null) {
        	
        	// Binding an item whose position value is 21, 22 or 23 sets two AdLoader flags. Other
        	// values set none. This adapter only ever sets these flags to true.
        	switch (items.get(position).getPosition()) {
			case 21:
				AdLoader.appWallOneReady = true;
				AdLoader.appWallOneShown = true;
				break;
			case 22:
				AdLoader.appWallTwoReady = true;
				AdLoader.appWallTwoShown = true;
				break;
			case 23:
				AdLoader.appWallThreeReady = true;
				AdLoader.appWallThreeShown = true;
				break;
			default:
				break;
			}
        	
        	
	        viewHolder.title.setText(items.get(position).getTitle());
	        
			 // Glide shows the default icon until the image named by getImageName loads, then
			 // centre-crops it with a cross-fade.
			 Glide.with(context).load(items.get(position).getImageName())
			        .placeholder(R.drawable.default_icon)
			        .centerCrop()
			        .crossFade()
			        .into(viewHolder.image);        	
		}
        return convertView;
    }
}

/*
 * Shows a list of drawables as a grid of equally sized icons, one per cell. Cells are reused
 * through an IconHolder kept in each view's tag.
 */
package com.velsatec.battery.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velsatec.battery.R;

import java.util.List;

public class IconGridAdapter extends BaseAdapter {

    private Context context;
    private List<Drawable> drawables;
    /**
     * Icon edge length in pixels, read from a dimension resource on each getView call.
     */
    int size;
    private LinearLayout.LayoutParams params;
    public IconGridAdapter(Context context, List<Drawable> drawables) {
        this.context = context;
        this.drawables = drawables;
    }

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int i) {
        return drawables.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        IconHolder holder;

        // size and params are rebuilt on each call but applied only to newly inflated cells, so
        // reused cells keep the params set when they were created.
        size= context.getResources().getDimensionPixelOffset(R.dimen.optimize_appicon_size);
        params= new LinearLayout.LayoutParams(size,size);
        if (convertView == null) {
            holder = new IconHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.itemImage);
            // Each new cell's icon gets weight 1, 20 px top and bottom margins and centred
            // gravity.
            params.weight=1;
            params.topMargin=20;
            params.bottomMargin=20;
            params.gravity= Gravity.CENTER;
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }
        // The drawable is set on every call, for new and reused cells alike.
        holder.image.setImageDrawable(drawables.get(i));
        return convertView;
    }
}

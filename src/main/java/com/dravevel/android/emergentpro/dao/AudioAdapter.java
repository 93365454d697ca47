/*
 * Feeds a grid of picture cells from a list of string maps. Only a row whose "img" value is "1"
 * shows the add_audio drawable, which Glide loads into a square cell whose side is
 * PhoneUtils.dip2px(context, mWidth). The ViewHolder keeps the LayoutParams the layout first gave,
 * so a recycled cell for any other row can be put back to that size. getCount and getItem treat a
 * null list as empty.
 */
package com.dravevel.android.emergentpro.dao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import z.com.basic.Log;
import z.com.systemutils.PhoneUtils;

public class AudioAdapter extends BaseAdapter {
    List<HashMap<String, String>> listItem;
    private Context context;
    private int mWidth;
    private int mType;

    /**
     * mWidth is passed through PhoneUtils.dip2px again on every getView call instead of being
     * converted once here.
     */
    public AudioAdapter(int type, Context context, List<HashMap<String, String>> listItem, int width) {
        this.context = context;
        this.listItem = listItem;
        this.mWidth = width;
        this.mType = type;
        Log.e("111111");
    }

    @Override
    public int getCount() {
        Log.e("111112");
        // A null list gives zero cells.
        if (listItem != null) {
            return listItem.size();
        }
        return 0;

    }

    @Override
    public Object getItem(int i) {
        Log.e("111113");
        if (listItem != null) {
            // Returns null instead of throwing when no list was given.
            return listItem.get(i);
        }
        return null;

    }

    @Override
    public long getItemId(int i) {
        Log.e("111114");
        if (listItem != null) {
            // The id is simply the position.
            return i;
        }
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // The cell is inflated without a parent, and its holder is stored in the tag for reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Any exception here, for example from a row that has no "img" key, is caught and printed,
        // and the cell is left as it was.
        try {
            // Both sides get the same dip2px value, so the cell is square. Height and width are
            // then set again to that same value.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PhoneUtils.dip2px(context, mWidth), PhoneUtils.dip2px(context, mWidth));
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = PhoneUtils.dip2px(context, mWidth);
            layoutParams.width = PhoneUtils.dip2px(context, mWidth);
            // Only rows whose "img" value is "1" get the audio icon and the square size; any other
            // row clears the image and the size a recycled cell showed.
            if (listItem.get(i).get("img").equals("1")) {
                Glide.with(context).load(R.drawable.add_audio)
                        .placeholder(R.drawable.tip_no_data_pic)
                        .error(R.drawable.tip_no_data_pic)
                        .into(viewHolder.img);
                viewHolder.img.setLayoutParams(layoutParams);
            } else {
                Glide.clear(viewHolder.img);
                viewHolder.img.setImageDrawable(null);
                viewHolder.img.setLayoutParams(viewHolder.size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A tap only writes a log line.
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("点击");
            }
        })
        ;
        return view;
    }

    static class ViewHolder {
        private ImageView img;
        // the size the layout gives, put back on a recycled cell of a row without the flag
        private ViewGroup.LayoutParams size;

        private ViewHolder(View view) {
            img = (ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
            size = img.getLayoutParams();
        }
    }
}

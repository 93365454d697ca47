/*
 * Feeds a grid of image cells from a list of string maps. Each cell's layout is inflated once, and
 * its ImageView is cached in a ViewHolder kept as the view's tag. On each bind, a row flagged
 * "img" = "1" shows the add_video drawable through Glide in a square of mWidth passed through
 * PhoneUtils.dip2px. Any other row is cleared and gets back the size its layout first had. Tapping
 * an image only writes a log line.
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

public class VideoAdapter extends BaseAdapter {

    private Context context;
    List<HashMap<String, String>> listItem;
    /**
     * Side of the square icon, passed through PhoneUtils.dip2px before use, since LayoutParams
     * take pixels.
     */
    private int mWidth;
    private int mType;

    public VideoAdapter(int type, Context context, List<HashMap<String, String>> listItem, int width) {
        this.context = context;
        this.listItem = listItem;
        mWidth = width;
        mType = type;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid rather than an exception.
        return (listItem != null) ? listItem.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (listItem != null) ? listItem.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (listItem != null) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
            viewHolder = new VideoAdapter.ViewHolder(convertView);
            // The tag carries the holder, so a recycled view reaches its ImageView without another
            // findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoAdapter.ViewHolder) convertView.getTag();
        }
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PhoneUtils.dip2px(context, mWidth), PhoneUtils.dip2px(context, mWidth));
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = PhoneUtils.dip2px(context, mWidth);
            layoutParams.width = PhoneUtils.dip2px(context, mWidth);
            // Only rows whose "img" value is "1" load the video icon and get the size. Other rows
            // clear the image and size a recycled view last showed. A missing "img" key throws
            // and is caught below.
            if (listItem.get(position).get("img").equals("1")) {
                Glide.with(context).load(R.drawable.add_video).placeholder(R.drawable.tip_no_data_pic).error(R.drawable.tip_no_data_pic).into(viewHolder.img);
                viewHolder.img.setLayoutParams(layoutParams);
            } else {
                // Clearing cancels any Glide load still aimed at this recycled view, so an earlier
                // icon cannot arrive after the image is emptied.
                Glide.clear(viewHolder.img);
                viewHolder.img.setImageDrawable(null);
                viewHolder.img.setLayoutParams(viewHolder.size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh listener is set on each bind and replaces the one the recycled view held.
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("点击");
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private ImageView img;
        // the size the layout gives, put back on a recycled cell of a row without the flag
        private ViewGroup.LayoutParams size;

        private ViewHolder(View view) {
            img = ((ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv));
            // Read before any bind changes the params, so it keeps the layout's own size.
            size = img.getLayoutParams();
        }
    }
}

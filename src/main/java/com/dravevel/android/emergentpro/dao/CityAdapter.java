/*
 * Shows one text per row from a list of HashMaps, and the type picks both the key and the layout.
 * TYPE_CITY reads "cityname", while TYPE_SCENIC and TYPE_HISTORY read "sname"; only TYPE_HISTORY
 * inflates the weather-history layout. The layout is chosen only when a row is first inflated, so
 * recycled rows keep the layout they were created with. clearData empties the list, switches the
 * type to TYPE_SCENIC and refreshes the view.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.daqsoft.qinghai.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.ui.extend.IndexTextView;

public class CityAdapter extends BaseAdapter {

    /**
     * Values for the type field; any other value inflates the default layout and sets no text.
     */
    public static final int TYPE_CITY = 1;
    public static final int TYPE_SCENIC = 2;
    public static final int TYPE_HISTORY = 3;
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;
    private int type;

    /**
     * The list is kept by reference; type changes later only through clearData.
     */
    public CityAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem, int type) {
        mListItem = listItem;
        this.type = type;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return (mListItem != null) ? mListItem.size() : 0;
    }

    @Override
    public HashMap<String, Object> getItem(int i) {
        return mListItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Empties mListItem in place, so the caller's list, being the same object, is emptied too. The
     * type then becomes TYPE_SCENIC, and notifyDataSetChanged leaves getCount at 0.
     */
    public void clearData() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("sname", "无历史记录");
        mListItem.clear();
        mListItem.addAll(listItem);
        type = TYPE_SCENIC;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        if (convertView == null) {
            // The layout depends on type only at inflate time; a recycled row is never
            // re-inflated.
            if (type == TYPE_HISTORY) {
                convertView = inflater.inflate(R.layout.item_only_onetext_for_weather_history, viewGroup, false);
            } else {
                convertView = inflater.inflate(R.layout.item_only_onetext, viewGroup, false);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty list binds nothing, and any other type value leaves the text a recycled row
        // already had.
        if (mListItem != null && mListItem.size() > 0) {
            if (type == TYPE_CITY) {
                holder.tvCityName.setText("" + mListItem.get(i).get("cityname"));
            } else if (type == TYPE_SCENIC || type == TYPE_HISTORY) {
                holder.tvCityName.setText("" + mListItem.get(i).get("sname"));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private IndexTextView tvCityName;

        public ViewHolder(View convertView) {
            tvCityName = (IndexTextView) convertView.findViewById(R.id.item_only_text_tv);
        }

    }
}

/*
 * Fills the home-screen grid with one cell per AppConfig entry, showing its name as text and
 * loading its path as the icon with Glide. Cells are reused through a ViewHolder stored in each
 * cell's tag.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.bumptech.glide.Glide;
import com.dravevel.android.emergentpro.entity.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页九宫格
 */
public class IndexAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * The empty default is replaced by the constructor argument, which may be null, in which case
     * getCount reports 0.
     */
    private List<AppConfig> appConfigList= new ArrayList<AppConfig>();
    private Activity mActivity;

    public IndexAdapter(Activity activity, List<AppConfig> appConfigList) {
        this.appConfigList = appConfigList;
        this.mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        if (appConfigList!=null){
            return appConfigList.size();
        }
        return 0;
    }

    /**
     * Returns null for a null list, but an index outside a non-null list still throws.
     */
    @Override
    public AppConfig getItem(int i) {
        if (appConfigList!=null){
            return appConfigList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        // New cells are inflated and tagged with their holder, and recycled cells reuse it, so
        // name and icon are reset on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_index_gridview, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        /*模块名称赋值*/
        viewHolder.tvName.setText(appConfigList.get(i).getName());
        // The list is indexed directly, relying on the grid asking only for positions below
        // getCount. The path goes to Glide unchanged.
        Glide.with(mActivity).load(appConfigList.get(i).getPath()).into(viewHolder.ivIcon);

        return view;
    }

    public class ViewHolder{

        private TextView tvName;
        private ImageView ivIcon;

        public ViewHolder(View view){
            tvName = (TextView)view.findViewById(R.id.index_tv_item_name);
            ivIcon = (ImageView)view.findViewById(R.id.index_iv_item_icon);
        }
    }
}

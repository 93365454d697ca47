/*
 * Binds travel agency records, each a HashMap read by keys such as name, levels, address,
 * contactor, phone, teamtotal and amount, into rows of R.layout.item_travel_agency. getView reuses
 * each row's ViewHolder through the view tag and fills every TextView with the record's value or
 * the placeholder 暂无. It also attaches two click listeners: the phone line opens
 * DialogUtils.showPhoneDialog, and the detail link opens TravelDetailsActivity with the record's
 * id. Both listeners use the Activity passed to the first constructor.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.dialog.DialogUtils;
import com.dravevel.android.emergentpro.travel.TravelDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

public class AgencyAdapter extends BaseAdapter {
    /**
     * Reassigned inside getView's condition on every bind, so it only ever refers to the record
     * most recently bound.
     */
    HashMap<String, Object> item = null;
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;

    private Activity activity;

    /**
     * The caller's list is kept by reference, so later edits to it show after
     * notifyDataSetChanged.
     */
    public AgencyAdapter(Activity context, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        inflater = LayoutInflater.from(context);
        activity = context;
    }

    /**
     * mListItem stays null here, so getCount reports zero rows.
     */
    public AgencyAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one.
        return (mListItem != null) ? mListItem.size() : 0;
    }

    @Override
    public HashMap<String, Object> getItem(int i) {
        // Expects a non-null list and an index below getCount().
        return mListItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A fresh row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_travel_agency, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding happens only when both the list and the record at this position pass
        // HelpUtils.isnotNull; otherwise the row keeps what it showed before.
        if (HelpUtils.isnotNull(mListItem) && HelpUtils.isnotNull(item = mListItem.get(position))) {
            holder.tvAgencyName.setText(HelpUtils.isnotNull(item.get("name")) ? "" + item.get("name") : "暂无");
            holder.tvLevel.setText(HelpUtils.isnotNull(item.get("levels")) ? "" + item.get("levels") : "暂无");
            holder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? "" + item.get("address") : "暂无");
            // The label prefix is always shown, with the value or 暂无 after it.
            holder.tvContactName.setText("联系人：" + (HelpUtils.isnotNull(item.get("contactor")) ? "" + item.get("contactor") : "暂无"));
            holder.tvPhone.setText("联系电话：" + (HelpUtils.isnotNull(item.get("phone")) ? "" + item.get("phone") : "暂无"));
            //正在运行团队：团数/人数
            String sTeam =
                    (HelpUtils.isnotNull(item.get("teamtotal")) ? item.get("teamtotal") + "团/" : "0团/") +
                            (HelpUtils.isnotNull(item.get("amount")) ? item.get("amount") + "人" : "0人");
            // For example, teamtotal 3 and amount 45 give 正在运行团队：3团/45人, and a missing value
            // counts as 0.
            holder.tvTeam.setText("正在运行团队：" + sTeam);

            holder.tvPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The record is read again by position rather than through the item field,
                    // because item has been overwritten by later getView calls by the time the
                    // click arrives.
                    DialogUtils.showPhoneDialog(activity, mListItem.get(position).get("phone") + "");
                }
            });
            // The detail link is visible only when Config.CITYNAME equals this one city name. Both
            // branches set visibility because a recycled row would otherwise keep its old state.
            if (Config.CITYNAME.equals("鄂尔多斯")) {
                holder.tv_detail.setVisibility(View.VISIBLE);
            } else {
                holder.tv_detail.setVisibility(View.GONE);
            }
            holder.tv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click does nothing unless Config.isScenicNew is true. If it is, a record
                    // with an id opens TravelDetailsActivity with that id under the key "id", and
                    // a record without one shows a toast.
                    if (Config.isScenicNew) {
                        if (HelpUtils.isnotNull(mListItem.get(position).get("id"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", mListItem.get(position).get("id") + "");
                            PhoneUtils.hrefActivity(activity, new TravelDetailsActivity(), bundle, 0);
                        } else {
                            ShowToast.showText("该旅行社没有详情信息");
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only once for each inflated row.
     */
    static class ViewHolder {
        private TextView tvAgencyName;
        private TextView tvLevel;
        private TextView tvAddr;
        private TextView tvContactName;
        private TextView tvPhone;
        private TextView tvTeam;
        private LinearLayout ll_item;
        private TextView tv_detail;

        public ViewHolder(View convertView) {
            tvAgencyName = (TextView) convertView.findViewById(R.id.item_travel_agency_tv_name);
            tvLevel = (TextView) convertView.findViewById(R.id.item_travel_agency_tv_level);
            tvContactName = (TextView) convertView.findViewById(R.id.item_travel_agency_tv_contactname);
            tvPhone = (TextView) convertView.findViewById(R.id.item_travel_agency_tv_contactphone);
            tvAddr = (TextView) convertView.findViewById(R.id.item_travel_agency_tv_addr);
            tvTeam = (TextView) convertView.findViewById(R.id.item_travel_agency_tv_team);
            tv_detail = convertView.findViewById(R.id.tv_detail);
        }

    }
}

/*
 * Binds hotel records (HashMaps of server fields) into item_hotel rows, reusing views through a
 * ViewHolder kept in each row's tag. Each bind sets the name, a readable star label mapped from
 * the level code, the address and the phone, with "暂无" for missing fields. The phone tap and the
 * "more" view depend on the static Config.CITYNAME and Config.isScenicNew settings. Only for one
 * city name is the more view shown and the phone dialog opened. The detail screen opens only when
 * isScenicNew is set and the record has an id.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.dialog.DialogUtils;
import com.dravevel.android.emergentpro.hotel.HotelDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

public class HotelAdapter extends BaseAdapter {

    /**
     * Held by reference; positions index into it both while binding and later inside the click
     * listeners.
     */
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;

    /**
     * Scratch reference overwritten on every getView call.
     */
    HashMap<String, Object> item = null;//单项
    private Context context;

    public HotelAdapter(Activity activity, ArrayList<HashMap<String, Object>> mListItem) {
        this.mListItem = mListItem;
        this.inflater = LayoutInflater.from(activity);
        this.context = activity;
    }


    @Override
    public int getCount() {
        if (mListItem != null) {
            return mListItem.size();
        }
        return 0;
    }

    @Override
    public HashMap<String, Object> getItem(int i) {
        return mListItem.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A recycled row keeps its ViewHolder tag, so only new rows pay for inflation and view
        // lookups.
        if (view == null) {
            view = inflater.inflate(R.layout.item_hotel, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        /*创建数据*/
        if (HelpUtils.isnotNull(mListItem)) {
            item = mListItem.get(position);
            if (HelpUtils.isnotNull(item)) {

                //名称
                viewHolder.tvHotelName.setText(HelpUtils.isnotNull(item.get("name")) ? "" + item.get("name") : "暂无");
                //星级
                String starLevel = HelpUtils.isnotNull(item.get("levels")) ? "" + item.get("levels") : "暂无";
                // The exact code hotelStarLevel_00 is tested first as unrated, and the rest match
                // by containment, e.g. "hotelStarLevel_4" becomes 四星级酒店. A code matching none, or
                // the 暂无 default, is displayed unchanged.
                if (starLevel.equals("hotelStarLevel_00")) {
                    starLevel = "未分级酒店";
                } else if (starLevel.contains("hotelStarLevel_1")) {
                    starLevel = "一星级酒店";
                } else if (starLevel.contains("hotelStarLevel_2")) {
                    starLevel = "二星级酒店";
                } else if (starLevel.contains("hotelStarLevel_3")) {
                    starLevel = "三星级酒店";
                } else if (starLevel.contains("hotelStarLevel_4")) {
                    starLevel = "四星级酒店";
                } else if (starLevel.contains("hotelStarLevel_5")) {
                    starLevel = "五星级酒店";
                }

                viewHolder.tvLevel.setText(starLevel);

                //地址
                viewHolder.tvAddr.setText(HelpUtils.isnotNull(item.get("address")) ? "" + item.get("address") : "暂无");

                // The label shows 暂无 for a missing phone, while the listener below re-reads the
                // raw phone value from the row instead of this text.
                String dictPhone = HelpUtils.isnotNull(item.get("phone")) ? "" + item.get("phone") : "暂无";
                viewHolder.tvPhone.setText("联系电话：" + dictPhone);

                // Listeners are reattached on every bind because rows are recycled. The final
                // position ties each listener to the record the row currently shows.
                viewHolder.tvPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("电话拨打");
                        if (Config.CITYNAME.equals("鄂尔多斯")){
                            String dictPhone = "" + mListItem.get(position).get("phone");
                            DialogUtils.showPhoneDialog(context, dictPhone);
                        }


                    }
                });
                // Visibility is set in both branches so a recycled row never keeps the state of
                // the record it showed before.
                if (Config.CITYNAME.equals("鄂尔多斯")){
                    viewHolder.tv_more.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.tv_more.setVisibility(View.GONE);
                }
                viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Config.isScenicNew) {
                            // The id is passed as a string under "id" in a Bundle to
                            // HotelDetailActivity. Without an id, a toast is shown instead.
                            if (HelpUtils.isnotNull(mListItem.get(position).get("id"))){
                                Bundle bundle = new Bundle();
                                bundle.putString("id",""+mListItem.get(position).get("id"));
                                PhoneUtils.hrefActivity(context, new HotelDetailActivity(),bundle,0);
                            }else {
                                ShowToast.showText("该旅酒店没有详情信息");
                            }
                        }
                    }
                });
            }
        }

        return view;
    }

    /**
     * Child views of one hotel row, resolved once when the row is inflated.
     */
    static class ViewHolder {

        private TextView tvHotelName;
        private TextView tvLevel;
        private TextView tvContactName;
        private TextView tvPhone;
        private TextView tvAddr;
        private TextView tv_more;

        public ViewHolder(View view) {
            tvHotelName = (TextView) view.findViewById(R.id.item_hotel_tv_name);
            tvLevel = (TextView) view.findViewById(R.id.item_hotel_tv_level);
            tvContactName = (TextView) view.findViewById(R.id.item_hotel_tv_contactname);
            tvPhone = (TextView) view.findViewById(R.id.item_hotel_tv_contactphone);
            tvAddr = (TextView) view.findViewById(R.id.item_hotel_tv_addr);
            tv_more= (TextView)view.findViewById(R.id.tv_more);
        }
    }
}

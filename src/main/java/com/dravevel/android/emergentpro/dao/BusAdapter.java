/*
 * Fills rows of R.layout.item_bus from bus records held as HashMaps: plate, guide name and phone,
 * team name, head count and a shortened coordinate pair. Each text falls back to a placeholder
 * when HelpUtils.isnotNull rejects its value. The guide name, guide phone and team block are
 * hidden outright when their value is missing. Company and region lines are filled only when
 * Config.APPID equals one fixed value. Tapping the phone line opens DialogUtils.showPhoneDialog
 * through the stored Activity.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.systemutils.HelpUtils;

public class BusAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<HashMap<String, Object>> mListItem;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    public BusAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem) {
        mListItem = listItem;
        mActivity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * No list is set, so getCount returns 0.
     */
    public BusAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A new row is inflated once and its views cached; a recycled row reuses its holder from
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bus, viewGroup, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With a null list or a null record, nothing is bound and a recycled row keeps its earlier
        // content.
        if (mListItem != null) {
            HashMap<String, Object> item = mListItem.get(i);
            if (item != null) {
                // A failure anywhere in this block is printed and the rest of the block is
                // skipped, but the head count, location and plate below are still set.
                try {
                    String drivername = HelpUtils.isnotNull(item.get("guname")) ? "导游姓名：" + item.get("guname").toString().trim() : "导游姓名：暂无";
                    holder.tvDriverName.setText(drivername);
                    // Declared final so the listener can capture it. Each bind installs a new
                    // listener, so a recycled row dials its current record's number.
                    final String phone = HelpUtils.isnotNull(item.get("guphone")) ? item.get("guphone").toString().trim() : "";
                    String driverphone = HelpUtils.isnotNull(item.get("guphone")) ? "导游电话：" + item.get("guphone").toString().trim() : "导游电话：暂无";
                    holder.tvDriverPhone.setText(driverphone);
                    holder.tvDriverPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtils.showPhoneDialog(mActivity, phone);
                        }
                    });
                    //团队名称：自由行
                    holder.tvTeam.setText(HelpUtils.isnotNull(item.get("tname")) ? item.get("tname").toString().trim() : "暂无");
                    // Visibility is set in both branches because recycled rows carry over their
                    // previous visibility.
                    if (HelpUtils.isnotNull(item.get("guname"))) {
                        holder.tvDriverName.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDriverName.setVisibility(View.GONE);
                    }

                    if (HelpUtils.isnotNull(item.get("guphone"))) {
                        holder.tvDriverPhone.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvDriverPhone.setVisibility(View.GONE);
                    }
                    if (HelpUtils.isnotNull(item.get("tname"))) {
                        holder.ll_tour.setVisibility(View.VISIBLE);
                    } else {
                        holder.ll_tour.setVisibility(View.GONE);
                    }
                    // For this APPID the company and region lines get a value or 暂无; for every
                    // other APPID both lines are hidden.
                    if (Config.APPID.equals("53342")) {
                        holder.item_bus_tv_company.setText(HelpUtils.isnotNull(item.get("company")) ? "所属公司：" + item.get("company").toString().trim() : "所属公司：暂无");
                        holder.item_bus_tv_qu.setText(HelpUtils.isnotNull(item.get("regionName")) ? "所属地区：" + item.get("regionName").toString().trim() : "所属地区：暂无");
                    } else {
                        holder.item_bus_tv_company.setVisibility(View.GONE);
                        holder.item_bus_tv_qu.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //总人数：30人
                holder.tvTotal.setText(HelpUtils.isnotNull(item.get("amount")) ? "【" + item.get("amount").toString() + "人】" : "【0人】");
                //位置：经纬度
                String x = "" + item.get("coordinate_x"), y = "" + item.get("coordinate_y");
                // Keeps at most 6 characters, so "101.778" becomes "101.77", and a shorter value
                // is shown whole.
                String lngTip = HelpUtils.isnotNull(item.get("coordinate_x")) ? "经度:" + x.substring(0, Math.min(6, x.length())) : "经度:未知";
                // Keeps at most 5 characters, e.g. "36.6171" becomes "36.61"; a shorter value such
                // as "36.6" is shown whole.
                String latTip = HelpUtils.isnotNull(item.get("coordinate_y")) ? "纬度:" + y.substring(0, Math.min(5, y.length())) : "纬度:未知";
                // For example: 位置详情：经度:101.77；纬度:36.61.
                holder.tvCurrentLoc.setText("位置详情：" + lngTip + "；" + latTip);
                // The plate is trimmed, and 未知 is shown when it is missing.
                holder.tvBusPlate.setText(HelpUtils.isnotNull(item.get("busnum")) ? item.get("busnum").toString().trim() : "未知");
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    static class ViewHolder {
        private TextView tvBusPlate;//巴士id_车牌号
        private TextView tvDriverName;//导游姓名
        private TextView tvDriverPhone;//导游电话
        private TextView tvTeam;//团队名称
        private TextView tvTotal;//总人数
        private TextView tvCurrentLoc;//最新位置
        private TextView tvLatLng;//时间
        private TextView item_bus_tv_qu;//所在区
        private Button btnLocus;//轨迹按钮
        private TextView item_bus_tv_company;
        private LinearLayout ll_tour;

        public ViewHolder(View convertView) {
            tvBusPlate = (TextView) convertView.findViewById(R.id.item_bus_tv_plate);
            tvDriverName = (TextView) convertView.findViewById(R.id.item_bus_tv_drivername);
            tvDriverPhone = (TextView) convertView.findViewById(R.id.item_bus_tv_driverphone);
            tvTeam = (TextView) convertView.findViewById(R.id.item_bus_tv_team);
            tvTotal = (TextView) convertView.findViewById(R.id.item_bus_tv_total);
            tvCurrentLoc = (TextView) convertView.findViewById(R.id.item_bus_tv_current_location);
            tvLatLng = (TextView) convertView.findViewById(R.id.item_bus_tv_latlng);
            item_bus_tv_qu = (TextView) convertView.findViewById(R.id.item_bus_tv_qu);
            btnLocus = (Button) convertView.findViewById(R.id.item_bus_btn_locus);
            item_bus_tv_company = (TextView) convertView.findViewById(R.id.item_bus_tv_company);
            ll_tour = (LinearLayout) convertView.findViewById(R.id.ll_tour);
        }

    }
}

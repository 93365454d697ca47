/*
 * Binds scenic-area maps to item_scenery rows that show name, level and address, and wires each
 * row's detail button to open a detail screen. Config.isScenicNew picks between two detail
 * activities and the key each requires: the new screen needs "id", the older one needs
 * "resourcecode" and also receives "id". Rows are recycled through a ViewHolder kept in the view
 * tag. Two private helpers look up the row's code or id among scenic entries stored as a JSON
 * array under "indexScenicInfo" in SpFile.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.scenery.SceneryDetailNewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

public class SceneryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> mListItem;
	/**
	 * Kept so the click listeners can start detail activities.
	 */
	private Activity activity;

	public SceneryAdapter(Activity act, ArrayList<HashMap<String, Object>> list) {
		this.mListItem = list;
		this.inflater = LayoutInflater.from(act);
		this.activity = act;
	}

	@Override
	public int getCount() {
		if (mListItem != null) {
			return mListItem.size();
		}
		return 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return mListItem.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row; otherwise the holder stored in the tag is reused, so
		// every field below must be set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_scenery, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (HelpUtils.isnotNull(mListItem)) {
			final HashMap<String, Object> item = mListItem.get(position);
			if (HelpUtils.isnotNull(item)) {
				holder.tvSceneryName.setText(HelpUtils.isnotNull(item.get("name")) ? ("" + item.get("name")) : "暂无");
				String level = HelpUtils.isnotNull(item.get("levels")) ? ("" + item.get("levels")) : "暂无";
				// Only real levels get the suffix: "4A" becomes "4A级旅游景区", while "非A级景区" and the
				// "暂无" placeholder are shown as they are.
				if(!"非A级景区".equals(level)&&!"暂无".equals(level)){
					level=level+"级旅游景区";
				}
				holder.tvLevel.setText(level);
				holder.tvAddr.setText(HelpUtils.isnotNull(item.get("address"))?( "" + item.get("address")):"暂无");
				// A new listener is set on each bind and captures the final item for this
				// position, so a recycled row opens the item it currently shows.
				holder.tv_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(Config.isScenicNew){
							if(HelpUtils.isnotNull(item.get("id"))){
								Bundle extLogin = new Bundle(); 
								extLogin.putString("id", ""+item.get("id"));
								PhoneUtils.hrefActivity(activity,new SceneryDetailNewActivity(), extLogin, 0);
							}else{
								ShowToast.showText("该景区没有详情信息");
							}
							
						}else{
							// The older screen takes the resource code as "scenicCode"; the "id"
							// value is passed along with it.
							if(HelpUtils.isnotNull(item.get("resourcecode"))){
								Bundle extLogin = new Bundle(); 
								extLogin.putString("scenicCode", "" + item.get("resourcecode"));
								extLogin.putString("id", "" + item.get("id"));
								PhoneUtils.hrefActivity(activity, new SceneryDetailActivity(), extLogin, 0); 
							}else{
								ShowToast.showText("该景区没有详情信息");
							}
						}
						
						
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * Returns the row's "resourcecode" when an entry in the stored array has the same code, else
	 * null; entries without a code are collected as "0", and a JSON parse failure is logged and
	 * also yields null.
	 */
	private String hasScenicDetail(int position) {
		try {
			JSONArray datas = new JSONArray(SpFile.getString("indexScenicInfo"));
			if (datas != null && datas.length() >= 1) {
				int len = datas.length();
				String[] ids = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject json = datas.getJSONObject(i);
					ids[i] = HelpUtils.isnotNull(json.get("resourcecode")) ? json.getString("resourcecode") : "0";
				}
				for (int i = 0; i < ids.length; i++) {
					// The row's value is compared by equals against each collected string in array
					// order, and the first match is returned.
					if (mListItem.get(position).get("resourcecode").equals(ids[i])) {
						return ids[i];
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	/**
	 * Same lookup as hasScenicDetail, but matching on the "id" key.
	 */
	private String hasScenicDetailid(int position) {
		try {
			JSONArray datas = new JSONArray(SpFile.getString("indexScenicInfo"));
			if (datas != null && datas.length() >= 1) {
				int len = datas.length();
				String[] ids = new String[len];
				for (int i = 0; i < len; i++) {
					JSONObject json = datas.getJSONObject(i);
					ids[i] = HelpUtils.isnotNull(json.get("id")) ? json.getString("id") : "0";
				}
				for (int i = 0; i < ids.length; i++) {
					if (mListItem.get(position).get("id").equals(ids[i])) {
						return ids[i];
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Holds the four text views of one row, including the detail button.
	 */
	static class ViewHolder {

		private TextView tvSceneryName;
		private TextView tvLevel;
		private TextView tvAddr;
		private TextView tv_detail;

		public ViewHolder(View view) {
			tvSceneryName = (TextView) view.findViewById(R.id.item_scenery_tv_name);
			tvLevel = (TextView) view.findViewById(R.id.item_scenery_tv_level);
			tvAddr = (TextView) view.findViewById(R.id.item_scenery_tv_addr);
			tv_detail = (TextView) view.findViewById(R.id.tv_detail);
		}
	}

}

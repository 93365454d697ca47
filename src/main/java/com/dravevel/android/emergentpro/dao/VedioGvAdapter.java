/*
 * Shows one label per menu string in a grid of item_only_onetext cells and opens a video source
 * when a cell is tapped. Each menu entry is a comma-separated record: field 0 is the label, field
 * 3 a type, field 1 a stream path and field 5 a player path. One shared IOnClickListener serves
 * all cells, and each cell's IndexTextView carries its position so the listener can find the
 * record. With a network connection, type "1" prefers field 5 and type "2" prefers field 1;
 * otherwise field 5 is tried unless it is "无", in which case field 1 is used.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.common.Common;
import com.dravevel.android.emergentpro.vedio.VideoActivity;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.IndexTextView;

public class VedioGvAdapter extends BaseAdapter {

	private String[] menus;
	public Activity context;

	public VedioGvAdapter(String[] menus, Activity act) {
		this.menus = menus;
		this.context = act;
	}

	@Override
	public int getCount() {
		// menus must not be null; its length is the cell count.
		return menus.length;
	}

	@Override
	public String getItem(int position) {
		return menus[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	IOnClickListener onclickListener = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created on the first bind and then shared by every cell.
		if (onclickListener == null) {
			onclickListener = new IOnClickListener();
		}
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_only_onetext, null);
			holder.tvText = (IndexTextView) convertView.findViewById(R.id.item_only_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		String s = menus[position];
	
		holder.tvText.setText(s.split(",")[0]);
		holder.tvText.setOnClickListener(onclickListener);
		// The index is rewritten on each bind, so a recycled cell reports the position it shows
		// now.
		holder.tvText.setIndex(position);
		
		return convertView;
		
	}
	
	/**
	 * Set by the listener on each click to the tapped position.
	 */
	private int index;
	
	class IOnClickListener implements View.OnClickListener{

		private String item="";
		private IOnClickListener instance=null;
		@Override
		public void onClick(View v) {
			// Reads the record for the tapped cell through the index stored by getView.
			index=((IndexTextView)v).getIndex();
			item=menus[index];
			Log.e(item);
			// Without a network connection the tap does nothing.
			if(InitMainApplication.gethaveNet(context)){
				String[] list = item.split(",");
				// Records with fewer than six fields cannot supply fields 3 and 5, so they only
				// show the not-open toast.
				if(list.length <6){
					ShowToast.showText("暂未开放，敬请期待！");
					return;
				}
				
				String hVideoType = list[3];
				if (HelpUtils.isnotNull(hVideoType)) {
					if ("1".equals(hVideoType)) {
						String hvideopath = list[5];
						if (HelpUtils.isnotNull(hvideopath)) {
							Common.goToVideoPlayer(context, hvideopath, true, "视频监控");
							return;
						}
					}
					
					if ("2".equals(hVideoType)) {
						String videopath = list[1];
						if (HelpUtils.isnotNull(videopath)) {
							// When not logged in, MainActivity.login is called and the activity is
							// started right after, without waiting for a result.
							if (!MainActivity.isLogin) {
								MainActivity.login();
							}
							Bundle extLogin = new Bundle();
							extLogin.putBoolean("isDirect", false);
							extLogin.putString("camName", list[0]);
							// Only the part before the first "@" is used as the media URL, so
							// "path@extra" gives "path".
							extLogin.putString("mediaUrl", videopath.split("@")[0]);
							PhoneUtils.hrefActivity(context, new VideoActivity(), extLogin, 1);
							return;
						}
					}
					
					// Reached for types other than "1" and "2", and also when the preferred path
					// for those types was empty.
					String hvideopath = list[5];
					if (HelpUtils.isnotNull(hvideopath) && !"无".equals(hvideopath)) {
						Common.goToVideoPlayer(context, hvideopath, true, "视频监控");
						return;
					} else {
						if ("无".equals(hvideopath)) {
							String videopath = list[1];
							if (HelpUtils.isnotNull(videopath)) {
								if (!MainActivity.isLogin) {
									MainActivity.login();
								}
								Bundle extLogin = new Bundle();
								extLogin.putBoolean("isDirect", false);
								extLogin.putString("camName", list[0]);
								extLogin.putString("mediaUrl", videopath.split("@")[0]);
								PhoneUtils.hrefActivity(context, new VideoActivity(), extLogin, 1);
								return;
							}
						}
					}
					// Reached when field 5 is empty, or when it is "无" and field 1 is empty too.
					ShowToast.showText("暂未开放，敬请期待！");
					return;
				} else {
					ShowToast.showText("暂未开放，敬请期待！");
					return;
				}
			}
		}
		
	}



	static class Holder {
		IndexTextView tvText;
	};

}

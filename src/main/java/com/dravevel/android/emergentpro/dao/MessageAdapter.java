/*
 * Binds a list of message maps to rows of the item_message layout, one row per map. getView fills
 * the title and content, and builds a reporter line from the contact, phone and time values, using
 * placeholder text for each missing value. When the "photo" value holds image paths, they are
 * turned into full URLs and setImages shows them as img tags in the row's WebView through a shared
 * html page; otherwise the image container is hidden. getCount treats a null list as empty.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.common.Constant1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.jsfun.JsMain;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.PhoneUtils;

public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> mListItem;

	public MessageAdapter(Activity act, ArrayList<HashMap<String, Object>> list) {
		this.mListItem = list;
		this.inflater = LayoutInflater.from(act);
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
		
		// A fresh row is inflated on every call and the passed convertView is not reused, so the
		// holder is never stored as a tag.
		convertView = inflater.inflate(R.layout.item_message, parent, false);
		ViewHolder holder = new ViewHolder(convertView);
		if (HelpUtils.isnotNull(mListItem)) {
			HashMap<String, Object> item = mListItem.get(position);
			if (HelpUtils.isnotNull(item)) {
				holder.tvTitle.setText(HelpUtils.isnotNull(item.get("title")) ? ("" + item.get("title")) : "暂无");
				holder.tvContent.setText(HelpUtils.isnotNull(item.get("content")) ? ("" + item.get("content")) : "暂无");
				String time = HelpUtils.isnotNull(item.get("time")) ? ("" + item.get("time")) : "未知";
				String contacts = HelpUtils.isnotNull(item.get("contact")) ? ("" + item.get("contact")) : "未命名";
				String contactsPhone = HelpUtils.isnotNull(item.get("phone")) ? ("" + item.get("phone")) : "未知";
				// Example: contact A, phone 1 and time T give "A（1）于  T 上报成功"; each missing part
				// shows its own placeholder instead.
				holder.tvOtherInfo.setText( contacts + "（" + contactsPhone + "）" + "于  " + time + " 上报成功");
				
				List<String> photolist = new ArrayList<String>();
				// A value of "无" is treated the same as no photos and hides the container.
				if (HelpUtils.isnotNull(item.get("photo"))
						&& (!item.get("photo").toString().equals("无"))) {
					holder.llContainer.setVisibility(View.VISIBLE);
					String[] pics = item.get("photo").toString().split(",");
					for (String string : pics) {

						if (string.startsWith("http://")) {
							photolist.add(string);
						} else {
							photolist.add(Constant1.URL + string);
						}
					}
				    setImages(photolist,holder.wvImages );
				} else {
					holder.llContainer.setVisibility(View.GONE);
				}
			}
		}

		return convertView;

	}

	/**
	 * Holds the markup built by the latest setImages call; it is reset at the start of each call,
	 * so images from an earlier row do not carry over.
	 */
	private String htmls="";

	/**
	 * 为每张图片生成 img 标签，并加载到 WebView 页面中
	 */
	private void setImages(List<String> photolist,
			WebView wvImages) {
		htmls = "";
		if (photolist != null) {
			if (photolist.size() >= 1) {
				int len = photolist.size();
				for (int i = 0; i < len; i++) {
					// Each URL is HTML-escaped with TextUtils.htmlEncode before being placed
					// inside the single-quoted src attribute, so a quote in a path does not end
					// the attribute.
					htmls += "<img src='"
							+ TextUtils.htmlEncode(photolist.get(i))
							+ "' style='width:80px;height:80px;margin:5px;' ></img>";
				}
			}
		}
		// The markup is handed over under the key "data1" before the page is loaded, so this order
		// matters; an empty photo list still loads the page, with empty markup.
		PhoneUtils.putDataToHtml("data1", htmls);
		wvImages.setFocusable(false);
		JsMain.loadPage(wvImages, "item_message.html");
	}

	/**
	 * Caches the five child views of one inflated row.
	 */
	static class ViewHolder {

		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvOtherInfo;
		
		private WebView wvImages;
		private LinearLayout llContainer;

		public ViewHolder(View view) {
			tvTitle = (TextView) view.findViewById(R.id.item_message_tv_title);
			tvContent = (TextView) view.findViewById(R.id.item_message_tv_content);
			tvOtherInfo = (TextView) view.findViewById(R.id.item_message_tv_otherinfo);
			llContainer = (LinearLayout) view.findViewById(R.id.item_message_ll_images);
			wvImages = (WebView) view.findViewById(R.id.item_message_wv_images);
		}
	}

}

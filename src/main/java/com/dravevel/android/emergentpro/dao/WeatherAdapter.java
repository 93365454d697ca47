/*
 * Lists a day-by-day weather forecast with one row per map, where a row's position is also its day
 * offset from today. getView recycles rows through a tagged ViewHolder and colours row 0 with the
 * main colour and the rest with the default text colour. It labels the date through getDate and
 * fills the description and temperature range by parsing the map's "cond" and "tmp" values as
 * JSON. Both colours are resolved once, in the constructor.
 */
package com.dravevel.android.emergentpro.dao;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.daqsoft.qinghai.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import z.com.systemutils.HelpUtils;

public class WeatherAdapter extends BaseAdapter{

	private ArrayList<HashMap<String,Object>> mListItem;
	private LayoutInflater inflater;
	private int iTextDefaultColor=0;
	private int iTextColor=0;
	public WeatherAdapter(Activity activity, ArrayList<HashMap<String, Object>> listItem){
		mListItem 	= listItem;
		inflater	= LayoutInflater.from(activity);
		iTextColor = activity.getResources().getColor(R.color.main);
		iTextDefaultColor = activity.getResources().getColor(R.color.text_black);
	}
	@Override
	public int getCount() {
		return (mListItem!=null)?mListItem.size():0;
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
		ViewHolder  holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_weather, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set all three colours, so a recycled row that was once row 0 loses the
		// highlight.
		if(position == 0){
			holder.tvDate.setTextColor(iTextColor);
			holder.tvDesc.setTextColor(iTextColor);
			holder.tvTemprature.setTextColor(iTextColor);
		}else{
			holder.tvDate.setTextColor(iTextDefaultColor);
			holder.tvDesc.setTextColor(iTextDefaultColor);
			holder.tvTemprature.setTextColor(iTextDefaultColor);
		}
		
		// The label comes from the position, not from the map, so the list must be ordered from
		// today onward.
		holder.tvDate.setText(getDate(position));
		
		try{
			// Concatenating with "" gives each map value's string form, which is then parsed as
			// JSON.
			String condJson = ""+mListItem.get(position).get("cond");
			String tmpJson= ""+mListItem.get(position).get("tmp");
			JSONObject jsonObject = JSONObject.parseObject(condJson);
			JSONObject jsonTmpObject = JSONObject.parseObject(tmpJson);
			holder.tvDesc.setText(jsonObject.getString("txt_d"));
			
			String max=null,min=null;
			// A missing bound shows "/"; e.g. max "20" and min "8" give "20℃~8℃  ", with the min
			// part carrying two trailing spaces.
			if(HelpUtils.isnotNull(jsonTmpObject.getString("max"))){
				max = jsonTmpObject.getString("max")+"℃";
			}else{
				max = "/";
			}
			if(HelpUtils.isnotNull(jsonTmpObject.getString("min"))){
				min = jsonTmpObject.getString("min")+"℃  ";
			}else{
				min = "/";
			}
			holder.tvTemprature.setText(max+"~"+min);
			
		}catch(Exception e){}
		return convertView;
	}
	
	public String getDate(int offset){
	  	Calendar calendar = Calendar.getInstance();
	    calendar.setTimeZone( TimeZone.getTimeZone("GMT+8:00") );
	    final Date current=new Date();
	    calendar.setTime(current);
	    // Adding the offset to DATE lets Calendar roll across month and year ends, e.g. 31 January
	    // plus 1 gives month 2, day 1.
	    calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+offset);
	    String month = String.valueOf(calendar.get(Calendar.MONTH)+1);
		String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the chain maps it to the Chinese
		// day name, with Sunday as 天.
		String week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
		if("1".equals(week)){
			week="天";
		}else if("2".equals(week)){
			week = "一";
		}else if("3".equals(week)){ 
			week = "二";
		}else if("4".equals(week)){
			week = "三";
		}else if("5".equals(week)){
			week = "四";
		}else if("6".equals(week)){
			week = "五";
		}else if("7".equals(week)){
			week = "六";
		}
		// Offset 0 reads as 今天 with the date; other offsets read 周 plus the day name, e.g.
		// "周三(3-5)", with month and day unpadded.
		if(offset==0){
			return "今天"+"("+month+"-"+day+")";
		}
		return "周"+week+"("+month+"-"+day+")";
	}
	
	static class ViewHolder{
		private TextView tvDate,tvDesc,tvTemprature;
		public ViewHolder(View layout) {
			tvDate = (TextView) layout.findViewById(R.id.item_weather_tv_date);
			tvDesc = (TextView) layout.findViewById(R.id.item_weather_tv_desc);
			tvTemprature = (TextView) layout.findViewById(R.id.item_weather_tv_temprature);
		}
		
	}
}

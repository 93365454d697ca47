/*
 * Lists the points of a bus track as a timeline, one BusLocusModel per row showing time, speed and
 * a shortened coordinate pair. The point whose isChecked flag is set gets the bus icon and
 * R.color.main text, and every other point gets the circle icon and R.color.gray_addr text. The
 * connecting line is hidden on the last row only. getView stores the current row's ViewHolder in
 * the shared holder field before calling setTextColor, which colors whatever views that field
 * points to.
 */
package com.dravevel.android.emergentpro.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;

import java.util.List;

/**
 * 车辆轨迹播放
 */
public class BusLocusAdapter extends BaseAdapter {
	class ViewHolder {
		public View line;
		public TextView tv_time;
		public TextView tv_speed;
		public TextView tv_location;
		public ImageView iv_icon_bus;
		public ImageView iv_icon_circle;
	}
	
	private List<BusLocusModel> models;//要处理的集合数据
	/**
	 * Shared by getView and setTextColor. It must refer to the row being bound before setTextColor
	 * runs.
	 */
	ViewHolder holder = null;
	private Context mContext;//要处理的上下文
	
	/**
	 * The model list is kept by reference, so changes to isChecked show after
	 * notifyDataSetChanged.
	 */
	public BusLocusAdapter(Context context, List<BusLocusModel> models) {
		this.mContext = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models != null ? models.size() : 0;
	}

	@Override
	public BusLocusModel getItem(int position) {
		// Returns null instead of throwing when there is no list.
		return models != null ? models.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views looked up once; a recycled row takes its holder from
		// the tag.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_bus_locus_detail, null);
			holder = new ViewHolder();
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);

			//图标
			holder.iv_icon_circle = (ImageView) convertView.findViewById(R.id.iv_locus_icon_circle);
			holder.iv_icon_bus = (ImageView) convertView.findViewById(R.id.iv_locus_icon_bus);
			holder.line = convertView.findViewById(R.id.item_bus_locus_line);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		//最后一个item隐藏连接线
		holder.line.setVisibility(position == getCount() - 1 ? View.GONE:View.VISIBLE);
		
		//显示数据
		holder.tv_time.setText(models.get(position).time);
		// For example, speed 60 shows 时速：60KM.
		holder.tv_speed.setText("时速：" + models.get(position).speed + "KM");
		// Coordinates are cut to at most 6 and 5 characters; a shorter value is shown whole and a
		// missing one as 未知.
		String x = models.get(position).coordinate_x, y = models.get(position).coordinate_y;
		holder.tv_location.setText("经度：" + (x == null ? "未知" : x.substring(0, Math.min(6, x.length()))) + "; 纬度：" + (y == null ? "未知" : y.substring(0, Math.min(5, y.length()))));

		// Both branches set both icons and the text color because a recycled row keeps its
		// previous state.
		if(models.get(position).isChecked){//当前在播放的点
			holder.iv_icon_circle.setVisibility(View.GONE);
			holder.iv_icon_bus.setVisibility(View.VISIBLE);
			setTextColor(R.color.main);
		}else{
			holder.iv_icon_circle.setVisibility(View.VISIBLE);
			holder.iv_icon_bus.setVisibility(View.GONE);
			setTextColor(R.color.gray_addr);
		}
		
		return convertView;
	}

	//设置字体颜色
	private void setTextColor(int colorId) {
		holder.tv_time.setTextColor(mContext.getResources().getColor(colorId));
		holder.tv_speed.setTextColor(mContext.getResources().getColor(colorId));
		holder.tv_location.setTextColor(mContext.getResources().getColor(colorId));
	}

}

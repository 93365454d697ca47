/*
 * Binds a list of maps to a grid of square image cells, where the last entry is always drawn as an
 * "add picture" cell and every other entry loads its "ItemImage" value through Glide. Cell size,
 * permissions, the owning activity, callbacks and the live adapter are read from
 * InitMainApplication.STATICMAP under keys ending in gridKey, so the caller must put those entries
 * before the grid draws or is tapped. In type 10, tapping the add cell opens the multi-picture
 * picker, and tapping a picture opens the viewer. When deleting is allowed, the viewer's delete
 * callback removes the entry from the stored adapter, re-attaches it to the grid, records the new
 * count and reports the remaining picture values.
 */
package z.activity.commons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

import z.com.basic.Log;
import z.com.dravevel.sample.zskuangjia.R;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/***
 * 
 * 
 * GridView图片公共adapter(最后一项为添加图片)
 *
 */
public class Z_gridview_pics_item_adapter extends BaseAdapter {
	private Context context;
	 /**
	  * Shared with the caller rather than copied, so addItem, emptyItem and deleteOneitem change
	  * the caller's list too.
	  */
	 List<HashMap<String, Object>> listItem;
	 
	 /**
	  * Suffix for every STATICMAP key this adapter reads, so several grids can keep separate
	  * settings.
	  */
	 private int gridKey;//KEY值
	 
	 private int mType;//类型(10,我要发布界面,)
	 
	 /**
	  * Kept so the delete callback can re-attach the adapter to this grid.
	  */
	 private GridView gridView;//必须传入才能进行修改引用操作
	 
	 /**
	  * 
	  * 
	  * 公用gridView
	  * 
	  * @param Type 上传类型 10,我要发布界面
	  * @param context 上下文
	  * @param listItem 数据集合
	  * @param gridKey KEY值（如果不需要ViewPage则给0,否则必须唯一）
	  * @param _gridView 所在的GridView
	  */
	 public Z_gridview_pics_item_adapter(int Type,Context context, List<HashMap<String, Object>> listItem,int gridKey,GridView _gridView){
		
		this.context = context;
		this.listItem = listItem;
		this.gridKey = gridKey;
		this.mType = Type;
		
		this.gridView = _gridView;
	}

	/**
	 * A null list counts as an empty grid.
	 */
	public int getCount() {
		if(listItem!=null){
			return listItem.size();
		}else{
			return 0;
		}
		
	}

	public Object getItem(int position) {
		
		return listItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The size is read before the null check in getCount applies, so getView expects a
		// non-null list.
		Log.e("数据集合数量："+listItem.size()+" 当前position："+position);
		
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.z_gridview_pics_apapteritem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//获得配置数据
		int width = (int)InitMainApplication.STATICMAP.get("GRID_VIEW_WIDTH_IS"+this.gridKey);
		try {
			// The cell is square: both sides are the configured width in dp, converted to pixels.
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(PhoneUtils.dip2px(context, width), PhoneUtils.dip2px(context, width));
			ll.setMargins(0, 0, 0, 0);
			ll.height = PhoneUtils.dip2px(context, width);
			ll.width = PhoneUtils.dip2px(context, width);
			holder.img.setVisibility(View.VISIBLE);
			
			// With four entries, positions 0 to 2 show pictures and position 3 shows the add
			// drawable.
			if(position == listItem.size()-1){
				//到数据集合最后一个的时候
				Glide.with(context).load(R.drawable.z_add_pic)
				.placeholder(R.drawable.tip_no_data_pic)//加载中
				.error(R.drawable.tip_no_data_pic)//加载失败
				.into(holder.img);
				holder.img.setLayoutParams(ll);
				
				//判断在已经达到了最大张数 且 已经存在数据 的时候必须隐藏 加号图片
				if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS")) && HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+this.gridKey))){
					// The adapter stored under this gridKey holds the pictures plus the add entry,
					// so count minus one is the number of pictures. For example, with a maximum of
					// 9 and 10 entries, the add cell is hidden.
					if((int)InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_MAXOF_COUNTS") == ((Z_gridview_pics_item_adapter)InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+this.gridKey)).getCount()-1){
						// A recycled view is set visible again above before this check.
						holder.img.setVisibility(View.GONE);
					}
				}
			}else{
				//非最后一个
				if(position!=listItem.size()-1){
					String urlimg = listItem.get(position).get("ItemImage")+"";
					Glide.with(context).load(urlimg)
					.placeholder(R.drawable.tip_no_data_pic)//加载中
					.error(R.drawable.tip_no_data_pic)//加载失败
					.into(holder.img);
					holder.img.setLayoutParams(ll);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The listener is set again on every bind so that a recycled view reacts with its current
		// position.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Other types get a listener that does nothing.
				if(mType == 10){//表示在我要发布界面
					//+++++++++判断当前要做何事(选择图片或者查看图片)
					if(position == listItem.size()-1){
						//选择图片
						PhoneUtils.openOfselectMulpicsfunc(mType, (Activity) InitMainApplication.STATICMAP.get("GRID_VIEW_ACTIVITY"+gridKey), (GridView) InitMainApplication.STATICMAP.get("GRID_VIEW_SETTINGIS"+gridKey), gridKey);
					}else{
						//+++++++++查看图片
						boolean doLook = (boolean) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_LOOK"+gridKey);//true 表示能查看图片 false 不能
						boolean doDelete = (boolean) InitMainApplication.STATICMAP.get("GRID_VIEW_DO_OF_DELETE"+gridKey);//true 表示能删除 false 不能
						if(doLook){
							//允许查看
							ZHandler onDelete = null;
							if(doDelete){
								onDelete = new ZHandler(new LookMulPicsdeleteListener() {
									
									@Override
									public void lookdeleteMulpicsuccess() {
										//执行删除操作
										int deleteofposition = (int) InitMainApplication.getTmpMap("LOOK_PICS_DELETE_OF_POSITION");
										if(HelpUtils.isnotNull(InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+gridKey))){
											Z_gridview_pics_item_adapter adapter = (Z_gridview_pics_item_adapter)InitMainApplication.STATICMAP.get("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter"+gridKey);
											adapter.deleteOneitem(deleteofposition);
											// Setting the adapter again makes the grid rebuild
											// every cell after the removal.
											gridView.setAdapter(adapter);
											CompleteFuncData delCallBack = (CompleteFuncData) InitMainApplication.STATICMAP.get("GRID_VIEW_COMPLETEFUN"+gridKey);//删除后的回调
											List<HashMap<String, Object>> listNow = adapter.getItemAll();
											//++现在所在界面最多有多少张图片
											InitMainApplication.STATICMAP.put("Z_Z_Z_NOW_OF_THE_COUNT_IS_HOWMANY", adapter.getCount());
											
											//拼接剩余图片地址(不含最后的添加项)
											String mrets = "";
											// The loop stops one entry early to skip the trailing
											// add entry. For entries [a, b, add] it builds "a,b,".
											for (int i = 0; i < listNow.size()-1; i++) {
												mrets+= listNow.get(i).get("ItemImage")+",";
											}
											// The trailing comma is dropped, giving "a,b" in the
											// example above. When only the add entry is left,
											// nothing is appended.
											if(HelpUtils.isnotNull(mrets))mrets=mrets.substring(0, mrets.length()-1);
											delCallBack.success(mrets);
										}
										
									}
								});
							}
							// The viewer gets the full picture list stored for this grid, the
							// delete handler (null when deleting is off), the delete flag and the
							// tapped position as its starting index.
							PhoneUtils.openOfLookMulpics((Activity) InitMainApplication.STATICMAP.get("GRID_VIEW_ACTIVITY"+gridKey),(List<HashMap<String, Object>>)InitMainApplication.STATICMAP.get("Z_Z_Z_LOOKS_PICS_ALL"+gridKey),onDelete,doDelete,true,true,4,position);
						}
					}
				}
				
			}
			
		});
		
		return convertView;
	}
	
	/**
	 * Appends in order without checking for duplicates. The grid is not refreshed here.
	 */
	public void addItem(List<HashMap<String, Object>> listNow){
		for (int i = 0; i < listNow.size(); i++) {
			listItem.add(listNow.get(i));
		}
	}
	
	/**
	 * Clears in place, so the list object shared with the caller stays the same.
	 */
	public void emptyItem(){
		if(listItem!=null){
			listItem.clear();
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public List<HashMap<String, Object>> getItemAll(){
		return listItem;
	}
	
	/**
	 * The int argument makes this a removal by index, and it throws if the index is out of range.
	 */
	public void deleteOneitem(int deleteThat){
		listItem.remove(deleteThat);
	}

	/**
	 * Caches the image view in the cell's tag so that recycled cells skip findViewById.
	 */
	static class ViewHolder {
		private ImageView img;
		
		private ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.z_gridview_pics_apapteritem_iv);
		}
	}

}

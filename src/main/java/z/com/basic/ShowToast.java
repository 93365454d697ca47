/*
 * Shows centered toasts through one static Toast that is created on first use and then reused.
 * Every later call only replaces the text and shows it again. As a result, the duration and
 * context of the first creation stay in force: after showText has created a short toast,
 * showTextLong still shows a short one. showError maps error codes to string resources before
 * showing them.
 */
package z.com.basic;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.InitMainApplication;

public class ShowToast {

	private static Toast toast;
	/**
	 * 显示错误
	 */
	private static Resources mResources;
	/**
	 * Codes 0, 3 and 10013 show the not-found message, 2 shows the network message and 10012 shows
	 * the parse message. Any other code shows nothing.
	 */
	public static void showError(int errCode){
		mResources =  InitMainApplication.getContext().getResources();
		if(errCode == 0){
			showText(mResources.getString(R.string.error_of_findnull));
		}else{
			switch (errCode) {
			case 3:
				showText(mResources.getString(R.string.error_of_findnull));
				break;
			case 2:
				showText(mResources.getString(R.string.error_of_network));
				break;
			case 10012:
				showText(mResources.getString(R.string.error_of_parse));
				break;
			case 10013:
				showText(mResources.getString(R.string.error_of_findnull));
				break;
			}
		}
	} 
	
	
	/**
	 * 显示消息
	 */
	public static void showText(String str){
		if(toast==null){
			toast = Toast.makeText(InitMainApplication.getContext(), str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
	/**
	 * Resolves the string id through the application context before showing it.
	 */
	public static void showText(int mSource){
		
		String str =InitMainApplication.getContext().getResources().getString(mSource);
		if(toast==null){
			toast = Toast.makeText(InitMainApplication.getContext(), str, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
	
	
	/**
	 * The type is used as the duration only when the toast is first created.
	 */
	public static void showText(Context context,String str,int type){
		if(toast==null){
			toast = Toast.makeText(context, str,type);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
	public static void showText(Context context,String str){
		if(toast==null){
			toast = Toast.makeText(context, str,Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
	
	/**
	 * 延长时间 提示
	 * @param context
	 * @param str
	 */
	public static void showTextLong(Context context,String str){
		if(toast==null){
			toast = Toast.makeText(context, str,Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
	
	/**
	 * 延长时间 提示
	 * @param str
	 */
	public static void showTextLong(String str){
		// Uses the application context, so it works without an activity at hand.
		if(toast==null){
			toast = Toast.makeText(InitMainApplication.getContext(), str,Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
	
	/**
	 * 延长时间 提示
	 * @param mSource 字符串资源id
	 */
	public static void showTextLong(int mSource){

		String str =InitMainApplication.getContext().getResources().getString(mSource);
		if(toast==null){
			toast = Toast.makeText(InitMainApplication.getContext(), str,Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}else{
			toast.setText(str);
		}
		toast.show();
	}
}

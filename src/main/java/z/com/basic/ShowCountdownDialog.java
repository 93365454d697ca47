/*
 * Shows one centered loading dialog with a frame-animated image and a text line. The dialog, the
 * countdown value, the Handler and the Runnable are all static, so every caller shares a single
 * dialog and a single timer. The plain showDialog has no timer. showDialogWithInterface counts
 * down once per second, then dismisses the dialog and calls the listener. showDialogNoBg uses a
 * transparent background, and on timeout it also finishes the activity and shows a long toast. The
 * overloads that take resId store a custom animation before delegating, dismissal resets it to 0,
 * and hideDialog cancels the pending tick and closes the dialog.
 */
package z.com.basic;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import z.com.dravevel.sample.zskuangjia.R;
import z.com.systemutils.HelpUtils;
import z.ui.extend.NoBGDialog;

/**
 * 不带背景的提示框
 *
 */
public class ShowCountdownDialog {
	static NoBGDialog nobg_dialog;

	/**
	 * Seconds left on the countdown. It is overwritten by each timed call, and a value of 0 passed
	 * in becomes 25.
	 */
	static int second = 25;
	/**
	 * Kept static so a later show call or hideDialog can remove the pending tick.
	 */
	static Handler handler;
	static Runnable runnable;
	
	/**
	 * 0 means use R.drawable.loading.
	 */
	static int mLoadingResId;
	
	public static void showDialogNoBg(Activity context,String text,String errText,int second,int resId){
		mLoadingResId = resId;
		showDialogNoBg(context, text, errText, second);
	}
	
	/**
	 * The four-argument showDialog always draws R.drawable.loading, so the id stored here only
	 * affects a later timed dialog.
	 */
	public static void showDialog(Activity context,String text,String errText,int second,int resId){
		mLoadingResId = resId;
		showDialog(context, text, errText, second);
	}
	
	/**
	 * The id is stored only when the activity is alive, so a skipped call leaves the previous
	 * value in place.
	 */
	public static void showDialogWithInterface(Activity context,String text,OnOverTimeListener overtimeListner,int second,int resId){
		if (!context.isFinishing()) {
			mLoadingResId = resId;
			showDialogWithInterface(context, text, overtimeListner, second);
		}
	}
	
	/**
	 * 提示框
	 * @param context
	 * @param text 显示的文字
	 */
	public static void showDialog(final Activity context, String text,String errText,int second) {
		// Showing a dialog for a finishing activity would fail, so the call returns early.
		if (context.isFinishing()) {
			return ;
		}
		try{
			// While a dialog is showing, the call changes nothing, not even the text.
			if (nobg_dialog == null||context.isFinishing()||!nobg_dialog.isShowing()) {
				nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);  
				Window m_windows = nobg_dialog.getWindow();  
				m_windows.setGravity(Gravity.CENTER);                       
				m_windows.setContentView(R.layout.countdown_dialog);  
				nobg_dialog.setCanceledOnTouchOutside(false);  
				nobg_dialog.setCancelable(true);  
				if (context.isFinishing()) {
					return ;
				}
				nobg_dialog.show();
				final ImageView iv = (ImageView) m_windows.findViewById(R.id.iv_countdown_dialog);
				iv.setBackgroundResource(R.drawable.loading); 
				// The cast needs the background resource to be a frame animation.
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
				// The animation is started from a pre-draw pass, once the view is attached.
				// Returning true lets the drawing go on.
				iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						animationDrawable.start();
						return true;
					}
				});
				TextView tvDescription = (TextView) m_windows.findViewById(R.id.tv_countdown_dialog);
				tvDescription.setText(text);
			}
		}catch(Exception e){
			e.printStackTrace();
			nobg_dialog.dismiss();
		}
	}
	
	public interface OnOverTimeListener{
		public void onOverTime();
	}
	
	/**
	 * 提示框 可以带上超时接口
	 * @param context
	 * @param text 必须为String类型 进行和秒数显示的文字
	 * @param second 秒数 如有25秒则传入 私有常量 默认为25秒
	 * @param overtimeListner 如果此值不为null，则当超时的时候会进入onOverTime接口
	 */
	public static void showDialogWithInterface(final Activity context, final String text,final OnOverTimeListener overtimeListner,int second) 
	{   
		if (context.isFinishing()) {
			return ;
		}
		try{
			// Reset before the showing check, so a call made while the dialog is up restarts its
			// countdown from this value.
			ShowCountdownDialog.second = second == 0?25:second;
			// A dialog that is already showing keeps its tick, which counts on from the reset
			// value; a new dialog first cancels any pending tick, so two timers never decrement
			// the same counter.
			if (nobg_dialog == null||context.isFinishing()||!nobg_dialog.isShowing()) {
				if(handler!=null&&runnable!=null){
					handler.removeCallbacks(runnable);
				}
				nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);  
				Window m_windows = nobg_dialog.getWindow();  
				m_windows.setGravity(Gravity.CENTER);                       
				m_windows.setContentView(R.layout.countdown_dialog);  
				nobg_dialog.setCanceledOnTouchOutside(false);  
				nobg_dialog.setCancelable(true);  
				if (context.isFinishing()) {
					return ;
				}
				nobg_dialog.show();
				final ImageView iv = (ImageView) m_windows.findViewById(R.id.iv_countdown_dialog);
				iv.setBackgroundResource(mLoadingResId == 0 ?R.drawable.loading:mLoadingResId); 
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
				iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						animationDrawable.start();
						return true;
					}
				});
				final TextView tvDescription = (TextView) m_windows.findViewById(R.id.tv_countdown_dialog);
				tvDescription.setText(text);
				// The no-argument Handler binds to the calling thread's Looper, so this must run
				// on a thread that has one, such as the UI thread.
				handler = new Handler();
				runnable = new Runnable(){

					@Override
					public void run() {
						// For second = 3, the tick at 1 s shows "text   2", the tick at 2 s shows
						// "text   1", and the tick at 3 s reaches 0 and stops reposting.
						ShowCountdownDialog.second--;
						if(ShowCountdownDialog.second>0){
							handler.postDelayed(this, 1000);
							tvDescription.setText(text+"   "+ShowCountdownDialog.second);
						}else{
							//==================提示框消失======================
							if (!context.isFinishing()&&nobg_dialog.isShowing()) {
								// Resetting the id makes the next dialog fall back to the default
								// animation.
								mLoadingResId = 0;
								nobg_dialog.dismiss();
							}
							if(HelpUtils.isnotNull(overtimeListner)){
								overtimeListner.onOverTime();
							}
						}
					};
					
				};
				handler.postDelayed(runnable, 1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 提示框
	 * @param context
	 * @param text 必须为String类型 进行和秒数显示的文字
	 * @param second 秒数 如有25秒则传入 私有常量 默认为25秒
	 * @param errorText 如果超时则显示的文字(如果为null 则不予显示文字，但会结束当前界面)
	 */
	public static void showDialogNoBg(final Activity context, final String text,final String errorText,int second) 
	{  
		if (context.isFinishing()) {
			return ;
		}
		try{
			ShowCountdownDialog.second = second == 0?25:second;
			if (nobg_dialog == null||context.isFinishing()||!nobg_dialog.isShowing()) {
				if(handler!=null&&runnable!=null){
					handler.removeCallbacks(runnable);
				}
				nobg_dialog = new NoBGDialog(context, R.style.nobg_dialog);  
				Window m_windows = nobg_dialog.getWindow();  
				m_windows.setGravity(Gravity.CENTER);                       
				m_windows.setContentView(R.layout.countdown_dialog);  
				nobg_dialog.setCanceledOnTouchOutside(false);  
				nobg_dialog.setCancelable(true);  
				nobg_dialog.show();
				LinearLayout mll = (LinearLayout) m_windows.findViewById(R.id.ll_countdown_dialog);
				// A transparent background is the only layout difference from the other timed
				// variant.
				mll.setBackgroundResource(R.drawable.z_transparent);//背景
				final ImageView iv = (ImageView) m_windows.findViewById(R.id.iv_countdown_dialog);
				iv.setBackgroundResource(mLoadingResId == 0 ? R.drawable.loading:mLoadingResId); 
				final AnimationDrawable animationDrawable = (AnimationDrawable) iv.getBackground();
				iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						animationDrawable.start();
						return true;
					}
				});
				final TextView tvDescription = (TextView) m_windows.findViewById(R.id.tv_countdown_dialog);
				tvDescription.setText(text);
				handler = new Handler();
				runnable = new Runnable(){

					@Override
					public void run() {
						ShowCountdownDialog.second--;
						if(ShowCountdownDialog.second>0){
							handler.postDelayed(this, 1000);
							// A null text leaves the label unchanged during the countdown.
							if(HelpUtils.isnotNull(text))
							tvDescription.setText(text+"   "+ShowCountdownDialog.second);
						}else{
							//==================提示框消失======================
							if (!context.isFinishing()&&nobg_dialog.isShowing()) {
								nobg_dialog.dismiss();
								mLoadingResId = 0;
								// The activity is finished only when the dialog was still showing
								// at timeout.
								context.finish();//结束当前界面
							}
							// The toast is shown even when the activity was not finished.
							if(HelpUtils.isnotNull(errorText))
							ShowToast.showTextLong(errorText);
						}
					};
					
				};
				handler.postDelayed(runnable, 1000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Also removes the countdown runnable, so no later tick runs the timeout action.
	 */
	public static void hideDialog(){
		if(handler!=null&&runnable!=null){
			handler.removeCallbacks(runnable);
		}
		if (nobg_dialog != null && nobg_dialog.isShowing()) {
			// Reset only when a dialog was actually showing.
			mLoadingResId = 0;
			try{
				nobg_dialog.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}

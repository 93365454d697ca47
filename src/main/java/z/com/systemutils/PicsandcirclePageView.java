/*
 * Carousel view. setImages builds one dot per image and a PagerAdapter that loads each page's
 * image with Glide. The pager's page-change listener calls showPage, which moves the highlighted
 * dot and shows that page's caption. setImages and showPage share the alts array and the two dot
 * drawables, which setImages sets before its own showPage(0) call. The constructor inflates the
 * layout and looks up the pager, bottom bar, dot row and caption view.
 */
package z.com.systemutils;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import z.com.dravevel.sample.zskuangjia.R;

/**
 * 轮播图：ViewPager 显示图片，底部一排圆点表示当前页（可带一行说明文字）
 */
public class PicsandcirclePageView extends FrameLayout {
	private ViewPager viewPager;
	private LinearLayout llBottom;
	private LinearLayout llDots;
	private TextView tvAlt;
	private String[] alts;
	private int dotOn, dotOff;

	public PicsandcirclePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, the layout's views become children of this FrameLayout, so the
		// findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.z_picsandcircle_pageview, this, true);
		viewPager = (ViewPager) findViewById(R.id.z_picsandcircle_vp);
		llBottom = (LinearLayout) findViewById(R.id.z_picsandcircle_ll_bottom);
		llDots = (LinearLayout) findViewById(R.id.z_picsandcircle_ll_dots);
		tvAlt = (TextView) findViewById(R.id.z_picsandcircle_tv_alt);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/**
	 * 设置图片
	 *
	 * @param urls 图片地址
	 * @param alts 每张图片的说明，可为null
	 * @param showDots 是否显示圆点
	 * @param dotOnRes 当前页圆点图片，dotOffRes 其他页（不是drawable时用默认圆点）
	 * @param dotWidth 圆点宽 dotHeight 高 dotBottom 距底部 dotGap 间距（dp）
	 * @param onClick 点击图片
	 */
	public void setImages(final String[] urls, String[] alts, boolean showDots, int dotOnRes, int dotOffRes,
			int dotWidth, int dotHeight, int dotBottom, int dotGap, final ViewpageLookfunClickinterface onClick) {
		this.alts = alts;
		// Resource 0 makes getResourceTypeName throw, and a layout id reports "layout"; both fall
		// back to the default dot.
		dotOn = drawableOr(dotOnRes, R.drawable.z_dot_on);
		dotOff = drawableOr(dotOffRes, R.drawable.z_dot_off);

		// 圆点（只有一张图片时不显示）
		llDots.removeAllViews();
		// Dots are built even when hidden, so the child index always equals the page position in
		// showPage.
		llDots.setVisibility(showDots && urls.length > 1 ? View.VISIBLE : View.GONE);
		for (int i = 0; i < urls.length; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(PhoneUtils.dip2px(getContext(), dotWidth),
					PhoneUtils.dip2px(getContext(), dotHeight));
			// The gap is applied on both sides, so neighbouring dots end up 2 times the gap apart.
			lp.setMargins(PhoneUtils.dip2px(getContext(), dotGap), 0, PhoneUtils.dip2px(getContext(), dotGap), 0);
			dot.setLayoutParams(lp);
			llDots.addView(dot);
		}
		FrameLayout.LayoutParams blp = (FrameLayout.LayoutParams) llBottom.getLayoutParams();
		// The bottom margin lifts the dots and caption bar above the image's lower edge.
		blp.bottomMargin = PhoneUtils.dip2px(getContext(), dotBottom);
		llBottom.setLayoutParams(blp);

		// A new adapter on every call replaces all old pages and reads the final urls array
		// captured here.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(container.getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				Glide.with(container.getContext()).load(urls[position])
				.placeholder(R.drawable.tip_no_data_pic)
				.error(R.drawable.tip_no_data_pic)
				.into(iv);
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onClick != null) {
							onClick.returnclick(position);
						}
					}
				});
				// The page view is added by hand and returned as its own key. This is why
				// isViewFromObject compares view and object directly and destroyItem removes that
				// same view.
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Setting an adapter does not report page 0 as selected, so the first dot and caption are
		// set here.
		showPage(0);
	}

	/** 更新圆点和说明文字 */
	private void showPage(int position) {
		for (int i = 0; i < llDots.getChildCount(); i++) {
			((ImageView) llDots.getChildAt(i)).setImageResource(i == position ? dotOn : dotOff);
		}
		// A position past the end of alts shows no caption. With a caption, the bar uses
		// CENTER_VERTICAL so the text and dots share a row; without one, the dots are centred.
		if (alts != null && position < alts.length && HelpUtils.isnotNull(alts[position])) {
			tvAlt.setText(alts[position]);
			tvAlt.setVisibility(View.VISIBLE);
			llBottom.setGravity(Gravity.CENTER_VERTICAL);
		} else {
			tvAlt.setVisibility(View.GONE);
			llBottom.setGravity(Gravity.CENTER);
		}
	}

	/** 资源是drawable时使用它，否则用默认的 */
	private int drawableOr(int res, int def) {
		try {
			if ("drawable".equals(getResources().getResourceTypeName(res))) {
				return res;
			}
		} catch (Exception e) {
			// 资源不存在
		}
		return def;
	}
}

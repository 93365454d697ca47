/*
 * Drives the picture viewer from a report row. It opens the collect module from the home tab and
 * taps the second photo of a report. It then builds PictureActivity from the captured intent and
 * checks the URL list it was given, the page it opens on, its "n/total" counter while paging, and
 * that tapping a page closes the viewer.
 */
package com.dravevel.android.emergentpro.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dravevel.android.emergentpro.collect.CollectActivityTest.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.collect.CollectActivity;
import com.dravevel.android.emergentpro.common.Constant1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The picture viewer, opened from a report's second photo in the list. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {
	@Test
	public void showsTheReportsPhotosFromTheTappedOneAndSwipesBetweenThem() throws Exception {
		CollectActivity a = open((MainActivity) AppStart.home().getCurrentActivity(), "index_collect");
		list(a).setSelection(list(a).getCount() - 2); // the report R03, second oldest of its type
		GridView photos = row(a, "游客中心设备检修").findViewById(R.id.item_message_gridview);
		// getView(1, …) builds the second photo's cell straight from the grid's adapter, so
		// clicking its image stands for tapping that photo.
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.iv).performClick();
		Intent intent = started(a, PictureActivity.class.getName());
		PictureActivity pictures = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
		// The intent carries every photo of the report in order, not only the tapped one, even
		// though the two sit under different server paths.
		assertEquals(Arrays.asList(Constant1.URL + "/files/reports/r03-1.jpg", Constant1.URL + "/files/img/r03-2.jpg"),
				intent.getStringArrayListExtra("imgList"));
		ViewPager pager = pictures.findViewById(R.id.picture_vp);
		TextView index = pictures.findViewById(R.id.picture_tv_index);
		// The viewer opens on the tapped index, and the counter is one-based over the list size,
		// so index 1 of 2 reads "2/2".
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", index.getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", index.getText().toString());
		pager.getChildAt(0).performClick();
		assertTrue(pictures.isFinishing());
	}
}

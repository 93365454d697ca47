/*
 * Tests the quick visitor-count report opened from the home grid, and the choice dialogs of
 * ShowDialog. Helpers find views by text, pick today's date, choose a spot, submit and return the
 * newest toast, and post straight to the backend with AsynPost to read what it stored. The first
 * test submits a count, follows it through the detail, info, real-time and home carousel answers,
 * and posts the seed figure back in finally. The second restarts the backend on a changed seed to
 * test the checks, then restores it. The third drives ShowDialog directly on a bare Activity.
 */
package com.dravevel.android.emergentpro.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.android.daqsoft.qinghai.R;
import com.dravevel.android.Config;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.common.EType;
import com.dravevel.android.emergentpro.common.ShowDialog;
import com.dravevel.android.emergentpro.scenery.SceneryDetailActivity;
import com.dravevel.android.emergentpro.tourteam.TourTeamTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;
import z.com.systemutils.Thread.AsynPost;

/** The visitor-count report from the home grid: choose, enter, submit, and the figures the server then gives. */
@RunWith(RobolectricTestRunner.class)
public class UpdataScenicTest {
	private static final String SPOT = "QH630100006"; // 丹噶尔古城, capacity 9000, 1320 visitors in the seed

	/** The view showing that text within root, or null. */
	private static View find(View root, String text) {
		// The search is depth-first in child order, and the first TextView with exactly that text
		// wins, so later duplicates are never returned.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		// The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
		// the loop at once.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static void pickToday(Activity report) {
		report.findViewById(R.id.tv_time).performClick();
		// The date dialog's confirm button is found by its text, and confirming without a change
		// keeps today's date.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
	}

	/** Opens the scenic dialog (again, until the server's list is in) and chooses the spot. */
	private static void choose(Activity report, String name) {
		// The spot list arrives asynchronously. Until it does, the dialog has no radio buttons, so
		// it is cancelled and reopened on each poll.
		StandIns.idleUntil(() -> {
			report.findViewById(R.id.fragment_collect_tv_scenic).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (((RadioGroup) dialog.findViewById(R.id.rg_dialog_rg)).getChildCount() == 0) {
				dialog.findViewById(R.id.ib_dialog_rg_cancel).performClick();
				return false;
			}
			// find returns null when the name is not in the list, and this click then throws.
			find(dialog.getWindow().getDecorView(), name).performClick();
			dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
			return true;
		});
	}

	private static String submit(Activity report) {
		// The count is taken before the click, so the wait sees only a toast raised by this
		// submit, even if its text repeats an earlier one.
		int toasts = ShadowToast.shownToastCount();
		report.findViewById(R.id.btn_commit).performClick();
		StandIns.idleUntil(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	private static JSONObject post(String path, String... kv) {
		Map<String, String> params = new HashMap<>();
		// Keys and values alternate, so an odd count throws on the last key.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		// A one-element array lets the callback store the body, since a captured local must be
		// effectively final.
		String[] body = new String[1];
		new AsynPost(Config.BASEURL + path, params, 0, result -> body[0] = result).execute();
		StandIns.idleUntil(() -> body[0] != null);
		// The wait ends only once the callback gives a non-null body, which is then parsed as
		// JSON.
		return JSON.parseObject(body[0]);
	}

	private static int reports() {
		// This is the number of real-time entries the server holds for the spot, used to see
		// whether a submit stored one.
		return post("appScency/detail", "resourcecode", SPOT).getJSONObject("data").getJSONArray("rtNumList").size();
	}

	@Test
	public void reportsTheVisitorsOfTheChosenSpotAndTheRealTimeFiguresShowThem() throws Exception {
		Activity report = TourTeamTest.module("快速上报");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		pickToday(report);
		assertEquals(today, ((TextView) report.findViewById(R.id.tv_time)).getText().toString());
		choose(report, "丹噶尔古城");
		assertEquals("丹噶尔古城", ((TextView) report.findViewById(R.id.fragment_collect_tv_scenic)).getText().toString());
		assertEquals("9000", ((TextView) report.findViewById(R.id.tv_max_people)).getText().toString());
		((EditText) report.findViewById(R.id.et_scenic_num)).setText("1388");
		// The count is taken just before the submit, so the later check expects exactly one new
		// entry.
		int before = reports();
		try {
			assertEquals("上报成功", submit(report));
			assertTrue(report.isFinishing());

			JSONObject detail = post("appScency/detail", "resourcecode", SPOT).getJSONObject("data");
			assertEquals(before + 1, detail.getJSONArray("rtNumList").size());
			// The new entry is appended, so its index is the old count.
			JSONObject stored = detail.getJSONArray("rtNumList").getJSONObject(before);
			assertEquals("1388", stored.getString("num"));
			assertEquals("9000", stored.getString("capacity"));
			assertEquals("dataSources_report", stored.getString("source"));
			// The stored time is today's date followed by a two-digit hour.
			assertTrue(stored.getString("time"), stored.getString("time").matches(today + " \\d\\d"));
			assertEquals("1388", post("appScency/info", "resourcecode", SPOT).getJSONArray("data").getJSONObject(0).getString("real"));
			assertTrue(post("appRealtimePeople/astsp").getJSONObject("data").getJSONArray("viewType_15").stream()
					.anyMatch(s -> ((JSONObject) s).getString("name").equals("丹噶尔古城") && ((JSONObject) s).getString("totalPeople").equals("1388")));

			// the home carousel's photo of the spot opens its detail with the figure
			Activity home = AppStart.home().getCurrentActivity();
			ViewPager photos = home.findViewById(R.id.z_picsandcircle_vp);
			// The carousel must hold more than 4 pages before it jumps to page 4 without
			// animation.
			StandIns.idleUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() > 4);
			photos.setCurrentItem(4, false);
			Intent open = null;
			// Each child page is clicked in turn until an intent carries this spot's code. If none
			// does, open keeps the last intent.
			for (int i = 0; i < photos.getChildCount() && (open == null || !SPOT.equals(open.getStringExtra("scenicCode"))); i++) {
				photos.getChildAt(i).performClick();
				open = shadowOf(home).getNextStartedActivity();
			}
			Activity spot = Robolectric.buildActivity(SceneryDetailActivity.class, open).setup().get();
			TextView now = spot.findViewById(R.id.scenery_detail_tv_current_persons);
			StandIns.idleUntil(() -> "1388".equals(now.getText().toString()));
		} finally {
			// Posting to the report endpoint restores the count even when an assertion above
			// threw.
			post("appRealtimePeople/report", "resourcecode", SPOT, "realpeople", "1320"); // the seed's figure for the other tests
		}
	}

	/** The backend stand-in on the seed data, with 塘格木草原's capacity taken out when `change` is set. */
	private static void restart(boolean change) throws Exception {
		// The seed path is relative to the directory the tests run in.
		File seed = new File("stubs/backend/seed.json");
		if (change) {
			// OrderedField keeps the key order when the changed copy is written back.
			JSONObject data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
			for (Object spot : data.getJSONArray("scenics")) {
				if ("塘格木草原".equals(((JSONObject) spot).getString("name"))) {
					((JSONObject) spot).remove("maxBearing");
				}
			}
			// The changed data goes to a separate file, so the seed itself is left as it is.
			seed = new File("target/seed-updata.json");
			Files.write(seed.toPath(), JSON.toJSONString(data).getBytes(StandardCharsets.UTF_8));
		}
		// The running server is stopped and replaced by one reading the chosen seed and the
		// target/backend-files directory.
		StandIns.backend.stop();
		StandIns.backend = new BackendServer(seed, new File("target/backend-files"));
		StandIns.backend.start(80, 85);
	}

	@Test
	public void theInputChecksAndTheServersRefusalSendNothing() throws Exception {
		// start runs first, so a backend is running when restart stops it.
		StandIns.start();
		restart(true);
		try {
			Activity report = TourTeamTest.module("快速上报");
			int before = reports();
			// The messages follow the form's order of checks: date, spot, count, count format and
			// capacity. Filling one field moves on to the next message.
			assertEquals("请选择日期!", submit(report));
			pickToday(report);
			assertEquals("请选择景区!", submit(report));
			choose(report, "丹噶尔古城");
			assertEquals("请填写游客数量!", submit(report));
			((EditText) report.findViewById(R.id.et_scenic_num)).setText("1234567890");
			assertEquals("游客数量格式不正确", submit(report));
			((EditText) report.findViewById(R.id.et_scenic_num)).setText("100");
			choose(report, "塘格木草原"); // a spot whose capacity the server doesn't give
			assertEquals("景区最大承载量未返回!", submit(report));
			// A refused submit keeps the screen open and leaves the server's count unchanged.
			assertFalse(report.isFinishing());
			assertEquals(before, reports());
		} finally {
			// restart(false) puts the server back on the unchanged seed.
			restart(false);
		}
	}

	private static ArrayList<EType> cities() {
		ArrayList<EType> types = new ArrayList<>();
		// Each city is both the key and the value of its entry.
		for (String city : new String[] { "西宁市", "海东市" }) {
			EType type = new EType();
			type.setKey(city);
			type.setValue(city);
			types.add(type);
		}
		return types;
	}

	private static void pick(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		find(dialog.getWindow().getDecorView(), name).performClick();
		dialog.findViewById(R.id.btn_dialog_rb_ok).performClick();
	}

	/** The dialogs of common.ShowDialog that the spot and region choices use. */
	@Test
	public void aChoiceDialogWaitsForAChoiceAndGivesTheNameChosen() throws Exception {
		// A bare Activity hosts the dialogs, so only ShowDialog's own behaviour is tested.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		String[] picked = new String[1];
		ArrayList<EType> types = cities(); // none chosen yet
		ShowDialog.showRadioDialog(screen, "地区", new Button(screen), types, (list, value, name) -> picked[0] = name);
		Dialog radio = ShadowDialog.getLatestDialog();
		// OK with nothing chosen leaves the dialog open.
		radio.findViewById(R.id.btn_dialog_rb_ok).performClick();
		assertTrue(radio.isShowing());
		pick("西宁市");
		assertEquals("西宁市", picked[0]);
		// The same list is reused with a null button, and the second dialog reports the newly
		// chosen name.
		ShowDialog.showRadioDialog(screen, "地区", null, types, (list, value, name) -> picked[0] = name);
		pick("海东市");
		assertEquals("海东市", picked[0]);

		// showRadioDialog2's callback also receives a capacity value. Its OK likewise waits for a
		// choice, and cancel closes it.
		ShowDialog.showRadioDialog2(screen, "选择景区", null, cities(), (list, value, max, name) -> picked[0] = name);
		radio = ShadowDialog.getLatestDialog();
		radio.findViewById(R.id.btn_dialog_rb_ok).performClick();
		assertTrue(radio.isShowing());
		radio.findViewById(R.id.ib_dialog_rg_cancel).performClick();

		// the check dialog shows a box's check mark, and once closed a choice dialog opens again
		ShowDialog.showCheckDialog(screen, "类别", null, cities(), (list, value) -> { });
		Dialog check = ShadowDialog.getLatestDialog();
		// The third compound drawable, the right-hand one, holds the check mark.
		assertNotNull(((TextView) check.findViewById(102515)).getCompoundDrawables()[2]);
		check.findViewById(R.id.ib_dialog_cb_cancel).performClick();
		// Idling runs the dismiss handling before the static fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (String held : new String[] {"window", "checkBoxs"}) { // nothing holds the closed dialog's screen
			// The fields are read by reflection with access opened, and both must be null once the
			// dialog has closed.
			Field field = ShowDialog.class.getDeclaredField(held);
			field.setAccessible(true);
			assertNull(held, field.get(null));
		}
		ShowDialog.showRadioDialog(screen, "地区", null, cities(), (list, value, name) -> { });
		// A new dialog object is shown rather than the closed check dialog.
		assertNotSame(check, ShadowDialog.getLatestDialog());
		ShadowDialog.getLatestDialog().findViewById(R.id.ib_dialog_rg_cancel).performClick();
	}
}

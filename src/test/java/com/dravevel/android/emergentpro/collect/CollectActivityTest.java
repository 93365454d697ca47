/*
 * Covers CollectActivity, which three home-grid modules open, through its two tabs: a list of
 * reports and the CollectFragment4Commit form. Helpers open the screen from the grid and wait for
 * its list or a tip, and fill and submit the form. Others answer the system chooser and the camera
 * with files written under a TemporaryFolder, and drive the audio recorder by running its timer
 * task by hand. home sets a network location and ShadowMediaPlayer hooks that record every player
 * created, so tests can check a player's state after playback. Submitted reports are read back
 * from the list, and their uploaded files are checked on disk under target/backend-files.
 */
package com.dravevel.android.emergentpro.collect;

import static com.android.daqsoft.qinghai.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.MainActivity;
import com.dravevel.android.emergentpro.StandIns;
import com.dravevel.android.emergentpro.dao.IndexAdapter;
import com.dravevel.android.emergentpro.picture.PictureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.activity.commons.Z_LookPicsActivity;
import z.com.dravevel.sample.zskuangjia.R;

/** The report screen from the home tab's modules: tabs, the form and its media, submitting, the list. */
@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
	/**
	 * Holds the photo files; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Filled by the create listener set in home, in creation order, so the last player is the one
	 * started most recently.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();

	/** The home tab; the device has a network position and plays any media. */
	private MainActivity home() throws Exception {
		MainActivity main = (MainActivity) AppStart.home().getCurrentActivity();
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// Enables the network provider and posts a fix at latitude 36.62; a submitted report later
		// carries this latitude.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(36.62);
		shadowOf(lm).simulateLocation(here);
		// Every media source reports a 1000 ms duration with no preparation delay, so playback
		// ends one second after it starts.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return main;
	}

	/** Taps the module on the home grid and opens the screen it starts, its list loaded. */
	public static CollectActivity open(MainActivity main, String code) {
		GridView grid = main.findViewById(index_gridview);
		for (int i = 0; i < grid.getCount(); i++) {
			// Matches on the module code, and every matching cell is clicked; the click passes a
			// null view.
			if (((IndexAdapter) grid.getAdapter()).getItem(i).getCode().equals(code)) {
				grid.performItemClick(null, i, i);
			}
		}
		// Builds the screen from the intent that the click recorded.
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The screen is ready once the list has an entry beyond the pull header at position 0, or
		// once either tip view is visible.
		StandIns.idleUntil(() -> list(a).getCount() > 1 || shown(a, ll_tip_no_data) || shown(a, ll_tip_no_network));
		return a;
	}

	public static ListView list(Activity a) {
		// The pull-to-refresh view wraps the actual ListView, which is found inside it by
		// android.R.id.list.
		return a.findViewById(collect_list).findViewById(android.R.id.list);
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The list row that shows this text. */
	public static View row(Activity a, String text) {
		// Idling first lets the list lay out its children. Only rows currently laid out are
		// searched, and null means no row shows the text.
		idle();
		for (int i = 0; i < list(a).getChildCount(); i++) {
			if (AppStart.texts(list(a).getChildAt(i)).contains(text)) {
				return list(a).getChildAt(i);
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle() {
		idle(300);
	}

	static void idle(long ms) {
		// Advances the main looper's clock and runs the tasks that fall due within that time,
		// delayed ones included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The next activity started (also from worker threads) with this action or class. */
	public static Intent started(Activity a, String what) {
		// A one-element array carries the result out of the lambda, which cannot assign to a local
		// variable.
		Intent[] found = new Intent[1];
		StandIns.idleUntil(() -> {
			// Drains every start recorded so far and keeps the last one that matches by action or
			// by component class name; starts that do not match are discarded.
			for (IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null;) {
				found[0] = what.equals(i.intent.getAction()) || i.intent.getComponent() != null
						&& what.equals(i.intent.getComponent().getClassName()) ? i.intent : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	static CollectFragment4Commit form(CollectActivity a) {
		// Clicking the second radio button moves the pager to the form page; the form fragment is
		// then looked up among the manager's fragments.
		a.findViewById(collect_rb_1).performClick();
		idle();
		return (CollectFragment4Commit) a.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof CollectFragment4Commit).findFirst().get();
	}

	static void fill(Activity a, String... texts) {
		// The texts go to title, reporter name, phone and content in that order; a fifth value,
		// such as the expected toast in the validation steps, is ignored.
		int[] ids = { fragment_collect_et_title, fragment_collect_et_name, fragment_collect_et_phone, fragment_collect_et_content };
		for (int i = 0; i < 4; i++) {
			((TextView) a.findViewById(ids[i])).setText(texts[i]);
		}
	}

	/** Picks the second spot in the scenic dialog. */
	static void chooseSpot(Activity a) {
		a.findViewById(fragment_collect_tv_scenic).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) ((RadioGroup) d.findViewById(rg_dialog_rg)).getChildAt(1)).setChecked(true);
		d.findViewById(btn_dialog_rb_ok).performClick();
	}

	/** Taps the add cell and answers the system chooser with small JPEGs. */
	private void pickPhotos(Activity a, int count) throws Exception {
		GridView pics = a.findViewById(fragment_collect_mgv_images);
		// The last cell of the image grid is the add cell; tapping it starts the system chooser.
		cell(pics, pics.getCount() - 1).performClick();
		Intent chooser = started(a, Intent.ACTION_CHOOSER), data = new Intent();
		// All count photos travel in one ClipData, as a multiple pick returns them.
		ClipData clip = new ClipData("photos", new String[] { "image/jpeg" }, new ClipData.Item(photo()));
		for (int i = 1; i < count; i++) {
			clip.addItem(new ClipData.Item(photo()));
		}
		data.setClipData(clip);
		// Delivers RESULT_OK with the clip to the activity, as the chooser's answer.
		shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, data);
		idle();
	}

	private Uri photo() throws Exception {
		File photo = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8 by 8 bitmap compressed to JPEG at quality 80 gives a small, valid image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return Uri.fromFile(photo);
	}

	static View cell(GridView grid, int i) {
		idle();
		// Grid children exist only after layout, hence the idle; the cell's image view is the view
		// that takes the click.
		return grid.getChildAt(i).findViewById(R.id.z_gridview_pics_apapteritem_iv);
	}

	/** Taps the video icon and answers the camera app with a small file it wrote. */
	static void recordVideo(Activity a) throws Exception {
		a.findViewById(fragment_collect_iv_video).performClick();
		Intent capture = started(a, MediaStore.ACTION_VIDEO_CAPTURE);
		// The app chooses the output location in EXTRA_OUTPUT, and the test writes the file there.
		Uri uri = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A few bytes make the video file non-empty.
		Files.write(new File(uri.getPath()).toPath(), new byte[] { 0, 0, 0, 8, 'f', 't', 'y', 'p' });
		// For this path the shadow retriever reports a 3000 ms duration and a frame at 1,000,000
		// µs, which is one second.
		ShadowMediaMetadataRetriever.addMetadata(uri.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
		ShadowMediaMetadataRetriever.addFrame(uri.getPath(), 1000000, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
	}

	static PopupWindow popup() {
		// The most recent popup shown anywhere in the app, such as the recorder's popup or the
		// media menus.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void tap(int id) {
		// Taps a button in that popup, then idles so its action runs.
		popup().getContentView().findViewById(id).performClick();
		idle();
	}

	/** Two drags down the list: back to its top, then the pull. */
	static void pull(Activity a) {
		View pull = a.findViewById(collect_list);
		// The same two-gesture drag used in the address book test: DOWN, MOVE, MOVE, UP twice, y
		// taken from the table by i % 4.
		for (int i = 0; i < 8; i++) {
			int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
			pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i % 4], 300, new int[] { 100, 130, 500, 500 }[i % 4], 0));
		}
	}

	/** The recorder's timer ticks, as its Timer sends one each second. */
	static void tick(CollectFragment4Commit form, int seconds) {
		for (int i = 0; i < seconds; i++) {
			// TestTimerTask is an inner class, so it is created on the form as its outer instance;
			// each run stands for one second.
			form.new TestTimerTask().run();
		}
		idle();
	}

	@Test
	public void theModulesOpenTheScreenUnderTheirNameWithTabsForListAndForm() throws Exception {
		MainActivity main = home();
		for (String[] module : new String[][] { { "index_collect", "信息采集" }, { "index_emergency", "应急信息" }, { "index_dataCollect", "数据采集" } }) {
			CollectActivity a = open(main, module[0]);
			assertTrue(AppStart.texts(a.getWindow().getDecorView()).contains(module[1]));
			a.findViewById(collect_rb_1).performClick();
			// viewPager is a static field of CollectActivity, shared by every open instance rather
			// than held by one screen.
			assertEquals(1, CollectActivity.viewPager.getCurrentItem());
			CollectActivity.viewPager.setCurrentItem(0);
			// Moving the pager back checks the first radio button, so the tabs and the pager stay
			// in step both ways.
			assertTrue(((RadioButton) a.findViewById(collect_rb_0)).isChecked());
		}
		// a closed screen asks for no more positions
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		// A screen built directly with only a title extra.
		ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class, new Intent().putExtra("title", "信息采集")).setup();
		idle();
		// Counted after setup, so destroy must remove exactly one listener, the one this screen
		// added.
		int listeners = shadowOf(lm).getLocationUpdateListeners().size();
		c.destroy();
		assertEquals(listeners - 1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void theFormTakesPhotosAnAudioClipAndAVideo() throws Exception {
		CollectActivity a = open(home(), "index_collect");
		CollectFragment4Commit form = form(a);
		assertNotNull(((ImageView) a.findViewById(fragment_collect_iv_video)).getDrawable());
		assertNotNull(((ImageView) a.findViewById(fragment_collect_iv_audio)).getDrawable());
		chooseSpot(a);
		assertEquals("塔尔寺", text(a, fragment_collect_tv_scenic));
		// a photo: in the grid before the add cell, viewed full screen and deleted there; at most 8
		GridView pics = a.findViewById(fragment_collect_mgv_images);
		pickPhotos(a, 1);
		// One photo plus the add cell.
		assertEquals(2, pics.getCount());
		cell(pics, 0).performClick();
		// Opens the full-screen viewer that the cell started and deletes the photo there;
		// confirming the dialog removes it from the form's grid.
		Robolectric.buildActivity(Z_LookPicsActivity.class, started(a, Z_LookPicsActivity.class.getName())).setup().get().findViewById(R.id.z_look_pics_btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, pics.getCount());
		// Nine picks go over the limit: the toast shows and the grid ends with 9 cells, 8 photos
		// plus the add cell.
		pickPhotos(a, 9);
		assertEquals(9, pics.getCount());
		assertEquals("最多选择8张图片", ShadowToast.getTextOfLatestToast());

		// audio: recording shows its length; the user stops it, plays it, deletes it
		View audio = a.findViewById(fragment_collect_iv_audio);
		audio.performClick();
		assertTrue(popup().isShowing());
		// Three timer ticks update the length label in the recorder's popup.
		tick(form, 3);
		assertTrue(AppStart.texts(popup().getContentView()).contains("时长: 3″"));
		// The file is kept here so that deleting the clip can later be shown to remove it.
		File clip = AddVideoAndAudio.audioFile;
		// The second tap on the icon stops the recording and closes the popup; the third opens the
		// menu for the finished clip.
		audio.performClick();
		assertFalse(popup().isShowing());
		audio.performClick();
		tap(btn_play_audio);
		MediaPlayer played = players.get(players.size() - 1);
		assertTrue(played.isPlaying());
		idle(1500); // played out, its player is released
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
		audio.performClick();
		tap(btn_delete_audio);
		assertFalse(clip.exists());

		// a new recording stops by itself at two minutes, and only once
		audio.performClick();
		PopupWindow recording = popup();
		// 120 ticks reach the two-minute limit: the recording stops, a toast shows and the popup
		// closes.
		tick(form, 120);
		assertEquals("录制音频最大时长2分钟", ShadowToast.getTextOfLatestToast());
		assertFalse(recording.isShowing());
		int toasts = ShadowToast.shownToastCount();
		// Real time passes with the looper idled, and no second limit toast may appear.
		Thread.sleep(1500);
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		audio.performClick();
		// The stopped recording is kept, so its menu offers playback.
		assertNotNull(popup().getContentView().findViewById(btn_play_audio));

		// a video from the camera app: played in PlayVideoActivity, deleted
		recordVideo(a);
		View video = a.findViewById(fragment_collect_iv_video);
		video.performClick();
		tap(btn_play_video);
		Intent play = started(a, PlayVideoActivity.class.getName());
		// The player receives the recorded file's absolute path.
		assertEquals(AddVideoAndAudio.videoFile.getAbsolutePath(), play.getStringExtra("path"));
		Robolectric.buildActivity(PlayVideoActivity.class, play).setup();
		video.performClick();
		tap(btn_delete_video);
		assertFalse(AddVideoAndAudio.videoFile.exists());
		video.performClick();
		// With the video deleted, tapping the icon starts a new capture.
		started(a, MediaStore.ACTION_VIDEO_CAPTURE);
	}

	@Test
	public void aReportMadeInTheFormAppearsInTheListWithItsPhotoAudioAndVideo() throws Exception {
		CollectActivity a = open(home(), "index_collect");
		CollectFragment4Commit form = form(a);
		// The four texts fill title, reporter name, phone and content.
		fill(a, "Queue at the gate", "Zhang San", "13812345678", "About 200 people");
		chooseSpot(a);
		pickPhotos(a, 1);
		View audio = a.findViewById(fragment_collect_iv_audio);
		audio.performClick();
		byte[] sound = { 'a', 'a', 'c', 1, 2, 3 };
		Files.write(AddVideoAndAudio.audioFile.toPath(), sound); // what the microphone recorded
		// Five ticks record for five seconds, and the next tap stops the recording.
		tick(form, 5);
		audio.performClick();
		recordVideo(a);

		a.findViewById(fragment_collect_btn_commit).performClick();
		// After the success toast the form is cleared and the pager is back on the list tab.
		StandIns.idleUntil(() -> "信息上传成功，信息可能会延迟显示。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, CollectActivity.viewPager.getCurrentItem());
		assertEquals("", text(a, fragment_collect_et_title));
		Thread.sleep(10500); // the list comes from its 10 s cache: the report shows later, as the toast says
		StandIns.backend.stop(); // a pull that the server does not answer ends, and the next pull loads
		try {
			ShadowToast.reset();
			pull(a);
			StandIns.idleUntil(() -> "数据加载完毕".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restarts the backend whatever the pull did, so the later steps and tests have a
			// server.
			StandIns.backend.start(80, 85);
		}
		pull(a);
		// The next pull, with the server back, must show the new report.
		StandIns.idleUntil(() -> row(a, "Queue at the gate") != null);

		View row = row(a, "Queue at the gate");
		// The row shows the spot, the content, then the reporter with the phone and an upload time
		// starting with 20.
		assertTrue(AppStart.texts(row).contains("塔尔寺\nAbout 200 people\nZhang San(13812345678)于20"));
		// Position 1 is the newest report after the pull header; it carries the latitude of the
		// simulated fix.
		assertEquals("36.62", ((HashMap<?, ?>) list(a).getItemAtPosition(1)).get("latitude"));
		GridView media = row.findViewById(item_message_gridview);
		// One photo, one video and one audio clip.
		assertEquals(3, media.getCount());
		String files = "http://" + System.getProperty("qinghai.host") + "/files/";
		long uploaded = 0;
		for (int i = 0; i < 3; i++) { // photos, then the video, then the audio
			String url = (String) media.getAdapter().getItem(i);
			assertTrue(url, url.startsWith(files) && url.endsWith(new String[] { ".jpg", ".mp4", ".mp3" }[i]));
			File stored = new File("target/backend-files", url.substring(files.length()));
			// Files are stored in upload order, so modification times must not decrease. The
			// assignment inside the check carries each file's time on to the next pass of the
			// loop.
			assertTrue(uploaded <= (uploaded = stored.lastModified()));
			// Only the audio file, at i == 2, is compared byte for byte with what was written.
			assertTrue(i < 2 || new String(sound).equals(new String(Files.readAllBytes(stored.toPath()))));
		}

		media.getAdapter().getView(0, null, media).findViewById(iv).performClick();
		Intent picture = started(a, PictureActivity.class.getName());
		// The picture viewer gets the list of media URLs and the index that was tapped.
		assertEquals(media.getAdapter().getItem(0), picture.getStringArrayListExtra("imgList").get(0));
		assertEquals(0, picture.getIntExtra("position", -1));
		media.getAdapter().getView(1, null, media).findViewById(iv).performClick();
		assertEquals(media.getAdapter().getItem(1), started(a, PlayVideoActivity.class.getName()).getStringExtra("path"));
		View clip = media.getAdapter().getView(2, null, media).findViewById(iv);
		clip.performClick();
		MediaPlayer first = players.get(players.size() - 1);
		assertTrue(first.isPlaying());
		clip.performClick(); // a second tap plays alone; each player is released
		// The first player was released when the second tap started a new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		idle(1500);
		// The second player plays out its 1000 ms and is released too.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
	}

	@Test
	public void emptyFieldsAndAFailedUploadSendNoReport() throws Exception {
		CollectActivity a = open(home(), "index_emergency");
		View commit = form(a).getView().findViewById(fragment_collect_btn_commit);
		// Each step gives four field values and the toast expected on submit. The checks run in
		// this order: title, name, phone and content empty, then phone format, then spot.
		String[][] steps = { { "", "", "", "", "上报标题不能为空" }, { "Pit", "", "", "", "上报人姓名不能为空" },
				{ "Pit", "Li", "", "", "上报联系方式不能为空" }, { "Pit", "Li", "13912345678", "", "上报内容不能为空" },
				{ "Pit", "Li", "23912345678", "Gate", "请输入正确的联系方式" }, { "Pit", "Li", "13912345678", "Gate", "景区不能为空" } };
		for (String[] s : steps) {
			fill(a, s);
			commit.performClick();
			assertEquals(s[4], ShadowToast.getTextOfLatestToast());
			// A malformed phone number is cleared from its field; otherwise the field keeps what
			// was typed.
			assertEquals(s[4].startsWith("请输入正确") ? "" : s[2], text(a, fragment_collect_et_phone));
		}

		// a recording with nothing in it: the upload is refused with its toast, and nothing is saved
		chooseSpot(a);
		pickPhotos(a, 2);
		recordVideo(a);
		// The video is recorded and then deleted, so only the photos and the audio remain.
		a.findViewById(fragment_collect_iv_video).performClick();
		tap(btn_delete_video);
		View audio = a.findViewById(fragment_collect_iv_audio);
		audio.performClick();
		audio.performClick();
		commit.performClick();
		// The server's refusal text reaches the user as this toast.
		StandIns.idleUntil(() -> "没有收到上传的文件（Filedata）".equals(ShadowToast.getTextOfLatestToast()));
		int rows = list(a).getCount();
		for (int i = 0; i < 2; i++) { // then the list is refreshed
			Thread.sleep(500);
			idle();
			// Each refresh broadcast follows half a second of real time and an idle; afterwards no
			// row for the failed report may exist.
			a.sendBroadcast(new Intent("ACTION_REFREASH_COLLECTIONLIST"));
		}
		assertTrue(rows == list(a).getCount() && row(a, "Pit") == null);
		// The form keeps its entries after the failed upload.
		assertEquals("Pit", text(a, fragment_collect_et_title));
		// without the recording, sent again: the two photos and no deleted video
		audio.performClick();
		tap(btn_delete_audio);
		// Sent again without the audio, the report succeeds.
		commit.performClick();
		StandIns.idleUntil(() -> "信息上传成功，信息可能会延迟显示。".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theListShowsTheModulesReportsNewestFirstWithTheirMedia() throws Exception {
		MainActivity main = home();
		CollectActivity a = open(main, "index_emergency");
		String texts = AppStart.texts(list(a));
		// Only this module's reports are listed; a report from the collect module is absent.
		assertTrue(texts, texts.startsWith("景区道路结冰\n日月山\n") && !texts.contains("游客中心设备检修"));
		assertTrue(texts, texts.contains("游客高原反应求助\n青海湖景区\n二郎剑码头"));
		assertTrue(texts, texts.contains("杨海军(18997452233)于2026-12-08 14:32:10上传成功"));
		// A report without media hides its grid.
		assertEquals(View.GONE, row(a, "景区道路结冰").findViewById(item_message_gridview).getVisibility());
		GridView media = row(a, "游客高原反应求助").findViewById(item_message_gridview);
		assertTrue(media.getVisibility() == View.VISIBLE && media.getCount() == 1);

		// without the server the no-data view shows; tapping it loads again
		StandIns.backend.stop();
		try {
			a = open(main, "index_collect");
			assertTrue(shown(a, ll_tip_no_data));
		} finally {
			StandIns.backend.start(80, 85);
		}
		// Tapping the tip loads again, now that the server answers.
		a.findViewById(ll_tip_no_data).performClick();
		// A final copy for the lambda, since a is assigned again above.
		CollectActivity b = a;
		StandIns.idleUntil(() -> row(b, "游客中心设备检修") != null);
		assertFalse(shown(a, ll_tip_no_data));

		// without a network the no-network view shows
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network, opening another module shows the no-network tip.
		assertTrue(shown(open(main, "index_dataCollect"), ll_tip_no_network));
	}
}

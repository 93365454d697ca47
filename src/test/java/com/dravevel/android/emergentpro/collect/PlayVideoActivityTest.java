/*
 * Follows a camera picked by name from the camera list into the player. The intent that list click
 * produces must carry the stream URL under "path". The player built from that same intent must
 * then show its title and a loading dialog, and hand the URL to its VideoView, which must be
 * playing.
 */
package com.dravevel.android.emergentpro.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.VideoView;

import com.android.daqsoft.qinghai.R;
import com.dravevel.android.emergentpro.AppStart;
import com.dravevel.android.emergentpro.vedio.VedioListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The URL player, from a camera of the camera list that names a stream URL. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class PlayVideoActivityTest {
	@Test
	public void playsTheStreamUrlOfACameraFromTheList() throws Exception {
		Intent next = VedioListActivityTest.clickCamera(VedioListActivityTest.list(), "游客中心停车场");
		// The host comes from the qinghai.host system property. If that property is unset,
		// concatenation yields the text "null" and the assertion below cannot match.
		String url = "http://" + System.getProperty("qinghai.host") + "/files/live/taersi-park.mp4";
		assertEquals(url, next.getStringExtra("path"));
		// The player is built from the exact intent the list click produced, so whatever the list
		// put under "path" is what the player receives.
		PlayVideoActivity player = Robolectric.buildActivity(PlayVideoActivity.class, next).setup().get();
		assertTrue(AppStart.texts(player.getWindow().getDecorView()).contains("视频播放"));
		// getLatestDialog returns the most recently shown dialog, so this relies on the loading
		// dialog being the last one opened during setup().
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertTrue(AppStart.texts(loading.getWindow().getDecorView()).contains("视频加载中..."));
		VideoView video = player.findViewById(R.id.play_video);
		// The shadow records the URI handed to the VideoView, so this checks that the extra
		// reached the view unchanged.
		assertEquals(url, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
	}
}

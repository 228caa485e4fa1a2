/*
 * Tests the map screens with the Baidu map library: RegionActivity starts at a fixed latitude,
 * follows the moving position with the map's location data and an address text, and leads to the
 * fence and reminder screens. WeilanActivity draws a fence circle whose radius follows the seek
 * bar and whose center moves to a searched place. WarnActivity opens empty. circle picks the fence
 * out of the map's overlays.
 */
package com.galsatro.briefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.galsatro.R;
import com.galsatro.briefs.gps.WarnActivity;
import com.galsatro.briefs.gps.WeilanActivity;
import com.galsatro.support.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The partner's location map, the fence and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * Keeps the last circle in overlay order, so when several were added the latest wins; null
	 * when there is none.
	 */
	private static CircleOptions circle(BaiduMap map) {
		CircleOptions found = null;
		for (OverlayOptions o : map.getOverlays()) {
			if (o instanceof CircleOptions) {
				found = (CircleOptions) o;
			}
		}
		return found;
	}

	@Test
	public void theMapFollowsThePartnerAndLeadsToTheFenceAndReminders() {
		// The controller is kept so the finally block destroys the activity even when an assertion
		// fails.
		ActivityController<RegionActivity> controller = Robolectric.buildActivity(RegionActivity.class).setup();
		try {
			RegionActivity activity = controller.get();
			BaiduMap map = ((MapView) activity.findViewById(R.id.bdmap)).getMap();
			assertEquals(22.514644, map.getMapStatus().target.latitude, 1e-9);
			TextView address = activity.findViewById(R.id.tv_gps_city);
			// Runs posted work so the address text has been set before it is read.
			ShadowLooper.idleMainLooper();
			assertTrue(address.getText().toString().startsWith("22.51"));
			// the position moves: the marker and the address follow it
			Server.await(() -> map.getLocationData().latitude > 22.5147);
			double latitude = map.getLocationData().latitude;
			// The latitude is fixed when the wait starts while the longitude is read on each poll;
			// both are printed with six decimals, "%.6f, %.6f".
			Server.await(() -> address.getText().toString().equals(String.format("%.6f, %.6f", latitude, map.getLocationData().longitude)));

			activity.findViewById(R.id.iv_gps_setting).performClick();
			assertEquals(WeilanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			activity.findViewById(R.id.tv_gps_tixing).performClick();
			assertEquals(WarnActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		} finally {
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void theRemindersOpenEmptyAndGoBack() {
		Activity activity = Robolectric.setupActivity(WarnActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nothing_bg).getVisibility());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theFenceRadiusFollowsTheSeekBarAndSearchMovesIt() {
		Activity activity = Robolectric.setupActivity(WeilanActivity.class);
		BaiduMap map = ((MapView) activity.findViewById(R.id.gps_weilan_map)).getMap();
		TextView label = activity.findViewById(R.id.tv_weilan_num);
		// The fence starts at 200 m, in the label and in the circle.
		assertEquals("200m", label.getText().toString());
		assertEquals(200, circle(map).radius);

		((SeekBar) activity.findViewById(R.id.sb_gps_seekbar)).setProgress(450);
		// Progress 450 gives a 450 m label and circle and leaves zoom at 17.
		assertEquals("450m", label.getText().toString());
		assertEquals(450, circle(map).radius);
		assertEquals(17f, map.getMapStatus().zoom, 0);

		activity.findViewById(R.id.iv_weilan_ser).performClick();
		// The search icon shows the search bar.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_weilan_ser).getVisibility());
		((EditText) activity.findViewById(R.id.et_weilan_search)).setText("世界之窗");
		activity.findViewById(R.id.tv_weilan_sousuo).performClick();
		ShadowLooper.idleMainLooper();
		// The found place becomes both the circle's center and the map's target.
		assertEquals(22.534863, circle(map).center.latitude, 1e-9);
		assertEquals(22.534863, map.getMapStatus().target.latitude, 1e-9);
		// a new radius keeps the searched place's marker beside the own one
		((SeekBar) activity.findViewById(R.id.sb_gps_seekbar)).setProgress(300);
		List<Double> marked = new ArrayList<>();
		for (OverlayOptions o : map.getOverlays()) {
			if (o instanceof MarkerOptions) {
				marked.add(((MarkerOptions) o).position.latitude);
			}
		}
		assertEquals(2, marked.size());
		// One marker is at the found place's exact latitude and the other at a different one.
		assertTrue(marked.contains(22.534863) && !marked.get(0).equals(marked.get(1)));

		((EditText) activity.findViewById(R.id.et_weilan_search)).setText("no such place");
		activity.findViewById(R.id.tv_weilan_sousuo).performClick();
		ShadowLooper.idleMainLooper();
		// A search with no result raises this fixed toast.
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.tv_weilan_save).performClick();
		// Saving raises this fixed toast.
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}
}

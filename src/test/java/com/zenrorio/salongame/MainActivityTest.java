/*
 * Starts MainActivity under Robolectric and checks that its content view is the game's GL surface.
 * The analytics, news and ad services log each call, so the test reads those lines after start-up
 * and again after tear-down.
 */
package com.zenrorio.salongame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** What the stand-ins for Flurry, the news blast and the ads have logged since the last call. */
	private static List<String> drainLog() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Keeps only the three services' tags and drops other framework log lines.
			if (item.tag.matches("FlurryAgent|NewsBlast|STMopubAds")) {
				lines.add(item.tag + ": " + item.msg);
			}
		}
		// Clearing the log makes the next drain return only lines written after this one.
		ShadowLog.reset();
		return lines;
	}

	@Test
	public void startsShowsTheGameAndRunsItsLifecycle() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LuaGLSurfaceView);
		List<String> started = drainLog();
		assertTrue(started.toString(), started.contains("FlurryAgent: No key set"));
		assertTrue(started.contains("NewsBlast: doNewsBlast 32"));
		assertTrue(started.contains("STMopubAds: onResume"));

		controller.pause().stop().destroy();
		List<String> ended = drainLog();
		// Exact list and order across pause, stop and destroy; the Flurry line reads No key set
		// because the manifest has no Flurry_Key.
		assertEquals(List.of("NewsBlast: breakOff 32", "STMopubAds: onPause", "FlurryAgent: No key set",
				"STMopubAds: destroy"), ended);
	}
}

/*
 * Drives Helper's static entry points under Robolectric with a started MainActivity and checks
 * their Android-side effects: dialogs, gallery copies, started intents, manifest reads, the
 * more-games URL and ads. ShadowHelper takes the place of Helper's two native callbacks, so every
 * callback argument lands in one shared static list, and each test compares that list, in order,
 * against what it expects. Work that appears on the main looper is only seen after shownDialog or
 * click idle it. startGame clears the list and builds a fresh activity before each test.
 */
package com.zenrorio.common;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.zenrorio.salongame.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Plays the native game's part: calls Helper from a started MainActivity and records its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HelperTest.ShadowHelper.class)
public class HelperTest {

	/**
	 * Robolectric runs these methods instead of Helper's native ones, so the callbacks reach no
	 * native code and are only recorded.
	 */
	@Implements(Helper.class)
	public static class ShadowHelper {
		/**
		 * Holds Integers (button constants) and Booleans (save results) together, which is why
		 * tests compare it with List.of of boxed values; being static, it must be cleared before
		 * each test.
		 */
		static final List<Object> calls = new ArrayList<>();

		@Implementation
		protected static void nativeDialogOnClick(int which) {
			calls.add(which);
		}

		@Implementation
		protected static void nativeOnImageSavedToGallery(boolean success) {
			calls.add(success);
		}
	}

	/**
	 * The store links are expected to carry this id, not the Bundle_Id value that
	 * getMetaDataReadsTheManifest reads.
	 */
	private static final String PACKAGE = "net.cynoren.android_snowywinterdate";
	private MainActivity activity;

	@Before
	public void startGame() {
		ShadowHelper.calls.clear();
		// setup() runs create, start and resume, and intents started through Helper are read back
		// from this activity's shadow.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Idles the main looper first so any dialog posted there is showing, then checks the latest
	 * dialog's title and message and returns it for button checks.
	 */
	private static AlertDialog shownDialog(String title, String message) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Idling after the click lets the dialog's listener, and any callback it posts, run before the
	 * test reads the recorded calls.
	 */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call consumes one started intent, so calls must follow the order in which Helper
	 * started them.
	 */
	private String nextStarted() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void showDialogHandsTheClickedButtonToTheGame() {
		// A fresh dialog is shown for each button, so the recorded list should read
		// BUTTON_POSITIVE (-1) then BUTTON_NEGATIVE (-2).
		for (int which : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
			Helper.showDialog("Quit?", "Progress is kept.", "Yes", "No");
			AlertDialog dialog = shownDialog("Quit?", "Progress is kept.");
			assertEquals("Yes", dialog.getButton(BUTTON_POSITIVE).getText().toString());
			assertEquals("No", dialog.getButton(BUTTON_NEGATIVE).getText().toString());
			click(dialog, which);
		}
		assertEquals(List.of(BUTTON_POSITIVE, BUTTON_NEGATIVE), ShadowHelper.calls);
	}

	@Test
	public void showMessageBoxHasOneButton() {
		Helper.showMessageBox("Saved", "Look in the gallery.", "OK");
		AlertDialog dialog = shownDialog("Saved", "Look in the gallery.");
		// With no negative text the dialog keeps its negative button but hides it, so the check is
		// on visibility rather than on null.
		assertEquals(View.GONE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
		click(dialog, BUTTON_POSITIVE);
		assertEquals(List.of(BUTTON_POSITIVE), ShadowHelper.calls);
	}

	@Test
	public void copyImageToGalleryCopiesAndTellsTheGame() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Arbitrary bytes, compared byte for byte with the saved file.
		byte[] image = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
		File source = new File(activity.getCacheDir(), "shot.jpg");
		Files.write(source.toPath(), image);
		Helper.copyImageToGallery(source.getPath());

		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"SalonGame").listFiles();
		// A single file shows the first copy wrote exactly one entry into the game's folder under
		// Pictures.
		assertEquals(1, saved.length);
		// The name must be SalonGame_, eight digits, an underscore, six digits and .jpg.
		assertTrue(saved[0].getName(), saved[0].getName().matches("SalonGame_\\d{8}_\\d{6}\\.jpg"));
		assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));
		// The media scanner must have been given just this path, with the mime type image/jpeg.
		assertEquals(Set.of(saved[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
		assertEquals(Set.of("image/jpeg"), ShadowMediaScannerConnection.getSavedMimeTypes());

		// A source that does not exist; the next lines show whether it left a file or a callback.
		Helper.copyImageToGallery(new File(activity.getCacheDir(), "missing.jpg").getPath());
		assertTrue(saved[0].delete());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Helper.copyImageToGallery(source.getPath());
		assertEquals(0, saved[0].getParentFile().list().length);
		// Three copies yield two callbacks: true for the first, and false from only one of the two
		// failing copies.
		assertEquals(List.of(true, false), ShadowHelper.calls);
	}

	@Test
	public void openURLStartsABrowserOrSaysOops() {
		Helper.openURL("http://example.com/page");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://example.com/page", started.getDataString());

		// With activity checking on and no browser registered, the VIEW intent resolves to
		// nothing, so openURL must show the Oops dialog with the URL appended instead.
		shadowOf(activity.getApplication()).checkActivities(true);
		Helper.openURL("http://example.com/page");
		shownDialog("Oops!", "Failed to open URL: http://example.com/page");
	}

	@Test
	public void getMetaDataReadsTheManifest() {
		assertEquals("com.zenrorio.salongame", Helper.getMetaData("Bundle_Id"));
		// A key absent from the manifest's meta-data comes back as null.
		assertNull(Helper.getMetaData("Flurry_Key"));
	}

	@Test
	public void getMoreGamesURLKeepsTheUdidAndEncodesTheModel() {
		// Spaces, parentheses and an ampersand test the query encoding: space becomes +, ( becomes
		// %28, ) becomes %29, & becomes %26.
		ShadowBuild.setModel("Galaxy S4 (GT-I9505) & co");
		String url = Helper.getMoreGamesURL();
		// The path holds the language en and a 36-character id of hex digits and dashes; sysVer is
		// the running release and bundleVer is 1.0.
		assertTrue(url, url.matches("http://services\\.zenrorio\\.com/more/salongame/en/[0-9a-f-]{36}/"
				+ "\\?model=Galaxy\\+S4\\+%28GT-I9505%29\\+%26\\+co&sysVer=" + Build.VERSION.RELEASE
				+ "&bundleVer=1\\.0&bundleID=com\\.zenrorio\\.salongame"));
		// A second call must give the same URL, since the id is kept after the first call.
		assertEquals(url, Helper.getMoreGamesURL());
	}

	@Test
	public void rateUsOpensTheStoreAppOrElseItsWebPage() {
		Helper.rateUsGP();
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=" + PACKAGE, market.getDataString());
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
		// Masking checks only that these three flags are set; other flags on the intent are
		// allowed.
		assertEquals(flags, market.getFlags() & flags);
		Helper.rateUsAmazon();
		assertEquals("amzn://apps/android?p=" + PACKAGE, nextStarted());

		// No store app: only a browser opens http pages.
		shadowOf(activity.getApplication()).checkActivities(true);
		// A browser that handles only http VIEW intents, so the market and amzn links find no app
		// and Helper must fall back to the http store pages.
		ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		Helper.rateUsGP();
		assertEquals("http://play.google.com/store/apps/details?id=" + PACKAGE, nextStarted());
		Helper.rateUsAmazon();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + PACKAGE, nextStarted());
	}

	@Test
	public void testAdsRequestsBannerAndInterstitial() {
		// No interstitial shows before any has been requested.
		assertFalse(Helper.isInterstitialAdsShowing());
		// The first argument requests the banner only, seen as requestAds being the latest line
		// logged under the ad tag, and the interstitial still isn't showing.
		Helper.testAds(true, false);
		List<ShadowLog.LogItem> ads = ShadowLog.getLogsForTag("STMopubAds");
		assertEquals("requestAds", ads.get(ads.size() - 1).msg);
		assertFalse(Helper.isInterstitialAdsShowing());
		// Asking for the interstitial marks it showing at once, so the check holds right after the
		// call.
		Helper.testAds(false, true);
		assertTrue(Helper.isInterstitialAdsShowing());
	}
}

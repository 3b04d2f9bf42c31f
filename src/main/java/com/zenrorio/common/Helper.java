/*
 * Static helper that the native game layer calls for platform work: dialogs, saving an image to
 * the gallery, opening links and store pages, reading manifest meta-data and building a more-games
 * address. init must run first, because it stores the context, creates the Handler and sets up the
 * ad wrapper that the other methods read. Dialog requests are packed into DialogMessage objects
 * and posted to the Handler, which builds the AlertDialog on its own thread and passes the tapped
 * button back through nativeDialogOnClick. Gallery saves report success or failure through
 * nativeOnImageSavedToGallery.
 */
package com.zenrorio.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.common.android.jni.STAds;
import com.common.android.jni.STMopubAds;
import com.common.android.utils.UDID;
import com.common.android.utils.Utils;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Helper {

	/**
	 * Message codes for sHandler; each one selects which dialog layout handleMessage builds.
	 */
	public static final int HANDLER_SHOW_DIALOG = 1;
	public static final int HANDLER_SHOW_MESSAGEBOX = 2;
	
	/**
	 * Set once by init and read by every other method; MainActivity passes itself, so it is an
	 * Activity that can start activities and show dialogs.
	 */
	private static Context sContext = null;
	private static Handler sHandler = null;
	
	private static STAds sAdsWrapper = null;
	
	public static void init(Context context) {
		sContext = context;
		// The no-argument Handler binds to the looper of the thread that calls init, so dialogs
		// are built on that thread even when showDialog is called from another one.
		sHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_SHOW_DIALOG: {
					DialogMessage dm = (DialogMessage) msg.obj;
					new AlertDialog.Builder(sContext).setCancelable(false)
					 	.setTitle(dm.titile).setMessage(dm.message)
					 	.setPositiveButton(dm.yesButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// which is DialogInterface.BUTTON_POSITIVE (-1) here and
								// BUTTON_NEGATIVE (-2) for the other button, so native code can
								// tell the two choices apart.
								nativeDialogOnClick(which);
							}
						}).setNegativeButton(dm.noButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								nativeDialogOnClick(which);
							}
						}).create().show();
					break;
				}
				case HANDLER_SHOW_MESSAGEBOX: {
					DialogMessage dm = (DialogMessage) msg.obj;
					// Same as the dialog case but with one button; setCancelable(false) leaves
					// that button as the only way out, so the native side gets a click for every
					// box shown.
					new AlertDialog.Builder(sContext).setCancelable(false)
					 	.setTitle(dm.titile).setMessage(dm.message)
					 	.setPositiveButton(dm.yesButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								nativeDialogOnClick(which);
							}
						}).create().show();
					break;
				}
				
				}
			}
		};
		
		// The ad wrapper is created here, so destroy, onResume, onPause, isInterstitialAdsShowing
		// and testAds all need init to have run.
		STMopubAds.setup(context, true);
		sAdsWrapper = STMopubAds.getInstance();
	}
	
	public static void destroy() {
		sAdsWrapper.destroy();
	}  
	
	public static void onResume() {
		sAdsWrapper.onResume();
	}
	 
	public static void onPause() {
		sAdsWrapper.onPause();
	}
	
	/**
	 * Initialises the analytics agent with the given key and opens a session; MainActivity calls
	 * this from onStart and the matching end from onStop.
	 */
	public static void flurryStartSession(String key) {
		FlurryAgent.init(sContext, key);
		FlurryAgent.onStartSession(sContext);
	}
	
	public static void flurryEndSession() {
		FlurryAgent.onEndSession(sContext);
	}
	
	/**
	 * Can be called from any thread: it only posts a message and returns at once, and the user's
	 * choice arrives later through nativeDialogOnClick.
	 */
	public static void showDialog(String title, String message, String yesButton, String noButton) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_DIALOG;
		msg.obj = new DialogMessage(title, message, yesButton, noButton);
		sHandler.sendMessage(msg);
	}
	
	public static void showMessageBox(String title, String message, String button) {
		Message msg = new Message();
		msg.what = HANDLER_SHOW_MESSAGEBOX;
		// noButton stays null because the message-box case never reads it.
		msg.obj = new DialogMessage(title, message, button, null);
		sHandler.sendMessage(msg);
	}
	
	public static void copyImageToGallery(String inFileFullPath) {
		String state = Environment.getExternalStorageState();
		// Without mounted external storage nothing is written and no native callback is made.
		if(!Environment.MEDIA_MOUNTED.equals(state)) {  
		    Log.e("Helper.copyImageToGallery", "External storage unavailable or not writable");
		} else {
			File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SalonGame");
			// The name carries a timestamp to the second and goes into a SalonGame folder under
			// the public Pictures directory, so saves made in different seconds get separate
			// files.
			File outFile = new File(path, "SalonGame_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");

			try {
				path.mkdirs();
				try (InputStream is = new BufferedInputStream(new FileInputStream(new File(inFileFullPath)));
						OutputStream os = new FileOutputStream(outFile)) {
					byte[] data = new byte[is.available()];
					is.read(data);
					os.write(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while opening or copying either file reports false and returns
				// before the media scan is requested.
				nativeOnImageSavedToGallery(false);
				return;
			}
			
			// Make the new image visible in the gallery
			MediaScannerConnection.scanFile(Helper.sContext, new String[] { outFile.getPath() }, new String[] { "image/jpeg" }, null);
			// Success is reported right after the scan is requested; with a null callback the code
			// does not wait for the scan to finish.
			nativeOnImageSavedToGallery(true);
		}
	}
	
	public static void openURL(String url) {
		Log.d("Helper.openURL", "open URL " + url);
		// If no activity can handle the address, the catch shows an error dialog through the
		// context cast to Cocos2dxActivity, which MainActivity satisfies by passing itself to
		// init.
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			sContext.startActivity(browserIntent);
		} catch (Exception e) {
			e.printStackTrace();
			((Cocos2dxActivity)sContext).showDialog("Oops!", "Failed to open URL: " + url);
		}
	}
	
	/**
	 * Reads a meta-data entry from the application's manifest by name and returns it as a string,
	 * or null when the entry is absent or the package lookup fails.
	 */
	public static String getMetaData(String name) {
		String metaValue = null; 
    	try {
    		ApplicationInfo ai = sContext.getPackageManager().getApplicationInfo(sContext.getPackageName(), PackageManager.GET_META_DATA);
    	    Bundle bundle = ai.metaData;
    	    // toString lets integer or boolean meta-data values come back as strings too.
    	    Object o = bundle.get(name);
    	    if(o != null) metaValue = o.toString();
    	} catch (PackageManager.NameNotFoundException e) {
    	}
    	return metaValue; 
	}
	
	// {serviceBase}/more/{bundleSuffix}/{language}/{udid}/?model={MODEL}&sysVer={VER}&bundleVer={VER}&bundleID={BUNDLE}
	public static String getMoreGamesURL() {
		// Without Bundle_Id meta-data no address can be built, so callers get null.
		String realBundleId = Helper.getMetaData("Bundle_Id");
		if(realBundleId == null) {
			return null;
		}
		
		String serviceBase;
		// Worked example: a Bundle_Id of a.b.c.d gives indexOf 1 and lastIndexOf 5, so the host
		// becomes services.b.c.a and the suffix below is d. An id with fewer than two dots makes
		// substring throw, which is caught and turned into null.
		try {
			// Service host is built from the reversed bundle id domain
			serviceBase = String.format("http://services.%s.%s", 
					realBundleId.substring(realBundleId.indexOf(".") + 1, realBundleId.lastIndexOf(".")), 
					realBundleId.substring(0, realBundleId.indexOf(".")));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
			
		// The text after the last dot becomes the path segment after /more/.
		String realBundleSuffix = realBundleId.substring(realBundleId.lastIndexOf(".") + 1);
			
		Resources resources = Helper.sContext.getResources();  
		Configuration config = resources.getConfiguration();  
			
		String url;
		try {
			// The language code comes from the current locale and the app's versionName fills
			// bundleVer; if the package lookup fails the method returns null.
			url = String.format("%s/more/%s/%s/%s/?model=%s&sysVer=%s&bundleVer=%s&bundleID=%s", serviceBase, realBundleSuffix, 
									config.locale.getLanguage(),
									UDID.getUDID(sContext),
									Utils.replaceSpecialSign(android.os.Build.MODEL),
									android.os.Build.VERSION.RELEASE,
									sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName,
									realBundleId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		
		Log.d("Helper.getMoreGamesURL", url);
		return url;
	}

	public static void rateUsGP() {
		String packageName = sContext.getPackageName();
		// The first link targets the store app and the second its web page, which openAppMarket
		// uses when no app handles the first.
		openAppMarket("market://details?id="+ packageName,
					  "http://play.google.com/store/apps/details?id="+ packageName);
	}
	
	public static void rateUsAmazon() {
		String packageName = sContext.getPackageName();
		// Same pattern for the second store, keyed by the package name.
		openAppMarket("amzn://apps/android?p="+ packageName,
					  "http://www.amazon.com/gp/mas/dl/android?p="+ packageName);
	}
	
	public static boolean isInterstitialAdsShowing() {
		return sAdsWrapper.isInterstitialAdShowing();
	}
	
	public static void openAppMarket(String marketLink, String webPageLink) {
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketLink));
		// NO_HISTORY keeps the store screen off the back stack, and NEW_DOCUMENT with
		// MULTIPLE_TASK opens it in its own task instead of on top of the game.
		int requiredFlags = Intent.FLAG_ACTIVITY_NO_HISTORY |
			  			 	Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
			  			 	Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
		
		goToMarket.addFlags(requiredFlags);
		try {
			sContext.startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			// This start is outside the try, so if nothing can open the web link either,
			// ActivityNotFoundException reaches the caller.
			sContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webPageLink)));
		}
	}
	
	/**
	 * Requests a banner and/or a normal interstitial from the ad wrapper; passing false for both
	 * does nothing.
	 */
	public static void testAds(boolean banner, boolean interstitial) {
		if (banner) {
			sAdsWrapper.requestAds();
		}
		if (interstitial) {
			sAdsWrapper.requestNormalInterstitialAds();
		}
	}
	
	/**
	 * Carries the dialog texts from the calling thread to sHandler in msg.obj; the field named
	 * titile holds the title.
	 */
	public static class DialogMessage {
		public String titile;
		public String message;
		public String yesButton;
		public String noButton;
		
		public DialogMessage(String title, String message, String yesButton, String noButton) {
			this.titile = title;
			this.message = message;
			this.yesButton = yesButton;
			this.noButton = noButton;
		}
	}
	
	/**
	 * Both are implemented in native code and are called from Java once the outcome of a save or a
	 * dialog tap is known.
	 */
	private static native void nativeOnImageSavedToGallery(boolean success);
	private static native void nativeDialogOnClick(int which);
}

/*
 * Stand-in for the Android support library's ActivityCompat (com.android.support:support-compat),
 * which no registry here serves: only the calls the app makes, handed on to the platform's own.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

	/**
	 * This stub has no fallback below API 23, unlike the support library.
	 */
	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
		return activity.shouldShowRequestPermissionRationale(permission);
	}
}

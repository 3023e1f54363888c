/*
 * Stand-in for the Android support library's ContextCompat (com.android.support:support-compat),
 * which no registry here serves: only the call the app makes, handed on to the platform's own.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}

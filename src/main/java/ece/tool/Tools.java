package ece.tool;

import android.util.Log;

public class Tools {

	/**
	 * Writes a debug line; a null message (an exception without one) is logged as "null".
	 */
	public static void log(String msg) {
		// Every line goes under the same tag, at debug level.
		Log.d("galvatix", String.valueOf(msg));
	}
}

/*
 * Forwards to View.postOnAnimation, which needs API 16; the annotation tells lint this class
 * targets that level.
 */
package com.zenlevio.dtidoctor.photo.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}
}

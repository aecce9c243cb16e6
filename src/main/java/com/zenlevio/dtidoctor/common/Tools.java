/*
 * Runs an activity inside parent through a new single-mode LocalActivityManager and returns that
 * activity's decor view so it can be placed in another layout.
 */
package com.zenlevio.dtidoctor.common;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Tools {
	public static View getActivitView(Activity parent ,String id,Intent intent,Bundle savedInstanceState){
		LocalActivityManager lactManager = new LocalActivityManager(parent, true);
		lactManager.dispatchCreate(savedInstanceState);
		return lactManager.startActivity(id, intent).getDecorView();
	}
}

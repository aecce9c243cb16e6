/*
 * Static shared state: a number defaulting to three and an activity list.
 */
package com.zenlevio.dtidoctor.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static int num = 3;
	
	public static List<Activity> activityList = new ArrayList<Activity>();
}

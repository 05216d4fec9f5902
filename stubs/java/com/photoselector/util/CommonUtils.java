// Stand-in for the photoselector library (com.photoselector.util.CommonUtils), which no registry
// serves.
package com.photoselector.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class CommonUtils {

	public static void launchActivity(Context context, Class<?> activity, Bundle bundle) {
		Intent intent = new Intent(context, activity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void launchActivityForResult(Activity context, Class<?> activity, int requestCode) {
		context.startActivityForResult(new Intent(context, activity), requestCode);
	}
}

// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. It only records
// the calls made to it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

	public static final List<String> calls = new ArrayList<String>();

	public static void initSDK(Context context) {
		calls.add("initSDK");
	}
}

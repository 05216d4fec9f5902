package com.cynoria.chebao;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup, TabHost and TabSpec only record the tabs
 * and never start the activities in them. These (named in robolectric.properties, so every test
 * has the same) take their place and implement nothing but the SDK sandbox check, which
 * Robolectric's package manager cannot answer; so the framework's TabHost and LocalActivityManager
 * run and each tab shows its activity as on a phone.
 */
public class RealTabs {

	/**
	 * Robolectric's getParent() forgets the TabActivity that the framework gave a tab's activity,
	 * and its finish() only marks the activity; here a tab's activity hands finish() to its parent.
	 */
	@Implements(Activity.class)
	public static class Embedded extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			// This reads the parent the framework stored, which Robolectric's getter ignores.
			return ReflectionHelpers.getField(realActivity, "mParent");
		}

		@Implementation
		protected void finish() {
			// A tab's finish goes through its TabActivity, as on a device; a top-level activity
			// finishes as usual.
			if (getParent() != null) {
				getParent().finishFromChild(realActivity);
			} else {
				super.finish();
			}
		}
	}

	/**
	 * This is empty, so ActivityGroup takes Embedded's behaviour instead of Robolectric's
	 * recording shadow.
	 */
	@Implements(ActivityGroup.class)
	public static class Group extends Embedded {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/**
	 * This is empty so the framework's own TabHost code runs.
	 */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The framework asks, as it starts a tab's activity, whether it is an SDK sandbox's: never here. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// This always answers no, so every tab starts as an ordinary activity.
			return false;
		}
	}
}

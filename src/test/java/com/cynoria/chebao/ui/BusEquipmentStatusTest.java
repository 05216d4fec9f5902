/*
 * Checks the setting for the device state after ignition off, end to end. MoreActivity, given a
 * BusID extra, reads terminal parameter 56 from StubServer and opens BusEquipmentStatus. That
 * screen starts with sleep selected. Choosing online and pressing the set button writes the value.
 * ViewTerminalParmByMobile then reads it back as 1.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BusEquipmentStatusTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	@Test
	public void stateAfterIgnitionOffIsSetOnTheTerminal() throws Exception {
		// The member's guid and token are needed later to read the parameter back.
		final User.UserInfo me = Member.login("13800000701");
		// 更多 → 熄火后设备状态 reads parameter 56 and opens the screen with it.
		Intent more = new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class);
		// BusID is the device number the screens read and write the parameter for.
		more.putExtra("BusID", "8840000701");
		final MoreActivity moreScreen = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
		moreScreen.findViewById(R.id.more_xihuohoushebeizhuangtai).performClick();
		// Waits until the parameter read has returned and the status screen has been started.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(moreScreen).peekNextStartedActivity() != null;
			}
		});
		Intent opened = shadowOf(moreScreen).getNextStartedActivity();
		assertEquals(BusEquipmentStatus.class.getName(), opened.getComponent().getClassName());

		BusEquipmentStatus screen = Robolectric.buildActivity(BusEquipmentStatus.class, opened).setup().get();
		// Sleep is the choice shown for the value held on the server before the change.
		assertEquals(true, ((RadioButton) screen.findViewById(R.id.rb_equipment_sleep)).isChecked());
		((RadioButton) screen.findViewById(R.id.rb_equipment_online)).setChecked(true);
		screen.findViewById(R.id.bt_equipment_status).performClick();
		// Waits for the 设置成功 toast, which shows the write was answered.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return "设置成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// The read-back has the form OK|device|parameter|value, and online was stored as 1.
		assertEquals("OK|8840000701|56|1", ApiUserCenter.ViewTerminalParmByMobile(
				(AppContext) RuntimeEnvironment.getApplication(), me.getMemberGuid(), me.getToken(),
				"8840000701", "56").getResult());
	}
}

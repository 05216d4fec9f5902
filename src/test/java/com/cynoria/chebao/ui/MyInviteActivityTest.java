/*
 * Checks two screens opened from the My tab: the invite screen, whose share call must carry the
 * texts it loaded, and the list of members the logged-in member brought in. The stub server is
 * restarted around every test, so the account numbers fixed in the assertions, such as 100001 and
 * 100002, do not depend on the other test.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** 邀请好友: the invite shared with the server's texts, and the members it brought. */
@RunWith(RobolectricTestRunner.class)
public class MyInviteActivityTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	@Test
	public void inviteSharedWithTheServersTexts() throws Exception {
		Member.login("13800001501");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.rl_my_invite).performClick();
		final MyInviteActivity invite = Robolectric.buildActivity(MyInviteActivity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// The share row is tapped only after strInviteSMS has been filled from the
				// server's reply, which arrives in the background.
				return invite.strInviteSMS.length() > 0;
			}
		});
		invite.findViewById(R.id.rl_myinvite_share).performClick();

		// ShareSDK.calls records each share as one string. The latest one must hold the title, the
		// link, the message with the invite code, and the link twice more.
		String link = ApiUrl.Down_URL + "?CbNO=100001";
		assertEquals("show(车宝邀请," + link + ",我在用车宝管理爱车，注册时填写邀请码100001，下载：" + link + "," + link + ")",
				ShareSDK.calls.get(ShareSDK.calls.size() - 1));
	}

	@Test
	public void inviteesListedWithTheirState() throws Exception {
		User.UserInfo me = Member.login("13800001601");
		// This registers two members with this member's account as their invite code, so the title
		// counts 2.
		MyWalletActivityTest.invite(me, "13800001611", "13800001612");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.rl_my_invite_people).performClick();
		final MyInvitePeopleActivity people = Robolectric.buildActivity(MyInvitePeopleActivity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		final TextView title = (TextView) people.findViewById(R.id.tv_top_title);
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return title.getText().toString().equals("我已推荐的人(2)");
			}
		});
		ListView list = (ListView) people.findViewById(R.id.lv_invite_people_list);
		View row = list.getAdapter().getView(0, null, list);
		// Each row shows the nickname, the mobile with its middle four digits masked, the
		// invitee's account number 100002, and the binding state.
		assertEquals("车友1611(138****1611)", ((TextView) row.findViewById(R.id.tv_items_invite_nickname)).getText().toString());
		assertEquals("车宝ID：100002", ((TextView) row.findViewById(R.id.tv_items_invite_cbid)).getText().toString());
		assertEquals("推荐关系已绑定", ((TextView) row.findViewById(R.id.tv_items_invite_statue)).getText().toString());
	}
}

/*
 * Checks the wallet screen and the screens behind it, with rewards earned by registering invitees
 * under the logged-in member's account. Each registration adds 10 to the reward. The server is
 * restarted around every test, so account numbers and sums start from nothing. Screens are built
 * from the intents the wallet queues, and the waits follow the server's replies as they reach the
 * views.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** 我的钱包: the totals, the three detail lists and the exchange of the invite reward. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void stopServer() {
		StubServer.stop();
	}

	/** Members registered with the inviter's account as invite code; each earns the inviter 10. */
	static void invite(User.UserInfo inviter, String... mobiles) throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Each mobile gets a texted code from the server's outbox and registers with the inviter's
		// account as its invite code.
		for (String mobile : mobiles) {
			ApiUserCenter.sendCodeByMobile(app, mobile);
			ApiUserCenter.reg(app, mobile, "secret1", StubServer.OUTBOX.get(mobile), "imei", inviter.getCBAccount());
		}
	}

	/** The wallet opened from the My tab, once it shows the total. */
	private static MyWalletActivity openWallet(String total) throws Exception {
		// The wallet opens from the My tab's cash row, and the call waits until the total shows
		// the expected text.
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.rl_my_cash_amount).performClick();
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		untilText(wallet.findViewById(R.id.tv_my_totalmoney), total);
		return wallet;
	}

	/**
	 * Waits until the view's text equals the expected string exactly, for example 60.00.
	 */
	private static void untilText(final View view, final String shown) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return text(view).equals(shown);
			}
		});
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void totalsAndTheThreeDetailLists() throws Exception {
		User.UserInfo me = Member.login("13800001301");
		// Five invitees make a reward of 50. CastMoney then exchanges it into 25 cash and 25
		// coupon, leaving a reward of 0.
		invite(me, "13800001311", "13800001312", "13800001313", "13800001314", "13800001315");
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		ApiUserCenter.CastMoney(app, me.getMemberGuid(), me.getToken());
		// The sixth invitee adds 10 after the exchange. The total is therefore 10 + 25 + 25 = 60.
		invite(me, "13800001316");

		MyWalletActivity wallet = openWallet("60.00");
		assertEquals("10.00", text(wallet.findViewById(R.id.tv_my_reward)));
		assertEquals("25.00", text(wallet.findViewById(R.id.tv_my_cash_money)));
		assertEquals("25.00", text(wallet.findViewById(R.id.tv_my_coupon)));
		wallet.findViewById(R.id.tv_my_wallet_tx).performClick();
		// The withdraw button only answers with a coming-soon toast.
		assertEquals("即将推出，敬请期待!", ShadowToast.getTextOfLatestToast());

		wallet.findViewById(R.id.ll_top_sure).performClick();
		MyWalletDetailActivity detail = Robolectric.buildActivity(MyWalletDetailActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.lv_wallel_detail);
		// Commission first, its tab underlined: five rewards, the exchange, the sixth reward, newest first.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view_wallet_right).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.view_wallet_left).getVisibility());
		// Seven rows: the sixth reward, the -50 exchange, then the five earlier rewards. The first
		// row is the newest, the reward for account 100007.
		untilRows(list, null, 7);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("10.00", text(row.findViewById(R.id.tv_items_walletdetail_money)));
		assertEquals("推荐100007奖励", text(row.findViewById(R.id.tv_items_walletdetail_remark)));
		assertEquals("成功", text(row.findViewById(R.id.tv_items_walletdetail_statue)));
		assertEquals("-50.00", text(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_items_walletdetail_money)));

		// The adapter object that is shown is kept, so the next wait can tell a new reply from the
		// old list.
		Object shown = list.getAdapter();
		detail.findViewById(R.id.ll_wallet_left).performClick();
		// The left tab lists the single exchange. The centre tab lists the single 25.00 row.
		untilRows(list, shown, 1);
		assertEquals("推荐奖励兑换", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_items_walletdetail_remark)));
		shown = list.getAdapter();
		detail.findViewById(R.id.ll_wallet_center).performClick();
		untilRows(list, shown, 1);
		assertEquals("25.00", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_items_walletdetail_money)));
	}

	/** Waits for the list to show another reply than before, of so many rows. */
	private static void untilRows(final ListView list, final Object before, final int rows) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				// Both a different adapter and the expected count are required. A count alone
				// could match the previous tab's list.
				return list.getAdapter() != before && list.getAdapter().getCount() == rows;
			}
		});
	}

	@Test
	public void rewardExchangedOnceItReachesTheLimit() throws Exception {
		User.UserInfo me = Member.login("13800001401");
		invite(me, "13800001411");
		// One invitee gives a reward of 10, below the exchange threshold of 50.
		MyWalletActivity wallet = openWallet("10.00");
		wallet.findViewById(R.id.tv_my_wallet_dh).performClick();
		Intent toConvert = shadowOf(wallet).getNextStartedActivity();
		MyWalletRewardConvertActivity convert = Robolectric.buildActivity(MyWalletRewardConvertActivity.class, toConvert)
				.setup().get();
		untilText(convert.findViewById(R.id.tv_wallet_type), "兑换规则（您是普通会员）");
		// The rule text shows that an ordinary member may exchange 50.0% of the reward into cash.
		assertEquals("最多允许50.0%的推荐奖励余额兑换为现金", text(convert.findViewById(R.id.tv_wallet_castpercent)));
		convert.findViewById(R.id.rl_wallet_exchange).performClick();
		assertEquals("推荐奖励余额需大于等于50元", ShadowToast.getTextOfLatestToast());

		// Four more invitees bring the reward to exactly 50, the threshold. A new convert screen
		// is built from the same intent, so it loads the new sum.
		invite(me, "13800001412", "13800001413", "13800001414", "13800001415");
		final MyWalletRewardConvertActivity again = Robolectric.buildActivity(MyWalletRewardConvertActivity.class,
				toConvert).setup().get();
		untilText(again.findViewById(R.id.tv_wallet_reward_money), "50.0");
		again.findViewById(R.id.rl_wallet_exchange).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// 50.0 is split by the 50% rule into 25.0 cash and 25.0 coupon.
		assertEquals("您的推荐奖励为￥50.0\n根据兑换规则其中\n兑换现金￥25.0\n兑换代金券￥25.0",
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		// Returning the convert screen's result makes the wallet reload: cash becomes 25.00 and
		// the reward 0.00.
		shadowOf(wallet).receiveResult(toConvert, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
		untilText(wallet.findViewById(R.id.tv_my_cash_money), "25.00");
		assertEquals("0.00", text(wallet.findViewById(R.id.tv_my_reward)));
	}
}

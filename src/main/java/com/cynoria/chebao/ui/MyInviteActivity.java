/*
 * Screen for inviting friends: on start it fetches the user's invite texts and links on a
 * background thread and the handler copies them into six string fields. Those fields start as
 * empty strings, so a share opened before the reply arrives passes empty texts. The share row
 * builds a download link carrying the user's account number and hands it with the stored texts to
 * UIHelper.showShare, while other rows open the QR code screen or the help page. Login info is
 * reloaded from AppContext at creation and again before each share.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UIHelper;
import com.cynoria.chebao.entity.InviteText;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.ToastUtil;

public class MyInviteActivity extends BaseActivity {

    private LinearLayout ll_top_back;
    private LinearLayout ll_top_sure;
    private TextView tv_top_title;
    private TextView tv_top_sure;
    private RelativeLayout rl_myinvite_share;
    private RelativeLayout rl_myinvite_qrcode;
    private TextView tv_invite_help;
    private AppContext appContext;
    private User.UserInfo user;
    private String strGuid;
    private String strToken;
    /**
     * Initialised to an empty model so it is not null before the first reply replaces it.
     */
    protected InviteText.InviteModel inviteModel = new InviteText.InviteModel();
    public String strUrl;
    /**
     * These six fields default to empty strings and are overwritten only by a 200 reply; showShare
     * receives whatever they hold at tap time.
     */
    protected String strInviteSMS = "";
    protected String strMomentInviteText = "";
    protected String strMomentInviteUrl = "";
    protected String strWechatInviteText = "";
    protected String strWechatInviteUrl = "";
    protected String strWechatInviteTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite);
        appContext = (AppContext) getApplication();
        // Called before getLoginInfo, the same order used again before sharing.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
        init();
        // Must follow the assignment of user, since the background thread reads its GUID, token
        // and account number.
        GetInviteText();
    }

    private void init() {
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("邀请好友赚现金");
        tv_top_sure.setText("");
        rl_myinvite_share = (RelativeLayout) findViewById(R.id.rl_myinvite_share);
        rl_myinvite_qrcode = (RelativeLayout) findViewById(R.id.rl_myinvite_qrcode);
        tv_invite_help = (TextView) findViewById(R.id.tv_invite_help);
        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        ll_top_sure.setOnClickListener(buttonListener);
        rl_myinvite_share.setOnClickListener(buttonListener);
        rl_myinvite_qrcode.setOnClickListener(buttonListener);
        tv_invite_help.setOnClickListener(buttonListener);
    }

    /**
     * Posts what 7 for a 200 reply, 6 for any other code and -1 for an AppException to the handler
     * field below.
     */
    public void GetInviteText() {
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    InviteText base = ApiUserCenter.GetInviteText(appContext, user.getMemberGuid(), user.getToken(),
                            user.getCBAccount());

                    if (base.getCode() == 200) {
                        msg.what = 7;
                        msg.obj = base;
                    } else {
                        msg.what = 6;
                        msg.obj = base;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the same thread as the click listener that reads these fields.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                InviteText base = ((InviteText) msg.obj);
                if (base.getCode() == 200) {
                    // Each text is copied out of the result, so later taps read the fields rather
                    // than inviteModel.
                    inviteModel = base.result;
                    strInviteSMS = inviteModel.getSMSInviteText();
                    strMomentInviteText = inviteModel.getMomentInviteText();
                    strMomentInviteUrl = inviteModel.getMomentInviteUrl();
                    strWechatInviteText = inviteModel.getWechatInviteText();
                    strWechatInviteUrl = inviteModel.getWechatInviteUrl();
                    strWechatInviteTitle = inviteModel.getWechatInviteTitle();
                }
            } else if (msg.what == 6) {
                InviteText base = ((InviteText) msg.obj);
                if (base.getCode() == 200) {
                    ToastUtil.showToast(getBaseContext(), base.getMsg());
                }
            }
        }

    };

    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A fresh Intent and Bundle are built per click; only the branches that start an
            // activity use them.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_top_back:
                    MyInviteActivity.this.finish();
                    break;
                case R.id.rl_myinvite_share:
                {
                    // Without a login the share is replaced by the login screen, with iType 3 and
                    // an empty LoginActivity string in the extras.
                    if (!appContext.isLogin()) {
                        intent.setClass(MyInviteActivity.this, CBLoginActivity.class);
                        bundle.putString("LoginActivity", "");
                        bundle.putInt("iType", 3);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Login info is read again here because the user may have logged in after
                        // this screen was created, for example through the branch above.
                        appContext.initLoginInfo();
                        user = appContext.getLoginInfo();
                        // For account 12345 this yields Down_URL followed by ?CbNO=12345; this
                        // local shadows the strUrl field.
                        String strUrl = ApiUrl.Down_URL +"?CbNO=" + user.getCBAccount();
                        DebugLog.e(strUrl);
                        UIHelper.showShare(MyInviteActivity.this, strUrl, strInviteSMS, strMomentInviteText, strMomentInviteUrl,strWechatInviteText,strWechatInviteUrl,strWechatInviteTitle);
                    }
                    break;
                }
                case R.id.rl_myinvite_qrcode:
                    intent.setClass(MyInviteActivity.this, MyQRCodeActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_invite_help:
                    intent.setClass(MyInviteActivity.this, WebActivity.class);
                    // The help page address and its title are passed under the keys url and name.
                    bundle.putString("url", ApiUrl.HELP_CENTER);
                    bundle.putString("name", "帮助中心");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    public void onResume() {
        super.onResume();
    }
}

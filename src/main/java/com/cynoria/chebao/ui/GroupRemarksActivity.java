/*
 * Lets the user set their own nickname inside a group chat. The current nickname is read from the
 * launching intent, and the edited nickname is checked for a length of 4 to 10 GB2312 bytes. It is
 * then sent on a background thread, together with the four chat flags received from the caller. A
 * Handler on the main thread takes the reply, stores the nickname in the local group row on code
 * 200 and returns it to the caller. The saving and destroyed flags share ownership of the database
 * manager between onDestroy and that Handler, so it is closed only after any pending reply has
 * used it. Each finishing path here returns result code 2 with a "groupNickName" extra.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;

/***
 * @描述 ：设置群昵称
 */
public class GroupRemarksActivity extends BaseActivity {
    private AppContext appContext;
    protected Base base;
    /**
     * Login info; its member guid and token go into the request, and its member guid also selects
     * the local group row.
     */
    private User.UserInfo user;
    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;

    private ClearEditText et_my_nickname;
    /**
     * Last text submitted; read again when the success reply arrives to build the result extra.
     */
    public String strGroupNickName; // 输入群昵称

    private LoadingDialog loading;

    /**
     * Chat setting flags from the caller, forwarded unchanged with the nickname, so the request
     * carries the settings the caller already held.
     */
    private String strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag;
    private String groupGuid;//群Id

    private String groupNickName;
    private String groupNotification = "";//群公告

    private DBManager mgr;
    private boolean saving; // a save request is waiting for its reply
    /**
     * Set once in onDestroy; the Handler reads it to decide whether it must close the manager
     * itself.
     */
    private boolean destroyed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_remark);
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
        mgr = new DBManager(this);
        init();
    }

    private void init() {
        groupGuid = getIntent().getStringExtra("cbgroupId");
        groupNickName = getIntent().getStringExtra("groupNickName");
        strTopFlag = getIntent().getStringExtra("topFlag");
        strSilenceFlag = getIntent().getStringExtra("silenceFlag");
        strAutoDeleteFlag = getIntent().getStringExtra("autoDeleteFlag");
        strShowNickNameFlag = getIntent().getStringExtra("showNickNameFlag");

        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("我在本群的昵称");
        tv_top_sure.setText("保存");
        tv_top_sure.setVisibility(View.VISIBLE);
        et_my_nickname = (ClearEditText) findViewById(R.id.et_my_nickname);

        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        ll_top_sure.setOnClickListener(buttonListener);

        et_my_nickname.setText(groupNickName);
        // The "groupNickName" extra must be present, because length() on a null nickname throws.
        et_my_nickname.setSelection(groupNickName.length());
    }


    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 点击事件
            final Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_top_back:
                    // Returns the nickname as it was on entry.
                    intent.putExtra("groupNickName", groupNickName);
                    setResult(2, intent);
                    finish();
                    break;
                case R.id.ll_top_sure://完成
                    strGroupNickName = et_my_nickname.getText().toString();
                    if (strGroupNickName.equals("")) {
                        ToastUtil.showToast(GroupRemarksActivity.this, "请输入群聊昵称！");
                        et_my_nickname.requestFocus();
                        break;
                    }
                    int l = 0;
                    try {
                        // Same byte rule as the limit message: "ab" is 2 bytes and fails, "好友群" is
                        // 6 and passes, and six Chinese characters make 12 and fail. If the
                        // charset is unavailable, l stays 0 and the input is rejected.
                        l = strGroupNickName.getBytes("GB2312").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (l < 4 || l > 10) {
                        ToastUtil.showToast(GroupRemarksActivity.this, "请设置4到10个字符的群聊昵称！");
                        et_my_nickname.requestFocus();
                        break;
                    }
                    // Prevents a second request until the Handler re-enables the button.
                    ll_top_sure.setEnabled(false);
                    saveFriendRemark(groupGuid, strGroupNickName);
                    break;

            }
        }
    }


    /***
     * 保存群基本信息
     */
    private void saveFriendRemark(final String groupGuid, final String userNickName) {
        loading = new LoadingDialog(this);
        loading.setLoadText("正在修改");
        loading.show();
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Cleared first, so a later onDestroy closes the manager itself instead of waiting
                // for a reply that has already arrived.
                saving = false;
                if (loading != null) {
                    loading.dismiss();
                }
                ll_top_sure.setEnabled(true);
                if (msg.what == 1) {
                    base = (Base) msg.obj;
                    if (base.getCode() == 200) {
                        Group.GroupModel groupModel = new Group.GroupModel();
                        // Uses the activity's shared manager, which is still open here because
                        // onDestroy leaves it open while saving is set.
                        groupModel = mgr.getGroupModelByCbGroupid(groupGuid, user.getMemberGuid());
                        groupModel.setGroupNickName(userNickName);
                        mgr.updateGroup(groupModel, groupGuid, user.getMemberGuid());
                        Intent intent = new Intent();
                        intent.putExtra("groupNickName", strGroupNickName);
                        setResult(2, intent);
                        finish();
                        ToastUtil.showToast(getBaseContext(), base.getMsg());

                    }
                } else if (msg.what == 0 && msg.obj != null) {
                    base = (Base) msg.obj;
                    if (base.getCode() >= 201) {
                        ToastUtil.showToast(GroupRemarksActivity.this, base.getMsg());
                    }
                } else {
                    ((AppException) msg.obj).makeToast(GroupRemarksActivity.this);
                }
                // If the activity was destroyed while the reply was pending, this is the last use
                // of the manager, so it is closed here.
                if (destroyed && mgr != null) {
                    mgr.closeDB();
                }

            }
        };
        // Set before the thread starts, so an onDestroy that runs before the reply already sees a
        // pending request.
        saving = true;
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // Result is packed as what 1 (code 200), 0 (any other code) or -1
                    // (AppException in obj) for the Handler.
                    Base base = ApiUserCenter.groupChatSet(appContext, user.getMemberGuid(), user.getToken(), groupGuid,
                            userNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
                    if (base.getCode() == 200) {
                        msg.what = 1;
                        msg.obj = base;
                    } else {
                        msg.what = 0;
                        msg.obj = base;
                    }
                } catch (AppException e) {

                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // Hands the result to the Handler, which runs it on the main thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 监听事件 键盘返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result as the back button. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("groupNickName", groupNickName);
            setResult(2, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database manager opened in onCreate; while a reply is pending, the handler
        // releases it after use instead.
        destroyed = true;
        if (mgr != null && !saving) {
            mgr.closeDB();
        }
    }
}

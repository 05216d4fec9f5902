/*
 * Shows a screen where the logged-in user edits a verification message and sends a friend request
 * to the member whose GUID came in the launching intent. onCreate loads the login info and then
 * initView binds the views, prefills the message and wires one click listener. Pressing send
 * disables the button, shows a loading dialog and calls the user-center API on a worker thread.
 * The outcome goes back as a Message to a Handler on the UI thread, which dismisses the dialog,
 * re-enables the button and toasts the result, closing the screen on success.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

/**
 * 加好友验证页面
 * 
 */
public class FriendVerifyActivity extends BaseActivity {

    private LinearLayout ll_top_back;
    private LinearLayout ll_top_sure;
    private TextView tv_top_title;
    private TextView tv_top_sure;
    private ImageView iv_top_back;
    private ImageView iv_top_set;
    private EditText et_friend_verify;
    private Button btn_friend_verify_do;
    public LoadingDialog loading;
    private AppContext appContext;
    private User.UserInfo CBUser;

    private String strMemberGuid;
    public String strVerifyInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_verify);

        appContext = (AppContext) getApplication();
        // Login info is initialized before it is read, because CBUser supplies the nickname for
        // the prefill and the GUID and token for the API call.
        appContext.initLoginInfo();
        CBUser = appContext.getLoginInfo();

        initView();
    }

    /**
     * 
     * 初始化控件和事件
     */
    public void initView()
    {
        Intent intent = getIntent();
        // The MemberGuid extra names the member who will receive the request.
        strMemberGuid = intent.getExtras().getString("MemberGuid");

        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
        iv_top_set = (ImageView) findViewById(R.id.iv_top_set);

        tv_top_title.setText("朋友验证");
        iv_top_set.setBackgroundResource(R.drawable.icon_top_set);
        iv_top_set.setVisibility(View.GONE);
        iv_top_back.setVisibility(View.VISIBLE);

        et_friend_verify = (EditText) findViewById(R.id.et_friend_verify);
        btn_friend_verify_do = (Button) findViewById(R.id.btn_friend_verify_do);

        // Prefills the message with "我是" plus the user's nickname, so a user named Tom sees
        // "我是Tom".
        et_friend_verify.setText("我是" + CBUser.getNickName());

        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        // Only the back area and the send button get the shared listener.
        btn_friend_verify_do.setOnClickListener(buttonListener);
    }

    /**
     * 事件监听器
     * 
     */
    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            Bundle bdl = new Bundle();
            switch (v.getId()) {

                case R.id.ll_top_back:

                    finish();
                    break;

                case R.id.btn_friend_verify_do:

                    // The text is trimmed, so "  我是Tom " is sent as "我是Tom".
                    strVerifyInfo = et_friend_verify.getText().toString().trim();
                    // The button stays disabled until the handler receives a result, which blocks
                    // a second submission while a request is running.
                    btn_friend_verify_do.setEnabled(false);
                    AddFriend(strMemberGuid, strVerifyInfo);
                    break;

                case R.id.ll_top_sure:

                    intent.setClass(FriendVerifyActivity.this, CBRegisterActivity.class);
                    startActivity(intent);
                    break;

            }
        }

        public void AddFriend(final String receivememberguid, final String verifyInfo)
        {
            loading = new LoadingDialog(FriendVerifyActivity.this);
            loading.setLoadText("正在提交");
            loading.show();

            // The network call runs off the UI thread; its result reaches the UI only through the
            // handler.
            new Thread() {
                public void run() {

                    Message msg = new Message();
                    try {
                        Base user = ApiUserCenter.AddFriend(appContext, CBUser.getMemberGuid(), CBUser.getToken(),
                                receivememberguid, verifyInfo);

                        // Code 200 maps to what=1. Any other code maps to what=0 with the response
                        // attached. An AppException maps to what=-1 with the exception attached.
                        if (user.getCode() == 200) {
                            msg.what = 1;
                            msg.obj = user;

                        } else {
                            msg.what = 0;
                            msg.obj = user;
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
         * Created while ButtonListener is built in initView on the UI thread, so the no-argument
         * Handler binds to that thread's looper and handleMessage may touch views.
         */
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {

                if (loading != null) {
                    loading.dismiss();
                }
                // Re-enabled for every outcome, so a failed request can be retried.
                btn_friend_verify_do.setEnabled(true);

                // 成功，弹出提示
                if (msg.what == 1 && msg.obj != null) {

                    Base user = (Base) msg.obj;
                    if (user != null) {
                        ToastUtil.showToast(FriendVerifyActivity.this, user.getMsg());
                        finish();
                    }

                    // 失败，弹出失败信息
                } else if (msg.what == 0 && msg.obj != null) {

                    Base user = (Base) msg.obj;
                    // Only failure codes of 101 or above are toasted; a code such as 100 closes
                    // the dialog without any message.
                    if (user.getCode() >= 101) {
                        ToastUtil.showToast(FriendVerifyActivity.this, user.getMsg());
                    }

                    // 异常，报错
                } else if (msg.what == -1 && msg.obj != null) {
                    ((AppException) msg.obj).makeToast(FriendVerifyActivity.this);

                }
            }
        };
    }
}

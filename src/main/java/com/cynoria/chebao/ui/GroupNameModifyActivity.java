/*
 * Lets the user rename a group chat. The screen starts from the current name passed in by the
 * caller and checks the edited name's length in GB2312 bytes. It then sends the name to the server
 * on a background thread, which posts the outcome to a Handler built on the main thread. On code
 * 200 the Handler writes the name into the locally stored group row and returns it to the caller.
 * Each path here that finishes the screen returns result code 1 with a "groupName" extra: the new
 * name after a save, or the unchanged one when leaving by the back button or back key.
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
 * @描述 ：群名称设置
 */
public class GroupNameModifyActivity extends BaseActivity {
    private AppContext appContext;
    protected Base base;
    /**
     * Login info; its member guid and token go into the request, and its member guid is also half
     * of the key for the local group row.
     */
    private User.UserInfo CBUser;
    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;
    private ClearEditText et_my_nickname;
    private String groupGuid;//群Id
    private String groupNotification = "";//群公告
    private String groupName, groupNickName;//群名称、群昵称
    private String strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag;
    /**
     * Last text submitted; read again when the success reply arrives to build the result extra.
     */
    public String strNewGroupName; //输入群名称
    private LoadingDialog loading;
    private DBManager mgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name_modify);
        appContext = (AppContext) getApplication();
        CBUser = appContext.getLoginInfo();
        mgr = new DBManager(this);
        init();
    }

    private void init() {
        // Extras from the launching intent; only the group id and name are used by the save path
        // here.
        groupGuid = getIntent().getStringExtra("cbgroupId");
        groupName = getIntent().getStringExtra("groupName");
        groupNickName = getIntent().getStringExtra("groupNickName");
        strTopFlag = getIntent().getStringExtra("topFlag");
        strSilenceFlag = getIntent().getStringExtra("silenceFlag");
        strAutoDeleteFlag = getIntent().getStringExtra("autoDeleteFlag");
        strShowNickNameFlag = getIntent().getStringExtra("showNickNameFlag");

        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("设置群聊名称");
        tv_top_sure.setText("保存");
        tv_top_sure.setVisibility(View.VISIBLE);
        et_my_nickname = (ClearEditText) findViewById(R.id.et_my_nickname);

        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        ll_top_sure.setOnClickListener(buttonListener);

        et_my_nickname.setText(groupName);
        // Puts the cursor after the current name; the "groupName" extra must be present, because
        // length() on a null name throws.
        et_my_nickname.setSelection(groupName.length());
    }


    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_top_back:
                    // Returns the name as it was on entry, so a cancelled edit leaves the caller
                    // unchanged.
                    intent.putExtra("groupName", groupName);
                    setResult(1, intent);
                    finish();
                    break;
                case R.id.ll_top_sure://完成
                    strNewGroupName = et_my_nickname.getText().toString();
                    if (strNewGroupName.equals("")) {
                        ToastUtil.showToast(GroupNameModifyActivity.this, "请输入群聊名称！");
                        et_my_nickname.requestFocus();
                        break;
                    }
                    int l = 0;
                    try {
                        // Length is measured in GB2312 bytes: an ASCII letter counts 1 and a
                        // Chinese character 2. For example "好友群" is 6 bytes and passes, "ab" is 2
                        // and fails, and six Chinese characters make 12 and fail. If the charset
                        // is unavailable, l stays 0 and the name is rejected.
                        l = strNewGroupName.getBytes("GB2312").length;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (l < 4 || l > 10) {
                        ToastUtil.showToast(GroupNameModifyActivity.this, "请设置4到10个字符的群聊名称！");
                        et_my_nickname.requestFocus();
                        break;
                    }
                    // Blocks a second request while one is in flight; the Handler re-enables the
                    // button whatever the reply.
                    ll_top_sure.setEnabled(false);
                    // The notice is sent as the empty string held in groupNotification, which
                    // nothing here changes.
                    saveFriendRemark(groupGuid, strNewGroupName, groupNotification);
                    break;
            }

        }
    }

    /***
     * 修改群名称
     */
    private void saveFriendRemark(final String groupGuid, final String groupName, final String groupNotification) {
        loading = new LoadingDialog(this);
        loading.setLoadText("正在修改");
        loading.show();
        // Built on the UI thread inside this method, so handleMessage runs there and may touch
        // views and the dialog.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (loading != null) {
                    loading.dismiss();
                }
                ll_top_sure.setEnabled(true);
                if (msg.what == 1) {
                    base = (Base) msg.obj;
                    if (base.getCode() == 200) {
                        Group.GroupModel groupModel = new Group.GroupModel();
                        DBManager db = new DBManager(getApplicationContext());
                        // Loads the stored row for this group and user, changes only its name and
                        // writes it back, through a manager that is closed right after use.
                        groupModel = db.getGroupModelByCbGroupid(groupGuid, CBUser.getMemberGuid());
                        groupModel.setGroupName(groupName);
                        db.updateGroup(groupModel, groupGuid, CBUser.getMemberGuid());
                        db.closeDB();
                        Intent intent = new Intent();
                        intent.putExtra("groupName", strNewGroupName);
                        setResult(1, intent);
                        finish();
                        // The base context is used because the activity has already been told to
                        // finish.
                        ToastUtil.showToast(getBaseContext(), base.getMsg());
                    }
                } else if (msg.what == 0 && msg.obj != null) {
                    base = (Base) msg.obj;
                    if (base.getCode() >= 201) {
                        ToastUtil.showToast(GroupNameModifyActivity.this, base.getMsg());
                    }
                } else {
                    ((AppException) msg.obj).makeToast(GroupNameModifyActivity.this);
                }
            }
        };
        // The network call runs off the UI thread. Its result is packed as what 1 (code 200), 0
        // (any other code) or -1 (AppException carried in obj).
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    Base base = ApiUserCenter.modifyGroupInfo(appContext, CBUser.getMemberGuid(), CBUser.getToken(),
                            groupGuid, groupName, groupNotification);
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
                // Hands the result to the Handler, which processes it on the main thread.
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 监听事件 键盘返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same result as the back button. The method returns false for every key, including back
        // after it has finished the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("groupName", groupName);
            setResult(1, intent);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database manager opened in onCreate; the handler opens its own manager, so a
        // reply arriving after this point still stores the name.
        if (mgr != null) {
            mgr.closeDB();
        }
    }
}

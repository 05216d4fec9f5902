/*
 * Shows the members of one group, passed in through the launching intent, and lets the logged-in
 * user remove any member other than themself. onCreate loads the login info, then init reads the
 * group id and member list and wires the views, and getGroupList attaches the adapter. Tapping a
 * row opens DoDialog, and its final confirm calls DoAction. DoAction runs the API request on a
 * worker thread and posts a Message to handler. On the UI thread, handler dismisses the shared
 * loading dialog and, based on msg.what, shows a toast, finishes the screen or opens another one.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.GroupMemberAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.entity.Member;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.Dialog;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DelGroupMemberActivity extends BaseActivity {
    private LinearLayout ll_top_back;

    protected Base base;
    private AppContext appContext;
    protected List<Group.GroupModel> groupList = new ArrayList<Group.GroupModel>();

    private ListView lv_group_member_list;

    private TextView tv_top_title, tv_top_sure;

    private LinearLayout ll_top_sure;

    /**
     * Replaced each time a request starts; handler dismisses whichever dialog is current when the
     * reply arrives.
     */
    private LoadingDialog loading;

    public String strNewNickname;

    /**
     * The same list backs the adapter and the row click listener, so a clicked position indexes
     * the member shown in that row.
     */
    private List<GroupInfo.GroupDetailInfo.GroupMember> groupMemberList;

    /**
     * Group id from the "groupId" extra; it is sent with every delete request.
     */
    private String mCBGroupID;

    /**
     * Read once in onCreate; its member guid and token go with every API call made here.
     */
    private User.UserInfo CBUser;

    private DBManager mgr;

    protected GroupMemberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_member_list);
        appContext = (AppContext) getApplication();
        CBUser = appContext.getLoginInfo();
        mgr = new DBManager(this);
        // Must run before getGroupList, because init assigns both groupMemberList and
        // lv_group_member_list, which the adapter needs.
        init();

        getGroupList();
    }

    private void init() {

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        mCBGroupID = intent.getStringExtra("groupId");

        // The launching intent must carry extras holding "groupMemberList"; the title and adapter
        // both dereference it.
        groupMemberList = (List<GroupInfo.GroupDetailInfo.GroupMember>) bundle.getSerializable("groupMemberList");

        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);

        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

        // With 5 members, the title reads "删除群成员(5)"; the count is set once and not updated later.
        tv_top_title.setText("删除群成员(" + groupMemberList.size() + ")");

        tv_top_sure.setText("");

        // 按钮信息监听
        ButtonListener buttonListener = new ButtonListener();

        ll_top_back.setOnClickListener(buttonListener);

        lv_group_member_list = (ListView) findViewById(R.id.lv_group_member_list);
        lv_group_member_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The logged-in user's own row matches here and the click does nothing, so users
                // cannot remove themselves from this screen.
                if (groupMemberList.get(position).getMemberGuid().equals(CBUser.getMemberGuid())) {

                } else {
                    DoDialog(groupMemberList.get(position).getMemberGuid(), mCBGroupID);

                }
            }
        });

    }

    private void getGroupList() {
        adapter = new GroupMemberAdapter(this, groupMemberList, lv_group_member_list);
        lv_group_member_list.setAdapter(adapter);
    }

    /**
     * Created as a field during construction on the main thread, so handleMessage runs on the UI
     * thread. what 1/0 are member lookup success/failure, 3/4 are delete success/failure, and -1
     * carries an AppException.
     */
    final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (loading != null) {
                loading.dismiss();
            }

            if (msg.what == 1 && msg.obj != null) {
                Member userCenter = (Member) msg.obj;

                Intent intent = new Intent();
                Bundle bundle = new Bundle();

                intent.setClass(DelGroupMemberActivity.this, FriendInfoActivity.class);

                bundle.putSerializable("Member", userCenter);
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (msg.what == 0 && msg.obj != null) {
                Member user = (Member) msg.obj;
                ToastUtil.showToast(DelGroupMemberActivity.this, user.getMsg());

            } else if (msg.what == 3 && msg.obj != null) {
                Base base = (Base) msg.obj;
                // A successful delete closes this screen and returns to the caller.
                if (base.getCode() == 200) {
                    ToastUtil.showToast(getBaseContext(), base.getMsg());
                    finish();
                }

            } else if (msg.what == 4 && msg.obj != null) {
                Base base = (Base) msg.obj;
                // Only failure codes of 201 or above produce a toast; a code such as 100 is
                // dropped silently, while 500 shows its message.
                if (base.getCode() >= 201) {
                    ToastUtil.showToast(getBaseContext(), base.getMsg());
                }

            } else if (msg.what == -1 && msg.obj != null) {
                ((AppException) msg.obj).makeToast(DelGroupMemberActivity.this);
            }
        }
    };

    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            // 顶部返回
                case R.id.ll_top_back:
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows the loading dialog on the UI thread, then performs the network call off it. The result
     * reaches the UI only through handler.
     */
    public void DoAction(final String groupMemberGuid, final String groupGuid) {

        loading = new LoadingDialog(this);
        loading.setLoadText("正在加载");
        loading.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                Base groupModel;
                try {
                    groupModel = ApiUserCenter.deleteUsersFromGroup(appContext, CBUser.getMemberGuid(),
                            CBUser.getToken(), groupMemberGuid, groupGuid);
                    // The server's code 200 counts as success; any other code goes to the failure
                    // branch with the response attached.
                    if (groupModel.getCode() == 200) {
                        msg.what = 3;
                        msg.obj = groupModel;

                    } else {
                        msg.what = 4;
                        msg.obj = groupModel;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // Sent on both the response path and the AppException path, so the loading dialog
                // is dismissed in either case.
                handler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * Two-step prompt: a one-item chooser whose selected text becomes result, giving the confirm
     * title "确认删除该群成员？". Only the confirm button triggers DoAction; cancel and the third button do
     * nothing.
     */
    private void DoDialog(final String groupMemberGuid, final String groupGuid) {
        String[] item = { "删除" };
        Dialog.showSelectDialogPay(DelGroupMemberActivity.this, "", item, new Dialog.DialogItemClickListener() {

            @Override
            public void confirm(String result) {

                String strTitle = "确认" + result + "该群成员？";
                String strConfirm = "确认";
                String strCancel = "取消";

                Dialog.showSelectDialog(DelGroupMemberActivity.this, "", strTitle, strConfirm, strCancel,
                        new Dialog.DialogClickListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void confirm(String parameter, android.app.Dialog dialog) {

                                DoAction(groupMemberGuid, groupGuid);

                            }

                            @Override
                            public void third() {

                            }
                        });
            }
        });
    }

    /**
     * Looks up one member by guid on a worker thread. A 200 reply makes handler open
     * FriendInfoActivity with the Member and type "1"; otherwise it toasts the reply's message.
     */
    private void getMemberInfo(final String guid) {

        loading = new LoadingDialog(this);
        loading.setLoadText("正在加载");
        loading.show();
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                Member user;
                try {
                    user = ApiUserCenter.findUserByMemberGuid(appContext, CBUser.getMemberGuid(), CBUser.getToken(),
                            guid);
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

}

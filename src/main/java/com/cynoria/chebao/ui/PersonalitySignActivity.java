/*
 * Lets the logged-in user edit their signature and send it to the server. The screen counts the
 * text in GB2312 bytes, two bytes to a unit with any odd byte rounded up, and shows how many of
 * the 30 units are left, deleting a character whenever an edit goes over. Tapping the submit row
 * checks that the text is not blank, disables the row and calls ApiUserCenter.modifyUserSignature
 * on a worker thread. The result comes back as a Message to the main-thread handler, which shows
 * toasts, returns the new signature with result code 7 on success and re-enables the row.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UIHelper;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.io.UnsupportedEncodingException;

public class PersonalitySignActivity extends BaseActivity {

    private LinearLayout ll_top_back;
    private LinearLayout ll_top_sure;
    private TextView tv_top_title;
    private TextView tv_top_sure;
    private RelativeLayout rl_personality_sign;
    private EditText et_personality_sign;
    private TextView tv_personality_sign;
    private String strSign;
    /**
     * Limit in two-byte GB2312 units, so about 30 Chinese characters or 60 ASCII characters.
     */
    private int iQnum = 30;


    private LoadingDialog loading;
    /**
     * Set by the click handler before the request starts and read by the handler afterwards, so
     * the result intent carries the exact text that was submitted.
     */
    public String strContent;
    private User.UserInfo user;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_personality_sign);
        appContext = (AppContext) getApplication();
        // The member guid and token used by ModifySignature come from this login info, so it must
        // be loaded before any submit.
        user = appContext.getLoginInfo();
        loading = new LoadingDialog(this);
        init();
    }

    private void init() {


        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("个性签名");
        tv_top_sure.setText("");
        // The header's confirm button stays hidden because rl_personality_sign acts as the submit
        // control.
        tv_top_sure.setVisibility(View.GONE);

        // strSign is dereferenced below, so the caller must supply the "sign" extra.
        strSign = getIntent().getStringExtra("sign");

        rl_personality_sign = (RelativeLayout) findViewById(R.id.rl_personality_sign);
        et_personality_sign = (EditText) findViewById(R.id.et_personality_sign);
        tv_personality_sign = (TextView) findViewById(R.id.tv_personality_sign);

        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
        rl_personality_sign.setOnClickListener(buttonListener);

        et_personality_sign.setText(strSign);
        // If GB2312 encoding throws, iLength stays 0 and the counter shows the full 30.
        int iLength = 0;
        try {
            iLength = strSign.toString().getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Ceiling of bytes/2: "abc" is 3 bytes, so 3/2 = 1 plus 1 for the odd byte gives 2 units,
        // and 28 is shown.
        int iLengthC = iLength / 2;
        if (iLength % 2 == 1) {
            iLengthC += 1;
        }
        int number = iQnum - iLengthC;
        tv_personality_sign.setText("" + number);

        et_personality_sign.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Holds the latest text so afterTextChanged can read it.
                temp = s;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Recomputes the remaining count after every edit, with the same rounding as the
                // initial count in init.
                int iLength = 0;
                try {
                    iLength = s.toString().getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int iLengthC = iLength / 2;
                if (iLength % 2 == 1) {
                    iLengthC += 1;
                }
                int number = iQnum - iLengthC;
                tv_personality_sign.setText("" + number);
                selectionStart = et_personality_sign
                        .getSelectionStart();
                selectionEnd = et_personality_sign.getSelectionEnd();
                int iTempLength = 0;
                try {
                    iTempLength = temp.toString()
                            .getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // When the text is over 30 units, the character just before the cursor is removed.
                // setText fires this watcher again, so the count is recomputed for the shortened
                // text and any remaining excess is trimmed on that pass.
                if (iLengthC > iQnum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_personality_sign.setText(s);
                    // Puts the cursor back at the end position saved before the text was replaced.
                    et_personality_sign.setSelection(tempSelection);
                }

            }
        });

    }


    /**
     * Created on the main thread, so it processes the worker's result on the UI thread. what is 1
     * for a 200 reply, 0 for any other server code and -1 for an AppException.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // The loading dialog is dismissed for every outcome.
            if (loading != null)
                loading.dismiss();

            if (msg.what == 1 && msg.obj != null) {

                Base base = (Base) msg.obj;
                if (base.getCode() == 200) {
                    ToastUtil.showToast(getBaseContext(), base.getMsg());

                    Intent intent = new Intent();
                    intent.putExtra("sign", strContent);
                    // Result code 7 with the "sign" extra is what the calling screen receives when
                    // the update succeeds.
                    setResult(7, intent);
                    finish();
                }
            } else if (msg.what == 0 && msg.obj != null) {
                Base base = (Base) msg.obj;
                // Codes of 101 and above get a toast. Code 300 also meets that test, so its toast
                // is shown before the timeout logout.
                if (base.getCode() >= 101)
                    ToastUtil.showToast(getBaseContext(), base.getMsg());
                if (base.getCode() == 300)
                    UIHelper.TimeoutLogout(PersonalitySignActivity.this);
            } else if (msg.what == -1 && msg.obj != null) {
                ((AppException) msg.obj).makeToast(PersonalitySignActivity.this);
            }
            // Undoes the setEnabled(false) in onClick whatever the outcome, so the user can submit
            // again.
            rl_personality_sign.setEnabled(true);
        }
    };

    /**
     * Shows the loading dialog, then makes the blocking network call on a new thread and turns the
     * returned Base or the exception into a Message for the handler.
     */
    private void ModifySignature(final String strCode) {
        if (loading != null) {
            loading.setLoadText("提交中···");
            loading.show();
        }
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // Blocking request; it runs off the main thread because network access is not
                    // allowed there.
                    Base base = ApiUserCenter.modifyUserSignature(appContext, user.getMemberGuid(), user.getToken(), strCode);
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
                // The UI is updated only by the handler, never by this worker thread.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * One listener serves both the back button and the submit row, told apart by view id.
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.rl_personality_sign:
                    // Whitespace is trimmed, and a blank signature is refused with a toast before
                    // any request is sent.
                    strContent = et_personality_sign.getText().toString().trim();
                    if (strContent.equals("")) {
                        et_personality_sign.requestFocus();
                        ToastUtil.showToast(getBaseContext(), "个性签名不能为空！");
                        break;
                    }
                    // Disabled while the request is pending so repeated taps cannot start extra
                    // requests.
                    rl_personality_sign.setEnabled(false);
                    ModifySignature(strContent);
                    break;
                case R.id.ll_top_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

}

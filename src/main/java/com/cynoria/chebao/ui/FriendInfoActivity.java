/*
 * Shows another user's profile, built from one of two serialized payloads chosen by the "type"
 * extra: "1" carries a Member and "2" carries a FindUser. initView reads the extras, fills the
 * header, name, gender icon, avatar and a grid of up to three visible album photos, then attaches
 * one shared click listener to four views. For non-friends the main button opens a friend-verify
 * screen; for friends it opens a single chat. When a "from" extra is present, a referrer button
 * replaces the main button and posts this user's guid as inviter on a worker thread, with the
 * result handled on the main thread through handler. A changed remark comes back through
 * onActivityResult and updates strFriendRemark and the three name labels.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.GridViewAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.FindUser;
import com.cynoria.chebao.entity.Member;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.GridViewForScrollView;

import io.jchat.android.activity.ChatActivity;
import io.jchat.android.controller.FriendInfoController;
import io.jchat.android.view.FriendInfoView;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoActivity extends BaseActivity {

	/**
	 * Guid of the user being shown, taken from whichever payload loaded; passed to the remark
	 * screen and to setInviter.
	 */
	private String strMemberGuid;

	/**
	 * Starts empty; type 1 overwrites it from the member's remark, type 2 changes it only when the
	 * remark screen returns a value.
	 */
	private String strFriendRemark = "";

	private Button btn_friend_info_do, btn_friend_info_referrer;

	/**
	 * Only the payload and model matching strType are filled; the other pair stays null, so the
	 * click handler must branch on strType the same way initView does.
	 */
	private FindUser findUser;
	private Member member;
	private FindUser.UserModel findUserModel;
	private Member.MemberInfo memberModel;
	private String strType, strFrom;

	private LinearLayout ll_top_back, ll_top_sure, ll_friend_name;
	private TextView tv_top_title, tv_top_sure;
	private ImageView iv_top_back, iv_top_set, iv_friend_gravatar, iv_friend_sex;
	private TextView tv_friend_name, tv_friend_cbnum, tv_friend_nickname, tv_friend_remark_name, tv_friend_area;
	private GridViewForScrollView listview_item_gridview;

	/**
	 * Logged-in user whose guid and token are sent with the setInviter request.
	 */
	private User.UserInfo CBUser;
	private AppContext appContext;

	private RelativeLayout rl_friend_name;

	/**
	 * Reused list, cleared and rebuilt on every photo tap before it is handed to the preview
	 * screen.
	 */
	private ArrayList<PhotoModel> selected;
	// 图像下载器配置实例
	private DisplayImageOptions options;


	/*
	 * JPush
	 */
	private String mNickname;
	private UserInfo mUserInfo;
	private long mGroupId;

	private FriendInfoView mFriendInfoView;
	private FriendInfoController mFriendInfoController;
	private boolean mIsGetAvatar = false;
	private String mTargetId;
	private String mTargetAppKey;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The remark screen is started with this value, and onActivityResult checks for the literal 1,
	 * so the two must stay equal.
	 */
	public int requestCode = 1;

	/**
	 * Options and login info are set up before initView because initView displays the avatar with
	 * options, and the referrer action reads CBUser.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		selected = new ArrayList<PhotoModel>();
		// Shows head_icon both while loading and on failure, caches in memory and on disk, decodes
		// as RGB_565, and rounds corners with radius 5.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_icon)
				.showImageOnFail(R.drawable.head_icon).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(5)).build();
		appContext = (AppContext) getApplication();
		// initLoginInfo runs before getLoginInfo so CBUser is read after the login data is loaded.
		appContext.initLoginInfo();
		CBUser = appContext.getLoginInfo();

		initView();
	}

	/**
	 * Needs intent extras holding "type"; without it strType is null and the first equals call
	 * throws.
	 */
	public void initView() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		strFrom = bundle.getString("from");
		strType = bundle.getString("type");
		// Any type other than "1" or "2" loads no payload, and the screen keeps its layout
		// defaults.
		if (strType.equals("1")) {
			member = (Member) bundle.getSerializable("Member");
		} else if (strType.equals("2")) {
			findUser = (FindUser) bundle.getSerializable("FindUser");
		}
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_set.setBackgroundResource(R.drawable.icon_top_set);
		iv_top_set.setVisibility(View.GONE);
		iv_top_back.setVisibility(View.VISIBLE);

		ll_friend_name = (LinearLayout) findViewById(R.id.ll_friend_name);
		iv_friend_gravatar = (ImageView) findViewById(R.id.iv_friend_gravatar);
		iv_friend_sex = (ImageView) findViewById(R.id.iv_friend_sex);
		tv_friend_cbnum = (TextView) findViewById(R.id.tv_friend_cbnum);
		tv_friend_name = (TextView) findViewById(R.id.tv_friend_name);
		tv_friend_nickname = (TextView) findViewById(R.id.tv_friend_nickname);
		rl_friend_name = (RelativeLayout) findViewById(R.id.rl_friend_name);

		btn_friend_info_referrer = (Button) findViewById(R.id.btn_friend_info_referrer);
		listview_item_gridview = (GridViewForScrollView) findViewById(R.id.listview_item_gridview);

		tv_friend_remark_name = (TextView) findViewById(R.id.tv_friend_remark_name);
		tv_friend_area = (TextView) findViewById(R.id.tv_friend_area);
		btn_friend_info_do = (Button) findViewById(R.id.btn_friend_info_do);

		// A non-empty "from" marks the referrer-choosing flow: the referrer button is shown and
		// the add/message button is hidden.
		if (!StringUtil.isEmpty(strFrom)) {
			btn_friend_info_referrer.setVisibility(View.VISIBLE);
			btn_friend_info_do.setVisibility(View.GONE);
		}

		if (strType.equals("1")) {
			if (member != null) {
				// Only the first entry of users is shown; an empty list throws here.
				memberModel = member.users.get(0);
				strMemberGuid = memberModel.getMemberGuid();
				tv_friend_cbnum.setText(memberModel.getCBAccount());
				tv_friend_nickname.setText(memberModel.getNickName());
				strFriendRemark = memberModel.getFriendRemark();
				tv_friend_remark_name.setText(memberModel.getFriendRemark());
				// A set remark wins over the nickname for both labels, e.g. remark "Sam" with
				// nickname "sam88" shows "Sam"; an empty remark shows "sam88".
				if (StringUtil.isEmpty(memberModel.getFriendRemark())) {
					tv_friend_name.setText(memberModel.getNickName());
					tv_top_title.setText(memberModel.getNickName());
				} else {
					tv_friend_name.setText(memberModel.getFriendRemark());
					tv_top_title.setText(memberModel.getFriendRemark());
				}
				// "0" means not a friend, so the button offers to add and the remark row is
				// hidden; any other value is treated as a friend.
				if (memberModel.getIsFriend().equals("0")) {
					btn_friend_info_do.setText("加为车友");
					ll_friend_name.setVisibility(View.GONE);
				} else {
					ll_friend_name.setVisibility(View.VISIBLE);
					btn_friend_info_do.setText("发信息");
				}
				// "1" shows the girl icon, "2" the boy icon, and any other value hides the icon.
				if (memberModel.getGender().equals("1")) {
					iv_friend_sex.setVisibility(View.VISIBLE);
					iv_friend_sex.setBackgroundResource(R.drawable.icon_gril);
				} else if (memberModel.getGender().equals("2")) {
					iv_friend_sex.setVisibility(View.VISIBLE);
					iv_friend_sex.setBackgroundResource(R.drawable.icon_boy);
				} else {
					iv_friend_sex.setVisibility(View.GONE);
				}
				tv_friend_area.setText(memberModel.getCity());
				// An avatar that is blank after trimming gets the static head icon; otherwise the
				// URL is loaded asynchronously with options.
				if (StringUtil.isEmpty(memberModel.getAvatar().trim())) {
					iv_friend_gravatar.setBackgroundResource(R.drawable.head_icon);
				} else {
					imageLoader.displayImage(memberModel.getAvatar().trim(), iv_friend_gravatar, options);
				}

				// 底部展示相片墙
				final List<FindUser.UserModel.PhotoAlbumModel> photoList = memberModel.photoAlbum;
				final List<FindUser.UserModel.PhotoAlbumModel> visiblePhotoList = new ArrayList<FindUser.UserModel.PhotoAlbumModel>();
				// Keeps items whose visible flag is "1" and stops adding once three are kept;
				// flags 1,0,1,1,1 keep items 0, 2 and 3.
				for (int i = 0; i < photoList.size(); i++) {
					if (photoList.get(i).getTheirVisibleFlag().equals("1") && visiblePhotoList.size() < 3) {
						visiblePhotoList.add(photoList.get(i));
					}
				}
				// 设置Adapter
				GridViewAdapter gridViewAdapter = new GridViewAdapter(this, visiblePhotoList);
				listview_item_gridview.setAdapter(gridViewAdapter);

				// The preview list is rebuilt from visiblePhotoList, the same list the grid shows,
				// so the tapped position indexes the right photo.
				listview_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selected.clear();
						for (int i = 0; i < visiblePhotoList.size(); i++) {
							String url = visiblePhotoList.get(i).getUrl();
							PhotoModel photoModel = new PhotoModel(url);
							selected.add(photoModel);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(FriendInfoActivity.this, PhotoPreviewActivity.class, bundle);
					}
				});
			}
		} else if (strType.equals("2")) {
			if (findUser != null) {
				// Same rule as type 1: only the first user is used and an empty list throws.
				findUserModel = findUser.users.get(0);
				strMemberGuid = findUserModel.getMemberGuid();
				tv_friend_cbnum.setText(findUserModel.getCBAccount());
				// Type 2 reads no remark, so the name, nickname and title labels all show the
				// nickname.
				tv_friend_name.setText(findUserModel.getNickName());
				tv_friend_nickname.setText(findUserModel.getNickName());
				tv_top_title.setText(findUserModel.getNickName());
				if (findUserModel.getIsFriend().equals("0")) {
					btn_friend_info_do.setText("加为车友");
					ll_friend_name.setVisibility(View.GONE);
				} else {
					ll_friend_name.setVisibility(View.VISIBLE);
					btn_friend_info_do.setText("发信息");
				}
				if (findUserModel.getGender().equals("1")) {
					iv_friend_sex.setVisibility(View.VISIBLE);
					iv_friend_sex.setBackgroundResource(R.drawable.icon_gril);
				} else if (findUserModel.getGender().equals("2")) {
					iv_friend_sex.setVisibility(View.VISIBLE);
					iv_friend_sex.setBackgroundResource(R.drawable.icon_boy);
				} else {
					iv_friend_sex.setVisibility(View.GONE);
				}
				tv_friend_area.setText(findUserModel.getCity());
				// Unlike type 1, the avatar URL is passed to the loader without a blank check.
				imageLoader.displayImage(findUserModel.getAvatar().trim(), iv_friend_gravatar, options);

				// 底部展示相片墙
				final List<FindUser.UserModel.PhotoAlbumModel> photoList = findUserModel.photoAlbum;
				final List<FindUser.UserModel.PhotoAlbumModel> visiblePhotoList = new ArrayList<FindUser.UserModel.PhotoAlbumModel>();
				for (int i = 0; i < photoList.size(); i++) {
					if (photoList.get(i).getTheirVisibleFlag().equals("1") && visiblePhotoList.size() < 3) {
						visiblePhotoList.add(photoList.get(i));
					}
				}
				// 设置Adapter
				GridViewAdapter gridViewAdapter = new GridViewAdapter(this, visiblePhotoList);
				listview_item_gridview.setAdapter(gridViewAdapter);

				listview_item_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selected.clear();
						for (int i = 0; i < visiblePhotoList.size(); i++) {
							String url = visiblePhotoList.get(i).getUrl();
							PhotoModel photoModel = new PhotoModel(url);
							selected.add(photoModel);
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("photos", selected);
						bundle.putInt("position", position);
						CommonUtils.launchActivity(FriendInfoActivity.this, PhotoPreviewActivity.class, bundle);
					}
				});
			}
		}

		// One listener serves all four views and dispatches on the view id.
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		btn_friend_info_do.setOnClickListener(buttonListener);
		rl_friend_name.setOnClickListener(buttonListener);
		btn_friend_info_referrer.setOnClickListener(buttonListener);
	}

	/**
	 * Routes clicks by view id; the main-button branch reads memberModel or findUserModel
	 * according to strType, so it depends on initView having loaded that payload.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.btn_friend_info_do:
				if (strType.equals("1")) {
					// Non-friends go to the verify screen with the member's guid.
					if (memberModel.getIsFriend().equals("0")) {
						intent.setClass(FriendInfoActivity.this, FriendVerifyActivity.class);
						bundle.putString("MemberGuid", memberModel.getMemberGuid());
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (getIntent().getBooleanExtra("returnChatActivity", false)) {
						// Opened from a single chat's settings: back to that chat.
						setResult(17, getIntent());
						// Returns the original intent with result code 17 to the caller rather
						// than opening a new chat.
						finish();
					} else {
						// The member guid is used as the conversation target; the target's user
						// name and the conversation's app key are then read back and passed to the
						// chat screen along with the display name, isGroup false and an empty
						// draft.
						Conversation conv = Conversation.createSingleConversation(memberModel.getMemberGuid());

						String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
						intent.putExtra("targetId", targetId);
						intent.putExtra("targetAppKey", conv.getTargetAppKey());
						intent.putExtra("name", memberModel.getNickName());
						Log.d("ConversationList", "Target app key from conversation: " + conv.getTargetAppKey());
						intent.putExtra("isGroup", false);
						intent.putExtra("draft", "");
						intent.setClass(FriendInfoActivity.this, ChatActivity.class);
						startActivity(intent);
					}
				} else if (strType.equals("2")) {
					// Type 2 has no returnChatActivity branch: friends always get a new chat
					// screen.
					if (findUserModel.getIsFriend().equals("0")) {
						intent.setClass(FriendInfoActivity.this, FriendVerifyActivity.class);
						bundle.putString("MemberGuid", findUserModel.getMemberGuid());
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Conversation conv = Conversation.createSingleConversation(findUserModel.getMemberGuid());

						String targetId = ((UserInfo) conv.getTargetInfo()).getUserName();
						intent.putExtra("targetId", targetId);
						intent.putExtra("targetAppKey", conv.getTargetAppKey());
						intent.putExtra("name", findUserModel.getNickName());
						Log.d("ConversationList", "Target app key from conversation: " + conv.getTargetAppKey());
						intent.putExtra("isGroup", false);
						intent.putExtra("draft", "");
						intent.setClass(FriendInfoActivity.this, ChatActivity.class);
						startActivity(intent);
					}
				}

				break;
			case R.id.rl_friend_name:
				// Opens the remark editor with the current remark and guid; its result returns to
				// onActivityResult under requestCode.
				intent.setClass(FriendInfoActivity.this, FriendRemarkActivity.class);
				bundle.putString("friendRemark", strFriendRemark);
				bundle.putString("friendGuid", strMemberGuid);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.btn_friend_info_referrer:
				// Posts the shown user as the logged-in user's inviter.
				setInviter(strMemberGuid);
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 设置推荐人
	 * 
	 * @param inviterMemberGuid 推荐人的MemberGuid
	 */
	private void setInviter(final String inviterMemberGuid) {
		// Runs the network call off the main thread. Response code 503 maps to what 3, any other
		// code to what 2, and an AppException to what -1; the message is always sent to handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.setInviter(appContext, CBUser.getMemberGuid(), CBUser.getToken(),
							inviterMemberGuid);
					if (base.getCode() == 503) {
						msg.what = 3;
						msg.obj = base;
					} else {
						msg.what = 2;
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
	 * Runs on the thread that created it, here the main thread, so it may touch the UI. For what 3
	 * and 2 it shows the server message, sets result code 8 and closes the screen; for -1 it shows
	 * the exception's toast and stays open.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(getBaseContext(), base.getMsg());
				Intent intent = new Intent();
				setResult(8, intent);
				finish();
			} else if (msg.what == 2 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(getBaseContext(), base.getMsg());
				Intent intent = new Intent();
				setResult(8, intent);
				finish();
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(FriendInfoActivity.this);
			}
		}
	};

	/**
	 * Only request 1 with result 2 from the remark screen is handled; its data must carry a
	 * "friendRemark" extra. The new remark replaces the stored value and all three name labels.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 2) {
			String friendRemark = data.getExtras().getString("friendRemark");
			strFriendRemark = friendRemark;
			tv_friend_remark_name.setText(friendRemark);
			tv_friend_name.setText(friendRemark);
			tv_top_title.setText(friendRemark);
		}
		// Other results fall through to the base class unchanged.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

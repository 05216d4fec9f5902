/*
 * Shows the logged-in member's photo album in a grid and lets the member add, preview and delete
 * photos. onCreate binds the views and adapter, then getPhotoAlbum fetches the album on a worker
 * thread and posts the result to the handler. The handler refills mList, the list shared with the
 * grid adapter, and switches between the grid and the empty-state layout. deletePhotoAlbum follows
 * the same thread-then-handler path and, on success, fetches the album again. Photos are added
 * through MyPicAddActivity, and a result code of 2 from it also reloads the album.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.MyPicGridAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Photo;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.Dialog;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册
 * 
 */
public class MyPicActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure, ll_no_date;
	private ImageView iv_top_back, iv_top_set;
	private TextView tv_top_title, tv_top_sure;

	private LinearLayout ll_selfhelp_left, ll_selfhelp_right, ll_my_diamonds_no;
	private TextView tv_selfhelp_left, tv_selfhelp_right, tv_my_diamonds;
	private View view_selfhelp_left, view_selfhelp_right;

	private LoadingDialog loading;
	private String strDiamond;
	private GridView gv_my_pic;
	private MyPicGridAdapter mAdapter;
	/**
	 * Backing list handed to MyPicGridAdapter in init; it is changed in place (cleared and
	 * refilled) rather than replaced, so the adapter still sees it after notifyDataSetChanged.
	 */
	private List<Photo.PhotoModel> mList = new ArrayList<Photo.PhotoModel>();
	/**
	 * Request code used when opening MyPicAddActivity; onActivityResult checks the literal 1, so
	 * the two values must stay equal.
	 */
	public int requestCode = 1;// 标记startForActivity

	private AppContext appContext;
	private User.UserInfo user;

	private ArrayList<PhotoModel> selected;

	/**
	 * Runs on the main thread and receives results from the worker threads: what 1 carries a
	 * fetched Photo, 3 a successful delete, 2 a delete reply with a non-200 code, and -1 an
	 * AppException. The loading dialog is dismissed before any case is examined.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loading != null)
				loading.dismiss();

			if (msg.what == 1) {
				Photo photo = (Photo) msg.obj;
				// Clearing before addAll replaces the old album rather than appending; for
				// example, 5 shown photos followed by a fetch of 4 leaves 4, and the title reads
				// 相册(4).
				mList.clear();
				List<Photo.PhotoModel> curList = photo.photoAlbum;
				mList.addAll(curList);
				if (mList.size() > 0) {
					tv_top_title.setText("相册(" + mList.size() + ")");
					gv_my_pic.setVisibility(View.VISIBLE);
					ll_no_date.setVisibility(View.GONE);
					
				} else {
					gv_my_pic.setVisibility(View.GONE);
					ll_no_date.setVisibility(View.VISIBLE);
					tv_top_title.setText("相册");
				}
				mAdapter.notifyDataSetChanged();

			} else if (msg.what == 3) {
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					// A successful delete fetches the whole album again, so the grid and the count
					// in the title follow the server's state.
					getPhotoAlbum();
				}
			} else if (msg.what == 2) {
				if (msg.obj != null) {
					Base base = (Base) msg.obj;
					// Only codes of 101 or above produce a toast; a non-200 code below 101 shows
					// nothing.
					if (base.getCode() >= 101) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
				}
			} else if (msg.what == -1) {
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(MyPicActivity.this);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pic);
		// The login info must be read before getPhotoAlbum runs, because its worker thread reads
		// the member guid and token from user.
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();
		selected = new ArrayList<PhotoModel>();
		getPhotoAlbum();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		tv_top_title.setText("相册");
		iv_top_set.setBackgroundResource(R.drawable.icon_top_plus);
		iv_top_set.setVisibility(View.VISIBLE);
		iv_top_back.setVisibility(View.VISIBLE);

		gv_my_pic = (GridView) findViewById(R.id.gv_my_pic);
		ll_no_date = (LinearLayout) findViewById(R.id.ll_no_date);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);

		mAdapter = new MyPicGridAdapter(this, mList);
		gv_my_pic.setAdapter(mAdapter);

		gv_my_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * Shows a loading dialog, then calls the network API off the main thread. A code of 200 is
	 * sent as what 1, any other code as what 0, and an AppException as what -1, all through
	 * handler.
	 */
	private void getPhotoAlbum() {
		// A new dialog is created on each call and stored in loading, so the handler dismisses the
		// most recent one.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Photo photo = ApiUserCenter.getPhotoAlbum(appContext,
							user.getMemberGuid(), user.getToken());
					if (photo.getCode() == 200) {
						msg.what = 1;
						msg.obj = photo;
					} else {
						msg.what = 0;
						msg.obj = photo;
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
	 * Offers a single 删除 option and deletes the photo with the given guid only when that option is
	 * picked.
	 */
	public void DelDialog(final String guid) {
		final String[] item = new String[] { "删除" };
		Dialog.showSelectDialogPay(MyPicActivity.this, "", item,
				new Dialog.DialogItemClickListener() {
					@Override
					public void confirm(String result) {
						if (result.contains("删除")) {
							deletePhotoAlbum(guid);
						}
					}
				});
	}

	/**
	 * Sends the delete request on a worker thread: 200 maps to what 3, other codes to what 2, and
	 * an AppException to what -1. No loading dialog is shown for this request.
	 */
	public void deletePhotoAlbum(final String guid) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.deletePhotoAlbum(appContext,
							user.getMemberGuid(), user.getToken(), guid);
					if (base.getCode() == 200) {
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
	 * Clears and reuses the selected list, so the preview screen receives exactly one photo, built
	 * from the given path, under the key photos.
	 */
	public void PicPreview(String path) {
		PhotoModel photoModel = new PhotoModel(path);
		selected.clear();
		selected.add(photoModel);
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", selected);
		CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
	}

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_sure:
				intent.setClass(MyPicActivity.this, MyPicAddActivity.class);
				bundle.putInt("iType", 3);
				intent.putExtras(bundle);
				// Passes iType 3 to the add screen; its result comes back through onActivityResult
				// with this request code.
				startActivityForResult(intent, requestCode);
				break;
			case R.id.ll_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MyPicAddActivity sets result code 2 after a successful upload, so the album is reloaded
		// only in that case.
		if (requestCode == 1 && resultCode == 2) {
			getPhotoAlbum();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

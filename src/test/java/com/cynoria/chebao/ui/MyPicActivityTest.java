/*
 * Walks one album photo through its whole life. It is added with a caption and a circle-only
 * visibility, then listed, opened in preview, and deleted. The picture comes from a PNG written
 * once for the class and served through a MediaStore row installed by RowsProvider, so the photo
 * picker lists it. Each screen the album starts is built from the intent it queued, and its result
 * is handed back by hand. The title, 相册 with or without a count, is the signal that the album has
 * reloaded.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.RowsProvider;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** 相册: a photo added with its text, listed, previewed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class MyPicActivityTest {

	/**
	 * This is a class rule because the picture file is made once in startServer and shared by the
	 * class.
	 */
	@ClassRule
	public static TemporaryFolder dir = new TemporaryFolder();

	private static String picture;

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
		File file = new File(dir.getRoot(), "car.png");
		// A blank 40 by 30 PNG is enough. Only its path matters, so the picker and the upload have
		// a real file to read.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		picture = file.getPath();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Waits for the album's top title to read exactly the given text, for example 相册(1) after one
	 * upload.
	 */
	private static void untilTitle(final MyPicActivity album, final String title) throws Exception {
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) album.findViewById(R.id.tv_top_title)).getText().toString().equals(title);
			}
		});
	}

	@Test
	@SuppressWarnings("unchecked")
	public void photoAddedListedPreviewedAndDeleted() throws Exception {
		User.UserInfo me = Member.login("13800001201");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		my.findViewById(R.id.rl_my_photo).performClick();
		final MyPicActivity album = Robolectric.buildActivity(MyPicActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		// The empty-album view becoming visible shows that the first load has answered with no
		// photos.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return album.findViewById(R.id.ll_no_date).getVisibility() == View.VISIBLE;
			}
		});

		album.findViewById(R.id.ll_top_sure).performClick();
		Intent toAdd = shadowOf(album).getNextStartedActivity();
		final MyPicAddActivity add = Robolectric.buildActivity(MyPicAddActivity.class, toAdd).setup().get();
		add.findViewById(R.id.ll_top_sure).performClick();
		// The caption is checked before the photo: with both missing, the text error comes first.
		assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_my_pic_add)).setText("新车");
		add.findViewById(R.id.ll_top_sure).performClick();
		assertEquals("请添加相片", ShadowToast.getTextOfLatestToast());

		// This installs a media row whose DATA column holds the picture's path, so the selector
		// has exactly one photo to show.
		RowsProvider.install(MediaStore.AUTHORITY, new String[] { MediaStore.Images.Media.DATA }, picture);
		add.findViewById(R.id.iv_my_pic_add).performClick();
		Intent toPick = shadowOf(add).getNextStartedActivity();
		PhotoSelectorActivity pick = Robolectric.buildActivity(PhotoSelectorActivity.class, toPick).setup().get();
		// In the picker's root layout, the second child is the photo list, and clicking the first
		// child confirms the choice.
		LinearLayout picker = (LinearLayout) ((ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
		((ListView) picker.getChildAt(1)).performItemClick(null, 0, 0);
		picker.getChildAt(0).performClick();
		// Hands the chosen photo back to the add screen under the intent that opened the picker.
		shadowOf(add).receiveResult(toPick, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		// Shown to the circle only.
		add.findViewById(R.id.tb_group_pic).performClick();
		add.findViewById(R.id.ll_top_sure).performClick();
		// Waits for the add screen to finish after the upload, before its toast and result are
		// checked.
		Member.until(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		shadowOf(album).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		untilTitle(album, "相册(1)");

		GridView grid = (GridView) album.findViewById(R.id.gv_my_pic);
		// Idling the main looper lets the grid lay out its first tile before getChildAt reads it.
		shadowOf(Looper.getMainLooper()).idle();
		View tile = grid.getChildAt(0);
		assertEquals("新车", ((TextView) tile.findViewById(R.id.tv_item_desc)).getText().toString());
		// The server itself holds the visibility flag 0, which is what the circle-only toggle
		// produced.
		assertEquals("0", ApiUserCenter.getPhotoAlbum((AppContext) RuntimeEnvironment.getApplication(), me.getMemberGuid(),
				me.getToken()).photoAlbum.get(0).getTheirVisibleFlag());
		tile.findViewById(R.id.rl_item_pic).performClick();
		Intent preview = shadowOf(album).getNextStartedActivity();
		// The preview receives the photos as a serializable list. Its original path points at the
		// server's files, so the upload URL is what gets previewed.
		List<PhotoModel> photos = (List<PhotoModel>) preview.getSerializableExtra("photos");
		assertTrue(photos.get(0).getOriginalPath().startsWith(StubServer.BASE + "/files/"));

		tile.findViewById(R.id.rl_item_pic).performLongClick();
		// Long-pressing opens a dialog whose first item deletes the photo. The title then drops
		// its count, and the empty view returns.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		untilTitle(album, "相册");
		assertEquals(View.VISIBLE, album.findViewById(R.id.ll_no_date).getVisibility());
	}
}

/*
 * Grid adapter for MyPicActivity that shows each PhotoModel's image and description. Every getView
 * call inflates a new items_my_pic view and loads the photo URL through the shared ImageLoader,
 * with load_pic as the placeholder. A tap calls back into the activity's PicPreview with the URL,
 * and a long press calls DelDialog with the photo's guid.
 */
package com.cynoria.chebao.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynoria.chebao.R;
import com.cynoria.chebao.entity.Photo;
import com.cynoria.chebao.ui.MyPicActivity;

import java.util.List;

public class MyPicGridAdapter extends BaseAdapter {

	/**
	 * Public and shared by reference with the caller, so outside code can change the data
	 * directly.
	 */
	public List<Photo.PhotoModel> list;
	private MyPicActivity context;
	private LayoutInflater layoutInflater;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param list
	 *            显示的数据
	 */
	public MyPicGridAdapter(MyPicActivity context, List<Photo.PhotoModel> list) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_pic)
				.showImageOnFail(R.drawable.load_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		final Photo.PhotoModel entity = list.get(position);

		// layoutInflater is set from LayoutInflater.from in the constructor; when it is null this
		// method returns null.
		if (layoutInflater != null) {
			// convertView is not reused; a new item view is inflated on every call.
			itemView = layoutInflater.inflate(R.layout.items_my_pic, null);
			RelativeLayout rl_item_pic = (RelativeLayout) itemView
					.findViewById(R.id.rl_item_pic);
			ImageView iv_item_pic = (ImageView) itemView
					.findViewById(R.id.iv_item_pic);
			TextView tv_item_desc = (TextView) itemView
					.findViewById(R.id.tv_item_desc);
			// An alpha of 100 out of 255 makes the description background roughly 39% opaque.
			tv_item_desc.getBackground().setAlpha(100);
			imageLoader.displayImage(entity.getUrl(), iv_item_pic, options);
			tv_item_desc.setText(entity.getDescribe());
			// Copied into finals so each row's listeners keep that row's own URL and guid.
			final String url = entity.getUrl();
			final String guid = entity.getGuid();
			rl_item_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					context.PicPreview(url);
				}
			});
			rl_item_pic.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					context.DelDialog(guid);
					// Returning true consumes the long press after the delete dialog is
					// requested.
					return true;
				}
			});

		}
		return itemView;
	}

}

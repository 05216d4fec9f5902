// Stand-in for the photoselector library (com.photoselector.ui.PhotoPreviewActivity), which no
// registry serves. It shows the photos of the extra "photos" (a List of PhotoModel, paths or URLs)
// one at a time, from the extra "position"; a tap on the photo shows the next one.
package com.photoselector.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;

import java.util.List;

public class PhotoPreviewActivity extends Activity {

	private List<PhotoModel> photos;
	private int current;
	private ImageView imageView;
	private TextView indexView;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		photos = (List<PhotoModel>) extras.getSerializable("photos");
		current = extras.getInt("position", 0);

		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				current = (current + 1) % photos.size();
				show();
			}
		});
		layout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indexView = new TextView(this);
		indexView.setTextColor(Color.WHITE);
		layout.addView(indexView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
		show();
	}

	private void show() {
		String path = photos.get(current).getOriginalPath();
		if (!path.contains("://")) {
			path = "file://" + path;
		}
		ImageLoader.getInstance().displayImage(path, imageView);
		indexView.setText((current + 1) + "/" + photos.size());
	}
}

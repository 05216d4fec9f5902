// Stand-in for the photoselector library (com.photoselector.ui.PhotoSelectorActivity), which no
// registry serves. It lists the device's images (MediaStore) for picking; "完成" returns the picked
// ones with RESULT_OK and the extra "photos", a List of PhotoModel.
package com.photoselector.ui;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Image paths are read once in onCreate, newest first, and shown as plain text rows; done() keeps
 * the checked rows in list order and, with none checked, stays open, while Back returns
 * RESULT_CANCELED with no data.
 */
public class PhotoSelectorActivity extends Activity {

	private List<String> paths = new ArrayList<String>();
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(layout);
	}

	private void done() {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			if (checked.get(i)) {
				photos.add(new PhotoModel(paths.get(i)));
			}
		}
		if (photos.isEmpty()) {
			return;
		}
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("photos", photos);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}
}

/*
 * Shows the screen for writing a new post, with a text field, an address line and a grid of chosen
 * photos. Photos returned from another screen with result code 16 are appended to the grid
 * adapter. Their number is added to a static count shared by every instance, which onDestroy
 * resets to zero.
 */
package com.fennotix.user.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.photoselector.model.PhotoModel;
import com.fennotix.user.widget.MyGridView;

import java.util.ArrayList;

public class AddDiscoveryActivity extends BaseActivity {

	private EditText contentEdit;

	private TextView addressView;

	private MyGridView imageGrid;

	private ImageGridAdapter imageAdapter;

	/**
	 * Static and public, so it outlives a single instance and can be read from other classes; it
	 * only grows until onDestroy.
	 */
	public static int selectedPhotoCount;

	private int imageCount;

	private int imageLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_discovery);
		initViews();
	}

	@Override
	protected void onInitView() {
		setTitleText("发表动态");
	}

	/**
	 * Binds the views and attaches the image grid adapter.
	 */
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_comment);
		addressView = (TextView) findViewById(R.id.address);
		imageGrid = (MyGridView) findViewById(R.id.grid_images);

		imageAdapter = new ImageGridAdapter(appContext);

		imageGrid.setAdapter(imageAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ArrayList<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();

		switch (resultCode) {
		case 16:
			// Reads the "photos" extra as a list of PhotoModel; for example, three returned photos
			// raise the count by 3.
			selectedPhotos = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
			selectedPhotoCount += selectedPhotos.size();
			imageAdapter.addData(selectedPhotos);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		selectedPhotoCount = 0;
	}
}

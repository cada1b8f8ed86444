/*
 * Lists the album folder's jpg, jpeg and png files, sorted by name, in a grid whose adapter also
 * receives maxNum and choosedNum. The right title button appends the adapter's selection to
 * Global.SelectedImage and closes the page. Back closes without keeping anything. The title
 * counter starts at zero, and setChooseNum lets callers update it.
 */
package com.lantarix.businesschance.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.businesschance.picture.MyAdapter;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从相册目录选择图片，最多 maxNum - choosedNum 张。确定后选中的图片追加到 Global.SelectedImage。
 */
public class PictureChooseActivity extends BaseActivity implements View.OnClickListener {

	private MyAdapter adapter;
	private TextView choose_num_tv;
	private int left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_choose);
		int maxNum = getIntent().getIntExtra("maxNum", 1);
		int choosedNum = getIntent().getIntExtra("choosedNum", 0);
		// Gives the number of free slots. For example, maxNum 9 with 3 already chosen gives 6.
		// With no extras, the defaults give 1 - 0 = 1.
		left = maxNum - choosedNum;

		LinearLayout layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText("选择图片");
		LinearLayout layout_right = (LinearLayout) findViewById(R.id.layout_right);
		layout_right.setVisibility(View.VISIBLE);
		layout_right.setOnClickListener(this);
		choose_num_tv = (TextView) findViewById(R.id.right_tv);

		String dir = Utils.getAlbumFile(this);
		List<String> images = new ArrayList<String>();
		// list() returns null when the folder is missing or not a directory, which leaves the grid
		// empty instead of failing.
		String[] names = new File(dir).list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				// Lowercasing makes the extension test case-insensitive, and matches needs the
				// whole name to fit. For example, "IMG_1.JPG" passes and "a.png.bak" does not.
				if (name.toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
					images.add(name);
				}
			}
		}
		// Only bare file names are collected, so dir goes to the adapter alongside them.
		adapter = new MyAdapter(this, images, R.layout.item_picture_grid, dir, maxNum, choosedNum);
		((GridView) findViewById(R.id.id_gridView)).setAdapter(adapter);
		// Must come after the lookup of right_tv, because setChooseNum writes to that view.
		setChooseNum(0);
	}

	/** 显示已选择的数量 */
	public void setChooseNum(int num) {
		choose_num_tv.setText("确定(" + num + "/" + left + ")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_right:
			// Appends to whatever Global.SelectedImage already holds, so earlier picks stay.
			Global.SelectedImage.addAll(adapter.mSelectedImage);
			finish();
			break;
		case R.id.layout_back:
			finish();
			break;
		default:
			break;
		}
	}
}

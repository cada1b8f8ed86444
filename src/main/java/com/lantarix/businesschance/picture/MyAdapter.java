/*
 * Binds image file names from one directory into grid cells and lets the user toggle each image
 * into a shared selection list. The list is capped so that earlier picks plus new ones never
 * exceed a maximum. Each click updates the cell's check icon and dim overlay, and stores the
 * photo's EXIF capture time (or the current time) as the entry's mark text. It then reports the
 * new count back to the hosting picture-choose activity.
 */
package com.lantarix.businesschance.picture;

import android.content.Context;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lantarix.businesschance.activity.PictureChooseActivity;
import com.lantarix.businesschance.model.Simage;
import com.lantarix.businesschance.utils.LogUtil;
import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String>
{
	private Context context;
	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, int maxNum, int choosedNum)
	{
		super(context, mDatas, itemLayoutId);
		this.context = context;
		mDirPath = dirPath;
		this.maxNum = maxNum;
		this.choosedNum = choosedNum;
	}
	private String mDirPath;
	private int maxNum;
	private int choosedNum;
	/**
	 * Entries keep the full "dir/name" path, which both the click toggle and the redraw loop
	 * compare against; the list outlives any single cell.
	 */
	public List<Simage> mSelectedImage = new LinkedList<Simage>();
	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		// Cells are reused, so the placeholder and unselected icon are reset before loading;
		// otherwise a recycled cell would show the previous image's state.
		helper.setImageResource(R.id.id_item_image, R.drawable.empty_photo);
		helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				boolean ishas = false;
				// 已经选择过该图片
				for (int i = 0; i < mSelectedImage.size(); i++) {
					Simage si = mSelectedImage.get(i);
					if ((mDirPath + "/" + item).equals(si.getImagepath())) {
						ishas =  true;
						mSelectedImage.remove(i);
						mSelect.setImageResource(R.drawable.picture_unselected);
						mImageView.setColorFilter(null);
						break;
					}
				}
				if (!ishas) {
					// 未选择该图片
					int left = maxNum - choosedNum;
					LogUtil.e("left:" + left);
					LogUtil.e("mSelectedImage.size():" + mSelectedImage.size());
					LogUtil.e("maxNum=" + maxNum);
					if (mSelectedImage.size() < left)
					{
						String img_date = Utils.DATE_TIME_FORMATER.format(new Date());
						try {
							// EXIF stores the time as "YYYY:MM:DD hh:mm:ss", and only the date
							// half gets dashes. A missing tag yields null, and the thrown
							// exception keeps the current-time default.
							String[] temp = new ExifInterface(mDirPath + "/" + item).getAttribute(ExifInterface.TAG_DATETIME).split(" ");
							temp[0] = temp[0].replace(":", "-");
							img_date = temp[0] + " " + temp[1];
							LogUtil.e("img_date:" + img_date);
						} catch (Exception ee) {
							// 异常不理
							ee.printStackTrace();
						}
						
						Simage si = new Simage();
						si.setImagepath(mDirPath + "/" + item);
						si.setMarktxt(img_date);
						mSelectedImage.add(si);
						mSelect.setImageResource(R.drawable.pictures_selected);
						mImageView.setColorFilter(Color.parseColor("#77000000"));
					} else {
						Toast.makeText(context, "您最多只能选择" + maxNum + "张照片", Toast.LENGTH_SHORT).show();
					}
				}
				((PictureChooseActivity)context).setChooseNum(mSelectedImage.size());
			}

		});
		// 已经选择过该图片
		String imagePath = mDirPath + "/" + item;
		// Restores the selected look for a recycled cell whose path is already in the list.
		for (Simage selected : mSelectedImage)
		{
			if (imagePath.equals(selected.getImagepath()))
			{
				mSelect.setImageResource(R.drawable.pictures_selected);
				mImageView.setColorFilter(Color.parseColor("#77000000"));
				break;
			}
		}
	}
}

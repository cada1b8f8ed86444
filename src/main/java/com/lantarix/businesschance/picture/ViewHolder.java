/*
 * Pairs a row view with a cache of its child views. get reuses the holder stored in a recycled
 * view's tag or inflates a new row, and getView looks up each id once and remembers it.
 */
package com.lantarix.businesschance.picture;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantarix.businesschance.utils.Utils;

/** 列表项的视图缓存 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the list recycles the row, so every
		// convertView passed to get must come from this class.
		mConvertView.setTag(this);
	}

	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return mConvertView;
	}

	/**
	 * The cast is unchecked: the caller's target type must match the view's real class, or a
	 * ClassCastException is thrown at the assignment.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * Returns this so setters can be chained.
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/** 显示本地图片文件 */
	public ViewHolder setImageByUrl(int viewId, String path) {
		Utils.loadLocalImage(path, (ImageView) getView(viewId));
		return this;
	}
}

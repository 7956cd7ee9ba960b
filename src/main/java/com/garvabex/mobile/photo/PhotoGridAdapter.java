/*
 * Adapter for a three-column grid of square local image and video thumbnails, each with a
 * selection checkbox. When from is even, position 0 is a capture tile (photo when from is 2, video
 * otherwise) and data positions shift down by one. The selection is kept in mChoosed as path
 * strings, capped by MAX_CHOOSE; each change calls mActivity.chooseChanged and refreshes the grid.
 * Thumbnails are loaded through PhotoManager.loadLocalImage at the cell width.
 */
package com.garvabex.mobile.photo;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvabex.mobile.common.Res;
import com.garvabex.mobile.common.Tools;

import java.util.ArrayList;

/**
 * 照相和视频区的预览图片适配器
 * 
 */
public class PhotoGridAdapter extends BaseAdapter {
	private int MAX_CHOOSE = 9;// 最多可以选择的图片数

	private ArrayList<String> mPathList = new ArrayList<String>(10);
	private int width;
	private TakephotoBaseAcitiviy mActivity;
	/**
	 * Starts as 2, so a photo capture tile is shown until setData gives another source.
	 */
	private int from = 2;
	private PhotoManager mPhotoManager;
	private ArrayList<String> mChoosed = new ArrayList<String>();

	public PhotoGridAdapter(TakephotoBaseAcitiviy act, PhotoManager manager) {
		mActivity = act;
		this.from = 2;
		mPhotoManager = manager;

		int dip2 = Tools.dip2px(mActivity, 2);
		// Screen width minus four 2dp gaps, split over three columns: a 1080px screen with 2dp as
		// 6px gives (1080 - 24) / 3 = 352px cells.
		width = (Tools.getScreen(mActivity)[0] - dip2 * 4) / 3;
	}

	/**
	 * 设置最多选择图片数
	 */
	public void setMaxChoose(int max) {
		MAX_CHOOSE = max;
	}

	public void setData(ArrayList<String> path, int from) {
		mPathList.clear();
		mPathList.addAll(path);
		this.from = from;
		this.notifyDataSetChanged();
	}

	/**
	 * 获取到选择列表
	 */
	public ArrayList<String> getChoosed() {
		// Returns the live list, so callers see and can change the adapter's own selection.
		return mChoosed;
	}

	/**
	 * 设置已经选择的列表
	 */
	public void setChoosed(ArrayList<String> choosed) {
		mChoosed.clear();
		mChoosed.addAll(choosed);
		mActivity.chooseChanged();
		this.notifyDataSetChanged();
	}

	/**
	 * 清除已选列表
	 */
	public void clearChoosed() {
		// Does not call chooseChanged or refresh the grid.
		mChoosed.clear();
	}

	/**
	 * 显示条数，如果为拍照或者录像则+1
	 */
	@Override
	public int getCount() {
		// 5 paths with an even from give 6 cells; with an odd from, 5.
		int count = mPathList.size();
		if (from % 2 == 0) {
			count = mPathList.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Takes an index into mPathList with no capture-tile shift; the checkbox tag stores the
		// already shifted index, so clicks resolve to the right path.
		return mPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.createItem();
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// Recycled views may have been the capture tile, so visibility is reset each time.
		holder.takePhoto.setVisibility(View.GONE);
		holder.check.setVisibility(View.VISIBLE);
		holder.image.setVisibility(View.VISIBLE);
		// 拍照或者录像
		if (from % 2 == 0) {
			if (position == 0) {
				holder.takePhoto.setVisibility(View.VISIBLE);
				holder.image.setVisibility(View.GONE);
				holder.check.setVisibility(View.GONE);
				if (from == 2) {
					holder.takePhoto.setText("拍摄图片");
				} else {
					holder.takePhoto.setText("拍摄视频");
				}

				return convertView;
			}

			position = position - 1;
		}

		// 显示内容，图片路径带有"#IMAGE#"前缀
		String path = mPathList.get(position);
		// Paths with the "#IMAGE#" prefix are images, loaded with the prefix removed; others get
		// the video badge. mChoosed stores the full prefixed path.
		if (path.startsWith("#IMAGE#")) {
			holder.mVideoTag.setVisibility(View.GONE);
			String realPath = path.substring("#IMAGE#".length());// 去除标示符号
			mPhotoManager.loadLocalImage(holder.image, realPath, width, width);
		} else {
			holder.mVideoTag.setVisibility(View.VISIBLE);
			mPhotoManager.loadLocalImage(holder.image, path, width, width);
		}

		holder.check.setTag(position);// 记录位置
		holder.check.setChecked(false);
		// Clears the dim overlay left on a recycled view; chosen items get a translucent black
		// filter.
		holder.image.setColorFilter(null);
		if (mChoosed.contains(path) == true) {
			holder.check.setChecked(true);
			holder.image.setColorFilter(0x77000000);
		}

		return convertView;
	}

	public class ViewHolder {
		public ImageView image;
		public ImageView mVideoTag;// 视频标识
		public TextView takePhoto;// 拍照或者录像
		public ImageCheckbox check;
	}

	private View createItem() {
		ViewHolder holder = new ViewHolder();
		FrameLayout mainLayout = new FrameLayout(mActivity);
		// AbsListView params because the cell's parent is the grid.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, width);

		mainLayout.setLayoutParams(param);
		mainLayout.setBackgroundColor(0xFF353535);
		mainLayout.setTag(holder);

		Tools.dip2px(mActivity, 5);
		// 图片
		holder.image = new ImageView(mActivity);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
		lp.gravity = Gravity.CENTER;
		holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		holder.image.setLayoutParams(lp);
		mainLayout.addView(holder.image);

		// 拍照或者录像
		holder.takePhoto = new TextView(mActivity);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		holder.takePhoto.setLayoutParams(lp);
		holder.takePhoto.setCompoundDrawablesWithIntrinsicBounds(0,
				Res.getDrawableID(mActivity, "ui_photo_take"), 0, 0);
		mainLayout.addView(holder.takePhoto);

		// 视频标识
		holder.mVideoTag = new ImageView(mActivity);
		holder.mVideoTag.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		lp = new FrameLayout.LayoutParams(width / 4, width / 4);
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		holder.mVideoTag.setLayoutParams(lp);
		Res.setImageResource(holder.mVideoTag, "ui_photo_video");
		holder.mVideoTag.setVisibility(View.GONE);
		mainLayout.addView(holder.mVideoTag);

		holder.check = new ImageCheckbox(mActivity);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT | Gravity.TOP;
		holder.check.setLayoutParams(lp);
		holder.check.setOnClickListener(mCheckClick);
		holder.check.setStateDrable(new String[] { "ui_checkbox_normal_02",
				"ui_checkbox_checked_02" });
		holder.check.setFocusable(false);
		mainLayout.addView(holder.check);
		return mainLayout;
	}

	private View.OnClickListener mCheckClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the data index set in getView; null means the checkbox was never bound.
			Integer pos = (Integer) v.getTag();
			if (pos != null) {
				String item = (String) getItem(pos);
				if (mChoosed.contains(item)) {
					mChoosed.remove(item);
					mActivity.chooseChanged();
				} else if (mChoosed.size() >= MAX_CHOOSE) {
					if (MAX_CHOOSE == 1) {
						mChoosed.clear();
						mChoosed.add(item);
						mActivity.chooseChanged();
					} else {
						Toast.makeText(mActivity,
								"最多能选" + MAX_CHOOSE + "张图片！", 300).show();
						((ImageCheckbox) v).setChecked(false);
					} 
				} else {
					// The refresh that follows redraws every checkbox and overlay from mChoosed.
					mChoosed.add(item);
					mActivity.chooseChanged();
				}
				// 更新
				notifyDataSetChanged();
			}
		}

	};
}

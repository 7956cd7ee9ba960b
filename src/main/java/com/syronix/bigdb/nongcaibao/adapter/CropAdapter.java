/*
 * Feeds a list with one row per CropBean plus one trailing "add" row, reusing each inflated row
 * through a ViewHolder kept in the view's tag. getCount and getItem agree that positions 0 to
 * size-1 are crops and position size is the add row. getView switches which of the row's sections
 * is visible, fills in text, image, device icon and badge, and sends clicks to the
 * OnItemClickListener: add() from the trailing row, onItemClick(bean) from a crop row. setCrops
 * only swaps the backing list, so the caller must notify the adapter before the change shows.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CropAdapter extends BaseAdapter {

	private List<CropBean> crops;
	private Context mContext;
	private OnItemClickListener onItemClickListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public void setCrops(List<CropBean> crops) {
		this.crops = crops;
	}
	
	/**
	 * Display options are built once and shared by every row: default_pic is shown while loading,
	 * for an empty URI and on failure, RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888,
	 * and images are cached in memory and on disk.
	 */
	public CropAdapter(Context mContext,List<CropBean> crops,OnItemClickListener onItemClickListener) {
		this.crops = crops;
		this.mContext = mContext;
		this.onItemClickListener = onItemClickListener;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.default_pic)
		.showImageForEmptyUri(R.drawable.default_pic).showImageOnFail(R.drawable.default_pic)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}
	
	@Override
	public int getCount() {
		// One extra slot for the add row: 3 crops give a count of 4, and index 3 is the add row;
		// an empty list still yields a single add row.
		return crops.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add-row index, so callers must check before casting to CropBean.
		return position ==crops.size()?null:crops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_crop, parent,false);
			holder.ll_crop = (LinearLayout) convertView.findViewById(R.id.ll_crop);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_crop_name = (TextView) convertView.findViewById(R.id.tv_crop_name);
			holder.tv_land = (TextView) convertView.findViewById(R.id.tv_land);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.rl_add = (RelativeLayout) convertView.findViewById(R.id.rl_add);
			holder.fl_fwt = (FrameLayout) convertView.findViewById(R.id.fl_fwt);
			holder.iv_device = (ImageView) convertView.findViewById(R.id.iv_device);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows are recycled, so each branch sets the visibility of all three sections; otherwise a
		// view reused from a crop row could keep showing crop content under the add button, or the
		// reverse.
		if(position == getCount()-1){
			holder.ll_crop.setVisibility(View.GONE);
			holder.fl_fwt.setVisibility(View.GONE);
			holder.rl_add.setVisibility(View.VISIBLE);
			holder.rl_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						onItemClickListener.add();
					}
				}
			});
		}else{
			holder.ll_crop.setVisibility(View.VISIBLE);
			holder.fl_fwt.setVisibility(View.GONE);
			holder.rl_add.setVisibility(View.GONE);
			
			// Final so the click listener below captures this row's bean; the listener is replaced
			// on every bind, so a recycled view reports its current crop.
			final CropBean cropBean = crops.get(position);
			holder.tv_crop_name.setText(cropBean.getCropName());
			holder.tv_land.setText(cropBean.getLandName());
			holder.tv_date.setText(cropBean.getCreateDate());
			String imgPath = cropBean.getImgPath();
			//设备
			String equipno = cropBean.getEquipno();
			
			
			// The device icon appears only when the bean has a non-empty equipno.
			if(TextUtils.isEmpty(equipno)){
				holder.iv_device.setVisibility(View.GONE);
			}else{
				holder.iv_device.setVisibility(View.VISIBLE);
			}
			
			// Only paths containing "http" are passed to the loader. Any other path shows the
			// placeholder.
			if(!TextUtils.isEmpty(imgPath)&&(imgPath.contains("http")||imgPath.contains("https"))){
				ImageLoader.getInstance().displayImage(imgPath, holder.iv, options);
			}else{
				// A null URI makes the loader show the empty-URI placeholder, which also clears
				// any image left in a recycled ImageView by an earlier row.
				ImageLoader.getInstance().displayImage(null, holder.iv, options);
			}
			// inTemple 2 shows the badge with the tct background, 1 shows it with fwt, and any
			// other value hides it.
			if(cropBean.getInTemple()==2){
				holder.fl_fwt.setVisibility(View.VISIBLE);
				holder.fl_fwt.setBackgroundResource(R.drawable.tct);
			}else{if(cropBean.getInTemple()==1){
				holder.fl_fwt.setVisibility(View.VISIBLE);
				holder.fl_fwt.setBackgroundResource(R.drawable.fwt);
			}else{
				holder.fl_fwt.setVisibility(View.GONE);
			}}
			
			
			holder.ll_crop.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						onItemClickListener.onItemClick(cropBean);
					}
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView iv;
		TextView tv_crop_name;
		TextView tv_land;
		TextView tv_date;
		RelativeLayout rl_add;
		LinearLayout ll_crop;
		FrameLayout fl_fwt;
		ImageView iv_device;
	}
	
	public interface OnItemClickListener{
		void add();
		void onItemClick(CropBean cropBean);
	}

}

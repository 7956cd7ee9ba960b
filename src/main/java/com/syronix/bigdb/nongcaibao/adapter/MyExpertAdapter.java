/*
 * Binds the experts the user follows to list rows through CommonViewHolder, which reuses or
 * inflates myattention_item. Each row shows the avatar through ImageLoader, the name with an
 * online marker and a border on the avatar, service time, crops, skills and a star rating. The
 * follow button passes the row's expert to MyAttentionActivity.cancelAttention, which decides what
 * happens next.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MyAttentionActivity;
import com.syronix.bigdb.nongcaibao.bean.MyExpertBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyExpertAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<MyExpertBean> eList;
	/**
	 * The owning activity; it supplies the inflater and the row layout context and receives
	 * cancelAttention calls.
	 */
	private MyAttentionActivity m;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
	
	public MyExpertAdapter(MyAttentionActivity m,List<MyExpertBean> eList) {
		super();
		this.m = m;
		this.inflater = LayoutInflater.from(m);
		this.eList = eList;
		imageLoader = ImageLoader.getInstance(); // 获得ImageLoader的实例
    	// Shows icon_expert while loading, for an empty URI and on failure, with RGB_565 decoding
    	// and memory and disc caching.
    	options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.icon_expert)
			// 设置图片Uri为空时显示的图片
		.showImageForEmptyUri(R.drawable.icon_expert)
			// 设置图片加载/解码过程中错误时候显示的图片
		.showImageOnFail(R.drawable.icon_expert)
			// 设置加载图片的Options,缓存到内存，缓存到SD卡.
		 .cacheInMemory(true)
		 .cacheOnDisc(true).build();
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows instead of failing.
		return eList==null?0:eList.size();
	}

	@Override
	public Object getItem(int position) {
		return eList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyExpertBean expertBean = eList.get(position);
		// Returns a holder tied to a reused or newly inflated row; holder.convertView is the view
		// to return.
		CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, m, R.layout.myattention_item);
    	String jpgPath = expertBean.getImgPath();
    	// Avatar paths are relative to Constant.IMAGE_URL. An empty path shows the placeholder
    	// instead.
    	if (!TextUtils.isEmpty(jpgPath)) {
    		imageLoader.displayImage(Constant.IMAGE_URL + jpgPath,
        			holder.getView(R.id.iv_icon,CircleImageView.class), options);
		} else {
			imageLoader.displayImage(null,
					holder.getView(R.id.iv_icon,CircleImageView.class), options);
		}
    	// Both branches set the border width and the name, because a recycled row may still carry
    	// the other state; e.g. an online expert gets a 2-pixel border and the "(在线)" suffix.
    	if(expertBean.isOnline()){
    		holder.getView(R.id.iv_icon,CircleImageView.class).setBorderWidth(2);
    		holder.getView(R.id.tv_name,TextView.class).setText(expertBean.getExpertName()+"(在线)");
    	}else{
			holder.getView(R.id.iv_icon,CircleImageView.class).setBorderWidth(0);
    		holder.getView(R.id.tv_name, TextView.class).setText(expertBean.getExpertName());
    	}
    	
    	holder.getView(R.id.tv_service_duration,TextView.class).setText(expertBean.getServiceTime());
    	holder.getView(R.id.tv_spec_crop,TextView.class).setText(expertBean.getPlantNames());
    	holder.getView(R.id.tv_spec_skill,TextView.class).setText(expertBean.getExpertise());
    	holder.getView(R.id.rb_star, RatingBar.class).setRating(expertBean.getLevel_start());
    	// The listener captures this row's bean, so it is rebound on each bind to match the row's
    	// current expert.
    	holder.getView(R.id.guanzhu, TextView.class).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m.cancelAttention(expertBean);
			}
		});
    	return holder.convertView;
	}
}

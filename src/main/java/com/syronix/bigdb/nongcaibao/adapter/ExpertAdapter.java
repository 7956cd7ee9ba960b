/*
 * Feeds a ListView with one row per ExpertBean, built from the item_pro layout through
 * CommonViewHolder. For each row, getView loads the avatar with Universal Image Loader and fills
 * the text fields. It also shows the attention and online markers, sets the star rating, and wires
 * a tap that opens ProDetailActivity for that expert. The list is held by reference and can be
 * swapped with setList, and getCount, getItem and getView all read whichever list is current.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.ProDetailActivity;
import com.syronix.bigdb.nongcaibao.bean.ExpertBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpertAdapter extends BaseAdapter {
	private List<ExpertBean> eList;
	private Context context;
	private ListView mListView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public ExpertAdapter(Context context, List<ExpertBean> eList,ListView mListView) {
		this.context = context;
		this.eList = eList;
		this.mListView=mListView;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four. The expert icon stands in while
		// loading, for an empty URI and on failure, and loaded images are cached in memory and on
		// disc.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.icon_expert).
				showImageForEmptyUri(R.drawable.icon_expert)
				.showImageOnFail(R.drawable.icon_expert).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return eList.size();
	}

	@Override
	public Object getItem(int position) {
		return eList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to call
	 * it for the ListView to redraw.
	 */
	public void setList(List<ExpertBean> list) {
		this.eList = list;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(
				convertView, context, R.layout.item_pro);
		String path = eList.get(position).getJpgPath();
			// A null or empty path sets the default icon directly, which also replaces any avatar
			// left in a recycled row.
			if (!TextUtils.isEmpty(path)) {
			    // Paths containing "http" are passed as full URLs, while any other path is
			    // relative, e.g. "a/b.jpg" becomes Constant.IMAGE_URL + "a/b.jpg".
			    if(path.contains("http")){
					imageLoader.displayImage(eList.get(position).getJpgPath(), holder.getView(R.id.iv_icon,CircleImageView.class),options);
				}else {
					imageLoader.displayImage(Constant.IMAGE_URL + eList.get(position).getJpgPath()
							, holder.getView(R.id.iv_icon,CircleImageView.class),options);
				}
			}else {
				holder.getView(R.id.iv_icon,CircleImageView.class).setImageResource(R.drawable.icon_expert);
			}
		
			
			//不同状态显示
		holder.getView(R.id.tv_service_duration, TextView.class).setText(eList.get(position).getServiceTime());
		holder.getView(R.id.tv_spec_crop, TextView.class).setText(eList.get(position).getPlantList());
		holder.getView(R.id.tv_spec_skill, TextView.class).setText(eList.get(position).getExpertise());
		// INVISIBLE hides the attention marker but keeps its space, so the row layout does not
		// shift.
		if(eList.get(position).isAttention()){
			holder.getView(R.id.tv_status,TextView.class).setVisibility(View.VISIBLE);
		}else {
			holder.getView(R.id.tv_status,TextView.class).setVisibility(View.INVISIBLE);
		}
		// Online experts get border width 2 and a visible online label, while offline rows reset
		// the border to 0 and use GONE so the label takes no space.
		if(eList.get(position).isOnline()){
			holder.getView(R.id.iv_icon,CircleImageView.class).setBorderWidth(2);
			holder.getView(R.id.tv_name,TextView.class).setText(eList.get(position).getExpertName());
			holder.getView(R.id.tv_online,TextView.class).setVisibility(View.VISIBLE);
		}else {
			holder.getView(R.id.iv_icon,CircleImageView.class).setBorderWidth(0);
			holder.getView(R.id.tv_name,TextView.class).setText(eList.get(position).getExpertName());
			holder.getView(R.id.tv_online,TextView.class).setVisibility(View.GONE);
		}
		holder.getView(R.id.rb_star, RatingBar.class).setRating(eList.get(position).getLevelStart());
		holder.getView(R.id.ll_pro,LinearLayout.class) .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ProDetailActivity.class);
				intent.putExtra("expertId",eList.get(position).getExpertId());
				context.startActivity(intent);
			}
		});
		return holder.convertView;
	}

}

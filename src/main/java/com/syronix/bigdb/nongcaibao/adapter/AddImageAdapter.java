/*
 * Backs a grid of attached photos that ends with an add tile: entries of type 0 are chosen images
 * shown by path, and an entry of type 1 is the add tile. Tapping the add tile either calls the
 * registered OnAddClickListener or opens PhotoSelectActivity for a result under the constructor's
 * request code, and picked images come back through addList, which keeps the add tile last or
 * drops it once max is reached. Tapping an image opens PhotoActivity with all chosen paths, and
 * the delete area goes through check, which puts the add tile back if none remains. The adapter
 * edits the caller's list in place.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.ImageBean;
import com.garvabex.eimcloud.files.PhotoSelectActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AddImageAdapter extends BaseAdapter {
	private List<ImageBean> ewmList;//附件图片
	private Activity mContext;
	/**
	 * Request code given to startActivityForResult, so the host's onActivityResult can match the
	 * picker's result.
	 */
	private int RESULT=0;//图片选取回调的请求码
	/**
	 * Upper bound on chosen images; addList uses it to decide whether the add tile stays, and the
	 * picker is told the remaining quota.
	 */
	private int max = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	// 构造函数
	public AddImageAdapter(Activity mContext , List<ImageBean> crops,int RESULT, int max) {
		this.ewmList = crops;
		this.mContext = mContext;
		this.RESULT = RESULT;
		this.max = max;
		imageLoader = ImageLoader.getInstance();
		// RGB_565 uses two bytes per pixel instead of four, and default_pic is shown while
		// loading, for an empty path and on failure.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.default_pic)
				.showImageForEmptyUri(R.drawable.default_pic)
				.showImageOnFail(R.drawable.default_pic)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}

	//获得图片列表
	public List<ImageBean> getImageList(){
		return ewmList;
	}

	//追加图片列表并刷新界面
	public void addList(List<ImageBean> list){
		if(null == list){
			return;
		}
		// Drops the last entry, which must be the add tile, then re-adds a tile only if room
		// remains. Example: max 9 and list [a, b, tile]; adding 5 gives 2+5=7 < 9, so the list
		// ends as 7 images plus the tile; adding 7 gives 9 >= 9, so no tile.
		ewmList.remove(ewmList.size()-1);
		if(ewmList.size() + list.size() >= max){
			ewmList.addAll(list);
		}else{
			ImageBean add = new ImageBean(1,null);
			// The tile goes onto the caller's list before it is copied in, so that list gains the
			// entry too.
			list.add(add);
			ewmList.addAll(list);
		}
		notifyDataSetInvalidated();
	}

	public void setCrops(List<ImageBean> crops) {
		this.ewmList = crops;
	}

	//获取图片总数
	@Override
	public int getCount() {
		return ewmList.size();
	}

	//获取某一条数据
	@Override
	public ImageBean getItem(int position) {
		return ewmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//图片Item样式
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent,false);
		holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
		holder.ll_del =  convertView.findViewById(R.id.ll_del);

		convertView.setTag(holder);
		final ImageBean ewmBean = getItem(position);
		final int type = ewmBean.getType();
		// Type 1 is the add tile and shows no delete icon; any other type is drawn as an image
		// from its path.
		if(type == 1){
			holder.iv_image.setImageResource(R.drawable.icon_photo);
			holder.iv_image.setContentDescription("添加图片");
			holder.iv_delete.setVisibility(View.GONE);
		}else{
			String path  = ewmBean.getPath();
			if (!TextUtils.isEmpty(path) && path.startsWith("http")){
				ImageLoader.getInstance().displayImage(path, holder.iv_image,options);
			}else{
				ImageLoader.getInstance().displayImage("file://" + path, holder.iv_image,options);
			}
			holder.iv_delete.setVisibility(View.VISIBLE);
		}
		holder.iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type == 1){
					if(onADDitemListen == null){
						Intent getAlbum = new Intent(mContext ,PhotoSelectActivity.class);
						// Remaining quota: with max 9 and 3 chosen images the picker may return at
						// most 6.
						getAlbum.putExtra("MAX_CHOOSED",max - getSelect().size());//选择的最大图片数
						getAlbum.putExtra("choosed_Image",getSelect());//已选择的图片
						mContext.startActivityForResult(getAlbum, RESULT);
					}else{
						onADDitemListen.onAddItemClick();
					}
				}else{
					// position matches the image's index in pics as long as the add tile sits
					// after all images.
					Intent intent  = new Intent(mContext ,PhotoActivity.class);
					intent.putExtra("position",position);
					intent.putExtra("pics", getSelect());
					mContext.startActivity(intent);
				}
			}
		});
		holder.ll_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check(position);
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView iv_image;
		ImageView iv_delete;
		View ll_del;
	}

	/**
	 * Removes the row, then appends a new add tile if no type-1 entry remains; a list of 9 images
	 * with no tile becomes 8 images plus the tile.
	 */
	private void check(int postion ){//删除位置
		ewmList.remove(postion);
		boolean isadd = false;
		for (int i = 0; i< ewmList.size();i++){
			ImageBean image = ewmList.get(i);
			if(1 == image.getType()){
				isadd = true;
				break;
			}
		}
		if(!isadd){
			ewmList.add(new ImageBean(1,null));
		}
		notifyDataSetChanged();
	}

	/**
	 * Collects paths of type-0 entries in list order, skipping the add tile; sent to the picker as
	 * already chosen and to PhotoActivity as the pictures to show.
	 */
	private ArrayList<String> getSelect(){
		ArrayList<String> mChoosed = new ArrayList<>();
		for (int i=0;i< ewmList.size();i++){
			ImageBean image = ewmList.get(i);
			if(image.getType() == 0){
				mChoosed.add(image.getPath());
			}
		}
		return mChoosed;
	}
	/**
	 * 自定义监听器，每个需要使用本适配器并自定义监听器的，都必须实现该接口
	 */
	public interface OnAddClickListener {
		void onAddItemClick();
	}

	/**
	 * When set, tapping the add tile calls this instead of opening PhotoSelectActivity.
	 */
	private OnAddClickListener onADDitemListen;

	public void setOnADDitemListen(OnAddClickListener onADDitemListen) {
		this.onADDitemListen = onADDitemListen;
	}
}

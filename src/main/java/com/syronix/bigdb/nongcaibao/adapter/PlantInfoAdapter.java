/*
 * Shows a timeline of plant records, with a fixed first row for adding a photo and one row per
 * PlantInfoBean.DataListBean after it. getView builds each row from the bean: date, share state,
 * recorder, weather, content and a FlowLayout of thumbnails. Each thumbnail is taken from a local
 * file when getPath finds one for the image's dataId and index; otherwise it is loaded from
 * hostImagePath plus the image path through ImageLoader. Local paths are cached in picMap after a
 * TempDao lookup, so later binds of the same image skip the query. Taps on the camera, share and
 * load-more views go to the OnItemClickListener.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.PlantInfoBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.FlowLayout;
import com.syronix.bigdb.nongcaibao.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlantInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlantInfoBean.DataListBean> dataList;
    private OnItemClickListener onItemClickListener;
    /**
     * Prefix placed before each image's relative path to build the remote URL.
     */
    private String hostImagePath;

    private ImageLoader imageLoader ;
    private DisplayImageOptions options ;

    /**
     * Maps an upload id to local image paths by image index; slots that were never looked up hold
     * null.
     */
    private Map<String, ArrayList<String>> picMap = new HashMap<>();


    public PlantInfoAdapter(Context mContext, List<PlantInfoBean.DataListBean> dataList, String hostImagePath, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.hostImagePath = hostImagePath;
        this.onItemClickListener = onItemClickListener;

        imageLoader = ImageLoader.getInstance();
        // Builds one option set for all remote thumbnails: RGB_565 uses 2 bytes per pixel, and
        // default_pic is shown while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)		//设置图片会缓存在内存里
                .cacheOnDisc(true)			//设置图片会缓存在磁盘上
                .build();
    }

    public void setDataList(List<PlantInfoBean.DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void addDataList(List<PlantInfoBean.DataListBean> dataList){
        if(dataList!=null&&this.dataList!=null){
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0, so an empty list still shows one row.
        return dataList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // position 0 is the header row, data rows are shifted by one
        return position == 0 ? null : dataList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plant_info, null);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_recorder = (TextView) convertView.findViewById(R.id.tv_recorder);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.iv_xiangji = (ImageView) convertView.findViewById(R.id.iv_xiangji);

            holder.ll_plant_info = (LinearLayout) convertView.findViewById(R.id.ll_plant_info);
            holder.tv_weather = (TextView) convertView.findViewById(R.id.tv_weather);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.fl_container = (FlowLayout) convertView.findViewById(R.id.fl_container);
            holder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_time);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Numbers are one-based across all rows, so the header shows 1 and the first data row
        // shows 2.
        holder.tv_num.setText(""+(position+1));

        // The header shows the camera icon and hides the record block, the share label and the
        // load-more label, clearing text that a recycled view may still hold.
        if(position==0){
            holder.tv_date.setText("今天");

            holder.tv_recorder.setText("");
            holder.tv_share.setVisibility(View.GONE);

            holder.iv_xiangji.setVisibility(View.VISIBLE);
            holder.ll_plant_info.setVisibility(View.GONE);
            holder.tv_address.setText("");
            holder.tv_time.setText("");
            holder.tv_more.setVisibility(View.GONE);

            holder.iv_xiangji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null){
                        onItemClickListener.onImageClick();
                    }
                }
            });

        }else{
            // Each optional part of a data row is hidden first and shown again below only when its
            // data is present, because a recycled view keeps whatever the last row turned on.
            holder.iv_xiangji.setVisibility(View.GONE);
            holder.ll_plant_info.setVisibility(View.VISIBLE);
            holder.fl_container.setVisibility(View.GONE);
            holder.ll_address.setVisibility(View.GONE);
            holder.ll_time.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);

            final PlantInfoBean.DataListBean bean = dataList.get(position-1);

            holder.tv_date.setText(bean.getTime());
            String shareState = bean.getShareState();
            // A share state of "0" shows a disabled gray label and sets no new click listener. Any
            // other value, including empty, shows an orange label that passes the bean and the
            // label to onshareClick.
            if(!TextUtils.isEmpty(shareState)&&shareState.equals("0")){
                holder.tv_share.setVisibility(View.VISIBLE);
                holder.tv_share.setText("已分享");
                holder.tv_share.setTextColor(mContext.getResources().getColor(R.color.light_gray));
                holder.tv_share.setEnabled(false);
            }else{
                holder.tv_share.setVisibility(View.VISIBLE);
                holder.tv_share.setText("分享");
                holder.tv_share.setTextColor(mContext.getResources().getColor(R.color.orange));
                holder.tv_share.setEnabled(true);
                holder.tv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            final TextView tv_share = (TextView) v;
                            onItemClickListener.onshareClick(bean, tv_share);
                        }
                    }
                });
            }


            final PlantInfoBean.DataListBean.DataSetBean dataSet = bean.getDataSet();
            String recorder = dataSet.getRecorder();
            if(!TextUtils.isEmpty(recorder)){
                holder.tv_recorder.setText("("+recorder+")");
            }else{
                holder.tv_recorder.setText("");
            }
            holder.tv_weather.setText(dataSet.getWeather());
            holder.tv_content.setText(dataSet.getBname()+":"+dataSet.getDataValue());

            // The container's old thumbnails are removed first, because a recycled row would
            // otherwise add the new images after the old ones.
            holder.fl_container.removeAllViews();
            final List<PlantInfoBean.DataListBean.DataSetBean.ImgListBean> images = dataSet.getImgList();
            if(images!=null&&images.size()>0){
                holder.fl_container.setVisibility(View.VISIBLE);

                // A new list is made on each bind and stored in the tag, so the click handler
                // opens exactly the paths of the row now shown. The second tag starts at "0" and
                // is set to "1" by createImageView when any thumbnail comes from a local file.
                final ArrayList<String> pics = new ArrayList<String>();
                holder.fl_container.setTag(R.id.tag_first, pics);
                holder.fl_container.setTag(R.id.tag_second,"0");
                holder.fl_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ArrayList<String> pics = (ArrayList<String>) v.getTag(R.id.tag_first);
                        if(pics!=null){
                            Intent intent = new Intent(mContext, PhotoActivity.class);
                            intent.putExtra("pics",pics);
                            // When the second tag is "1", meaning a local file was used, the
                            // activity also gets a flag extra of "0".
                            if(((String)v.getTag(R.id.tag_second)).equals("1")){
                                intent.putExtra("flag","0");
                            }
                            mContext.startActivity(intent);
                        }
                    }
                });

                // Each remote path is appended before its ImageView is built, because
                // createImageView may replace that list entry at the image's index with a local
                // path.
                for(int i=0;i<images.size();i++){
                    final PlantInfoBean.DataListBean.DataSetBean.ImgListBean imgsBean = images.get(i);
                    final ArrayList<String> list = (ArrayList<String>) holder.fl_container.getTag(R.id.tag_first);
                    String path = hostImagePath+imgsBean.getPath();
                    list.add(path);
                    holder.fl_container.addView(createImageView(path, imgsBean.getDataId(), imgsBean.getIndex(), holder.fl_container));
                }

                // Only the first image with both an address and a time fills the address and time
                // lines; images after it are not read.
                for(int i=0;i<images.size();i++){
                    PlantInfoBean.DataListBean.DataSetBean.ImgListBean imgsBean = images.get(i);
                    String address = imgsBean.getAddress();
                    String time = imgsBean.getTime();
                    if(!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(time)){
                        holder.ll_address.setVisibility(View.VISIBLE);
                        holder.ll_time.setVisibility(View.VISIBLE);
                        holder.tv_address.setText(address);
                        holder.tv_time.setText(time);
                        break;
                    }
                }
            }else{
                holder.fl_container.setVisibility(View.GONE);
            }

            // Only the last row shows the load-more label, and it passes that row's bean to the
            // listener. With no data rows the header is the last row, and it keeps the label
            // hidden.
            if(position==getCount()-1){
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.tv_more.setText("加载更多");
                holder.tv_more.setEnabled(true);
                holder.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onItemClickListener!=null){
                            final TextView tv_more = (TextView) v;
                            onItemClickListener.onMoreClick(bean, tv_more);
                        }
                    }
                });
            }else{
                holder.tv_more.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Makes a square rounded thumbnail one fifth of the screen wide; on a 1080 px screen that is
     * 216 px, with a 10 dp margin on the top, right and bottom.
     */
    private ImageView createImageView(String path, String dataId, int index, FlowLayout container){

        RoundImageView iv = new RoundImageView(mContext);
        int px = mContext.getResources().getDisplayMetrics().widthPixels / 5;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
        int margin = Utils.dip2px(mContext, 10);
        params.setMargins(0, margin, margin, margin);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.default_pic);
        String imgPath = getPath(dataId, index);
        if(TextUtils.isEmpty(imgPath)){
            // With no local file, only a path containing "http" is handed to the image loader; any
            // other path keeps the default picture.
            if(!TextUtils.isEmpty(path)&&(path.contains("http")||path.contains("https"))){
                imageLoader.displayImage(path, iv, options);
            }

        }else{
            // A local file was found, so the container is marked and the list entry for this index
            // is replaced with the local path for the photo viewer.
            container.setTag(R.id.tag_second,"1");
            ArrayList<String> list = (ArrayList<String>) container.getTag(R.id.tag_first);
            if(list==null){
                list = new ArrayList<String>();
            }
            list.set(index, imgPath);
            // The file is read twice: the first read gets only the width and height, which give
            // the sample size for the second read that decodes the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            //为了根据具体大小压缩图片，所以要先得到原图片的宽高
            options.inJustDecodeBounds = false;
            //获取压缩比例 isSampleSize 是为了压缩图片，用于加快图片加载
            options.inSampleSize = caculateInSampleSize(options, px, px);
            Bitmap bitmap1 = BitmapFactory.decodeFile(imgPath, options);
            iv.setImageBitmap(bitmap1);

        }
        return iv;
    }

    /**
     * 根据options来返回用于解析本地文件的压缩比例
     * @param options
     * @param rqsW  压缩目标的宽度
     * @param rqsH  压缩目标的高度
     * @return
     */
    public static final int caculateInSampleSize(BitmapFactory.Options options, int rqsW, int rqsH){
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if(rqsW==0||rqsH==0){
            return 1;
        }

        if(height>rqsH||width>rqsW){
            int heightRatio = Math.round((float)height/rqsH);
            int widthRatio = Math.round((float)width/rqsW);
            inSampleSize = heightRatio<widthRatio?heightRatio:widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Uses the picMap entry when it has a non-null path at indexId; otherwise it queries TempDao.
     * A path whose file no longer exists comes back empty, so the caller falls back to the remote
     * image.
     */
    private String getPath(String uploadId, int indexId) {
        String path;
        if (picMap.containsKey(uploadId)) {
            ArrayList<String> picList = picMap.get(uploadId);
            if (picList.size() > indexId && picList.get(indexId) != null) {//存在,直接获取
                path = picList.get(indexId);
            } else {//不存在，查询本地
                path = queryPathFromLocal(uploadId, indexId, picList);
            }
        } else {//不存在，查询本地
            path = queryPathFromLocal(uploadId, indexId, null);
        }

        if(!new File(path).exists()){
            path = "";
        }
        return path;
    }

    /**
     * 查询本地图片
     * @param uploadId
     * @param indexId
     * @param picList
     * @return
     */
    private String queryPathFromLocal(String uploadId, int indexId, ArrayList<String> picList) {
        String imgPath = "";
        TempDao tempDao = new TempDao(mContext);
        ArrayList<TempBean> tempBeanArrayList = tempDao.queryTemp(indexId, uploadId);
        if (tempBeanArrayList != null && tempBeanArrayList.size() > 0) {
            TempBean tb = tempBeanArrayList.get(0);
            imgPath = tb.getImg_url();
            if (!TextUtils.isEmpty(imgPath)) {
                if (picList == null) {
                    picList = new ArrayList<>();
                }
                while (picList.size() <= indexId) {
                    picList.add(null);
                }
                picList.set(indexId, imgPath);
                picMap.put(uploadId, picList);
            }
        }
        return imgPath;
    }

    class ViewHolder{
        TextView tv_num;
        TextView tv_date;
        TextView tv_recorder;
        TextView tv_share;
        ImageView iv_xiangji;
        LinearLayout ll_plant_info;

        TextView tv_weather;
        TextView tv_content;
        FlowLayout fl_container;
        LinearLayout ll_address;
        TextView tv_address;
        LinearLayout ll_time;
        TextView tv_time;
        TextView tv_more;
    }

    /**
     * Receives row actions: a tap on the header's camera icon, and taps on a data row's share or
     * load-more label, each given the row's bean and the tapped TextView.
     */
    public interface OnItemClickListener{
        void onImageClick();
        void onshareClick(PlantInfoBean.DataListBean dataList, TextView tv_share);
        void onMoreClick(PlantInfoBean.DataListBean dataList, TextView tv_more);
    }
}

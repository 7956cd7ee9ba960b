/*
 * Renders a list of planting records, one row per record, showing the crop picture, name, date,
 * plot, a device marker, a service-status badge and the first data entry with its photo
 * thumbnails. getView resets every optional part of a recycled row, then turns back on what the
 * record has. Thumbnails prefer a photo already saved on the device. getPath checks an in-memory
 * map keyed by upload id and index, falls back to a local database query that fills that map, and
 * drops any path whose file no longer exists. The row's QR-code text opens a history screen for
 * that record.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.EWMHistoryActivity;
import com.syronix.bigdb.nongcaibao.bean.PlanterInfoBean;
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

public class PlanterInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlanterInfoBean.PlantListBean> plantListBeanList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Cache of local photo paths: each upload id maps to a list indexed by photo index, with null
     * in slots not yet found. It lives as long as the adapter and is never cleared here.
     */
    private Map<String, ArrayList<String>> picMap = new HashMap<>();

    public PlanterInfoAdapter(Context mContext, List<PlanterInfoBean.PlantListBean> plantListBeanList) {
        this.mContext = mContext;
        this.plantListBeanList = plantListBeanList;
        imageLoader = ImageLoader.getInstance();
        // One options object is shared by all rows. RGB_565 uses two bytes per pixel, and the same
        // placeholder covers loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    //添加
    public void addPlanListBeanList(List<PlanterInfoBean.PlantListBean> plantListBeans) {
        // Appends to the list object passed to the constructor or to setPlantListBeanList, so that
        // list must be modifiable and the caller sees the new items too.
        plantListBeanList.addAll(plantListBeans);
        notifyDataSetChanged();
    }

    public void setPlantListBeanList(List<PlanterInfoBean.PlantListBean> plantListBeanList) {
        // Swaps the backing list without notifyDataSetChanged, so the list view only picks up the
        // change once the caller notifies it.
        this.plantListBeanList = plantListBeanList;
    }

    public List<PlanterInfoBean.PlantListBean> getPlantListBeanList() {
        return plantListBeanList;
    }

    @Override
    public int getCount() {
        return plantListBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return plantListBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and bound only when there is no view to reuse; otherwise the recycled
        // view and its holder from the tag are used.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_planter_info, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //隐藏view
        holder.flContainer.setVisibility(View.GONE);
        // Recycled rows keep the previous record's visibility, so every optional part is reset
        // before this record turns on only what it has.
        holder.llHasContent.setVisibility(View.GONE);
        holder.llWithoutContent.setVisibility(View.GONE);
        holder.ivFwt.setVisibility(View.INVISIBLE);
        holder.ivDevice.setVisibility(View.GONE);
        final PlanterInfoBean.PlantListBean plantListBean = plantListBeanList.get(position);
        //图片
        String imageHost = plantListBean.getImageHost();
        // The row picture and the QR-code screen both build this URL the same way, as the host
        // followed by the relative path.
        String imgPath = imageHost + plantListBean.getImgPath();
        imageLoader.displayImage(imgPath, holder.ivCrop, options);
        //作物名
        holder.tvCrop.setText(plantListBean.getCropName());
        //创建日期
        holder.tvCreateTime.setText(plantListBean.getCreateDate());
        //地块
        holder.tvLand.setText("地块:"+plantListBean.getLandName());
        //设备
        String equipid = plantListBean.getEquipid();
        // Any non-empty equipment id shows the device icon; an empty or null id leaves it hidden
        // from the reset above.
        if (!TextUtils.isEmpty(equipid)) {
            holder.ivDevice.setVisibility(View.VISIBLE);
        }
        //服务团状态
        int inTemple = plantListBean.getInTemple();
        // Values 1 and 2 pick different badges. Any other value hides the badge with GONE, not the
        // INVISIBLE set above, so the badge's space collapses.
        if (inTemple == 1) {
            holder.ivFwt.setVisibility(View.VISIBLE);
            holder.ivFwt.setImageResource(R.drawable.fwt);
        } else if (inTemple == 2) {
            holder.ivFwt.setVisibility(View.VISIBLE);
            holder.ivFwt.setImageResource(R.drawable.tct);
        } else {
            holder.ivFwt.setVisibility(View.GONE);
        }
        //content
        holder.flContainer.removeAllViews();
        // Only the first data entry is shown. An empty data list, or a first entry with an empty
        // name, shows the no-content layout instead.
        if (plantListBean.getDataList().size() > 0) {
            PlanterInfoBean.PlantListBean.DataListBean dataListBean = plantListBean.getDataList().get(0);
            PlanterInfoBean.PlantListBean.DataListBean.DataSetBean dataSet = dataListBean.getDataSet();
            String bname = dataSet.getBname();
            if (!TextUtils.isEmpty(bname)) {
                holder.llHasContent.setVisibility(View.VISIBLE);
                holder.llWithoutContent.setVisibility(View.GONE);
                //show内容
                holder.tvContent.setVisibility(View.VISIBLE);
                // Html.fromHtml renders the name larger in orange, followed by the value in normal
                // text.
                String str = "<font color='#ED7E0D'><big>" + bname + ":  </big></font>" + dataSet.getDataValue();
                holder.tvContent.setText(Html.fromHtml(str));

                List<PlanterInfoBean.PlantListBean.DataListBean.DataSetBean.ImgListBean> imgList = dataSet.getImgList();
                //展示图片
                if (imgList != null && imgList.size() > 0) {
                    holder.flContainer.setVisibility(View.VISIBLE);
                    List<String> pics = new ArrayList<>();
                    // The row's image list lives on the container as tags. tag_first holds one
                    // path per thumbnail in order, and tag_second starts at "0" and is set to "1"
                    // once createImageView substitutes a local file.
                    holder.flContainer.setTag(R.id.tag_first,pics);
                    holder.flContainer.setTag(R.id.tag_second,"0");
                    for (int i = 0; i < imgList.size(); i++) {
                        PlanterInfoBean.PlantListBean.DataListBean.DataSetBean.ImgListBean imgListBean = imgList.get(i);
                        // The list is read back from the tag because createImageView writes into
                        // the same object. It replaces the entry at the image's index with a local
                        // path when one exists.
                        ArrayList<String> list = (ArrayList<String>) holder.flContainer.getTag(R.id.tag_first);
                        // Reusing imgPath is harmless here because the row picture was already
                        // requested above.
                        imgPath = imageHost + imgListBean.getPath();
                        list.add(imgPath);
                        ImageView imageView = createImageView(imgPath, imgListBean.getDataId(), imgListBean.getIndex(), holder.flContainer);
                        holder.flContainer.addView(imageView);
                    }
                } else {
                    holder.flContainer.setVisibility(View.GONE);
                }


            } else {
                holder.llHasContent.setVisibility(View.GONE);
                holder.llWithoutContent.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llHasContent.setVisibility(View.GONE);
            holder.llWithoutContent.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so a recycled row opens the record it now shows. The
        // address is province, city, county and region joined with no separator.
        holder.tv_ewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = plantListBean.getProvince() + plantListBean.getCity() + plantListBean.getCounty() + plantListBean.getPlandRegion();
                EWMHistoryActivity.start(mContext, plantListBean.getApFormId(), plantListBean.getCropName(), plantListBean.getImageHost() + plantListBean.getImgPath(), address);
            }
        });
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.iv_fwt)
        ImageView ivFwt;
        @BindView(R.id.tv_create_time)
        TextView tvCreateTime;
        @BindView(R.id.iv_crop)
        RoundImageView ivCrop;
        @BindView(R.id.tv_crop)
        TextView tvCrop;
        @BindView(R.id.iv_device)
        ImageView ivDevice;
        @BindView(R.id.tv_land)
        TextView tvLand;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.fl_container)
        FlowLayout flContainer;
        @BindView(R.id.ll_has_content)
        LinearLayout llHasContent;
        @BindView(R.id.ll_without_content)
        LinearLayout llWithoutContent;
        @BindView(R.id.tv_ewm)
        TextView tv_ewm;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Builds an 80dp square thumbnail with a 20dp right margin and 10dp top and bottom margins. A
     * local file from getPath wins: it is decoded at once, sampled down toward the thumbnail size
     * and written into the container's path list. Otherwise only a path containing http is loaded
     * from the network, and anything else keeps the placeholder.
     */
    private ImageView createImageView(String path, final String dataId, final int index, final FlowLayout container) {
        RoundImageView iv = new RoundImageView(mContext);
        int px = Utils.dip2px(mContext, 80);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
        int marginRight = Utils.dip2px(mContext, 20);
        int marginTop = Utils.dip2px(mContext, 10);
        params.setMargins(0, marginTop, marginRight, marginTop);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.default_pic);
        String imgPath = getPath(dataId, index);
        if (TextUtils.isEmpty(imgPath)) {
            if (!TextUtils.isEmpty(path)) {
                if (path.contains("http")||path.contains("https")) {
                    imageLoader.displayImage(path, iv, options);
                }
            }
        } else {
            container.setTag(R.id.tag_second,"1");
            ArrayList<String> list = (ArrayList<String>) container.getTag(R.id.tag_first);
            if (list == null) {
                list = new ArrayList<>();
            }
            list.set(index, imgPath);
            // Two-pass decode: the first pass with inJustDecodeBounds reads only width and height.
            // caculateInSampleSize uses those to pick a reduction before the second pass decodes
            // the pixels.
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, op);
            op.inJustDecodeBounds = false;
            op.inSampleSize = caculateInSampleSize(op, px, px);
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath, op);
            iv.setImageBitmap(bitmap);
        }
        return iv;
    }

    /**
     * Rounds the height and width ratios against the request and takes the smaller one, so one
     * side stays near the requested size. Example: a photo 1200 wide and 800 high against 240x240
     * gives width ratio 5 and height ratio round(3.33)=3, so inSampleSize is 3. Returns 1 when the
     * image already fits or a requested size is zero.
     */
    public final static int caculateInSampleSize(BitmapFactory.Options opt, int rqsW, int rqsH) {
        final int h = opt.outHeight;
        final int w = opt.outWidth;
        int inSampleSize = 1;
        if (rqsW == 0 || rqsH == 0) {
            return 1;
        }
        if (h > rqsH || w > rqsW) {
            final int heightRatio = Math.round((float) h / (float) rqsH);
            final int widthRatio = Math.round((float) w / (float) rqsW);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;

    }


    /**
     * 获取本地图片路径：先查缓存，再查本地数据库，文件不存在时返回空串
     */
    private String getPath(String uploadId, int indexId) {
        String path;
        if (picMap.containsKey(uploadId)) {
            // A slot counts as cached only when the list is long enough and the entry is non-null.
            // A short list or a null slot goes to the database, which extends this same list.
            ArrayList<String> picList = picMap.get(uploadId);
            //缓存中已有该位置的图片路径
            if (picList.size() > indexId && picList.get(indexId) != null) {
                path = picList.get(indexId);
            } else {
                //先从本地查询
                path = queryPathFromLocal(uploadId, indexId, picList);
            }
        } else {
            //map集合无该uploadid，直接查询本地数据
            path = queryPathFromLocal(uploadId, indexId, null);
        }

        //判断该地址是否有效
        File file = new File(path);
        // A path that is cached but whose file has since been deleted is reported as empty here,
        // while the map entry itself stays.
        if (!file.exists()) {
            path = "";
        }
        return path;
    }

    /**
     * 从本地数据库查询
     */
    private String queryPathFromLocal(String uploadId, int indexId, ArrayList<String> picList) {
        String imgPath = "";
        TempDao tempDao = new TempDao(mContext);
        // Only the first matching row for this index and upload id is used, and a new TempDao is
        // created for each uncached lookup made during getView.
        ArrayList<TempBean> tempBeanArrayList = tempDao.queryTemp(indexId, uploadId);
        if (tempBeanArrayList != null && tempBeanArrayList.size() > 0) {
            TempBean tempBean = tempBeanArrayList.get(0);
            imgPath = tempBean.getImg_url();
            if (!TextUtils.isEmpty(imgPath)) {
                if (picList == null) {
                    picList = new ArrayList<>();
                }
                // Pads with nulls so set works at indexId: indexId 2 on an empty list gives [null,
                // null, path]. The list is then stored under uploadId, which also registers a list
                // newly created for an unknown id.
                while (picList.size() <= indexId) {
                    picList.add(null);
                }
                picList.set(indexId, imgPath);
                picMap.put(uploadId, picList);
            }
        }
        return imgPath;
    }
}

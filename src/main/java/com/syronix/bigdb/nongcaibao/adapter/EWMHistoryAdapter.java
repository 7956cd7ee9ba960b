/*
 * Lists generated QR code records, each row showing the QR image, trace name and creation time
 * plus four actions. The adapter performs none of the actions itself. Each button hands the row's
 * bean to the OnItemClickListener given at construction, which must be non-null. Rows come from
 * the list passed in or set by setCrops, and addData appends to that same list.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.EWMBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EWMHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<EWMBean> ewmList;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private OnItemClickListener onItemClickListener;

    /**
     * Appends in place, so the caller's list object grows too; nothing happens if either list is
     * null, and the view refreshes only after notifyDataSetChanged.
     */
    public void addData(List<EWMBean> tasks) {
        if (ewmList != null && tasks != null) {
            ewmList.addAll(tasks);
        }
    }

    /**
     * Swaps in another list without notifying, so the view shows it only after
     * notifyDataSetChanged; the list must be non-null by the time getCount is called.
     */
    public void setCrops(List<EWMBean> crops) {
        this.ewmList = crops;
    }

    public EWMHistoryAdapter(Context mContext, List<EWMBean> crops, OnItemClickListener onItemClickListener) {
        this.ewmList = crops;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        return ewmList.size();
    }

    @Override
    public EWMBean getItem(int position) {
        return ewmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false applies the parent's layout parameters to the
            // row root without adding it, which the list view does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_ewm_history, parent, false);
            holder.iv_ewm = (ImageView) convertView.findViewById(R.id.iv_ewm);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_modify = (TextView) convertView.findViewById(R.id.tv_modify);
            holder.tv_createTime = (TextView) convertView.findViewById(R.id.tv_createTime);
            holder.tv_show = (TextView) convertView.findViewById(R.id.tv_show);
            holder.tv_copy_ewm = (TextView) convertView.findViewById(R.id.tv_copy_ewm);
            holder.tv_save = (TextView) convertView.findViewById(R.id.tv_save);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EWMBean ewmBean = getItem(position);
        holder.tv_name.setText(ewmBean.getTraceName());
        // The image address is Constant.EWM_QR joined with the bean's qrJpg; loading, empty and
        // failed loads all show default_pic.
        holder.tv_createTime.setText("创建时间："+ewmBean.getCreateTime());
        ImageLoader.getInstance().displayImage(Constant.EWM_QR+ewmBean.getQrJpg(), holder.iv_ewm,options);
        // Listeners are rebound on each call so a recycled row acts on the bean now at its
        // position, not the one it first showed.
        holder.tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemModifyClick(ewmBean);
            }
        });
        holder.tv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemPreview(ewmBean);
            }
        });
        holder.tv_copy_ewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemCopyURL(ewmBean);
            }
        });
        holder.tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemSavePic(ewmBean);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_ewm;
        TextView tv_name;
        TextView tv_modify;
        TextView tv_createTime;
        TextView tv_show;
        TextView tv_copy_ewm;
        TextView tv_save;
    }

    /**
     * Callbacks for the four row actions, each given the bean of the row whose button was tapped.
     */
    public interface OnItemClickListener {
        void onItemModifyClick(EWMBean task);

        void onItemPreview(EWMBean task);

        void onItemCopyURL(EWMBean task);

        void onItemSavePic(EWMBean task);
    }
}

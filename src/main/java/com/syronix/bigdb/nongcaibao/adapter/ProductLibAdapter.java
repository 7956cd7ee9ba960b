/*
 * Shows a product library list in which each row has a picture from imgHost plus the product's
 * image path, the name, a view count, labels and a top marker. The labels are a comma-separated
 * string drawn as bordered tags in a flow layout, and the top marker shows for items whose order
 * is 0. Rows are recycled through a holder kept in the view tag. setProducts replaces the data and
 * addProducts appends to it, and both refresh the list.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ProductLibBean;
import com.syronix.bigdb.nongcaibao.widget.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 产品库列表
 */
public class ProductLibAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductLibBean> products;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Host prefix joined in front of every product's relative image path; set once in the
     * constructor.
     */
    private String imgHost;
    public ProductLibAdapter(Context mContext,List<ProductLibBean> products,String imgHost){
        this.mContext = mContext;
        this.products = products;
        this.imgHost = imgHost;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.bt_fertilizer)
                .showImageForEmptyUri(R.drawable.bt_fertilizer)
                .showImageOnFail(R.drawable.bt_fertilizer)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_lib,null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv);
            holder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
            holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
            holder.fl_container = (FlowLayout) convertView.findViewById(R.id.fl_container);
            holder.ll_pro_lib = (LinearLayout) convertView.findViewById(R.id.ll_pro_lib);
            holder.tvViews = (TextView)convertView.findViewById(R.id.tv_views);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductLibBean productLibBean = products.get(position);
        String imgPath = imgHost+productLibBean.getImagePath();
        // Only a joined URL containing http is requested; for any other value displayImage is not
        // called for this row.
        if (!TextUtils.isEmpty(imgPath)){
            if(imgPath.contains("http")||imgPath.contains("https")){
                imageLoader.displayImage(imgPath,holder.iv_pic,options);
            }
        }
        String label = productLibBean.getLabel();
        // Old tags are removed first because a recycled row still holds the previous product's
        // labels.
        holder.fl_container.removeAllViews();
        if (!TextUtils.isEmpty(label)) {
            // A label without a comma becomes one tag; with commas each piece becomes its own tag,
            // so "a,b" gives two. Empty pieces between doubled commas still become empty tags,
            // while split drops trailing empty pieces.
            if (label.contains(",")) {
                //多个标签
                String[] strings = label.split(",");
                for (int i = 0; i < strings.length; i++) {
                    View child = createLabel(strings[i]);
                    holder.fl_container.addView(child);
                }
            }else {
                //单个标签
                View child = createLabel(label);
                holder.fl_container.addView(child);
            }
        }
        holder.tv_product.setText(productLibBean.getMatieralName());
        holder.tvViews.setText("浏览量："+productLibBean.getViews());
        // Order 0 shows the top icon and any other value hides it. Both branches set visibility so
        // recycled rows are reset.
        if (productLibBean.getOrder()==0){
            holder.iv_top.setVisibility(View.VISIBLE);
        }else {
            holder.iv_top.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Creates a new bordered grey TextView for each label. Its margins and padding are raw pixel
     * values, not dp.
     */
    private View createLabel(String label){
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,10,10);
        textView.setPadding(5,5,5,5);
        textView.setLayoutParams(layoutParams);
        textView.setText(label);
        textView.setBackgroundResource(R.drawable.shape_border);
        textView.setTextColor(Color.parseColor("#a8a8a8"));
        return textView;
    }

    class ViewHolder{
        ImageView iv_pic, iv_top;
        TextView tv_product;
        TextView tvViews;
        FlowLayout fl_container;
        LinearLayout ll_pro_lib;
    }
    /**
     * Replaces the list and refreshes at once; a null list here would make getCount fail on the
     * next layout.
     */
    public void setProducts(List<ProductLibBean> products) {
        this.products = products;
        notifyDataSetChanged();
    }

    public void addProducts(List<ProductLibBean> products) {
        // A null list on either side is ignored silently. Otherwise items are appended to the
        // existing list, which must be modifiable, and the view is refreshed.
        if (this.products==null||products==null){
            return;
        }
        this.products.addAll(products);
        notifyDataSetChanged();
    }

}

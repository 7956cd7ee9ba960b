/*
 * Lists products as rows with a check box, a product description and a customer description.
 * Checked rows are recorded in a map keyed by position. getView sets each box from the map so
 * recycled rows don't keep an old check, and each box's click listener adds or removes its own
 * position. Callers read the checked positions with getSelectMap and reset them with setSelectmap.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ProductBean;

import java.util.HashMap;
import java.util.List;

/**
 * 产品多选列表
 */
public class ProductAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductBean> products;
    private int selected = -1;
    /**
     * Key and value are both the row position, and only the keys are read here. Positions follow
     * the current list order, so changing the list without clearing the map leaves marks on
     * whatever rows now sit there.
     */
    private HashMap<Integer, Integer> selectmap = new HashMap<>();

    public ProductAdapter(Context mContext,List<ProductBean> products){
        this.mContext = mContext;
        this.products = products;
    }

    //获取数据集
    public List<ProductBean> getProducts() {
        return products;
    }

    //设置数据集
    public void setProducts(List<ProductBean> products) {
        this.products = products;
    }

    //增加数据
    public void addData(List<ProductBean> products) {
        // Does nothing if either list is null. It also does not notify, so the caller must call
        // notifyDataSetChanged to show the new items.
        if (this.products == null || products == null) {
            return;
        }
        this.products.addAll(products);
    }

    //设置已选
    public void setSelected(int selected) {
        this.selected = selected;
    }

    //获取已选
    public int getSelected() {
        return selected;
    }


    //获取选中位置集合
    public HashMap<Integer,Integer> getSelectMap(){
        return selectmap;
    }

    //清空选中位置
    public void setSelectmap(){
        // Replaces the map instead of clearing it, so a map obtained earlier from getSelectMap
        // keeps its old selections.
        selectmap = new HashMap<>();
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
        final ViewHolder holder;
        if(convertView == null){
            // Inflating with a null parent means the layout params on the root of item_product are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product,null);
            holder = new ViewHolder();
            holder.rb_check = (CheckBox) convertView.findViewById(R.id.rb_check);
            holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
            holder.tv_customer = (TextView) convertView.findViewById(R.id.tv_customer);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ProductBean productBean = products.get(position);
        holder.tv_product.setText(productBean.getMatieralDesc());
        holder.tv_customer.setText(productBean.getCustDesc());
        //根据selectmap赋值单选按钮
        if(selectmap.containsKey(position)){
            // The box state is always set from the map, because a recycled box would otherwise
            // show the check of the row it last displayed.
            holder.rb_check.setChecked(true);
        }else{
            holder.rb_check.setChecked(false);
        }
        //单选按钮点击事件
        holder.rb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is reset on each bind so it captures the current position. It runs
                // after the box has toggled, so isChecked is already the new state.
                CheckBox checkBox = (CheckBox) v;
                if(checkBox.isChecked()){
                    selectmap.put(position,position);
                }else{
                    if(selectmap.containsKey(position)){
                        selectmap.remove(position);
                    }
                }
            }
        });
        return convertView;
    }

    class ViewHolder{
        CheckBox rb_check;
        TextView tv_product,tv_customer;
    }
}

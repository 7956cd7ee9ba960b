/*
 * Renders a list of IndexBean readings, one row per bean, in the item_index layout. getView picks
 * a branch by the bean's index string. Each branch writes the value with a unit suffix into
 * tv_value and writes a fixed label followed by getResult() into tv_key. It then uses isOk() to
 * choose black text with the green icon or red text with the orange icon. The list passed in is
 * kept by reference and read on every call, and the adapter never changes it.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.IndexBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * Adapter whose rows are bound entirely in getView; the other overrides only expose the list by
 * position.
 */
public class IndexAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Readings in display order: position i in the list is row i, and getItem returns the bean
     * itself.
     */
    private List<IndexBean> list;

    public IndexAdapter(Context mContext, List<IndexBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Row count follows the list size, so an empty list gives an empty list view.
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // The holder comes from CommonViewHolder for the item_index layout, given the possibly
        // recycled convertView; its convertView field is what getView returns at the end.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, mContext, R.layout.item_index);

        // Index values are compared as strings, so "2" matches but "02" or " 2" falls through
        // every branch. A bean whose index matches none of the nine codes leaves the row's text,
        // colors and icon as they already were.
        IndexBean indexBean = list.get(i);
        if (indexBean.getIndex().equals("2")) {//空气湿度
            // The value gets its unit by string concatenation, e.g. data 65 becomes "65%"; the
            // soil moisture branch uses the same percent suffix.
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData() + "%");
            // Label text is the fixed name followed directly by getResult() with no separator, so
            // a result text R gives "环境湿度R".
            holder.getView(R.id.tv_key, TextView.class).setText("环境湿度" + indexBean.getResult());
            // isOk() drives all three views together: both texts and the icon switch as a set,
            // black with the green drawable or red with the orange one. Every branch below repeats
            // this same split.
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.environment_humidity_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.environment_humidity_orange);
            }
        } else if (indexBean.getIndex().equals("3")) {//日照
            // Light readings are suffixed with lux and no space, e.g. 1200 becomes "1200lux".
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData() + "lux");
            holder.getView(R.id.tv_key, TextView.class).setText("光照度" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.sunshine_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.sunshine_orange);
            }
        } else if (indexBean.getIndex().equals("4")) {//土壤温度
            // Soil temperature uses the same °C suffix as the air temperature branch for index 25;
            // only the label and icons differ.
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData() + "°C");
            holder.getView(R.id.tv_key, TextView.class).setText("土壤温度" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.soil_humidity_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.soil_humidity_orange);
            }
        } else if (indexBean.getIndex().equals("5")) {//土壤水分
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData() + "%");
            holder.getView(R.id.tv_key, TextView.class).setText("土壤水分" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.soil_water_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.soil_water_orange);
            }
        } else if (indexBean.getIndex().equals("6")) {//大气压
            // Pressure is shown as the raw data with Pa appended, with no unit conversion.
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData()+ "Pa");
            holder.getView(R.id.tv_key, TextView.class).setText("大气压" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.atmosphere_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.atmosphere_orange);
            }
        } else if (indexBean.getIndex().equals("9")) {//土壤PH
            // pH has no unit, so the data is set on its own; the chlorophyll branch for index 14
            // does the same.
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData());
            holder.getView(R.id.tv_key, TextView.class).setText("土壤PH" + indexBean.getResult());
            if (indexBean.isOk()) {

                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.ph_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.ph_orange);
            }
        } else if (indexBean.getIndex().equals("10")) {//土壤肥力
            // Fertility values take a us/cm suffix, e.g. 350 becomes "350us/cm".
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData() + "us/cm");
            holder.getView(R.id.tv_key, TextView.class).setText("土壤肥力" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.soil_rich_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.soil_rich_orange);
            }
        } else if (indexBean.getIndex().equals("14")) {//叶绿素
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData());
            holder.getView(R.id.tv_key, TextView.class).setText("叶绿素" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.chlorophyll_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.chlorophyll_orange);
            }
        } else if (indexBean.getIndex().equals("25")) {//空气温度
            holder.getView(R.id.tv_value, TextView.class).setText(indexBean.getData() + "°C");
            holder.getView(R.id.tv_key, TextView.class).setText("环境温度" + indexBean.getResult());
            if (indexBean.isOk()) {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.BLACK);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.environment_temperature_green);
            } else {
                holder.getView(R.id.tv_value, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.tv_key, TextView.class).setTextColor(Color.RED);
                holder.getView(R.id.iv_index, ImageView.class).setImageResource(R.drawable.environment_temperature_orange);
            }
        }
        // The row view held by the holder is what the list displays for position i.
        return holder.convertView;
    }
}

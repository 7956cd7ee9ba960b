/*
 * Turns sensor readings into rows: each IndexBean's string index selects a label, a unit suffix
 * and an icon, and its data value is shown with that unit. getView matches the index against a
 * fixed chain of string codes, all sharing the item_index layout through CommonViewHolder. An
 * index outside the chain leaves the row as the recycled view or the freshly inflated layout had
 * it.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.IndexBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class Index2Adapter extends BaseAdapter {
    private List<IndexBean> list;
    private Context mContext;

    public Index2Adapter(Context context, List<IndexBean> data) {
        mContext = context;
        list = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is fetched before the bean is read. Each matching branch sets tv_value,
        // tv_key and iv_index, so a recycled row's content is fully replaced whenever the index
        // matches.
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, mContext, R.layout.item_index);
        IndexBean bean = list.get(position);
        // Matched with String.equals, so getIndex must not return null, and a value such as "02"
        // or " 2" matches no branch.
        if (bean.getIndex().equals("2")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Ambient humidity: the unit is appended with no space, so data "65" shows "65%".
            textView.setText(bean.getData() + "%");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("环境湿度");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.environment_humidity_green);
        } else if (bean.getIndex().equals("3")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Illuminance: data "1200" shows "1200lux".
            textView.setText(bean.getData() + "lux");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("光照度");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.sunshine_green);
        } else if (bean.getIndex().equals("4")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Soil temperature, shown with "°C" appended.
            textView.setText(bean.getData() + "°C");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("土壤温度");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.soil_humidity_green);
        } else if (bean.getIndex().equals("5")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Soil moisture, shown as a percentage.
            textView.setText(bean.getData() + "%");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("土壤水分");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.soil_water_green);
        } else if (bean.getIndex().equals("6")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Atmospheric pressure, shown with "Pa" appended.
            textView.setText(bean.getData() + "Pa");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("大气压");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.atmosphere_green);
        } else if (bean.getIndex().equals("9")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Soil pH is shown as the bare data value with no unit.
            textView.setText(bean.getData());
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("土壤PH");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.ph_green);
        } else if (bean.getIndex().equals("10")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Soil fertility, shown with "us/cm" appended.
            textView.setText(bean.getData()+"us/cm");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("土壤肥力");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.soil_rich_green);
        } else if (bean.getIndex().equals("14")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Chlorophyll is shown as the bare data value with no unit.
            textView.setText(bean.getData());
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("叶绿素");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.chlorophyll_green);
        } else if (bean.getIndex().equals("25")) {
            TextView textView = commonViewHolder.getView(R.id.tv_value, TextView.class);
            // Ambient temperature uses the same "°C" suffix as code "4" but has its own label and
            // icon.
            textView.setText(bean.getData() + "°C");
            textView = commonViewHolder.getView(R.id.tv_key, TextView.class);
            textView.setText("环境温度");
            ImageView imageView = commonViewHolder.getView(R.id.iv_index, ImageView.class);
            imageView.setImageResource(R.drawable.environment_temperature_green);
        }


        return commonViewHolder.convertView;
    }
}

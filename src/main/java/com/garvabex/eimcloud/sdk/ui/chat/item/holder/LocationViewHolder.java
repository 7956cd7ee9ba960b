/*
 * Holds the views of a location message item: the location icon and the address text, both looked
 * up in bindViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 地理位置
 * 
 */
public class LocationViewHolder extends ChatBaseViewHolder
{
    /** 位置 */
    public ImageView locationIcon;
    
    /** 位置地址  */
    public TextView addressText;
    
    @Override
    public void bindViews(View convertView)
    {
        locationIcon=(ImageView)convertView.findViewById(R.id.iv_loc);
        addressText=(TextView)convertView.findViewById(R.id.tv_addr);
    }

}

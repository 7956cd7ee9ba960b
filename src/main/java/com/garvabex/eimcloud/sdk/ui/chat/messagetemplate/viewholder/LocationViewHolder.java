/*
 * Holds the two views of a location message row, the map image and the address text, both looked
 * up by id in boundViewToHolder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * @ClassName: LocationViewHolder
 * @Description: 地图消息
 */

public class LocationViewHolder extends BaseViewHolder
{

    public ImageView ivLoc;


    public TextView tvAddr;


    @Override
    public void boundViewToHolder(View convertView)
    {
        // A missing id here leaves the field null rather than failing.
        ivLoc = (ImageView)convertView.findViewById(R.id.iv_loc);
        tvAddr = (TextView)convertView.findViewById(R.id.tv_addr);

    }
}

/*
 * Row for a location message. setMsg builds a LocationMessageExtension from the message's msgData2
 * XML, and setAddr parses it on first display to show the address, with the postcode when present.
 * Taps on the row, address or map icon post an event that opens the location detail screen, with
 * taps less than 800 ms apart ignored. Long clicks briefly swap the message content for the parsed
 * address so that the base events carry it.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.parser.LocationMessageExtension;
import com.garvabex.eimcloud.location.LocationDetailActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgIntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.LocationViewHolder;

/**
 * 位置消息
 */
public class LocationMessage extends BaseMessage {
    /**
     * 位置消息标志
     */
    public static final String GARVABEX_EIM_LOC_START = "[garvabex.eim.clip.loc]";

    /**
     * 位置消息标志
     */
    public static final String GARVABEX_EIM_LOC_END = "[/garvabex.eim.clip.loc]";

    public static final String STRING = "@";

    /**
     * Time of the last accepted location tap; it is kept separate from the base class's avatar
     * throttle.
     */
    protected long oldTime;

    /**
     * Created in setMsg from msgData2 and parsed lazily in setAddr.
     */
    private LocationMessageExtension locationExtension;

    /**
     * Gives row types 13 for the left side and 14 for the right side.
     */
    @Override
    public int getMsgViewType() {
        return 13;
    }

    @Override
    protected int getLeftTypeLayout() {
        return R.layout.chatting_item_msg_loc_left;
    }

    @Override
    protected int getRightTypeLayout() {
        return R.layout.chatting_item_msg_loc_right;
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new LocationViewHolder();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // These three ids are registered in setValueToView; the super call has already handled the
        // avatar.
        if ((id == R.id.msg_parentlyt || id == R.id.tv_addr) || id == R.id.iv_loc) {
            // A tap within 800 ms of the last accepted one is dropped; for example, taps at 0 ms
            // and 500 ms open the screen once.
            if (System.currentTimeMillis() - oldTime < 800) {
                return;
            }
            oldTime = System.currentTimeMillis();
            //发送位置消息的点击事件
            MsgIntentToEvent event = new MsgIntentToEvent();
            event.setFromAct(((Activity) context).getClass().getSimpleName());
            event.setMsgVo(msg);
            event.setTargetClass(LocationDetailActivity.class);
            EimCloud.getEventCenter().sendEvent(event);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The content is the parsed address while the base long-click events are posted, then is
        // put back.
        String originalContent = msg.getMsgContent();
        if (locationExtension != null) {
            msg.setMsgContent(locationExtension.getAddr());
        }
        super.onLongClick(v);
        msg.setMsgContent(originalContent);
        // Always returns false, whatever the base handler returned.
        return false;
    }


    private void setAddr(LocationViewHolder viewHolder) {

        LocationMessageExtension extension = getLocationExtension();
        if (extension != null) {
            // Parsing runs once per extension; later binds reuse the parsed values.
            if (!extension.isParsered()) {
                extension.parserValue();
            }
            // The literal string "null" is treated like an empty address and shows the fallback
            // text.
            if ("null".equals(extension.getAddr()) || "".equals(extension.getAddr())) {
                viewHolder.tvAddr.setText("未能获取详细地址信息");
            } else {
                // With a postcode, both values are placed into the location_a_p format resource;
                // without one, only the address is shown.
                if ("null".equals(extension.getPostcode()) || "".equals(extension.getPostcode())) {
                    viewHolder.tvAddr.setText(extension.getAddr());
                } else {
                    viewHolder.tvAddr.setText(context.getString(R.string.location_a_p, extension.getAddr(),
                            extension.getPostcode()));
                }
            }
        }
    }

    public LocationMessageExtension getLocationExtension() {
        return locationExtension;
    }

    public void setLocationExtension(LocationMessageExtension locationExtension) {
        this.locationExtension = locationExtension;
        // A null argument rebuilds the extension from msgData2 when that is not empty; this reads
        // the msg field, so setMsg must have run first.
        if (locationExtension == null) {
            if (!"".equals(msg.getMsgData2())) {
                this.locationExtension = new LocationMessageExtension();
                this.locationExtension.setXml(msg.getMsgData2());
            }
        }
    }

    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        LocationViewHolder viewHolder = (LocationViewHolder) vHolder;
        setAddr(viewHolder);
        // Listeners are added on the icon and address so that taps on them reach onClick and long
        // presses reach onLongClick, not only the parent layout.
        viewHolder.ivLoc.setOnLongClickListener(this);
        viewHolder.tvAddr.setOnLongClickListener(this);
        viewHolder.ivLoc.setOnClickListener(this);
        viewHolder.tvAddr.setOnClickListener(this);
    }

    @Override
    public void setMsg(MessageVO msg) {
        // Builds from the argument rather than the field, because the field is only set by the
        // super call below.
        locationExtension = new LocationMessageExtension();
        locationExtension.setXml(msg.getMsgData2());
        super.setMsg(msg);
    }
}

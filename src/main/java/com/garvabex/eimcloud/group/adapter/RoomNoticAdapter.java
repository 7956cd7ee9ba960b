/*
 * Builds the list rows for pending group notices, meaning join applications or invitations held as
 * MessageVO items. Each row shows an avatar, a line made of the sender's name followed by the
 * message content, a name line, an optional reason, and either a review button or a result label.
 * The whole list is swapped in through setData, and getView reuses row views through a Holder kept
 * in the view tag. Mime type "apply" picks the applicant path for the name and the avatar, and
 * every other type is shown as an invitation. Tapping the button posts a RoomNoticAuditEvent for
 * that message to the event center, and listeners of that event do the actual review.
 */
package com.garvabex.eimcloud.group.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eimcloud.common.Constants;
import com.garvabex.eimcloud.group.event.RoomNoticAuditEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 群公告适配器(待办公告)
 */
public class RoomNoticAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 before setData is ever called.
     */
    List<MessageVO> data = new ArrayList<MessageVO>();

    LayoutInflater inflater;

    Context context;

    public RoomNoticAdapter(Context con) {
        inflater = LayoutInflater.from(con);
        context = con;
    }

    /**
     * Keeps the caller's list by reference and does not notify observers, so the rows only redraw
     * when the caller asks the list to refresh.
     */
    public void setData(List<MessageVO> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end: with 3 items, positions 0 to 2 give messages
        // and position 3 gives null.
        return data.size() - 1 >= position ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "SimpleDateFormat", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A new row view gets its child views looked up once and cached in a Holder set as its
        // tag, so a recycled view skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_room_notice, null);
            holder = new Holder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.room_notic_item_imageview);
            holder.name = (TextView) convertView.findViewById(R.id.room_notic_name);
            holder.context = (TextView) convertView.findViewById(R.id.room_notic_content);
            holder.remark = (TextView) convertView.findViewById(R.id.room_notic_mark);
            holder.result = (TextView) convertView.findViewById(R.id.room_notic_result);
            holder.button = (Button) convertView.findViewById(R.id.room_notic_btn);
            holder.lyRemark = (LinearLayout) convertView.findViewById(R.id.room_notic_mark_ly);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final MessageVO obj = (MessageVO) getItem(position);

        setAvatar(holder.avatar, obj);

        // 公告内容(从谁(角色))
        String strFrom = JidUtil.getUserName(obj.getFromJID());
        // The sender prefix is the address-book display name when the user is known, otherwise the
        // user-name part of the sender JID.
        AddressBookVO userVO = AddressBookDAO.getUser(strFrom);
        if (userVO != null) {
            holder.context.setText(userVO.getName() + obj.getMsgContent());
        } else {
            holder.context.setText(strFrom + obj.getMsgContent());
        }

        // For "apply" the name field holds the applicant id and is resolved through the address
        // book. Other types show the name field as it is.
        if (obj.getMimeType().equals("apply")) {

            String userId = obj.getName();// 申请人id
            AddressBookVO objUserVO = AddressBookDAO.getUser(userId);// 申请人
            if (objUserVO != null) {
                holder.name.setText(objUserVO.getName());
            } else {
                holder.name.setText(obj.getName());
            }
        } else {
            holder.name.setText(obj.getName());// 群邀请者
        }

        // 申请原因或邀请原因
        if (StringUtil.isNotBlank(obj.getMsgData2())) {
            // Both branches set the visibility, because a recycled row may still show the reason
            // from an earlier message.
            holder.lyRemark.setVisibility(View.VISIBLE);
            holder.remark.setText(obj.getMsgData2());
        } else {
            holder.lyRemark.setVisibility(View.GONE);
        }

        // 处理状态:大于0表示已处理,否则显示处理按钮
        int stats = obj.getStatus();
        if (stats > 0) {
            holder.button.setVisibility(View.GONE);
            if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_OK) {
                holder.result.setVisibility(View.VISIBLE);
                holder.result.setText("已同意");
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_NO) {
                holder.result.setVisibility(View.VISIBLE);
                holder.result.setText("已拒绝");
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_DOOTHER) {
                // 有人处理了
                holder.result.setVisibility(View.VISIBLE);
                holder.result.setText("已处理");
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_REFUSE) {
                // 已拒绝(无原因)
                holder.result.setVisibility(View.VISIBLE);
                holder.result.setText("已拒绝");
                holder.lyRemark.setVisibility(View.GONE);
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_TODO) {
                // 有人处理了(无原因)
                holder.result.setVisibility(View.VISIBLE);
                holder.result.setText("已处理");
                holder.lyRemark.setVisibility(View.GONE);
            } else {
                holder.button.setVisibility(View.GONE);
                holder.result.setVisibility(View.GONE);
            }
        } else {
            // A status of 0 or below shows the button. Its listener is replaced on every bind so
            // that it posts this row's message, not the message of an earlier row.
            holder.button.setVisibility(View.VISIBLE);
            holder.result.setVisibility(View.GONE);
            holder.button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EimCloud.getEventCenter().send2EventBus(new RoomNoticAuditEvent(obj));
                }
            });
        }

        return convertView;
    }

    /**
     * Sets a default drawable before calling AvatarUtil. An "apply" item uses the sender's user
     * name with a person placeholder, and other items use the message's avatar value with a room
     * placeholder.
     */
    private void setAvatar(ImageView image, MessageVO vo) {
        if (vo.getMimeType().equals("apply")) {
            image.setImageResource(R.drawable.person_default);
            AvatarUtil.displayAvatar(0, JidUtil.getUserName(vo.getFromJID()), image);
        } else {
            image.setImageResource(R.drawable.room_default);
            AvatarUtil.displayAvatar(4, vo.getAvatar(), image);
        }
    }

    /**
     * Child views of one row, cached in the row's tag so getView fills them without searching the
     * layout again.
     */
    class Holder {

        ImageView avatar;

        TextView name;

        TextView context;

        TextView remark;

        TextView result;

        Button button;

        LinearLayout lyRemark;
    }
}

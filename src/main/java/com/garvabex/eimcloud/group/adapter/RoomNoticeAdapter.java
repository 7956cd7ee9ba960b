/*
 * Shows group notices, such as join applications, as list rows with an avatar, the sender and
 * content, an optional remark, and either an action button or a status label. setMessages swaps in
 * the caller's list without refreshing, so notifyDataSetChanged must follow. getView fills
 * recycled rows through NoticeHolder and sets every visibility each time, so stale state from an
 * earlier row is replaced. Pressing the button posts a MessageEvent for this row's message to the
 * event bus, and the agree or refuse handling happens in the code that receives it.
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
import com.garvabex.eimcloud.group.message.MessageEvent;

import java.util.ArrayList;
import java.util.List;

public class RoomNoticeAdapter extends BaseAdapter {

    /**
     * setMessages stores the caller's list itself, not a copy, and passing null makes getCount
     * throw.
     */
    List<MessageVO> messages = new ArrayList<MessageVO>();
    LayoutInflater inflater;
    Context context;

    public RoomNoticeAdapter(Context context) {

        inflater = LayoutInflater.from(context);
        this.context = context;

    }

    public void setMessages(List<MessageVO> data) {

        this.messages = data;
    }

    @Override
    public int getCount() {

        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns null past the end, for example with size 3 and position 3.
        return this.messages.size() - 1 >= position ? this.messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    class NoticeHolder {

        ImageView headImage;
        // 名称
        TextView nameText;
        // 内容
        TextView contentText;
        // 备注
        TextView markText;
        TextView resultText;
        // 许可|拒绝
        Button actionButton;

        /**
         * Wraps the remark text and is hidden when the message has no remark.
         */
        LinearLayout markLayout;

    }

    @Override
    @SuppressLint({"SimpleDateFormat", "InflateParams"})
    public View getView(int position, View convertView, ViewGroup parent) {

        NoticeHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_room_notice, null);
            holder = new NoticeHolder();

            holder.headImage = (ImageView) convertView.findViewById(R.id.room_notic_item_imageview);
            holder.nameText = (TextView) convertView.findViewById(R.id.room_notic_name);
            holder.contentText = (TextView) convertView.findViewById(R.id.room_notic_content);
            holder.markText = (TextView) convertView.findViewById(R.id.room_notic_mark);
            holder.resultText = (TextView) convertView.findViewById(R.id.room_notic_result);
            holder.actionButton = (Button) convertView.findViewById(R.id.room_notic_btn);
            holder.markLayout = (LinearLayout) convertView.findViewById(R.id.room_notic_mark_ly);
            convertView.setTag(holder);

        } else {

            holder = (NoticeHolder) convertView.getTag();
        }

        final MessageVO obj = (MessageVO) getItem(position);
        this.loadAvatar(holder.headImage, obj);

        // The content is prefixed with the sender's address-book name when one exists, otherwise
        // with the bare user name taken from the JID.
        String strFrom = JidUtil.getUserName(obj.getFromJID());
        AddressBookVO userVO = AddressBookDAO.getUser(strFrom);
        if (userVO != null) {
            holder.contentText.setText(userVO.getName() + obj.getMsgContent());
        } else {
            holder.contentText.setText(strFrom + obj.getMsgContent());
        }

        // For "apply" notices the name field holds a user id, which is resolved through the
        // address book with a fallback to the raw id; other notices show the name as stored.
        if (obj.getMimeType().equals("apply")) {
            String userId = obj.getName();
            AddressBookVO objUserVO = AddressBookDAO.getUser(userId);
            if (objUserVO != null) {
                holder.nameText.setText(objUserVO.getName());
            } else {
                holder.nameText.setText(obj.getName());
            }
        } else {
            holder.nameText.setText(obj.getName());
        }

        // 是否有extend数据,如果有,则显示
        if (StringUtil.isNotBlank(obj.getMsgData2())) {
            holder.markLayout.setVisibility(View.VISIBLE);
            holder.markText.setText(obj.getMsgData2());
        } else {
            holder.markLayout.setVisibility(View.GONE);
        }

        // A status above zero means the notice has been handled, so the button is hidden and a
        // result label is chosen; zero or below shows the button instead.
        int stats = obj.getStatus();
        if (stats > 0) {

            holder.actionButton.setVisibility(View.GONE);
            if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_OK) {

                holder.resultText.setVisibility(View.VISIBLE);
                holder.resultText.setText("已同意");
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_NO) {

                holder.resultText.setVisibility(View.VISIBLE);
                holder.resultText.setText("已拒绝");
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_DOOTHER) {

                holder.resultText.setVisibility(View.VISIBLE);
                holder.resultText.setText("已处理");
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_REFUSE) {

                holder.resultText.setVisibility(View.VISIBLE);
                holder.resultText.setText("已拒绝");
                holder.markLayout.setVisibility(View.GONE);
            } else if (stats == Constants.ROOM_NOTICE_AUDIT_RESULT_TODO) {
                holder.resultText.setVisibility(View.VISIBLE);
                holder.resultText.setText("已处理");
                holder.markLayout.setVisibility(View.GONE);

            } else {
                holder.actionButton.setVisibility(View.GONE);
                holder.resultText.setVisibility(View.GONE);
            }

        } else {

            holder.actionButton.setVisibility(View.VISIBLE);
            holder.resultText.setVisibility(View.GONE);
            // A new listener is attached on each bind, and it captures this row's final message,
            // so a recycled button acts on the current row.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    EimCloud.getEventCenter().send2EventBus(new MessageEvent(obj));
                }
            });
        }
        return convertView;

    }

    /**
     * 加载头像
     * 
     * @param vo
     */
    private void loadAvatar(ImageView imageView, MessageVO vo) {

        if (vo.getMimeType().equals("apply")) {
            imageView.setImageResource(R.drawable.person_default);
            AvatarUtil.displayAvatar(0, JidUtil.getUserName(vo.getFromJID()), imageView);
        } else {
            imageView.setImageResource(R.drawable.room_default);
            AvatarUtil.displayAvatar(4, vo.getAvatar(), imageView);
        }

    }
}

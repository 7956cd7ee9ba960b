/*
 * Backs a list of contacts shown as friend invitations, each row with name, avatar, an optional
 * description line and section header, and an agree button or an agreed label. getView reuses
 * listitem_contacts rows through an InvitationViewHolder, picks the control from operateType, then
 * hides it when operable is false; a tap on the agree button hands the row's ContactInfo to the
 * OnAgreeListener.
 */
package com.garvabex.eimcloud.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.image.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ContactsAdapter, the name comes straight from the contact and AddressBookCache is used
 * only to choose the avatar source.
 */
public class InvitationAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * 上下文
     */
    protected Context context;

    /**
     * 联系人列表数据
     */
    protected List<ContactInfo> contacts = new ArrayList<ContactInfo>();

    /**
     * 默认布局方式
     */
    protected LayoutInflater inflater;

    /**
     * 是否可操作，默认false
     */
    protected boolean operable = false;

    /**
     * 操作监听
     */
    protected OnAgreeListener listener;

    /**
     * 构造函数
     *
     * @param context
     *            上下文
     * @param mDatas
     *            数据
     */
    public InvitationAdapter(Context context, List<ContactInfo> mDatas) {
        this.context = context;
        // The given list is held by reference; call setContacts or notifyDataSetChanged after
        // changing it.
        contacts = mDatas;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 获取操作监听
     *
     * @return 监听
     */
    public OnAgreeListener getListener() {
        return listener;
    }

    /**
     * 设置操作监听
     *
     * @param listener
     *            监听
     */
    public void setListener(OnAgreeListener listener) {
        this.listener = listener;
    }

    /**
     * 判断是否可操作
     *
     * @return true:可操作，false:不可操作（默认值）
     */
    public boolean isOperable() {
        return operable;
    }

    /**
     * 设置可否操作
     *
     * @param isOperate true:可操作，false:不可操作（默认值）
     */
    public void setOperable(boolean isOperate) {
        this.operable = isOperate;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactInfo vo = contacts.get(position);
        InvitationViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_contacts, parent, false);
            viewHolder = new InvitationViewHolder();
            viewHolder.aliasView = (TextView) convertView.findViewById(R.id.tv_alias);
            viewHolder.separatorView = (TextView) convertView.findViewById(R.id.tv_seprator);
            viewHolder.dividerView = (TextView) convertView.findViewById(R.id.tv_divider);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btn_operator);
            viewHolder.agreedLabel = (TextView) convertView.findViewById(R.id.tv_operator);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.riv_head);
            viewHolder.scriptView = (TextView) convertView.findViewById(R.id.tv_script);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InvitationViewHolder) convertView.getTag();
        }

        // Both controls are reset to visible since a recycled row may have hidden them; the type
        // check and the operable flag below only hide or relabel.
        viewHolder.agreeButton.setVisibility(View.VISIBLE);
        viewHolder.agreedLabel.setVisibility(View.VISIBLE);

        viewHolder.aliasView.setText(vo.getName());

        if (vo.getSeparator() != null) {
            viewHolder.separatorView.setText(vo.getSeparator());
            viewHolder.separatorView.setVisibility(View.VISIBLE);
            viewHolder.dividerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.separatorView.setVisibility(View.GONE);
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        // A null script hides the description line; an empty string leaves it visible but blank.
        if (vo.getScript() != null) {
            viewHolder.scriptView.setVisibility(View.VISIBLE);
            viewHolder.scriptView.setText(vo.getScript());
        } else {
            viewHolder.scriptView.setVisibility(View.GONE);
        }


        // Types 3 and 4 set the button or label here; any other type shows neither.
        if (vo.getOperateType() == 3) { // 可同意
            viewHolder.agreeButton.setText("同意");
            viewHolder.agreedLabel.setVisibility(View.GONE);
        } else if (vo.getOperateType() == 4) { // 已同意
            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.agreedLabel.setText("已同意");
        } else {
            viewHolder.agreeButton.setVisibility(View.GONE);
            viewHolder.agreedLabel.setVisibility(View.GONE);
        }

        // 是否可操作
        if (!operable) {
            viewHolder.agreedLabel.setVisibility(View.GONE);
            viewHolder.agreeButton.setVisibility(View.GONE);
        }

        // The button keeps its contact as tag for onClick, and this adapter is the listener for
        // all rows.
        viewHolder.agreeButton.setTag(vo);
        viewHolder.agreeButton.setOnClickListener(this);

        // Reset to the default first so a recycled row does not show the old avatar while the new
        // one loads or when no source exists.
        viewHolder.avatarView.setImageResource(R.drawable.person_default);

        // With a user id found in AddressBookCache the avatar loads by user id as kind 0;
        // otherwise a non-empty avatarId is used as kind 4, then a non-empty phone as kind 5, and
        // with neither the default image remains.
        if (vo.getUserId() != null) {

            AddressBookVO user = AddressBookCache.getVO(vo.getUserId());
            if (user != null) {
                AvatarUtil.displayAvatar(0, vo.getUserId(), viewHolder.avatarView);
            } else {
                if (vo.getAvatarId() != null && !vo.getAvatarId().equals("")) {
                    AvatarUtil.displayAvatar(4, vo.getAvatarId(), viewHolder.avatarView);
                } else if (vo.getPhone() != null && !vo.getPhone().equals("")) {
                    AvatarUtil.displayAvatar(5, vo.getPhone(), viewHolder.avatarView);
                }
            }

        } else {
            if (vo.getAvatarId() != null && !vo.getAvatarId().equals("")) {
                AvatarUtil.displayAvatar(4, vo.getAvatarId(), viewHolder.avatarView);
            } else if (vo.getPhone() != null && !vo.getPhone().equals("")) {
                AvatarUtil.displayAvatar(5, vo.getPhone(), viewHolder.avatarView);
            }
        }
        return convertView;
    }


    /**
     * Loads the given id as kind 5, the same kind getView uses for the phone fallback.
     */
    void loadAvatar(String avatarId, ImageView image) {
        AvatarUtil.displayAvatar(5, avatarId, image);
    }

    /**
     * 数据更改方法
     *
     * @param datas
     *            联系人列表
     */
    public void setContacts(List<ContactInfo> datas) {
        contacts = datas;
        notifyDataSetChanged();
    }

    /**
     * ViewHonder 操作按钮事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        ContactInfo vo = (ContactInfo) v.getTag();
        // Only type 3 reacts, the only type that shows the agree button; with no listener set the
        // tap does nothing.
        if (vo.getOperateType() == 3) {
            if (listener != null) {
                listener.onAgreeClick(vo);
            }
        }
    }

    /**
     * ViewHolder
     *
     *
     */
    public class InvitationViewHolder {
        /**
        * 用户名
        */
         public TextView aliasView;
        /**
         * 拼音序号
         */
        public TextView separatorView;
        /**
         * 横向分割线
         */
        public TextView dividerView;
        /**
         * 操作按钮
         */
        public Button agreeButton;

        /**
         * Shows "已同意" for type 4 and is hidden for every other type.
         */
        public TextView agreedLabel;

        public ImageView avatarView;

        /**
         * Shows the contact's script text; hidden when the script is null.
         */
        public TextView scriptView;
    }

    /**
     * 操作接口，处理同意按钮
     *
     *
     */
    public interface OnAgreeListener {
        /**
         * 同意按钮
         *
         */
        public void onAgreeClick(ContactInfo vo);
    }

}

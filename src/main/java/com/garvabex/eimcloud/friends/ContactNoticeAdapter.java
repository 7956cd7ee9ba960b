/*
 * Binds ContactVO entries to contact rows for friend-request notices, adding a script line under
 * the name and offering only an agree action. Each row shows the entry's own name, an optional
 * section header, the script text when present, and an agree button or an agreed label chosen by
 * operate type. The button's tag holds the row's ContactVO, and onClick, shared by every row,
 * passes type 3 entries to the OnContactNoticeOperate listener. Avatars come from the
 * AddressBookCache by user id when cached, otherwise from the entry's avatar id or phone.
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
 * 用途：通知联系人
 * 
 */
public class ContactNoticeAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Holds the list the caller passed in, not a copy. getCount and getView read it directly, so
     * it must be non-null.
     */
    protected List<ContactVO> mDatas = new ArrayList<ContactVO>();
    /**
     * May be null, in which case taps are ignored.
     */
    protected OnContactNoticeOperate listener;
    protected Context context;
    protected LayoutInflater mlayoutInflate;
    /**
     * False by default, which hides the button and the label on every row.
     */
    protected boolean isOperate = false;

    public OnContactNoticeOperate getListener() {
        return listener;
    }

    public void setListener(OnContactNoticeOperate listener) {
        this.listener = listener;
    }

    public boolean isOperate() {
        return isOperate;
    }

    public void setOperate(boolean isOperate) {
        this.isOperate = isOperate;
    }

    public ContactNoticeAdapter(Context context, List<ContactVO> datas) {
        super();
        this.context = context;
        this.mDatas = datas;
        mlayoutInflate = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ContactVO contact = mDatas.get(position);
        if (convertView == null) {
            convertView = mlayoutInflate.inflate(R.layout.listitem_contacts, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_alias);
            viewHolder.tvSeprator = (TextView) convertView.findViewById(R.id.tv_seprator);
            viewHolder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
            viewHolder.btnOperator = (Button) convertView.findViewById(R.id.btn_operator);
            viewHolder.tvOperator = (TextView) convertView.findViewById(R.id.tv_operator);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.riv_head);
            // Rows reuse the listitem_contacts layout, and here the script view is looked up as
            // well.
            viewHolder.tvScript = (TextView) convertView.findViewById(R.id.tv_script);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reset to visible because a recycled row may keep GONE from an earlier entry.
        viewHolder.btnOperator.setVisibility(View.VISIBLE);
        viewHolder.tvOperator.setVisibility(View.VISIBLE);
        // The name always comes from the entry itself. The address book cache is consulted only
        // for the avatar.
        viewHolder.tvName.setText(contact.getName());
        if (contact.getSeprator() != null) {
            viewHolder.tvSeprator.setText(contact.getSeprator());
            viewHolder.tvSeprator.setVisibility(View.VISIBLE);
            viewHolder.tvDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSeprator.setVisibility(View.GONE);
            viewHolder.tvDivider.setVisibility(View.GONE);
        }
        // Any non-null script, including an empty string, makes the line visible.
        if (contact.getScript() != null) {
            viewHolder.tvScript.setVisibility(View.VISIBLE);
            viewHolder.tvScript.setText(contact.getScript());
        } else {
            viewHolder.tvScript.setVisibility(View.GONE);
        }
        // Type 3 shows the agree button and hides the label. Type 4 hides the button and shows the
        // agreed label. Other types change neither view's text, so both stay visible with the text
        // they already hold unless isOperate is false.
        if (contact.getOperateType() == 3) {
            viewHolder.btnOperator.setText("同意");
            viewHolder.tvOperator.setVisibility(View.GONE);
        } else if (contact.getOperateType() == 4) {
            viewHolder.btnOperator.setVisibility(View.GONE);
            viewHolder.tvOperator.setText("已同意");
        }
        // Runs after the type branch so it overrides it.
        if (!isOperate) {
            viewHolder.tvOperator.setVisibility(View.GONE);
            viewHolder.btnOperator.setVisibility(View.GONE);
        }
        // Reset on every bind because the button is reused across positions.
        viewHolder.btnOperator.setTag(contact);
        viewHolder.btnOperator.setOnClickListener(this);

        // 图片头像加载
        viewHolder.ivAvatar.setImageResource(R.drawable.person_default);
        if (contact.getUserId() != null) {
            // The cache is read only when a user id exists. A cached entry picks mode 0, keyed by
            // that id.
            AddressBookVO addressBook = AddressBookCache.getVO(contact.getUserId());
            if (addressBook != null) {// 本地数据库存在联系人
                AvatarUtil.displayAvatar(0, contact.getUserId(), viewHolder.ivAvatar);
            } else { // 不存在
                // Without a cached contact, a non-empty avatar id (mode 4) wins over a non-empty
                // phone (mode 5). With neither, the default image stays.
                if (contact.getAvatarId() != null && !contact.getAvatarId().equals("")) {// 精确、模糊查询头像ID
                    AvatarUtil.displayAvatar(4, contact.getAvatarId(), viewHolder.ivAvatar);
                } else if (contact.getPhone() != null && !contact.getPhone().equals("")) {// 手机头像ID
                    AvatarUtil.displayAvatar(5, contact.getPhone(), viewHolder.ivAvatar);
                }
            }
        } else {
            // Entries without a user id use the same avatar id, then phone, order.
            if (contact.getAvatarId() != null && !contact.getAvatarId().equals("")) {// 精确、模糊查询头像ID
                AvatarUtil.displayAvatar(4, contact.getAvatarId(), viewHolder.ivAvatar);
            } else if (contact.getPhone() != null && !contact.getPhone().equals("")) {// 手机头像ID
                AvatarUtil.displayAvatar(5, contact.getPhone(), viewHolder.ivAvatar);
            }
        }
        return convertView;
    }

    /**
     * Loads an avatar keyed by phone with mode 5, the same call getView makes for its phone
     * fallback.
     */
    void setAvatar(String phone, ImageView imageView) {
        AvatarUtil.displayAvatar(5, phone, imageView);
    }

    /**
     * Swaps in the caller's list and redraws. The list must be non-null.
     */
    public void updataData(List<ContactVO> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        public TextView tvName;
        public TextView tvSeprator;
        public TextView tvDivider;
        public Button btnOperator;
        public TextView tvOperator;
        public ImageView ivAvatar;
        public TextView tvScript;
    }

    @Override
    public void onClick(View v) {
        ContactVO vo = (ContactVO) v.getTag();
        // Only type 3, the type that shows the agree button, reaches the listener. Other tags do
        // nothing.
        if (vo.getOperateType() == 3) {// 未添加好友
            if (listener != null) {
                listener.onAgreeFriend(vo);
            }
        }
    }

    /**
     * Implemented by the hosting screen to accept the request of the tapped row's contact.
     */
    public interface OnContactNoticeOperate {
        // 响应操作
        public void onAgreeFriend(ContactVO vo);

    }

}

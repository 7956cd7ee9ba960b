/*
 * Binds a list of ContactVO entries to contact rows. Each row shows a name, an optional section
 * header, an avatar, and either an action button or a status label chosen by the entry's operate
 * type. getView takes the displayed name and the avatar source from the local AddressBookCache
 * when the entry's user id is cached, and otherwise uses the entry's own name, avatar id or phone.
 * The bound ContactVO is stored as the button's tag, so onClick, shared by every row, can read it
 * back and route it to the OnContactOperate listener as an add or an invite. The isOperate flag
 * hides all actions when false.
 */
package com.garvabex.eimcloud.friends;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 用途：联系人列表Adapter
 * 
 */
public class ContactAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Backing list. The constructor and updataData store the caller's list reference rather than a
     * copy, and getCount and getView read it directly, so it must be non-null.
     */
    protected List<ContactVO> mDatas = new ArrayList<ContactVO>();
    /**
     * Receives add and invite taps. It may be null, in which case taps are ignored.
     */
    protected OnContactOperate listener;
    protected Context context;
    protected LayoutInflater mlayoutInflate;
    /**
     * False by default. While false, both the button and the status label are hidden on every row,
     * until setOperate(true) is called and the rows are bound again.
     */
    protected boolean isOperate = false;

    public OnContactOperate getListener() {
        return listener;
    }

    public void setListener(OnContactOperate listener) {
        this.listener = listener;
    }

    public boolean isOperate() {
        return isOperate;
    }

    public void setOperate(boolean isOperate) {
        this.isOperate = isOperate;
    }

    public ContactAdapter(Context context, List<ContactVO> datas) {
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
        // The position doubles as the id, so an id names a different contact after updataData
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final ContactVO contact = mDatas.get(position);
        // Recycled rows keep their ViewHolder in the tag, so the child lookups run only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = mlayoutInflate.inflate(R.layout.listitem_contacts, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_alias);
            viewHolder.tvSeprator = (TextView) convertView.findViewById(R.id.tv_seprator);
            viewHolder.tvDivider = (TextView) convertView.findViewById(R.id.tv_divider);
            viewHolder.btnOperator = (Button) convertView.findViewById(R.id.btn_operator);
            viewHolder.tvOperator = (TextView) convertView.findViewById(R.id.tv_operator);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.riv_head);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both views are reset to visible first because a recycled row may still carry GONE from
        // an earlier contact. The branches below then hide what they do not need.
        viewHolder.btnOperator.setVisibility(View.VISIBLE);
        viewHolder.tvOperator.setVisibility(View.VISIBLE);
        // Looked up once here and reused for both the name and the avatar choice.
        AddressBookVO mAddressBookVO = null;
        if (contact.getUserId() != null) {
            mAddressBookVO = AddressBookCache.getVO(contact.getUserId());
        }
        if (mAddressBookVO != null) {// 本地数据库存在联系人
            viewHolder.tvName.setText(mAddressBookVO.getName());
        } else {// 不存在（精确查询或模糊搜索后）
            viewHolder.tvName.setText(contact.getName());
        }
        // A non-null separator shows the section header and its divider. Null hides both.
        if (contact.getSeprator() != null) {
            viewHolder.tvSeprator.setText(contact.getSeprator());
            viewHolder.tvSeprator.setVisibility(View.VISIBLE);
            viewHolder.tvDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSeprator.setVisibility(View.GONE);
            viewHolder.tvDivider.setVisibility(View.GONE);
        }
        // Operate type 1 shows the added label only. Types 2 and 4 show a green invite button, and
        // types 3 and 5 a yellow add button. Any other value falls through to the user-type check
        // below.
        if (contact.getOperateType() == 1) {// 已添加
            viewHolder.btnOperator.setVisibility(View.GONE);
            viewHolder.tvOperator.setText("已添加");
        } else if (contact.getOperateType() == 2) {// 邀请
            viewHolder.btnOperator.setText("邀请");
            viewHolder.btnOperator.setBackgroundResource(R.drawable.selector_btn_green);
            viewHolder.tvOperator.setVisibility(View.GONE);
        } else if (contact.getOperateType() == 3) {// 黄色添加
            viewHolder.btnOperator.setText("添加");
            viewHolder.btnOperator.setBackgroundResource(R.drawable.selector_btn_yellow);
            viewHolder.tvOperator.setVisibility(View.GONE);
        } else if (contact.getOperateType() == 5) {// 黄色添加
            viewHolder.btnOperator.setText("添加");
            viewHolder.btnOperator.setBackgroundResource(R.drawable.selector_btn_yellow);
            viewHolder.tvOperator.setVisibility(View.GONE);
        } else if (contact.getOperateType() == 4) {// 绿色邀请
            viewHolder.btnOperator.setText("邀请");
            viewHolder.btnOperator.setBackgroundResource(R.drawable.selector_btn_green);
            viewHolder.tvOperator.setVisibility(View.GONE);
        } else {
            // The current user's userType config, defaulting to "1", decides the fallback.
            // Anything but "2" shows the internal-user label with no button, while "2" shows a
            // yellow add button.
            String type = null;
            try {
                type = EimCloud.getImService().getProxy().getUserConfig("userType", "1");
                if (!"2".equals(type)) {
                    viewHolder.btnOperator.setVisibility(View.GONE);
                    viewHolder.tvOperator.setText("内部用户");
                } else {
                    viewHolder.btnOperator.setText("添加");
                    viewHolder.btnOperator.setVisibility(View.VISIBLE);
                    viewHolder.btnOperator.setBackgroundResource(R.drawable.selector_btn_yellow);
                    viewHolder.tvOperator.setVisibility(View.GONE);
                }
            } catch (RemoteException e) {
                // If the remote service call fails, both the button and the label are hidden and
                // the error is logged.
                viewHolder.btnOperator.setVisibility(View.GONE);
                viewHolder.tvOperator.setVisibility(View.GONE);
                Log.e("判断用户类型出错", e.getMessage());
            }
        }
        // 无手机号码时不显示操作按钮
        if (contact.getPhone() == null || "".equals(contact.getPhone())) {
            // These two checks run after the type branches so they override them. For example, a
            // type 3 contact with an empty phone ends with no button, and with isOperate false
            // neither view shows whatever the type.
            viewHolder.btnOperator.setVisibility(View.GONE);
        }
        if (!isOperate) {
            viewHolder.tvOperator.setVisibility(View.GONE);
            viewHolder.btnOperator.setVisibility(View.GONE);
        }
        // The tag carries the contact to onClick. It is reset on every bind because the button is
        // reused across positions.
        viewHolder.btnOperator.setTag(contact);
        viewHolder.btnOperator.setOnClickListener(this);

        // The default image is set first so a recycled row does not keep the previous contact's
        // avatar when no source is found.
        viewHolder.ivAvatar.setImageResource(R.drawable.person_default);
        // Avatar source order is: a cached contact by user id (mode 0), else a non-empty avatar id
        // (mode 4), else a non-empty phone (mode 5). With none of these, the default image stays.
        if (contact.getUserId() != null) {
            if (mAddressBookVO != null) {// 本地数据库存在联系人
                AvatarUtil.displayAvatar(0, contact.getUserId(), viewHolder.ivAvatar);
            } else { // 不存在
                if (contact.getAvatarId() != null && !contact.getAvatarId().equals("")) {// 精确、模糊查询头像ID
                    AvatarUtil.displayAvatar(4, contact.getAvatarId(), viewHolder.ivAvatar);
                } else if (contact.getPhone() != null && !contact.getPhone().equals("")) {// 手机头像ID
                    AvatarUtil.displayAvatar(5, contact.getPhone(), viewHolder.ivAvatar);
                }
            }
        } else {
            // Entries without a user id skip the cache and use the same avatar id, then phone,
            // order.
            if (contact.getAvatarId() != null && !contact.getAvatarId().equals("")) {// 精确、模糊查询头像ID
                AvatarUtil.displayAvatar(4, contact.getAvatarId(), viewHolder.ivAvatar);
            } else if (contact.getPhone() != null && !contact.getPhone().equals("")) {// 手机头像ID
                AvatarUtil.displayAvatar(5, contact.getPhone(), viewHolder.ivAvatar);
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference and redraws. The new list must be non-null.
     */
    public void updataData(List<ContactVO> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        public TextView tvName;
        public TextView tvSeprator;
        public TextView tvDivider;
        public Button btnOperator;
        public TextView tvOperator;
        public ImageView ivAvatar;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the row's ContactVO in getView.
        ContactVO vo = (ContactVO) v.getTag();
        // Types 0, 3 and 5 request an add, and types 2 and 4 an invite. Type 1 and other values
        // reach neither callback. Type 0 reaches the add path through the fallback button shown
        // when userType is "2".
        if (vo.getOperateType() == 0 || vo.getOperateType() == 3 || vo.getOperateType() == 5) {// 未添加好友
            if (listener != null) {
                listener.onAddFriend(vo);
            }
        } else if (vo.getOperateType() == 2 || vo.getOperateType() == 4) {// 绿色邀请
            if (listener != null) {
                listener.onInviteFriend(vo);
            }
        }
    }

    /**
     * Implemented by the hosting screen to act on the row's contact when its button is tapped.
     */
    public interface OnContactOperate {
        // 响应操作
        public void onAddFriend(ContactVO vo);

        public void onInviteFriend(ContactVO vo);
    }

}

/*
 * Backs a list view of selected users, binding each SelectedUser's name, phone and avatar into a
 * recycled row built from listitem_msg_userlist_selected. setData keeps the caller's list as
 * given, and the adapter does not signal a change itself, so the caller must refresh the view. Two
 * helpers attach a layout animation to a container.
 */
package com.garvabex.eimcloud.freesms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eimcloud.freesms.model.SelectedUser;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Starts empty, so getCount returns 0 before setData is called.
     */
    List<SelectedUser> data = new ArrayList<SelectedUser>();

    public UserListAdapter(Context con) {
        this.inflater = LayoutInflater.from(con);
        this.context = con;
    }

    public void setData(List<SelectedUser> objs) {
        // objs must not be null, since getCount calls size on it; later edits to this same list
        // show up on the next refresh.
        this.data = objs;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for any position past the end; with 3 items, position 3 gives null because
        // 2 < 3.
        return data.size() - 1 < position ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so an item's id changes when the items before it change.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView nameText;
        TextView detailText;
        ImageView avatarImage;
        LinearLayout addLayout;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout_* attributes on the row's root are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.listitem_msg_userlist_selected, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.detailText = (TextView) convertView.findViewById(R.id.detail);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.avatar);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.msg_add_userlist_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectedUser obj = (SelectedUser) getItem(position);

        String userName;
        // A null or empty name is shown as the placeholder "未知".
        if (StringUtil.isEmpty(obj.getUserName())) {
            userName = "未知";
        } else {
            userName = obj.getUserName();
        }
        holder.nameText.setText(userName);
        holder.detailText.setText(obj.getPhone());
        // userType must not be null, since equals is called on it. Only type "1" loads a remote
        // avatar, first setting a default image so a recycled row does not keep the previous
        // user's picture. Other types get a fixed drawable.
        if (obj.getUserType().equals("1")) {
            holder.avatarImage.setImageResource(R.drawable.person_default);
            AvatarUtil.displayAvatar(0, obj.getUserId(), holder.avatarImage);
        } else {
            holder.avatarImage.setImageResource(R.drawable.default_msg_person);
        }

        return convertView;
    }

    /**
     * Children animate in normal order with zero delay, so they all start together.
     */
    protected void applyLayoutAnimation(ViewGroup viewGroup, int animResId) {
        Animation animation = AnimationUtils.loadAnimation(context, animResId);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        lac.setDelay(0);
        viewGroup.setLayoutAnimation(lac);
    }

    /**
     * delay is a fraction of the animation's duration between successive children; with a 300 ms
     * animation and delay 0.5, each child starts 150 ms after the one before. order takes one of
     * the LayoutAnimationController ORDER_ constants.
     */
    public void applyLayoutAnimationWithDelay(ViewGroup viewGroup, int animResId, int order, float delay) {
        Animation animation = AnimationUtils.loadAnimation(context, animResId);
        LayoutAnimationController lac = new LayoutAnimationController(animation);
        lac.setOrder(order);
        lac.setDelay(delay);
        viewGroup.setLayoutAnimation(lac);
    }

}

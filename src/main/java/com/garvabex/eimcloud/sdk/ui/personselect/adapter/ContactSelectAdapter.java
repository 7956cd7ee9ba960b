/*
 * Backs a checkable contact list where each row shows a contact's name and avatar plus a check
 * box, and ticking boxes builds a map of chosen user names under a cap. Contacts are copied into
 * the adapter's own list. Preselected names, supplied by the caller, render as checked and locked
 * and count toward the cap. The shared checkListener updates the selected map on each toggle and
 * reports the combined count, or a hit limit, to the ContactSelectListener. setMaxCount must be
 * given a positive value before any box can be ticked.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.friends.ContactInfo;
import com.garvabex.eimcloud.views.MCheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactSelectAdapter extends BaseAdapter
{
    
    /**
     * The adapter's own list, filled from the caller's list rather than sharing it.
     */
    private List<ContactInfo> contacts;
    private LayoutInflater inflater;
    
    /**
     * Cap on preselected plus selected entries; left at 0, the test in checkListener (0 + 0 + 1 <=
     * 0) rejects every tick.
     */
    private int maxCount = 0;
    
    /**
     * Keys are user names; setPreselected replaces this with the caller's map by reference instead
     * of copying it.
     */
    private HashMap<String, Boolean> preselected = new HashMap<String, Boolean>();
    
    /**
     * Keys are JidUtil.getUserName of each contact's user id, always mapped to true; getSelected
     * hands out this live map.
     */
    private HashMap<String, Boolean> selected = new HashMap<String, Boolean>();
    
    ContactSelectListener listener;
    
    /**
     * One listener shared by every row; it reads the contact from the check box tag that getView
     * sets.
     */
    private MCheckBox.OnCheckedChangeListener checkListener = new MCheckBox.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(View buttonView, boolean isChecked)
        {
            Object obj = buttonView.getTag();
            if (isChecked)
            {
                // 判断最多可选数量
                if (preselected.size() + selected.size() + 1 <= maxCount)
                {
                    // The tick is kept only if one more still fits: with maxCount 5, 2 preselected
                    // and 2 selected, 2 + 2 + 1 = 5 passes, while a third selected gives 6, so the
                    // box is unticked and onLimitReached fires.
                    selected.put(JidUtil.getUserName(((ContactInfo)obj).getUserId()), true);
                }
                else
                {
                    ((MCheckBox)buttonView).setChecked(false);
                    if (listener != null)
                    {
                        listener.onLimitReached();
                    }
                }
            }
            else
            {
                // Unticking removes by the same user-name key used when adding.
                selected.remove(JidUtil.getUserName(((ContactInfo)obj).getUserId()));
            }
            
            if (listener != null)
            {
                // The reported count includes preselected entries, so it matches the total shown
                // checked, and it is sent after rejected ticks too.
                listener.onCountChanged(preselected.size() + selected.size());
            }
        }
        
    };
    
    public ContactSelectAdapter(Context context, List<ContactInfo> contacts, Handler handler)
    {
        // Copying means later changes to the caller's list don't reach the adapter; a null list
        // leaves it empty.
        this.contacts = new ArrayList<ContactInfo>();
        if (contacts != null)
        {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
        this.inflater = LayoutInflater.from(context);
    }
    
    public ContactSelectListener getListener()
    {
        return listener;
    }
    
    public void setListener(ContactSelectListener listener)
    {
        this.listener = listener;
    }
    
    public void removeSelected(String userId)
    {
        // Removes by the exact string given, so the caller must pass the same user-name form used
        // as the key; then reports the new total.
        this.selected.remove(userId);
        if (listener != null)
        {
            listener.onCountChanged(preselected.size() + selected.size());
        }
    }
    
    public HashMap<String, Boolean> getSelected()
    {
        return selected;
    }
    
    public int getMaxCount()
    {
        return maxCount;
    }
    
    public void setMaxCount(int maxCount)
    {
        this.maxCount = maxCount;
    }
    
    public void setPreselected(HashMap<String, Boolean> oldSelected)
    {
        this.preselected = oldSelected;
    }
    
    public void removeContact(ContactInfo contact)
    {
        this.contacts.remove(contact);
    }
    
    @Override
    public int getCount()
    {
        return (this.contacts == null) ? 0 : this.contacts.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return (this.contacts == null) ? null : this.contacts.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ContactViewHolder holder;
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.listitem_contact_select_layout, null);
            holder = new ContactViewHolder();
            holder.avatar = (ImageView)convertView.findViewById(R.id.user_avatar);
            holder.nameView = (TextView)convertView.findViewById(R.id.user_name);
            holder.checkBox = (MCheckBox)convertView.findViewById(R.id.cb_selected);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ContactViewHolder)convertView.getTag();
        }
        
        // 先enable
        holder.checkBox.setEnabled(true);
        
        ContactInfo vo = (ContactInfo)getItem(position);
        
        if (vo != null)
        {
            if (vo.getName() != null)
            {
                holder.nameView.setText(vo.getName());
            }
            else
            {
                holder.nameView.setText(EimCloud.getContext().getString(R.string.unknown));
            }
            
        }
        
        // Resets the recycled image to the default before AvatarUtil loads this user's avatar.
        holder.avatar.setImageResource(R.drawable.person_default);
        AvatarUtil.displayAvatar(0, vo.getUserId(), holder.avatar);
        
        String userId = vo.getUserId();
        // Checked state is set on every bind because recycled rows would otherwise keep the
        // previous contact's state.
        if (this.selected.containsKey(JidUtil.getUserName(userId)))
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }
        
        // Preselected wins over the selected map: the box is forced checked and disabled so it
        // can't be unticked.
        if (this.preselected.containsKey(JidUtil.getUserName(userId)))
        {
            holder.checkBox.setEnabled(false);
            holder.checkBox.setChecked(true);
        }
        
        // The tag carries the contact so the shared listener knows which row fired.
        holder.checkBox.setTag(getItem(position));
        holder.checkBox.setOnCheckedChangeListener(checkListener);
        
        return convertView;
    }
    
    public class ContactViewHolder
    {
        private ImageView avatar;
        
        private TextView nameView;
        
        private MCheckBox checkBox;
        
        public MCheckBox getCheckBox()
        {
            return checkBox;
        }
        
        public void setCheckBox(MCheckBox cb)
        {
            this.checkBox = cb;
        }
        
    }
    
    /**
     * Replaces contents in place, keeping the list instance made in the constructor, then redraws.
     */
    public void setContacts(List<ContactInfo> contacts)
    {
        if (this.contacts != null)
        {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Callbacks raised from checkListener and removeSelected.
     */
    public interface ContactSelectListener
    {
        public void onLimitReached();
        
        public void onCountChanged(int count);
    }
}

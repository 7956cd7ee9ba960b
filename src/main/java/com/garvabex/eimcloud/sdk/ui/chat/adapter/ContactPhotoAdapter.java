/*
 * Binds a caller-supplied list of selectable contacts into photo-and-name cells for an Android
 * adapter view, and handles taps on each cell's photo and delete icons itself. getView recycles
 * rows through a PersonViewHolder and stores the row position as the tag of both icons. onClick
 * reads that tag back to find the contact. A photo tap either hands the contact's user name to the
 * service hub extension or posts a ConversationPhotoEvent, and a delete tap removes the entry from
 * the shared list and redraws.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.garvabex.eimcloud.mobileim.ImFacade;
import com.garvabex.eimcloud.sdk.ui.chat.model.SelectableContact;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.ConversationPhotoEvent;
import com.garvabex.eimcloud.sdk.ui.personselect.PersonSelectActivity;

import java.util.ArrayList;

/**
 * 聊天用户适配器
 */

public class ContactPhotoAdapter extends BaseAdapter implements View.OnClickListener {
    
    /**
     * Held by reference, not copied, so removals in onClick also change the caller's list. May be
     * null, in which case the adapter reports no rows.
     */
    private ArrayList<SelectableContact> items;
    private LayoutInflater inflater;
    private Context context;
    
    @Override
    public Object getItem(int position) {
        
        return getItemAt(position);
    }
    
    public ContactPhotoAdapter(Context context, ArrayList<SelectableContact> list) {
        
        items = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    @Override
    public int getCount() {
        
        return items == null ? 0 : items.size();
    }
    
    public SelectableContact getItemAt(int position) {
        
        // Returns null when no list was given. A position outside the list throws from
        // ArrayList.get.
        return items == null ? null : items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        SelectableContact vo = getItemAt(position);
        PersonViewHolder holder;
        // The view is inflated and the click listener wired only for a fresh view. A recycled view
        // keeps its listeners and holder, so only per-row data is bound again below.
        if (convertView == null) {
            holder = new PersonViewHolder();
            convertView = inflater.inflate(R.layout.listitem_conver_photo, null);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.conver_photo_imageview);
            holder.deleteImage = (ImageView) convertView.findViewById(R.id.conver_delete_photo_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.conver_photo_textview);
            holder.photoImage.setOnClickListener(this);
            holder.deleteImage.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }
        // Position tags are refreshed on every bind because a recycled view may still carry the
        // tag of another row, and onClick relies on them to find the contact.
        holder.photoImage.setTag(Integer.valueOf(position));
        holder.deleteImage.setTag(Integer.valueOf(position));
        String name = vo.getName();
        holder.nameText.setText(name);
        // The second cell always shows the add-person icon instead of an avatar, whatever contact
        // is stored at that position.
        if (position == 1) {
            holder.photoImage.setImageResource(R.drawable.conver_add_person);
        } else {
            // Gender 1 picks the male placeholder, 2 the female one and anything else the default.
            // The placeholder stays until AvatarUtil replaces it with the user's avatar.
            int sex = vo.getGender();
            switch (sex) {
                case 1:
                    holder.photoImage.setImageResource(R.drawable.male);
                    break;
                case 2:
                    holder.photoImage.setImageResource(R.drawable.female);
                    break;
                default:
                    holder.photoImage.setImageResource(R.drawable.person_default);
                    break;
            }
            AvatarUtil.displayAvatar(0, vo.getUserId(), holder.photoImage);
        }
        
        return convertView;
    }
    
    public static class PersonViewHolder {
        ImageView deleteImage;
        ImageView photoImage;
        TextView nameText;
    }
    
    @Override
    public void onClick(View v) {
        
        int viewId = v.getId();
        if (viewId == R.id.conver_photo_imageview) {
            Integer position = (Integer) v.getTag();
            SelectableContact vo = getItemAt(position);
            // Type 0 passes the name part of the user id to the service hub extension, and is
            // skipped when no extension is registered. Type 1 posts an event aimed at
            // PersonSelectActivity. Other types do nothing.
            switch (vo.getType()) {
                case 0: {
                    ImFacade kit = new ImFacade();
                    if (kit.getServiceHub().getExtension() != null) {
                        String userid = JidUtil.getUserName((vo.getUserId()));
                        kit.getServiceHub().getExtension().execute(userid);
                    }
                    break;
                }
                
                
                case 1:
                    ConversationPhotoEvent event = new ConversationPhotoEvent(vo);
                    event.setTargetClass(PersonSelectActivity.class);
                    EimCloud.getEventCenter().send2EventBus(event);
                    break;
            }
            
        } else if (viewId == R.id.conver_delete_photo_image) {
            Integer index = (Integer) v.getTag();
            // intValue() selects List.remove(int), so the entry at that position is removed rather
            // than an Integer object; for example, tag 2 drops the third contact.
            items.remove(index.intValue());
            notifyDataSetChanged();
            
        }
        
    }
    
}

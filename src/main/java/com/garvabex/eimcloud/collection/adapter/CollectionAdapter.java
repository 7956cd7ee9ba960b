/*
 * Shows a list of saved (collected) chat messages as rows of a list view. Callers fill the backing
 * list with setItems or addItems. getView reuses row views through a ViewHolder kept in each
 * view's tag, then fills the row in a fixed order: the avatar chosen by chat type, then the name,
 * time, cover image, type label and detail text, each picked by message type. Picture and feed
 * covers load from a local thumbnail file when one exists, otherwise from the server.
 * CoverLoadingListener then writes the downloaded bitmap to that thumbnail path, so later binds
 * read it from disk.
 */
package com.garvabex.eimcloud.collection.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.parser.LocationMessageExtension;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.collection.db.CollectionVO;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import garvabex.plugin.CTPTimeFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the mutators call notifyDataSetChanged, so a caller must call it after changing the
 * items, or the list keeps drawing the old rows.
 */
public class CollectionAdapter extends BaseAdapter {

    /**
     * Private and never reassigned in this class, so it is never null; it is only cleared,
     * appended to or reduced by removeItem.
     */
    private List<CollectionVO> items = new ArrayList<CollectionVO>();

    LayoutInflater inflater;

    public CollectionAdapter(Context context_) {
        inflater = LayoutInflater.from(context_);
    }

    /**
     * 删除一项
     * @param item_
     */
    public void removeItem(final CollectionVO item_) {
        // Removes the first element that equals item_ under CollectionVO's equals; nothing changes
        // when no element matches.
        items.remove(item_);
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to cdata do not
     * reach the adapter; a null list leaves the adapter empty.
     */
    public void setItems(List<CollectionVO> cdata) {
        if (cdata != null) {
            items.clear();
            items.addAll(cdata);
        } else
            items.clear();
    }

    /**
     * Appends after the current items without filtering duplicates; a null list is ignored.
     */
    public void addItems(List<CollectionVO> cdata) {
        if (cdata != null) {
            items.addAll(cdata);
        }
    }

    public void clear() {
        if (items != null)
            items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after removeItem or setItems and are not
        // stable.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's layout params from the XML are not
            // applied against the list.
            convertView = inflater.inflate(R.layout.listitem_mycollection, null);
            holder = new ViewHolder();
            holder.appCover = (ImageView) convertView.findViewById(R.id.iv_appcover);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.script = (TextView) convertView.findViewById(R.id.tv_script);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            convertView.setTag(holder);
        } else {
            // A reused row still shows the previous item's data, so each bind step below must
            // reset every view it touches.
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionVO vo = items.get(position);
        MessageVO message = vo.getMessage();
        // A row whose item has no message is returned unbound and keeps whatever the reused view
        // last showed.
        if (message != null) {
            if (message.isComMsg() && message.getChatType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
                String avatarKey = JidUtil.getDisplayJID(message.getFromJID());
                holder.avatar.setImageResource(R.drawable.pubservice_default);
                AvatarUtil.displayAvatar(1, avatarKey, holder.avatar);
            } else {
                String avatarKey = JidUtil.getUserName(message.getFromJID());
                AvatarUtil.displayAvatar(0, avatarKey, holder.avatar);
            }
            bindName(holder, vo);
            bindTime(holder, vo);
            bindIcon(holder, vo);
            bindScript(holder, vo);
            bindDetail(holder, vo);
        }
        return convertView;
    }

    /**
     * Callers must pass an item with a non-null message; getView only calls this after checking
     * it. The address book is queried again on every bind of a one-to-one row.
     */
    void bindName(final ViewHolder holder_, final CollectionVO vo_) {
        String name = vo_.getConversationScene();
        MessageVO msg = vo_.getMessage();
        // One-to-one chats show the sender's address-book name, or the sender's user id if the
        // user is not found. Other chat types show the stored conversation scene.
        if (msg.getChatType() == ConversationType.CHAT.ordinal()) { // 单聊
            String userId = JidUtil.getUserName(msg.getFromJID());
            AddressBookVO vo = AddressBookDAO.getUser(userId);
            if (vo != null) {
                holder_.name.setText(vo.getName());
            } else {
                holder_.name.setText(userId);
            }
        } else {
            holder_.name.setText(name);
        }
    }

    void bindTime(final ViewHolder holder_, final CollectionVO vo_) {
        long uptime = vo_.getUpdateTime();
        // Both the update time and the current time are epoch milliseconds, so the text is
        // formatted relative to the moment of binding.
        String time = CTPTimeFormat.formatTime(uptime, System.currentTimeMillis(), 4);
        holder_.time.setText(time);
    }

    /**
     * 绑定封面图
     * @param holder_
     * @param vo_
     */
    void bindIcon(final ViewHolder holder_, final CollectionVO vo_) {
        // Chooses the cover from the extype stored on the collection record, while bindDetail and
        // bindScript use the message's own type. Every call first hides appCover and shows the
        // unknown icon, so a reused row never keeps an earlier row's cover. Types not listed below
        // keep that unknown icon.
        MessageVO msg = vo_.getMessage();
        MsgType type = MsgType.TEXT;
        // Any exception from the lookup is swallowed and the type stays TEXT, which hides the
        // cover.
        try {
            type = MsgType.getMsgType(vo_.getExtype());
        } catch (Exception e) {
        }
        holder_.appCover.setVisibility(View.GONE);
        holder_.cover.setVisibility(View.VISIBLE);
        holder_.cover.setImageResource(R.drawable.fav_list_icon_unknow);

        if (type.equals(MsgType.TEXT)) {
            holder_.cover.setVisibility(View.GONE);
            holder_.cover.setImageResource(R.drawable.fav_list_icon_txt);

        } else if (type.equals(MsgType.ADDRESS)) {
            holder_.cover.setImageResource(R.drawable.fav_list_location_icon);

        } else if (type.equals(MsgType.FILE)) {
            holder_.cover.setImageResource(R.drawable.fav_list_icon_office);

        } else if (type.equals(MsgType.PICTURE)) {
            holder_.cover.setImageResource(R.drawable.fav_list_icon_image);
            // The local thumbnail is keyed by the message's md5, while the server URL uses the
            // message's url. The listener saves the download under the md5 path, so the next bind
            // takes the local branch.
            String path = FileUtils.getThumbFilePath(msg.getMd5());
            if (FileUtils.isFileExists(path)) {
                ImageManager.imageLoader.displayImage("file:///" + path, holder_.cover, ImageManager.imgOptions);
            } else {
                // File.separator is "/" on Android, so a url of "abc" gives
                // "/api/fs/view/abc?size=l" before getRequestUrl resolves it.
                String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + msg.getUrl()
                        + "?size=l");
                CoverLoadingListener listener = new CoverLoadingListener(path);
                ImageManager.imageLoader.displayImage(url, holder_.cover, ImageManager.imgOptions, listener);
            }

        } else if (type.equals(MsgType.VOICE)) {
            holder_.cover.setImageResource(R.drawable.fav_list_voice_icon);

        } else if (type.equals(MsgType.VEDIO)) {
            holder_.cover.setImageResource(R.drawable.fav_list_icon_video);

        } else if (type.equals(MsgType.TEXT_FREE_SMS)) {
            holder_.cover.setImageResource(R.drawable.fav_list_message_icon);

        } else if (type.equals(MsgType.FEED)) {
            // Feed rows show their thumbnail in appCover. Here cover still shows the unknown icon
            // set above.
            holder_.appCover.setVisibility(View.VISIBLE);
            String coverId = null;
            try {
                JSONObject jsonObject = new JSONObject(vo_.getMessage().getMsgData2());
                // getString throws on a missing key instead of returning null, so JSON without
                // webappurl or mediathumbToken reaches the catch and coverId stays null.
                if (jsonObject.getString("webappurl") != null) {
                    coverId = jsonObject.getString("mediathumbToken");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (coverId != null) {
                // mediathumbToken serves both as the thumbnail file key and as the server file id.
                String path = FileUtils.getThumbFilePath(coverId);
                if (FileUtils.isFileExists(path)) {
                    ImageManager.imageLoader.displayImage("file:///" + path, holder_.appCover,
                            ImageManager.imgOptions);
                } else {
                    String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + coverId + "?size=l");
                    CoverLoadingListener listener = new CoverLoadingListener(path);
                    ImageManager.imageLoader.displayImage(url, holder_.appCover, ImageManager.imgOptions, listener);
                }
            } else {
                // Cancels any load still pending for this reused view and clears it, so an earlier
                // row's feed image cannot appear here.
                ImageManager.imageLoader.cancelDisplayTask(holder_.appCover);
                holder_.appCover.setImageDrawable(null);
            }
        }
    }

    /**
     * 绑定详情
     * @param holder_
     * @param vo_
     */
    void bindDetail(final ViewHolder holder_, final CollectionVO vo_) {
        // The detail line starts visible on every bind; PICTURE and any type not listed hide it.
        MessageVO msg = vo_.getMessage();
        MsgType type = MsgType.getMsgType(msg.getMsgType());
        holder_.detail.setVisibility(View.VISIBLE);

        if (type.equals(MsgType.TEXT)) {
            holder_.detail.setText(msg.getMsgContent());

        } else if (type.equals(MsgType.ADDRESS)) {
            LocationMessageExtension contString = new LocationMessageExtension();
            contString.setXml(msg.getMsgData2());
            contString.parserValue();

            LocationMessageExtension locationMessageExtension = contString;
            String text = contString.getAddr();

            if (locationMessageExtension != null) {
                if (locationMessageExtension.isParsered() == false)
                    locationMessageExtension.parserValue();
                // For example, addr "Main St" with postcode "100000" is formatted through
                // location_a_p with both values. An addr of "" or the literal string "null" gives
                // the fixed fallback text. A postcode of "" or "null" leaves addr alone.
                if ("null".equals(contString.getAddr()) || "".equals(contString.getAddr()))
                    text = "未能获取详细地址信息";
                else if (!"null".equals(contString.getPostcode()) && !"".equals(contString.getPostcode())) {
                    text = EimCloud.getContext().getString(R.string.location_a_p, contString.getAddr(),
                            contString.getPostcode());
                }

            }
            holder_.detail.setText(text);

        } else if (type.equals(MsgType.FILE)) {
            holder_.detail.setText(msg.getMsgContent());

        } else if (type.equals(MsgType.PICTURE)) {
            holder_.detail.setVisibility(View.GONE);

        } else if (type.equals(MsgType.VOICE)) {
            holder_.detail.setText("语音");

        } else if (type.equals(MsgType.VEDIO)) {
            holder_.detail.setText("视频");

        } else if (type.equals(MsgType.TEXT_FREE_SMS)) {
            holder_.detail.setText(msg.getMsgContent());

        } else if (type.equals(MsgType.FEED)) {
            try {
                JSONObject jsonObject = new JSONObject(vo_.getMessage().getMsgData2());
                // A missing webappurl or mediadescription throws, and the detail is cleared.
                if (jsonObject.getString("webappurl") != null) {
                    String desc = jsonObject.getString("mediadescription");
                    holder_.detail.setText(desc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                holder_.detail.setText("");
            }

        } else {
            holder_.detail.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the short type label. Address, file, voice and video rows show it; TEXT, PICTURE,
     * TEXT_FREE_SMS and unlisted types hide it.
     */
    void bindScript(final ViewHolder holder_, final CollectionVO vo_) {
        MessageVO msg = vo_.getMessage();
        MsgType type = MsgType.getMsgType(msg.getMsgType());
        holder_.script.setVisibility(View.VISIBLE);

        if (type.equals(MsgType.TEXT)) {
            holder_.script.setVisibility(View.GONE);

        } else if (type.equals(MsgType.ADDRESS)) {
            holder_.script.setText("位置");

        } else if (type.equals(MsgType.FILE)) {
            holder_.script.setText("文件");

        } else if (type.equals(MsgType.PICTURE)) {
            holder_.script.setVisibility(View.GONE);
            holder_.script.setText("图片");

        } else if (type.equals(MsgType.VOICE)) {
            // For example, a duration of 12 shows "12秒".
            holder_.script.setText(msg.getDuration() + "秒");

        } else if (type.equals(MsgType.VEDIO)) {
            holder_.script.setText(msg.getDuration() + "秒");

        } else if (type.equals(MsgType.TEXT_FREE_SMS)) {
            holder_.script.setVisibility(View.GONE);

        } else {
            holder_.script.setVisibility(View.GONE);
        }
    }

    /**
     * Caches a row's child views once per inflation, so reuse skips the findViewById calls.
     */
    class ViewHolder {
        ImageView avatar;
        ImageView appCover;
        TextView name;
        TextView time;
        ImageView cover;
        TextView detail;
        TextView script;
    }

    /**
     * Attached only to server downloads. Failed or cancelled loads write nothing, so the next bind
     * tries the server again.
     */
    class CoverLoadingListener implements ImageLoadingListener {

        private String path;

        public CoverLoadingListener(String path_) {
            this.path = path_;
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A file may already exist at this path, for example when another row loaded the same
            // thumbnail first; in that case it is kept and not overwritten.
            if (!FileUtils.isFileExists(path)) {
                BitmapUtil.saveFile(loadedImage, path, EimCloud.getContext());
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

    }

}

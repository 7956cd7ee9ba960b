/*
 * Shows avatars for users, public accounts, groups, apps, group notices and phone numbers in an
 * ImageView through the shared ImageManager loader. getAvatarPath looks up the avatar id in the
 * entity's DAO and returns a local file path when that file is already on disk, otherwise the bare
 * id. The display methods then load the local file, or fetch it from the server and let
 * ImageListener write the downloaded bitmap to disk so the next call takes the local branch.
 * ImageManager.init must have run first, because the loader and options are read from its static
 * fields.
 */
package com.garvabex.eim.framework.image;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookDAO;
import com.garvabex.eim.framework.db.dao.AppDAO;
import com.garvabex.eim.framework.db.dao.PublicAccountDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.AppVO;
import com.garvabex.eim.framework.db.model.PublicAccountVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.JidUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 用户头像辅助类
 */
public class AvatarUtil {
    /** 类型 用户头像 **/
    public static final int TYPE_USER     = 0;
    /** 类型 公众号头像 **/
    public static final int TYPE_PUBLISH  = 1;
    
    /** 类型 群组头像 **/
    public static final int TYPE_GROUP    = 2;
    
    /** 类型 APP头像 **/
    public static final int TYPE_APP      = 3;
    
    /** 类型 群组公告头像 **/
    public static final int TYPE_GROUP_NOTICE = 4;
    
    /** 类型 按手机号码获取的头像 **/
    public static final int TYPE_PHONE = 5;
    
    /**
     * Server path passed to EimCloud.getRequestUrl with size and avatarId query parameters; the
     * phone variant below takes a phone parameter instead.
     */
    public static String DOWNLOAD = "/avatar/get_avatar";

    public static String DOWNLOAD_BY_PHONE = "/avatar/get_avatar_by_phone";

    /**
     * 显示头像
     * 
     * @param avatarPath
     *            头像
     * @param uriPath
     *            url路径
     * @param image
     *            显示的控件
     */
    public static void displayAvatar(String avatarPath, String uriPath, ImageView image) {
        // With a null path nothing is loaded, so the view keeps whatever it showed before.
        if (avatarPath == null) {
            return;
        }
        // An existing local file is loaded through a file URI; otherwise an empty path is skipped
        // and a non-empty one is downloaded from the caller's uriPath.
        if (FileUtils.isFileExists(avatarPath)) {
            ImageManager.imageLoader.displayImage("file:///" + avatarPath, image, ImageManager.options);
            Log.v("AvatarUtil","Loading image :file:///" + avatarPath);
        } else if (avatarPath != null && avatarPath.length() > 0) {
            // The listener saves the downloaded bitmap at the local path derived from avatarPath,
            // so later calls find the file on disk.
            ImageListener listener = new ImageListener(FileUtils.getUserAvatarPath(avatarPath));
            ImageManager.imageLoader.displayImage(uriPath, image, ImageManager.options, listener);
            Log.v("AvatarUtil","Loading image :" + uriPath);
        }
    }

    /**
     * 显示头像
     * 
     * @param type
     *            0:用户 1:公众号 2:群组头像 3:APP头像 4:群组公告 5:手机号码
     * @param id
     *            标识
     * @param image
     *            显示的控件
     */
    public static void displayAvatar(int type, String id, ImageView image) {
        // avatarPath is either a local file path or the raw avatar id, as getAvatarPath returned
        // it.
        String avatarPath = getAvatarPath(type, id);

        if (avatarPath == null) {
            return;
        }
        if (FileUtils.isFileExists(avatarPath)) {
            // Type 3 is TYPE_APP; app icons use the rounded-corner options, every other type the
            // default options.
            if (type == 3)
                ImageManager.imageLoader.displayImage("file:///" + avatarPath, image, ImageManager.roundCornerOptions);
            else
            ImageManager.imageLoader.displayImage("file:///" + avatarPath, image, ImageManager.options);
            Log.v("AvatarUtil","Loading image :file:///" + avatarPath);
        } else if (avatarPath != null && avatarPath.length() > 0) {
            // In this branch avatarPath is usually the raw id, which the server takes as avatarId;
            // for example a user whose photo id has no cached file is fetched with size=m and
            // avatarId set to that photo id.
            String uriPath = EimCloud.getRequestUrl(DOWNLOAD + "?size=m&avatarId=" + avatarPath);
            // 群组公告
            if (type == TYPE_GROUP_NOTICE) {
                // For notices and phone numbers avatarPath is already a derived local path, so the
                // request is rebuilt from the caller's id instead.
                uriPath = EimCloud.getRequestUrl(DOWNLOAD + "?size=m&avatarId=" + id);
            }
            if (type == TYPE_PHONE) {
                uriPath = EimCloud.getRequestUrl(DOWNLOAD_BY_PHONE + "?size=m&phone=" + id);
            }
            ImageListener listener = new ImageListener(FileUtils.getUserAvatarPath(avatarPath));
            if (type == 3)
                ImageManager.imageLoader.displayImage(uriPath, image, ImageManager.roundCornerOptions, listener);
            else
            ImageManager.imageLoader.displayImage(uriPath, image, ImageManager.options, listener);
             Log.v("AvatarUtil","Loading image :" + uriPath);
        }
    }
    
    
    /**
     * 显示头像，无头像时显示默认头像
     * 
     * @param type 0:用户 1:公众号 2:群组头像 3:APP头像 4:群组公告 5:手机号码
     * @param id 标识
     * @param image 显示的控件
     */
    public static void displayAvatar(int type,String id, ImageView image,int type2) {
        // Same flow as the three-argument overload, except that a missing avatar shows the bundled
        // default head image.
        String avatarPath = getAvatarPath(type, id);

        if(avatarPath == null){
            // Without this the view would keep whatever image it held before.
            image.setImageResource(R.drawable.head);
            return ;
        }
        
        if (FileUtils.isFileExists(avatarPath)) {
            if(type == 3)
                ImageManager.imageLoader.displayImage("file:///" + avatarPath, image, ImageManager.roundCornerOptions);
            else
            ImageManager.imageLoader.displayImage("file:///" + avatarPath, image, ImageManager.options);
             Log.v("AvatarUtil","Loading image :file:///" + avatarPath);
        } else if (avatarPath != null && avatarPath.length() > 0) {
            String uriPath = EimCloud.getRequestUrl(DOWNLOAD + "?size=m&avatarId=" + avatarPath);
            //群组公告
            if(type == TYPE_GROUP_NOTICE){
                uriPath = EimCloud.getRequestUrl(DOWNLOAD + "?size=m&avatarId=" + id);
            }
            if(type == TYPE_PHONE){
                uriPath = EimCloud.getRequestUrl(DOWNLOAD_BY_PHONE + "?size=m&phone=" + id);
            }
                
            ImageListener listener = new ImageListener(FileUtils.getUserAvatarPath(avatarPath));
            if (type == 3){
                    ImageManager.imageLoader.displayImage(uriPath, image, ImageManager.roundCornerOptions,
                            listener);
            }else{
                ImageManager.imageLoader.displayImage(uriPath, image, ImageManager.options,
                        listener);
            }
            Log.v("AvatarUtil","Loading image :" + uriPath);
        }
    }

    /**
     * Loading listener that writes a finished download to savePath; start, failure and
     * cancellation are ignored.
     */
    static class ImageListener implements ImageLoadingListener {

        private String savePath;

        public ImageListener(String savePath) {
            this.savePath = savePath;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The existence check keeps an already cached file from being rewritten when the same
            // image loads again, for example from the memory cache.
            if (!FileUtils.isFileExists(savePath)) {
                BitmapUtil.saveBitmapAsHead(EimCloud.getContext(),loadedImage, savePath);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

    }
    
    /**
     * Returns null for an unknown type, an unknown entity or an empty avatar id, which the display
     * methods treat as no avatar.
     */
    public static String getAvatarPath(int type,String id){
        String avatarPath = null;
        
        // For the four entity types the avatar id comes from the database record: user photo,
        // public account service photo url, room avatar MD5 or app avatar id; the local path is
        // returned only if that file exists, else the raw id is returned for downloading.
        if(type == TYPE_USER){
            //用户头像
            AddressBookVO user =  AddressBookDAO.getUser(JidUtil.getUserName(id));
            if (null != user) {
                if (null != user.getPhoto() && user.getPhoto().length() > 0) {
                    avatarPath = FileUtils.getUserAvatarPath(user.getPhoto());
                    
                    if(!FileUtils.isFileExists(avatarPath)){
                        avatarPath = user.getPhoto();
                    }
                }
            }
        }else if(type == TYPE_PUBLISH){
            //公众号头像
            PublicAccountVO user = PublicAccountDAO.getPubAccountDetailByID(id);
            if (null != user) {
                if (null != user.getServicePhotoUrl() && user.getServicePhotoUrl().length() > 0) {
                    avatarPath = FileUtils.getUserAvatarPath(user.getServicePhotoUrl());
                    if(!FileUtils.isFileExists(avatarPath)){
                        avatarPath = user.getServicePhotoUrl();
                    }
                }
            }
        }else if(type == TYPE_GROUP){
            //群组头像
            RoomVO room = RoomDAO.getRoomById(id);
            if (null != room) {
                if (null != room.getAvatarMD5() && room.getAvatarMD5().length() > 0) {
                    avatarPath = FileUtils.getUserAvatarPath(room.getAvatarMD5());
                    if(!FileUtils.isFileExists(avatarPath)){
                        avatarPath = room.getAvatarMD5();
                    }
                }
            }
        }else if(type == TYPE_APP){
            //APP头像
            AppVO app = AppDAO.getAppVOById(id);
            if (null != app) {
                if (null != app.getAvatarId() && app.getAvatarId().length() > 0) {
                    avatarPath = FileUtils.getUserAvatarPath(app.getAvatarId());
                    if(!FileUtils.isFileExists(avatarPath)){
                        avatarPath = app.getAvatarId();
                    }
                }
            }
        }else if(type == TYPE_GROUP_NOTICE){
            //群组公告
            avatarPath = FileUtils.getUserAvatarPath(id);
        }else if(type == TYPE_PHONE){
            avatarPath = FileUtils.getUserAvatarPath(id);
        }
        return avatarPath;
    }
}

/*
 * Lets the user pick images and videos from the device media store, or capture a new one, and
 * returns the choice in a result intent. onCreate posts MediaStore queries to mBackgroudHandler;
 * backMessage runs each query, fills showPaths or albumItems, and posts the same code to
 * mUIHandler, where uiMessage feeds the grid adapter or the album popup. currentType is the shared
 * state that decides which query results go into showPaths and the grid. Items travel as tagged
 * strings, "#IMAGE#" plus a file path or "#VIDEO#" plus media id, "#" and path. Before sending, a
 * background task writes scaled copies of chosen images, then finishWithSelection strips the tags
 * into three lists keyed by IMAGE_PREFIX, VIDEO_PREFIX and BIG_IMAGE_KEY.
 */
package com.garvabex.eimcloud.files;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.garvabex.eim.framework.util.MD5;
import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.UBitmap;
import com.garvabex.mobile.photo.HintDialog;
import com.garvabex.mobile.photo.QueryParams;
import com.garvabex.mobile.photo.TakephotoBaseAcitiviy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/** 
 * @描述: 图片选择 的activity
 */
public class PhotoSelectActivity extends TakephotoBaseAcitiviy
{
    /** 
     * 图片前缀
     */
    public static final String IMAGE_PREFIX = "#IMAGE#";
    /** 
     * 视频前缀
     */
    public static final String VIDEO_PREFIX = "#VIDEO#";
    /** 
     * 原图路径的结果键
     */
    public static final String BIG_IMAGE_KEY = "Big_Image";
    /** 
     * 图片
     */
    private static final int IMAGE_TYPE = 2;
    /** 
     * 相册
     */
    private static final int ALBUM_TYPE = 3;
    /** 
     * 视频
     */
    protected static final int VIDEO_TYPE = 4;
    /** 
     * 当前类型
     */
    private int            currentType   = IMAGE_TYPE;
    /** 
     * 显示的 路径
     */
    private ArrayList<String> showPaths;
    /** 
     * 原图 路径
     */
    private ArrayList<String> bigPaths;
    /** 
     * 相册 路径
     */
    private ArrayList<PhotoListItem> albumItems;
    /** 
     * 图片Item
     */
    private PhotoListItem  allImageItem;
    /** 
     * 视频Item
     */
    private PhotoListItem  allVideoItem;
    /** 
     * 图片数量
     */
    private int            imageCount;
    /** 
     * 视频数量
     */
    private int            videoCount;
    /** 
     * 准备数据的dialog
     */
    private HintDialog     hintDialog;
    
    /**
     * Empty hook, called by onCreate after super.onCreate and before the first queries are posted.
     */
    protected void initData()
    {
    }
    
    public void onMaxChanged(int max)
    {
    }
    
    /** 
     * @描述: 请求数据
     */
    private void sendQueries()
    {
        // 图片数据
        Message msg = Message.obtain();
        // The what code picks the matching case in backMessage and uiMessage. Both the image and
        // the video query are sent at start-up, so the "all images" and "all videos" album entries
        // can be built before the album popup is first opened.
        msg.what = IMAGE_TYPE;
        msg.obj = new QueryParams.AllImage();
        mBackgroudHandler.sendMessage(msg);
        // 视频数据
        msg = Message.obtain();
        msg.what = VIDEO_TYPE;
        msg.obj = new QueryParams.AllVideo();
        mBackgroudHandler.sendMessage(msg);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The three lists are created before super.onCreate, so they already exist for anything
        // the base class runs while it creates the activity.
        this.showPaths = new ArrayList<String>(10);
        this.bigPaths = new ArrayList<String>(10);
        this.albumItems = new ArrayList<PhotoListItem>(10);
        super.onCreate(savedInstanceState);
        initData();
        // Runs last, after initData, so the first queries use whatever initData has set up.
        sendQueries();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The base class is destroyed first, then the photo manager, then any waiting dialog that
        // is still showing.
        this.mPhotoManager.destroy();
        if (hintDialog != null && hintDialog.isShowing())
        {
            hintDialog.close();
        }
    }
    
    @Override
    protected void backMessage(Message msg)
    {
        // Runs the MediaStore query described by the message's QueryParams, records the result for
        // that message kind, closes the cursor and posts the same what code to mUIHandler. The UI
        // message carries no data; uiMessage reads these fields instead.
        super.backMessage(msg);
        ContentResolver checker = mActivity.getContentResolver();
        QueryParams param = (QueryParams) msg.obj;
        Uri uri = param.getUri();
        String[] store = param.getStore();
        String selection = param.getSelection();
        String[] selection_args = param.getSelectionArgs();
        String order = param.getOrder();
        Cursor cursor = checker.query(uri, store, selection, selection_args, order);
        
        int what = msg.what;
        // showPaths holds only the grid of the current type, so it is cleared just when the result
        // belongs to that type; a result for another type leaves the visible list as it is.
        if (this.currentType == what)
        {
            this.showPaths.clear();
        }
        switch (msg.what)
        {
        case IMAGE_TYPE:
        {
            this.allImageItem = null;
            // The row count is also the count shown on the "所有图片" album entry.
            this.imageCount = cursor.getCount();
            if (this.imageCount > 0)
            {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext())
                {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String index = IMAGE_PREFIX + path;
                    this.showPaths.add(index);
                    // The first row, in the order set by the query parameters, becomes the cover
                    // of the "all images" entry.
                    if (cursor.getPosition() == 0)
                    {
                        allImageItem = new PhotoListItem();
                        allImageItem.name = "所有图片";
                        allImageItem.imgPath = index;
                        allImageItem.count = imageCount;
                    }
                }
            }
        }
            break;
        case VIDEO_TYPE:
        {
            allVideoItem = null;
            this.videoCount = cursor.getCount();
            if (this.videoCount > 0)
            {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext())
                {
                    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    String dirPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
                    // Example: id 42 with path /sdcard/a.mp4 gives "#VIDEO#42#/sdcard/a.mp4".
                    String index = VIDEO_PREFIX + id + "#" + dirPath;
                    if (this.currentType == what)
                    {
                        this.showPaths.add(index);
                    }
                    else if (cursor.getPosition() > 0)
                    {
                        break;
                    }
                    if (cursor.getPosition() == 0)
                    {
                        allVideoItem = new PhotoListItem();
                        allVideoItem.name = "所有视频";
                        allVideoItem.imgPath = index;
                        allVideoItem.count = this.videoCount;
                    }
                }
            }
        }
            break;
        case ALBUM_TYPE:
        {
            // An album query only fills the grid; it leaves imageCount, videoCount and the album
            // entries untouched.
            if (cursor.getCount() > 0)
            {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext())
                {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    String index = IMAGE_PREFIX + path;
                    if (this.currentType == what)
                    {
                        this.showPaths.add(index);
                    }
                }
            }
        }
            break;
        // 相册列表
        case 1:
        {
            // Album-list query: each row is one bucket, and the list is rebuilt from scratch on
            // every query.
            this.albumItems.clear();
            if (cursor.getCount() > 0)
            {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext())
                {
                    int bucketId = cursor.getInt(cursor.getColumnIndex("bucket_id"));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    // The folder is the path up to its last slash: "/sdcard/DCIM/a.jpg" gives
                    // "/sdcard/DCIM". With no slash, or the slash at index 0 as in "/a.jpg", the
                    // whole path is kept.
                    int index1 = path.lastIndexOf('/');
                    String dirPath = path;
                    if (index1 > 0)
                    {
                        dirPath = path.substring(0, index1);
                    }
                    PhotoListItem item = new PhotoListItem();
                    item.id = String.valueOf(bucketId);
                    item.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                    item.path = dirPath;
                    item.imgPath = IMAGE_PREFIX + path;
                    // The album's item count is read from a column named "length" that the
                    // AllTypes query has to supply.
                    item.count = cursor.getInt(cursor.getColumnIndex("length"));
                    this.albumItems.add(item);
                }
            }
        }
            break;
        }
        // Closed after every case, so each case must finish reading before the switch exits.
        cursor.close();
        Message msgNew = Message.obtain();
        msgNew.what = msg.what;
        mUIHandler.sendMessage(msgNew);
    }
    
    @SuppressLint("NewApi")
    @Override
    protected void uiMessage(Message msg)
    {
        super.uiMessage(msg);
        switch (msg.what)
        {
        // 相册列表
        case 1:
        {
            // The popup is filled and shown only when it is closed, so a repeated album query
            // while it is open does not reorder it.
            if (!mWindow.isShowing())
            {
                // Slots 0 and 1 are kept for the "all images" and "all videos" entries; with no
                // images, "all videos" takes slot 0. onItemClick tells them apart from real albums
                // by identity, and the identity checks stop a second insert.
                if (this.allImageItem != null && this.albumItems.get(0) != this.allImageItem)
                {
                    this.albumItems.add(0, this.allImageItem);
                }
                if (this.allVideoItem != null && !this.albumItems.contains(this.allVideoItem))
                {
                    this.albumItems.add(Math.min(1, this.albumItems.size()), this.allVideoItem);
                }
                mWindow.setData(this.albumItems);
                mWindow.show(mBottomLayout);
                // Below API 11 there is no ObjectAnimator, so the shade gets a fixed translucent
                // black drawable instead of fading its alpha to 1 over 200 ms.
                if (android.os.Build.VERSION.SDK_INT < 11)
                {
                    mShadeView.setImageDrawable(new ColorDrawable(0xe0000000));
                }
                else
                {
                    ObjectAnimator anm = ObjectAnimator.ofFloat(mShadeView, "alpha", 1.0f);
                    anm.setDuration(200L);
                    anm.start();
                }
            }
        }
            break;
        case IMAGE_TYPE:
        case ALBUM_TYPE:
        case VIDEO_TYPE:
        {
            // Results for a type that is no longer current do not reach the adapter, so a slow
            // query cannot overwrite the grid the user switched to.
            if (msg.what == this.currentType)
            {
                mAdapter.setData(this.showPaths, currentType);
            }
        }
            break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        super.onItemClick(parent, view, position, id);
        // While the popup is open, positions index albumItems; otherwise they index the grid.
        if (mWindow.isShowing())
        {
            PhotoListItem item = this.albumItems.get(position);
            // The special entries are recognised by object identity, not by name, so an album
            // called "所有图片" is still treated as a normal album.
            if (position == 0 && item == this.allImageItem)
            {
                // Choosing the type already shown just closes the popup without a new query.
                if (currentType == IMAGE_TYPE)
                {
                    mWindow.dismiss();
                }
                else
                {
                    currentType = IMAGE_TYPE;
                    Message msg = Message.obtain();
                    msg.what = currentType;
                    msg.obj = new QueryParams.AllImage();
                    mBackgroudHandler.sendMessage(msg);
                    mBtnChooseType.setText("所有图片");
                    mTvTitleName.setText("所有图片");
                    mWindow.dismiss();
                }
            }
            else if (item == allVideoItem)
            {
                if (currentType == VIDEO_TYPE)
                {
                    mWindow.dismiss();
                }
                else
                {
                    currentType = VIDEO_TYPE;
                    Message msg = Message.obtain();
                    msg.what = currentType;
                    msg.obj = new QueryParams.AllVideo();
                    mBackgroudHandler.sendMessage(msg);
                    mBtnChooseType.setText("所有视频");
                    mTvTitleName.setText("所有视频");
                    mWindow.dismiss();
                }
            }
            else
            {
                // Any real album always triggers a new query, even if it is the one already shown.
                currentType = ALBUM_TYPE;
                Message msg = Message.obtain();
                msg.what = currentType;
                // The bucket id goes into a static field of QueryParams.Image, shared by every
                // instance, so the latest click decides it.
                QueryParams.Image.mDirId = item.id;
                msg.obj = new QueryParams.Image();
                mBackgroudHandler.sendMessage(msg);
                mBtnChooseType.setText(item.name);
                mTvTitleName.setText(item.name);
                mWindow.dismiss();
            }
        }
        else
        {
            // In the image and video grids, cell 0 is a capture cell rather than a media item.
            if (position == 0)
            {
                if (currentType == IMAGE_TYPE)
                {
                    Intent intent = new Intent(this, MyChooseImage.class);
                    // The new photo's target file is named by the current time in milliseconds,
                    // for example 1700000000000.jpg under the SD image path.
                    intent.putExtra("Image_Cache_Path", BasePath.getSDImagePath()
                                    + Calendar.getInstance().getTimeInMillis() + ".jpg");
                    intent.putExtra("Image_From", 2);
                    intent.putExtra("tag_cut", false);
                    startActivityForResult(intent, 2);
                    return;
                }
                else if (currentType == VIDEO_TYPE)
                {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    
                    // 指定视频质量
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    // 限制时长45秒
                    intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 45);
                    startActivityForResult(intent, 4);
                    return;
                }
            }
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            intent.putStringArrayListExtra("choosed_Image", mAdapter.getChoosed());
            intent.putStringArrayListExtra("show_Image", this.showPaths);
            intent.putStringArrayListExtra("big_image", this.bigPaths);
            // IMAGE_TYPE (2) and VIDEO_TYPE (4) are even and have the capture cell at 0, so grid
            // position 5 maps to showPaths index 4. ALBUM_TYPE (3) is odd and has no capture cell,
            // so position 5 stays 5.
            int startPosition = currentType % 2 == 0 ? position - 1 : position;
            intent.putExtra("start_position", startPosition);
            intent.putExtra("MAX_CHOOSED", mMaxChoose);
            startActivityForResult(intent, 3);
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v == mBtnPreview)
        {
            // The preview button shows only the chosen items, starting from the first.
            Intent msg = new Intent(this, PhotoPreviewActivity.class);
            msg.putStringArrayListExtra("choosed_Image", mAdapter.getChoosed());
            msg.putStringArrayListExtra("show_Image", mAdapter.getChoosed());
            msg.putStringArrayListExtra("big_image", this.bigPaths);
            msg.putExtra("start_position", 0);
            msg.putExtra("MAX_CHOOSED", mMaxChoose);
            startActivityForResult(msg, 3);
        }
        else if (v == mBtnSend)
        {
            prepareSend(false);
        }
        else if (v == this.mBtnChooseType)
        {
            // Code 1 asks for the album list; its result opens the popup through uiMessage case 1.
            Message msg = Message.obtain();
            // 查询相册列表
            msg.what = 1;
            msg.obj = new QueryParams.AllTypes();
            mBackgroudHandler.sendMessage(msg);
        }
        super.onClick(v);
    }
    
    /** 
     * @描述: 发送数据准备
     * @param isPrepared
     */
    private void prepareSend(boolean isPrepared)
    {
        // false starts thumbnail generation. The non-null dialog check makes later send taps do
        // nothing once a run has started, because hintDialog is never cleared. true skips
        // thumbnails and finishes straight away with the current selection.
        if (!isPrepared)
        {
            if (hintDialog == null)
            {
                hintDialog = new HintDialog(mActivity);
                hintDialog.loadWaitingLayout();
                hintDialog.showWaiting();
                new ThumbnailTask().execute();
            }
        }
        else
        {
            finishWithSelection();
        }
    }
    
    /** 
     * @描述: 返回
     */
    private void finishWithSelection()
    {
        ArrayList<String> imagePath = new ArrayList<String>(10);
        ArrayList<String> videoPath = new ArrayList<String>(10);
        ArrayList<String> bigPath = new ArrayList<String>(10);
        final ArrayList<String> mList = mAdapter.getChoosed();
        Iterator<String> iterator = mList.iterator();
        while (iterator.hasNext())
        {
            String path = iterator.next();
            // Any entry without the image tag is treated as a video. Example:
            // "#VIDEO#42#/sdcard/a.mp4" has its next "#" at index 9, searching from index 7, so
            // substring(10) gives "/sdcard/a.mp4".
            if (path.startsWith(IMAGE_PREFIX))
            {
                String realPath = path.substring(IMAGE_PREFIX.length());
                imagePath.add(realPath);
            }
            else
            {
                int separatorIndex = path.indexOf("#", VIDEO_PREFIX.length());
                String realPath = path.substring(separatorIndex + 1);
                videoPath.add(realPath);
            }
        }
        iterator = bigPaths.iterator();
        while (iterator.hasNext())
        {
            String path = iterator.next();
            // Only image entries from bigPaths are returned, untagged; any other entry is dropped.
            if (path.startsWith(IMAGE_PREFIX))
            {
                String realPath = path.substring(IMAGE_PREFIX.length());
                bigPath.add(realPath);
            }
        }
        Intent intent = new Intent();
        // The tag constants double as the extra keys, so callers look up the path lists with
        // IMAGE_PREFIX and VIDEO_PREFIX.
        intent.putExtra(BIG_IMAGE_KEY, bigPath);
        intent.putExtra(IMAGE_PREFIX, imagePath);
        intent.putExtra(VIDEO_PREFIX, videoPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 预览返回
        if (requestCode == 3)
        {
            // A missing "choosed_Image" extra keeps the current selection, but bigPaths is always
            // replaced, and it is left empty when "big_image" is missing.
            ArrayList<String> choosed = data.getStringArrayListExtra("choosed_Image");
            if (choosed != null)
            {
                mAdapter.setChoosed(choosed);
            }
            ArrayList<String> bigImages = data.getStringArrayListExtra("big_image");
            this.bigPaths.clear();
            if (bigImages != null)
            {
                this.bigPaths.addAll(bigImages);
            }
            // REQUEST_SEND from the preview means send now. The selection and bigPaths have
            // already been updated above.
            if (resultCode == PhotoPreviewActivity.REQUEST_SEND)
            {
                prepareSend(true);
            }
        }
        // 拍照返回
        else if (requestCode == 2)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The returned path is read from the result intent, not from the path sent in the
                // request. All three keys are always present, with the unused two empty.
                String imagePath = data.getStringExtra("Image_Cache_Path");
                ArrayList<String> imageList = new ArrayList<String>();
                imageList.add(imagePath);
                Intent resultIntent = new Intent();
                resultIntent.putExtra(IMAGE_PREFIX, imageList);
                resultIntent.putExtra(BIG_IMAGE_KEY, new ArrayList<String>(0));
                resultIntent.putExtra(VIDEO_PREFIX, new ArrayList<String>(0));
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
        // 录像返回
        else if (requestCode == 4)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                Cursor cursor = null;
                try
                {
                    Uri uri = data.getData();
                    // The returned video URI is resolved to a file path. Only the first row is
                    // used, and the activity finishes inside the loop; if there is no row or the
                    // lookup throws, the activity stays open.
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    while (cursor.moveToNext())
                    {
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(imagePath);
                        
                        Intent intent = new Intent();
                        intent.putExtra(VIDEO_PREFIX, imageList);
                        intent.putExtra(BIG_IMAGE_KEY, new ArrayList<String>(0));
                        intent.putExtra(IMAGE_PREFIX, new ArrayList<String>(0));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
            }
        }
    }
    
    /**
     * Runs generateThumbnails on an AsyncTask worker thread and hands its list to
     * onThumbnailsReady on the UI thread. Its execute call passes no arguments, so params is
     * empty.
     */
    class ThumbnailTask extends AsyncTask<String, Void, ArrayList<String>>
    {
        @Override
        protected ArrayList<String> doInBackground(String... params)
        {
            return generateThumbnails(params);
        }
        
        @Override
        protected void onPostExecute(ArrayList<String> result)
        {
            onThumbnailsReady(result);
        }
        
        protected ArrayList<String> generateThumbnails(String... params)
        {
            ArrayList<String> result = new ArrayList<String>();
            // The progress maximum is the number of chosen entries. Every entry counts, including
            // skipped ones, so 3 chosen items give progress 1, 2, 3.
            hintDialog.setMax(mAdapter.getChoosed().size());
            int progress = 0;
            Iterator<String> iterator = mAdapter.getChoosed().iterator();
            while (iterator.hasNext())
            {
                String imgPath = iterator.next();
                progress++;
                // Videos, and images whose tagged entry is in bigPaths (sent at full size), pass
                // through unchanged. Other images are replaced by a scaled copy bounded by 768 and
                // 1024.
                if (bigPaths.contains(imgPath) || imgPath.startsWith(VIDEO_PREFIX))
                {
                    result.add(imgPath);
                }
                else
                {
                    String realPath = imgPath.substring(IMAGE_PREFIX.length());
                    Bitmap bit = UBitmap.getThumbnailBitmap(realPath, 768f, 1024f);
                    // The cache file is named by the MD5 of the full path.
                    String imageCachePath = BasePath.getSDImageSmallPath() + MD5.toMd5(realPath);
                    UBitmap.saveFile(bit, imageCachePath, mActivity);
                    // The copy keeps the image tag, so finishWithSelection treats it like any
                    // other image.
                    result.add(IMAGE_PREFIX + imageCachePath);
                }
                hintDialog.setProgress(progress);
            }
            return result;
        }
        
        protected void onThumbnailsReady(ArrayList<String> result)
        {
            // The adapter selection is replaced by the converted list before finishing, because
            // finishWithSelection reads its paths from the adapter.
            if (result != null)
            {
                mAdapter.setChoosed(result);
                finishWithSelection();
            }
        }
    }
}

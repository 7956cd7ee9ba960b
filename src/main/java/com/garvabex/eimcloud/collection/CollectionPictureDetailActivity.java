/*
 * Shows a collected picture message in detail. It reuses the text detail screen's record lookup,
 * header and popup menu, swaps in a picture layout and hides the edit action. The picture is read
 * from a local file whose path comes from the message md5 when that file exists. Otherwise the
 * full-size image is fetched from the server, and once loaded it is written to that same path, so
 * later visits read it from disk.
 */
package com.garvabex.eimcloud.collection;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.image.ImageManager;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eimcloud.collection.db.CollectionDao;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.sql.SQLException;

/**
 * 图片类型收藏记录
 */
public class CollectionPictureDetailActivity extends CollectionTextDetailActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate only sets its text layout here, because its lookup and view setup
        // run only for the exact parent class. This method therefore repeats the lookup by record
        // id and then replaces the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_picture);
        
        Bundle bundle = this.getIntent().getExtras();
        String rid = bundle.getString(EXTRA_COLLECTION_ID);
        try {
            collection = CollectionDao.getDao().queryForId(rid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Collection stays null both when the query throws and when it finds no row, and in either
        // case the screen closes before any view is touched.
        if (collection == null) {
            finish();
        } else {
            // initViews parses the stored stanza into the message that loadContent reads, so it
            // must run first. It also inflates operationView, which the next line needs.
            initViews();
            operationView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            loadContent();
        }
    }
    
    private void loadPicture(String path, final ImageView image) {
        //先显示本地文件，如果本地文件不存在，则从网络加载原图，加载完成后保存至本地
        if (FileUtils.isFileExists(path)) {
            //加载本地图片
            ImageManager.imageLoader.displayImage("file:///" + path, image, ImageManager.imgOptions);
        } else {
            //加载网络图片
            String url = EimCloud.getRequestUrl("/api/fs/view" + File.separator + collection.getMessage().getUrl() + "?size=source");
            // The listener keeps the local path so the bitmap fetched from the network can be
            // cached there once it arrives.
            ImageLoadingListener listener = new PictureListener(path);
            ImageManager.imageLoader.displayImage(url, image, ImageManager.imgOptions, listener);
        }
    }
    
    class PictureListener implements ImageLoadingListener {
        
        private String path;
        
        public PictureListener(String path) {
            this.path = path;
        }
        
        /*
         * (non-Javadoc)
         * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingCancelled(java.lang.String, android.view.View)
         */
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            
        }
        
        /*
         * (non-Javadoc)
         * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingComplete(java.lang.String, android.view.View, android.graphics.Bitmap)
         */
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Only a completed load reaches here, since the cancel and failure callbacks do
            // nothing. The existence check keeps a file already at the path from being written
            // over.
            if (!FileUtils.isFileExists(path)) {
                BitmapUtil.saveFile(loadedImage, path, EimCloud.getContext());
            }
        }
        
        /*
         * (non-Javadoc)
         * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingFailed(java.lang.String, android.view.View, com.nostra13.universalimageloader.core.assist.FailReason)
         */
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }
        
        /*
         * (non-Javadoc)
         * @see com.nostra13.universalimageloader.core.listener.ImageLoadingListener#onLoadingStarted(java.lang.String, android.view.View)
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
        
    }
    
    @Override
    protected void loadContent() {
        ImageView img = (ImageView) findViewById(R.id.iv_picture);
        // The cache path is derived from the message md5, so two records with the same md5 share
        // one local file.
        loadPicture(FileUtils.getPictureFilePath(collection.getMessage().getMd5()), img);
    }
    
}

/*
 * Opens the photo picker for a single image as soon as it is created. When a picture comes back,
 * it sends it through the EimCloud event center as a SELECT_PIC_RESULT event instead of as an
 * activity result. The screen has no layout of its own and finishes once the picker returns.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.content.Intent;
import android.os.Bundle;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.files.PhotoSelectActivity;

import java.util.ArrayList;

public class PictureSelectActivity extends BaseActivity {

    /**
     * Result code set on the event so that listeners can recognise a picture selection.
     */
    public static final int RESULT_PICTURE_SELECTED = 1;
    protected static final int REQUEST_SELECT_PHOTO = 2;
    protected static final int RESERVED_REQUEST_CODE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEvent();
        Intent getAlbum = new Intent(getApplicationContext(), PhotoSelectActivity.class);
        // Limits the picker to one image.
        getAlbum.putExtra("MAX_CHOOSED", 1);
        startActivityForResult(getAlbum, REQUEST_SELECT_PHOTO);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                // If the picker is cancelled or returns no data, no event is sent; this activity
                // finishes either way.
                if (RESULT_OK == resultCode && data != null) {
                    ArrayList<String> imageList = new ArrayList<String>();
                    // The picker returns the chosen paths under the "#IMAGE#" extra.
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    BaseEvent event = new BaseEvent();
                    if (imageList.size() > 0) {
                        // strPics ends as the last path followed by a comma; with one image,
                        // "/a.jpg" gives "/a.jpg,". An empty list sends the event with no result
                        // set.
                        String strPics = "";
                        for (String pic : imageList) {
                            strPics = pic + ",";
                        }
                        event.setResult(strPics);
                    }

                    event.setResultCode(RESULT_PICTURE_SELECTED);
                    event.setType(EventType.SELECT_PIC_RESULT);
                    EimCloud.getEventCenter().sendEvent(event);
                }
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEvent in onCreate.
        unRegisterEvent();
    }
}

/*
 * Feeds PhotoManager.loadLocalImage a file that does not decode as a picture. It checks that the
 * progress bar passed in is shown at once, and is INVISIBLE after the manager's three background
 * loopers and then the main looper have run their queued work.
 */
package com.garvabex.mobile.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** The preview's picture loads with a progress bar that goes once the load has an answer. */
@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {

    @Test
    public void progressBarGoesWhenThePictureDoesNotDecode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A file that is no picture: the phone's decoder gives no bitmap for it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File broken = new File(app.getCacheDir(), "broken.jpg");
        FileOutputStream out = new FileOutputStream(broken);
        out.write("not a picture".getBytes("UTF-8"));
        out.close();
        PhotoManager manager = new PhotoManager();
        ImageView image = new ImageView(app);
        ProgressBar progress = new ProgressBar(app);

        manager.loadLocalImage(image, broken.getPath(), 480, 800, progress);
        // Visible right after the call, before any queued work runs.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The three background loopers are idled first and the main looper last, so everything the
        // load queued has run before the check.
        shadowOf(manager.mBackgroudHandler_01.getLooper()).idle();
        shadowOf(manager.mBackgroudHandler_02.getLooper()).idle();
        shadowOf(manager.mBackgroudHandler_03.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        // INVISIBLE, not GONE, is the state the failed load leaves.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        manager.destroy();
    }
}

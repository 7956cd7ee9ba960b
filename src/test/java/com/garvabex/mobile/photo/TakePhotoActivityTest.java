/*
 * Registers an in-memory media provider under the "media" authority and opens TakePhotoActivity.
 * It runs the background and main loopers, presses the choose-type button, and reads the album
 * list from the latest popup window. The provider holds two images in two folders with different
 * modification times. The folder of the newer image is expected in the first album row, after a
 * fixed first row.
 */
package com.garvabex.mobile.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The picture picker's album list (相册列表) from the phone's media store. */
@RunWith(RobolectricTestRunner.class)
public class TakePhotoActivityTest {

    /** The media store as the phone's provider answers: the app's selection in WHERE, then its sort order. */
    public static class Gallery extends ContentProvider {
        /**
         * In-memory database created in onCreate.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, date_modified INTEGER)");
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, date_modified INTEGER)");
            // 'New' has date_modified 200 and 'Old' 100, so ordering by date descending puts New
            // first.
            db.execSQL("INSERT INTO images (_data, bucket_id, bucket_display_name, date_modified) VALUES"
                    + " ('/sdcard/Old/1.jpg', 1, 'Old', 100), ('/sdcard/New/2.jpg', 2, 'New', 200)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            // A URI whose path contains /video/ reads the empty video table; every other URI reads
            // images.
            qb.setTables(uri.getPath().contains("/video/") ? "video" : "images");
            return qb.query(db, projection, selection, args, null, null, order);
        }

        /**
         * Only query is backed by data; the other operations answer nothing.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void albumListShowsTheAlbumWithTheNewestPictureFirst() {
        Robolectric.setupContentProvider(Gallery.class, "media");
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        // Runs what the activity queued on its background handler, then whatever that posted to
        // the main looper.
        ShadowLooper background = shadowOf(activity.mBackgroudHandler.getLooper());
        background.idle();
        shadowOf(Looper.getMainLooper()).idle();

        // Opening the chooser can queue more background and main work, so both loopers are idled
        // again.
        activity.mBtnChooseType.performClick();
        background.idle();
        shadowOf(Looper.getMainLooper()).idle();

        ListView albums = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        // Row 0 is 所有图片; the albums follow, each row showing its folder.
        assertEquals(3, albums.getAdapter().getCount());
        // Row 1 is the first album. Since New is newer, it shows /sdcard/New, the folder part of
        // its _data path.
        View row = albums.getAdapter().getView(1, null, albums);
        // The folder text is the second child of the row's second child.
        assertEquals("/sdcard/New", ((TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(1)).getText().toString());
    }
}

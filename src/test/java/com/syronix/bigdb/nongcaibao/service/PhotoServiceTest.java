package com.syronix.bigdb.nongcaibao.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoServiceTest {

    /** The service goes to the foreground with a notification that has an icon, which Android asks of one. */
    @Test
    public void itsForegroundNotificationHasAnIcon() {
        PhotoService service = Robolectric.buildService(PhotoService.class).create().get();
        assertTrue(shadowOf(service).getLastForegroundNotification().icon != 0);
    }
}

package com.garvabex.eimcloud.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen stack that the app's and the IM screens register with: one instance per screen class,
 * and clearing the stack before a chat opens closes the screens in it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    public static class ScreenA extends Activity {
    }

    public static class ScreenB extends Activity {
    }

    @Test
    public void keepsOneInstancePerScreenAndClearsTheStack() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        stack.clearStack();
        Activity firstA = Robolectric.buildActivity(ScreenA.class).create().get();
        Activity b = Robolectric.buildActivity(ScreenB.class).create().get();
        Activity secondA = Robolectric.buildActivity(ScreenA.class).create().get();

        stack.addActivityWithOneInstance(firstA);
        stack.addActivityInStack(b);
        stack.addActivityWithOneInstance(secondA);
        assertTrue(firstA.isFinishing());
        assertSame(secondA, stack.peekTopActivity());

        stack.clearTopActivity();
        assertSame(b, stack.peekTopActivity());
        stack.clearStack();
        assertTrue(b.isFinishing());
        assertFalse(secondA.isFinishing());
        assertNull(stack.peekTopActivity());
    }
}

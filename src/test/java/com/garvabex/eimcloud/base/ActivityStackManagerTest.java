/*
 * Two tests drive the ActivityStackManager singleton with Robolectric activities. Each test clears
 * the stack first, so it starts empty. The first adds plain activities by hand. The second relies
 * on BaseActivity screens adding themselves when created and removing themselves when destroyed.
 */
package com.garvabex.eimcloud.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syronix.bigdb.nongcaibao.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen stack that the app's and the IM screens register with: one instance per screen class,
 * and clearing the stack before a chat opens closes the screens in it but the app's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityStackManagerTest {

    /**
     * Plain activities that are added only by hand. A second class lets the one-instance rule be
     * checked with another screen in between.
     */
    public static class ScreenA extends Activity {
    }

    public static class ScreenB extends Activity {
    }

    /**
     * A BaseActivity subclass that is created and then destroyed, to show that a closed screen
     * leaves the stack.
     */
    public static class ImScreen extends BaseActivity {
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
        // secondA has the same class as firstA, so adding it finishes firstA and puts secondA on
        // top, even though b was added after firstA.
        stack.addActivityWithOneInstance(secondA);
        assertTrue(firstA.isFinishing());
        assertSame(secondA, stack.peekTopActivity());

        // secondA is still not finishing after clearStack. So taking it off the top removes it
        // without finishing it, and clearStack finishes only what is still in the stack.
        stack.clearTopActivity();
        assertSame(b, stack.peekTopActivity());
        stack.clearStack();
        assertTrue(b.isFinishing());
        assertFalse(secondA.isFinishing());
        assertNull(stack.peekTopActivity());
    }

    @Test
    public void imScreensJoinTheStackAndClearingKeepsTheMainScreen() {
        ActivityStackManager stack = ActivityStackManager.getInstance();
        stack.clearStack();
        // Built without create, so it is added by hand below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        stack.addActivityWithOneInstance(main); // as the farm BaseActivity's onCreate
        BaseActivity chat = Robolectric.buildActivity(BaseActivity.class).create().get();
        assertSame(chat, stack.peekTopActivity());
        Robolectric.buildActivity(ImScreen.class).create().destroy(); // a viewer opened and closed
        assertSame(chat, stack.peekTopActivity());

        stack.clearStack();
        assertTrue(chat.isFinishing());
        assertFalse(main.isFinishing());
        assertSame(main, stack.peekTopActivity());
        // Taken out by hand, because clearStack leaves the main screen in the stack.
        stack.removeActivity(main);
    }
}

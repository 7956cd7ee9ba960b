/*
 * Keeps one shared stack of open activities. Activities are pushed when created and removed when
 * destroyed, a screen class can be kept to a single instance, and clearStack closes every screen
 * except MainActivity instances. All methods are synchronized on the single instance.
 */
package com.garvabex.eimcloud.base;

import android.app.Activity;

import com.syronix.bigdb.nongcaibao.act.MainActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 界面堆栈管理：记录打开的界面，可清除栈顶或整栈
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;

    /**
     * Holds strong references, so each activity must be removed on destroy or it stays in memory.
     */
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static synchronized ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 界面入栈
     */
    public synchronized void addActivityInStack(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 界面入栈，同一个界面类只保留这一个实例，旧的实例出栈并关闭
     */
    public synchronized void addActivityWithOneInstance(Activity activity) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity old = it.next();
            // Classes are compared exactly, so a subclass of the new activity's class is kept.
            if (old.getClass().equals(activity.getClass())) {
                it.remove();
                // The same object may already be in the stack; it is then only moved to the top,
                // not finished.
                if (old != activity) {
                    old.finish();
                }
            }
        }
        activityStack.push(activity);
    }

    /**
     * 栈顶界面，栈空时为null
     */
    public synchronized Activity peekTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    /**
     * 清除栈顶界面
     */
    public synchronized void clearTopActivity() {
        if (!activityStack.isEmpty()) {
            // Pops without calling finish, so the activity itself stays open.
            activityStack.pop();
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭栈中所有界面并清空，应用的主界面(MainActivity)留在栈中不关闭
     */
    public synchronized void clearStack() {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // instanceof also keeps subclasses of MainActivity; the iterator's remove is used
            // because removing from the stack while looping would throw.
            if (!(activity instanceof MainActivity)) {
                it.remove();
                activity.finish();
            }
        }
    }
}

package com.syronix.bigdb.nongcaibao;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * MyApplication as the tests start it (robolectric.properties names it). Its onCreate starts the IM
 * module, whose plug-in framework swaps the ActivityThread's Instrumentation for its own
 * PluginInstrumentation, as it does on a phone. Robolectric hosts activities and tears each test down
 * through its own Instrumentation, so that one is put back once the app has started; a test that starts
 * a plug-in activity puts it back itself. ButterKnife drops a click until the last one is handled; a
 * click that the test before left unhandled must not hold back this test's clicks.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        Object activityThread = RuntimeEnvironment.getActivityThread();
        Object hostInstrumentation = ReflectionHelpers.getField(activityThread, "mInstrumentation");
        super.onCreate();
        ReflectionHelpers.setField(activityThread, "mInstrumentation", hostInstrumentation);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}

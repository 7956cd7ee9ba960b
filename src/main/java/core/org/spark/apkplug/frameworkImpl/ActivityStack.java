/*
 * Tracks open activities in push order through weak references and uses that order to emulate
 * clear-top and single-top launches. handleIntentFlags inspects an intent before launch and either
 * finishes activities above the target or strips the single-top flag. Callers push on creation and
 * remove on destruction, so the list mirrors the real activity stack.
 */
package core.org.spark.apkplug.frameworkImpl;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class ActivityStack {
    List<WeakReference<Activity>> activityRefs = new ArrayList<WeakReference<Activity>>();

    void push(Activity activity) {
        activityRefs.add(new WeakReference<Activity>(activity));
    }

    void remove(Activity activity) {
        // Scans from the newest entry down and removes only the first match, so an older duplicate
        // of the same activity stays listed.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference<Activity> temp = activityRefs.get(i);
            if (temp == null || temp.get() == activity) {
                activityRefs.remove(i);
                break;
            }
        }
    }

    void finishActivitiesExcept(String currentName) {
        // Walks from the top of the list. Collected entries are dropped, and activities of another
        // class are finished and removed. The walk stops at the first activity whose class
        // matches. For a stack A, B, C with target A, C and B are finished and A stays.
        for (int i = activityRefs.size() - 1; i >= 0; i--) {
            WeakReference<Activity> temp = activityRefs.get(i);
            if (temp == null || temp.get() == null)
                activityRefs.remove(i);
            else if (!temp.get().getClass().getCanonicalName().equals(currentName)) {
                Activity a = temp.get();
                a.finish();
                remove(a);
            } else if (temp.get().getClass().getCanonicalName().equals(currentName))
                return;
        }
    }

    void handleIntentFlags(Intent intent) {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
                finishActivitiesExcept(intent.getComponent().getClassName());
        } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == Intent.FLAG_ACTIVITY_SINGLE_TOP) {
            if (activityRefs.size() > 0) {
                WeakReference<Activity> temp = activityRefs.get(activityRefs.size() - 1);
                // Single-top only matters when the target is already on top. If the newest
                // activity has another class, the flag is cleared. With an empty list or a
                // collected top entry, the intent is left unchanged.
                if(temp.get()!=null && !temp.get().getClass().getCanonicalName().equals(intent.getComponent().getClassName()))
                    intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        }
    }
}

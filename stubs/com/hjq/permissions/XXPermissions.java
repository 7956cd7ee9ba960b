/*
 * A small working replacement for XXPermissions, written for this project: asks Android's runtime
 * permissions through the activity (a headless fragment receives the answer), reports the granted and
 * the denied ones, and opens the app's settings page.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private boolean constant;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** Asks again after a denial, until everything is granted or a permission may no longer be asked for. */
    public XXPermissions constantRequest() {
        constant = true;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        return permission(Arrays.asList(permissions));
    }

    public XXPermissions permission(List<String> permissions) {
        for (String permission : permissions) {
            if (!this.permissions.contains(permission)) {
                this.permissions.add(permission);
            }
        }
        return this;
    }

    /**
     * No check is made that the permissions are declared in the manifest, which the library checks
     * and throws on; an undeclared permission here is simply asked for and comes back denied
     * through noPermission.
     */
    public void request(OnPermission callback) {
        if (isHasPermission(activity, permissions.toArray(new String[0]))) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.constant = constant;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.class.getName()).commitAllowingStateLoss();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system page of this app, where the user can grant what was refused. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Headless fragment that makes the request and receives its answer. */
    public static final class PermissionFragment extends Fragment {

        private static final int REQUEST_RUNTIME = 1;
        private static final int REQUEST_INSTALL = 2;

        List<String> permissions;
        boolean constant;
        OnPermission callback;
        private boolean installAsked;
        private boolean quick;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (callback == null) {
                // re-created by the system without a request: nothing to answer
                remove();
                return;
            }
            askRuntime();
        }

        private void askRuntime() {
            List<String> runtime = new ArrayList<>();
            for (String permission : permissions) {
                if (!Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission) && !isGranted(getActivity(), permission)) {
                    runtime.add(permission);
                }
            }
            if (runtime.isEmpty()) {
                askInstall();
            } else {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
            }
        }

        private void askInstall() {
            if (!installAsked && permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                    && !isGranted(getActivity(), Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                installAsked = true;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getActivity().getPackageName())), REQUEST_INSTALL);
            } else {
                report();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            if (requestCode != REQUEST_RUNTIME || getActivity() == null) {
                return;
            }
            boolean again = false;
            for (int i = 0; i < results.length; i++) {
                if (results[i] != PackageManager.PERMISSION_GRANTED) {
                    if (getActivity().shouldShowRequestPermissionRationale(asked[i])) {
                        again = true;
                    } else {
                        quick = true;
                    }
                }
            }
            if (constant && again && !quick) {
                askRuntime();
            } else {
                askInstall();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_INSTALL && getActivity() != null) {
                report();
            }
        }

        private void report() {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                (isGranted(getActivity(), permission) ? granted : denied).add(permission);
            }
            OnPermission result = callback;
            remove();
            if (!granted.isEmpty()) {
                result.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                result.noPermission(denied, quick);
            }
        }

        private void remove() {
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

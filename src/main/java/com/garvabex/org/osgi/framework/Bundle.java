/*
 * Describes a plug-in or the host: lifecycle and state, manifest headers, package and version
 * data, certificate, registered and used services, size, class loader and location.
 * getBundleContext gives the BundleContext through which it loads bundles and uses services.
 */
package com.garvabex.org.osgi.framework;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.util.HashMap;

import javax.security.cert.X509Certificate;

/**
 * 插件：宿主自身（系统插件）或一个插件包。
 */
public interface Bundle {

    void start();

    void stop();

    int getState();

    HashMap<String, String> getHeaders();

    String getMainActivity();

    String getName();

    String getPackageName();

    String getVersion();

    PackageInfo getPackageInfo();

    Bitmap getBundleIcon();

    X509Certificate getCertigicate();

    ServiceReference[] getRegisteredServices();

    ServiceReference[] getServicesInUse();

    boolean hasPermission(Object paramObject);

    long getSize();

    int getVersionCode();

    int getMinFrameworkVersion();

    BundleContext getBundleContext();

    ClassLoader getClassLoader();

    String getLocation();

    String updateUrl();
}

/*
 * Holds one plugin's metadata as string properties and exposes it through the Bundle interface;
 * lifecycle, context, class-loader and service methods are empty or return null, so an instance
 * only describes a plugin and does not run it. Instances come from fromJson, which copies each
 * JSON value in as text, or from fromProperties, which adopts the given Properties object itself
 * rather than a copy. installState, lastModified and nativePlugin are set from outside; the
 * installer sets the last two. Equality and hashing follow the package name, so two instances
 * describing the same package compare equal.
 */
package core.org.spark.apkplug.install;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.ServiceReference;
import com.garvabex.org.spark.apkplug.util.BundleUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.security.cert.X509Certificate;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleInfo implements Bundle
{
	/**
	 * 插件的状态，
	 */
	public int installState = 1;

	public long lastModified;
	
	Properties properties = new Properties();

	public BundleInfo()
	{
	}

	@Override
	public void start()
	{
	}

	@Override
	public int getState()
	{
		return installState;
	}

	/**
	 * 返回插件要求的框架最低版本号，未配置时返回 -1
	 * @return
	 */
	@Override
	public int getMinFrameworkVersion()
	{
		return BundleUtils.parseInt(properties.getProperty("Framework-Version"), -1);
	}
	
	/**
	 * Same lookup as getMinFrameworkVersion but for the host's version; it also falls back to -1
	 * when the key is missing.
	 */
	public int getHostVersion()
	{
		return BundleUtils.parseInt(properties.getProperty("Host-Version"), -1);
	}

	@Override
	public void stop()
	{
	}

	@Override
	public HashMap<String, String> getHeaders()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return properties.getProperty("Bundle-Name");
	}

	@Override
	public String getPackageName()
	{
		return properties.getProperty("Bundle-PackageName");
	}

	@Override
	public String getMainActivity()
	{
		return properties.getProperty("Bundle-MainActivity");
	}

	@Override
	public String getVersion()
	{
		return properties.getProperty("Bundle-Version");
	}

	@Override
	public String getLocation()
	{
		return properties.getProperty("Bundle-Location");
	}

	@Override
	public PackageInfo getPackageInfo()
	{
		return null;
	}

	@Override
	public Bitmap getBundleIcon()
	{
		return null;
	}

	@Override
	public X509Certificate getCertigicate()
	{
		return null;
	}

	@Override
	public ServiceReference[] getRegisteredServices()
	{
		return null;
	}

	@Override
	public ServiceReference[] getServicesInUse()
	{
		return null;
	}

	@Override
	public boolean hasPermission(Object paramObject)
	{
		return false;
	}

	public String getExportService()
	{
		return properties.getProperty("Export-Service");
	}

	public String getImportService()
	{
		return properties.getProperty("Import-Service");
	}

	@Override
	public long getSize()
	{
		String property = properties.getProperty("Bundle-Size");
		// A missing or empty value gives 0, but any other non-numeric text such as "12KB" makes
		// Long.parseLong throw NumberFormatException.
		return TextUtils.isEmpty(property) ? 0 : Long.parseLong(property);
	}

	@Override
	public int getVersionCode()
	{
		return BundleUtils.parseInt(properties.getProperty("Bundle-VersionCode"), 0);
	}

	@Override
	public BundleContext getBundleContext()
	{
		return null;
	}

	@Override
	public ClassLoader getClassLoader()
	{
		return null;
	}

	@Override
	public String updateUrl()
	{
		return properties.getProperty("Bundle-UpdateUrl");
	}

	public boolean isAutoStartup()
	{
		// Uses get, not getProperty, so only a String value exactly equal to "true" counts; "TRUE"
		// or " true" gives false.
		return "true".equals(properties.get("Bundle-AutoStartup"));
	}

	public int getInstallLevel()
	{
		Object value = properties.get("Bundle-InstallLevel");
		// Only String values are parsed; a non-String value or a missing key gives 0, while
		// non-numeric text throws NumberFormatException.
		if (value instanceof String)
		{
			return Integer.parseInt(value.toString());
		}
		return 0;
	}

	@Override
	public int hashCode()
	{
		// Falls back to identity hashing when there is no package name, which matches equals
		// treating such bundles as equal only to themselves.
		return TextUtils.isEmpty(getPackageName()) ? super.hashCode() : getPackageName().hashCode();
	}

	@Override
	public boolean equals(Object o)
	{
		if (o instanceof Bundle)
		{
			String name = ((Bundle) o).getPackageName();
			// A bundle with a package name equals any Bundle reporting the same name; with a null
			// name, only the same instance matches.
			return name != null ? name.equals(this.getPackageName()) : this == o;
		}
		return super.equals(o);
	}

	/**
	 * 从json转化为Bundle
	 */
	public static BundleInfo fromJson(JSONObject json)
	{
		BundleInfo info = new BundleInfo();
		try
		{
			for (Iterator<String> it = json.keys(); it.hasNext();)
			{
				String key = it.next();
				// Every value is stored as its toString text, so the number 5 becomes "5" and a
				// nested object becomes its JSON text.
				info.properties.put(key, json.get(key).toString());
			}
		}
		catch (JSONException el)
		{
			// Entries copied before the exception stay, so a partly filled info is still returned.
			el.printStackTrace();
		}
		return info;
	}

	static BundleInfo fromProperties(Properties p)
	{
		BundleInfo info = new BundleInfo();
		info.properties = p;
		return info;
	}


	/** whether the plugin is native plugin*/
	private boolean nativePlugin;

	public boolean isNativePlugin()
	{
		return nativePlugin;
	}

	public void setNativePlugin(boolean nativePlugin)
	{
		this.nativePlugin = nativePlugin;
	}

}

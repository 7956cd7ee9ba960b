/*
 * Installs a plugin APK: parseBundleInfo reads its assets/plugin.properties into a BundleInfo, and
 * installBundle then creates a directory named after the package beside the APK and extracts into
 * it the plugin.properties entry and the .so libraries for one ABI. That ABI comes from
 * normalising the device ABI read once into cpuAbi and matching it against the ABI folder names
 * found among the APK's .so entries. deleteBundle removes an installed APK and its directory from
 * the app-private "bundles" directory.
 */
package core.org.spark.apkplug.install;

import android.content.Context;
import android.text.TextUtils;

import com.garvabex.org.spark.apkplug.util.BundleUtils;

import core.org.spark.apkplug.util.Logger;
import core.org.spark.apkplug.util.PluginConfig;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BundleInstaller
{

	String signature;
	
	static String cpuAbi = BundleUtils.getCpuAbi();
	BundleInfo installBundle(Context context, String fileName)
	{
		BundleInfo info = parseBundleInfo(fileName);
		if (info == null)
		{
			Logger.log("DEX", "install bundle getInfo error:" + fileName);
			return null;
		}
		info.lastModified = BundleUtils.getLastModified(fileName);
		File pluginPath = new File(new File(fileName).getParent(), info.getPackageName());
		// Blocks package names that resolve outside the APK's directory: with the APK in
		// /d/bundles and package "../x", the path resolves to /d/x and install returns null.
		if (!isInsideDir(new File(fileName).getAbsoluteFile().getParentFile(), pluginPath))
		{
			Logger.log("DEX", "install bundle package name error:" + fileName);
			return null;
		}
		if (!pluginPath.exists())
		{
			pluginPath.mkdir();
		}
		Logger.log("DEX", "cpu="+cpuAbi);
		String cpuAbi2 = selectCpuAbi(cpuAbi, readSupportedCpus(fileName));
		// The flag records whether any .so matching the chosen ABI was extracted.
		boolean isnative = extractFiles(fileName, pluginPath.getAbsolutePath(), cpuAbi2);
		info.setNativePlugin(isnative);
		return info;
	}

	boolean deleteBundle(Context context, String name)
	{
		String fileName = context.getDir("bundles", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
		File pluginapk = new File(fileName + name + ".apk");
		if (pluginapk.exists())
		{
			// The return values of delete are not checked, so the method reports true whatever
			// happened.
			pluginapk.delete();
		}
		String odexDir = fileName + name + File.separator;
		BundleUtils.deleteDirectory(odexDir);
		File odexPath = new File(fileName + name + File.separator);
		if (odexPath.exists())
		{
			// File.delete only removes an empty directory, so this step relies on its contents
			// having been removed just before.
			odexPath.delete();
		}
		return true;
	}

	/**
	 * 读取插件 apk 中 assets/plugin.properties 的配置信息
	 * 
	 * @param apkPath
	 * @return 文件不存在或未配置包名时返回 null
	 */
	public BundleInfo parseBundleInfo(String apkPath)
	{
		File file = new File(apkPath);
		if (!file.exists())
		{
			return null;
		}
		byte[] propertiesBytes = BundleUtils.readZipEntry(apkPath, "assets/plugin.properties");
		Properties p = PluginConfig.load(propertiesBytes);
		BundleInfo bd = BundleInfo.fromProperties(p);
		// The package name is required because it names the install directory and drives equals
		// and hashCode.
		if (TextUtils.isEmpty(bd.getPackageName()))
		{
			return null;
		}
		return bd;
	}
	
	private static boolean isInsideDir(File dir, File child)
	{
		if (dir == null)
		{
			return false;
		}
		try
		{
			String base = dir.getCanonicalPath();
			String path = child.getCanonicalPath();
			// The trailing separator stops a sibling such as /d/bundles2 from matching the base
			// /d/bundles; canonical paths resolve ".." and symbolic links first.
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private boolean isSignatureValid(String sign)
	{
		//固定签名或与当前签名相同时视为有效
		return "922d299ab019e5f6fcf2e1d3fd7ab177|".equals(sign) || (!TextUtils.isEmpty(sign) && sign.equals(this.signature));
	}

	public boolean extractFiles(String unZipfileName, String mDestPath ,String cpuAbi)
	{
		boolean isnative = false;
		if (!mDestPath.endsWith("/"))
		{
			mDestPath = (mDestPath + "/");
		}

		int BUFF_SIZE = 4096;
		byte[] buffer = new byte[BUFF_SIZE];
		ZipInputStream in = null;
		FileOutputStream fOut = null;
		try
		{

			in = new ZipInputStream(new BufferedInputStream(new FileInputStream(unZipfileName)));

			ZipEntry zipEntry;
			while ((zipEntry = in.getNextEntry()) != null)
			{
				if (!zipEntry.isDirectory())
				{
					File temp = new File(zipEntry.getName());

					if (!temp.getName().equals("plugin.properties"))
					{
						if (!temp.getName().endsWith(".so"))
						{
							// Entries other than plugin.properties and .so files are skipped;
							// plugin.properties is kept at any path.
							continue;
						}
						else
						{
							// A library is kept only when its immediate folder is the chosen ABI,
							// e.g. lib/armeabi-v7a/libfoo.so for "armeabi-v7a"; a root-level .so
							// has no parent and is skipped.
							if (temp.getParentFile() == null || !temp.getParentFile().getName().equals(cpuAbi))
							{
								continue;
							}
						}
					}
					if (temp.getName().endsWith(".so"))
					{
						isnative = true;
					}
					// Output is flattened to the file name alone, so equally named entries
					// overwrite each other in the destination.
					File file = new File(mDestPath + temp.getName());
					if (!file.exists())
					{
						file.createNewFile();
					}
					fOut = new FileOutputStream(file);
					int readedBytes;
					// ZipInputStream.read returns data only up to the end of the current entry, so
					// this loop copies exactly one file.
					while ((readedBytes = in.read(buffer)) > 0)
					{
						fOut.write(buffer, 0, readedBytes);
					}
					fOut.close();
					fOut = null;
				}
			}
			in.closeEntry();
			in.close();

		}
		catch (IOException e)
		{
			// On failure the flag gathered so far is returned and files already written remain.
			e.printStackTrace();
		}
		finally
		{
			closeQuietly(fOut);
			closeQuietly(in);
		}
		return isnative;
	}

	private static void closeQuietly(Closeable c)
	{
		if (c != null)
		{
			try
			{
				c.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	private String selectCpuAbi(final String cpuAbi, final List<String> SUPPORTED_CPUS)
	{
		String cpuAbiName = "armeabi";
		if(TextUtils.isEmpty(cpuAbi))
		{
			cpuAbiName = "armeabi";
		}
		else
		{
			String lowerAbi = cpuAbi.toLowerCase(Locale.US);
			// "arm64-v8a" contains "arm" but not "v7", so it keeps the default "armeabi".
			if(lowerAbi.contains("arm") && lowerAbi.contains("v7"))
			{
				cpuAbiName = "armeabi-v7a";
			}
			else if(lowerAbi.contains("mips"))
			{
				cpuAbiName = "mips";
			}
			else if(lowerAbi.contains("intel") || lowerAbi.contains("x86"))
			{
				cpuAbiName = "x86";
			}
		}
		
		// The result is the mapped name if the APK ships it, otherwise "armeabi" in every case,
		// the v7a branch included.
		if (SUPPORTED_CPUS.contains(cpuAbiName))
		{
			return cpuAbiName;
		}
		else if("armeabi-v7a".equals(cpuAbiName) && SUPPORTED_CPUS.contains("armeabi"))
		{
			return "armeabi";
		}
		return "armeabi";
	}
	
	private List<String> readSupportedCpus(final String apkFile)
	{
		List<String> SUPPORTED_CPUS = new ArrayList<String>(4);
		ZipInputStream in = null;
		try
		{

			in = new ZipInputStream(new BufferedInputStream(new FileInputStream(apkFile)));

			ZipEntry zipEntry;
			while ((zipEntry = in.getNextEntry()) != null)
			{
				File temp = new File(zipEntry.getName());
				// Collects each distinct folder name holding a .so, e.g. lib/x86/a.so and
				// lib/x86/b.so give just ["x86"].
				if (!temp.getName().endsWith(".so") || temp.getParentFile() == null)
				{
					continue;
				}
				else
				{
					String abiDirName = temp.getParentFile().getName();
					if (!SUPPORTED_CPUS.contains(abiDirName))
					{
						SUPPORTED_CPUS.add(abiDirName);
					}
				}
			}
			in.closeEntry();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return SUPPORTED_CPUS;
	}
}

/*
 * Static helpers for plugin APK files on Android: reading streams and archive entries into byte
 * arrays, hashing bytes and files with MD5 or CRC32, extracting zip archives, and copying or
 * deleting files. The signature helpers turn each certificate, taken from the package manager or
 * from a JAR entry, into a lowercase MD5 hex string and append a "|" after each one. The methods
 * share no state. Many of them catch I/O errors and return null, an empty value, zero or -1
 * instead of throwing, so callers must check results.
 */
package core.org.spark.apkplug.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApkFileUtils {

	/**
	 * Returns null for a null stream. If an IOException occurs after some bytes were read, those
	 * partial bytes are still returned; if it occurs before any were read, the result is null.
	 */
	public static byte[] readStream(InputStream inStream) {
		byte[] buffer = null;
		if (inStream != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] bytes = new byte[512];
			int bytesRead = 0;
			long total = 0;
			try {
				// The loop stops on a read of 0 as well as on end of stream (-1).
				while ((bytesRead = inStream.read(bytes, 0, bytes.length)) > 0) {
					outputStream.write(bytes, 0, bytesRead);
					total += bytesRead;
				}
			} catch (IOException e) {
				if (total == 0) {
					return buffer;
				}
			}
			buffer = outputStream.toByteArray();
		}
		return buffer;
	}

	/**
	 * Any RuntimeException from parsing, such as a NumberFormatException for null or non-numeric
	 * text, yields defaultValue: "12" gives 12, "x" gives defaultValue.
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {
		int result = defaultValue;
		try {
			result = Integer.parseInt(value);
		} catch (RuntimeException e) {
		}
		return result;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and folds the first 8 digest bytes
	 * into a long, with byte 0 lowest; any exception, such as a null spec, leaves -1.
	 */
	public static long md5ToLong(String spec) {
		long result = -1L;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(spec.getBytes());
			byte[] data = md5.digest();

			// bytes are sign-extended before being combined
			long value = data[0];
			// With sign extension, if data[0] is 0x80 the value starts as 0xFFFFFFFFFFFFFF80, so
			// bits 8 to 63 are already set and the later ORs cannot clear them.
			value |= (long) data[1] << 8;
			value |= (long) data[2] << 16;
			value |= (long) data[3] << 24;
			value |= (long) data[4] << 32;
			value |= (long) data[5] << 40;
			value |= (long) data[6] << 48;
			result = value | (long) data[7] << 56;

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the 32-character lowercase hex form of the MD5 digest, or null only if MD5 is
	 * unavailable.
	 */
	public static String md5Hex(byte[] spec) {
		String result = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(spec);
			byte[] data = md5.digest();

			result = toHex(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Streams the file through MD5 in 1 KB chunks; returns null if the file cannot be opened or a
	 * read fails.
	 */
	public static String fileMd5(String fileName) {
		String result = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return result;
		}

		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fin.read(buffer)) > 0) {
				md5.update(buffer, 0, len);
			}
			byte[] data = md5.digest();

			result = toHex(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns 0 when the file cannot be opened, which is also the CRC32 of an empty file, so the
	 * two cases look the same.
	 */
	public static long fileCrc32(String fileName) {
		long result = 0;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return result;
		}

		CRC32 crc = new CRC32();
		try {
			crc.reset();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = fin.read(buffer)) > 0) {
			    crc.update(buffer, 0 , len);
			}
			result = crc.getValue();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * package signature
	 */
	public static String getPackageSignatures(Context context, String packageName){
		
		PackageManager pm = context.getPackageManager();
		try {
			// Returns null if the package is unknown or reports no signatures.
			PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if(pi != null && pi.signatures != null && pi.signatures.length > 0){
				StringBuffer signatures = new StringBuffer();
				for (Signature signature : pi.signatures) {
					String sig = md5Hex(signature.toByteArray());
					// Two signatures give "hex1|hex2|", with a trailing separator.
					signatures.append(sig+"|");
				}
				return signatures.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Accepts null and only logs a failed close.
	 */
	public static void closeStream(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private static final String APK_AM_FILE = "AndroidManifest.xml";
	public static String getManifestSignatures(File apk) throws IOException{
		return getEntrySignatures(apk, APK_AM_FILE);
	}
	
	/**
	 * Throws only when the archive itself cannot be opened. A missing or unsigned entry, or any
	 * exception while reading it, leaves the result as an empty string.
	 */
	public static String getEntrySignatures(File apk, String fileName) throws IOException{
		StringBuffer signatures = new StringBuffer();
		JarFile jarFile = new JarFile(apk);
		try {
			JarEntry je = jarFile.getJarEntry(fileName);
			byte[] readBuffer = new byte[8192];
			Certificate[] certs = readCertificates(jarFile, je, readBuffer);
			
			if (certs != null) {
				for (Certificate c : certs){
					String sig = ApkFileUtils.md5Hex(c.getEncoded());
					signatures.append(sig + "|");
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				jarFile.close();
			} catch (IOException e) {
			}
		} 
		
		return signatures.toString();
	}
	
    /**
     * The entry is read to the end and its data discarded, because JarEntry.getCertificates
     * reports certificates only after the entry data has been fully read. Returns null on an
     * IOException.
     */
    private static Certificate[] readCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        Certificate[] certs = null;
        try {
            InputStream is = jarFile.getInputStream(je);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // not using
            }
            is.close();
            certs = (je != null) ? je.getCertificates() : null;
        } catch (IOException e) {
        } 
        return certs;
    }
    
    /**
     * Returns the entry's bytes, or an empty array if the entry is absent or the archive cannot be
     * opened. A read failure midway keeps the bytes already copied.
     */
    public static byte[] readJarEntry(String srcFile, String disFile) {
    	ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			JarFile jarFile = new JarFile(srcFile);  
			try {
			JarEntry jarEntry = jarFile.getJarEntry(disFile);

			if (jarEntry != null) {
				byte[] readBuffer = new byte[4096];
			    InputStream input = jarFile.getInputStream(jarEntry); 
				int count = -1;
				while((count = input.read(readBuffer, 0, readBuffer.length)) != -1) {
					data.write(readBuffer, 0, count);
				}
				if (input != null)
				   input.close();
			}
			} finally {
				jarFile.close();
			}
		} catch (IOException e) {
		}
		return data.toByteArray();
    }
    
    /**
     * Scans the stream in order for the first entry whose name equals disFile exactly. Returns an
     * empty array if no entry matches. The caller's stream is not closed here.
     */
    public static byte[] readZipEntry(InputStream inputstrean, String disFile) {
    	ByteArrayOutputStream data = new ByteArrayOutputStream();
    	byte[] buf = new byte[4096];
    	try{
			ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(inputstrean));  
			ZipEntry zipEntry;
			while((zipEntry = zipIn.getNextEntry())!= null){
				if (zipEntry.getName().equals(disFile)) {
					int readedBytes;
					while ((readedBytes = zipIn.read(buf)) > 0){
						data.write(buf, 0, readedBytes);
					}
					break;
				}
				// Skips the rest of a non-matching entry before moving to the next one.
				zipIn.closeEntry();
			}
		} catch(IOException e) {
			e.printStackTrace();
		}    	
		return data.toByteArray();
    }
	
	/**
	 * Writes two lowercase hex characters per byte, high nibble first. For byte -1 (0xFF), (v >>
	 * 4) & 0xf is 15 and v & 0xf is 15, giving "ff".
	 */
	private static String toHex(byte[] sigBytes) {
		final int size = sigBytes.length;
		final char[] sig = new char[size * 2];
		for (int j = 0; j < size; j++) {
			byte v = sigBytes[j];
			// The mask is needed because shifting a negative byte keeps its sign bits.
			int d = (v >> 4) & 0xf;
			sig[j * 2] = (char) (d >= 10 ? d + 'a' - 10 : d + '0');
			d = v & 0xf;
			sig[j * 2 + 1] = (char) (d >= 10 ? d + 'a' - 10 : d + '0');
		}
		return new String(sig);
	}

	/**
	 * @param srcZipfileName 解压文件
	 * @param mDestPath 解压目录
	 */
	public static void unzip(String srcZipfileName, String mDestPath)
	{
		// A null filter makes every file entry pass.
		unzipFiltered(srcZipfileName, mDestPath, null);
	}

	/**
	 * Unzips only the files accepted by the filter; a null filter accepts all.
	 */
	public static void unzipFiltered(String unZipfileName, String mDestPath, FileFilter filter)
	{
		// The trailing slash lets entry names be appended directly to the destination path.
		if(mDestPath.endsWith("/")==false){
			mDestPath = mDestPath + "/";
		}
		byte buf[] = new byte[4096];
		try {
			ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(unZipfileName)));
			try {
			// A trailing separator on the canonical path makes the prefix check reject siblings,
			// so "/data/out2" does not match a destination of "/data/out".
			String destCanonical = new File(mDestPath).getCanonicalPath();
			if (!destCanonical.endsWith(File.separator)) {
				destCanonical = destCanonical + File.separator;
			}
			ZipEntry zipEntry = null;
			while ((zipEntry = zipIn.getNextEntry()) != null) {
				File file = new File(mDestPath + zipEntry.getName());
				// Entries that resolve outside the destination, such as "../x", are skipped.
				if (!file.getCanonicalPath().startsWith(destCanonical)) {
					zipIn.closeEntry();
					continue;
				}
				if (zipEntry.isDirectory()) {
					file.mkdirs();
				} else {
					// make sure the directory exists
					File parent = file.getParentFile();
					// The filter sees the target File, not the ZipEntry. Rejected file entries are
					// not written, while directory entries are still created.
					if(filter==null || filter.accept(file)){
						if (!parent.exists()) {
							parent.mkdirs();
						}

						FileOutputStream fileOut = new FileOutputStream(file);
						try {
							int readedBytes = 0;
							while ((readedBytes = zipIn.read(buf)) > 0) {
								fileOut.write(buf, 0, readedBytes);
							}
						} finally {
							fileOut.close();
						}
					}
				}

				zipIn.closeEntry();
			}
			} finally {
				zipIn.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 递归删除
	 */
	public  static boolean deleteRecursively(String delpath)
	{
		// Each directory's children are deleted before the directory itself, since File.delete
		// fails on a non-empty directory. The method returns true whatever the deletes report.
		File file = new File(delpath);
		if (!file.isDirectory()) {
			file.delete();

		} else if (file.isDirectory()) {
			String[] filelist = file.list();
			for (int i = 0; i < filelist.length; i++)
			{
				File delfile = new File(delpath + File.separator + filelist[i]);
				if (!delfile.isDirectory()) {
					delfile.delete();
				} else if (delfile.isDirectory()) {
					deleteRecursively(delpath + File.separator + filelist[i]);
				}
			}
			file.delete();
		}

		return true;
	}

	/**
	 * Only the first line of /proc/cpuinfo is used. It is split on whitespace, the first two
	 * tokens are dropped, and the rest are joined with a trailing space, so "Processor : ARMv7 rev
	 * 2" gives "ARMv7 rev 2 ". An IOException gives "".
	 */
	public static String readCpuInfo() {
		String result = "";
		String path = "/proc/cpuinfo";
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			String line = reader.readLine();
			String[] tokens = line.split("\\s+");

			for (int j = 2; j < tokens.length; ++j) {
				result += tokens[j] + " ";
			}
			reader.close();
		} catch (IOException e) {
		}

		return result;
	}

	public static long getFreeSpace2(Context context) {
		// File.getFreeSpace exists only from API level 9 (GINGERBREAD); older devices get
		// Integer.MAX_VALUE instead of a measured value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return context.getFilesDir().getFreeSpace();
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Takes ownership of the input stream: both streams are closed even when copying fails, and an
	 * existing output file is overwritten.
	 */
	public static void writeStreamToFile(InputStream is, File outputFile) throws IOException {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(outputFile));
			byte[] data = new byte[4096];
			int count;
			while ((count = is.read(data)) != -1) {
				os.write(data, 0, count);
			}
		} finally {
			if (is != null) is.close();
			if (os != null) os.close();
		}
	}

	/**
	 * Returns true only after the whole copy finishes; it returns false if the input is missing or
	 * any I/O step fails.
	 */
	public static boolean copyFile(File input, File out) {
		boolean ret = false;
		if (input.exists()) {
			if (!out.exists()) {
				try {
					out.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return ret;
				}
			}
			try {
				FileInputStream in = new FileInputStream(input);
				writeStreamToFile(in, out);
				ret = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
}

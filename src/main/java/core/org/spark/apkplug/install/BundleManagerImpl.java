/*
 * Tracks plugin bundles from two sources, a remote list fetched over HTTP and the packages
 * installed under the app's private "bundles" directory, and installs, updates, uninstalls and
 * starts them. init runs a boot sequence on a dedicated worker thread: it installs APKs packaged
 * in assets, restores installed bundles from their unpacked folders, starts auto-start bundles in
 * dependency order, then broadcasts boot completion. Refreshing the remote list compares versions
 * with installed bundles and may start downloads, whose results are copied and installed on the
 * same worker thread. The shared installState bit flags on each BundleInfo, the
 * service-to-provider map and the plugin.cfg version file tie these paths together.
 */
package core.org.spark.apkplug.install;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.spark.apkplug.framework.FrameworkFactory;
import com.garvabex.org.spark.apkplug.framework.FrameworkInstance;
import com.garvabex.org.spark.apkplug.service.AsyncEventListener;
import com.garvabex.org.spark.apkplug.service.BundleManagerService;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import core.org.spark.apkplug.frameworkImpl.BundleConfigManager;
import core.org.spark.apkplug.frameworkImpl.FrameworkInstanceImpl;
import core.org.spark.apkplug.util.ApkFileUtils;
import core.org.spark.apkplug.util.Logger;
import core.org.spark.apkplug.util.NetworkUtils;
import core.org.spark.apkplug.util.PluginConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class BundleManagerImpl implements BundleManagerService
{
	//远程框架包或者插件包
	Map<String,Bundle> remoteBundles = Collections.synchronizedMap(new HashMap<String,Bundle>());
	//本地已安装的框架包或者插件包
	Map<String,Bundle> installedBundles =  Collections.synchronizedMap(new HashMap<String,Bundle>());
	private Context context;
	/**
	 * Set on the first init call only; later init calls do nothing, including not notifying their
	 * listener.
	 */
	private boolean initialized;
	/**
	 * Signature of the host package, read once in init and handed to the BundleInstaller.
	 */
	private String hostSignature;
	private HandlerThread handlerThread;
	/**
	 * Every install, uninstall and boot step posted here runs one at a time on the "bundlemanager"
	 * thread.
	 */
	private Handler workerHandler;
	PluginConfig pluginConfig;//记录各个插件版本详细信息
	private BundleInstaller bundleStore;//处理本地的插件包解压，删除插件包等
	private HttpRequester httpClient;//异步网络访问接口
	/**
	 * In-flight plugin downloads keyed by package name; each outcome (copy failure, install,
	 * cancel, failure) removes the entry so a later call can download again.
	 */
	Map<String,RequestHandle> pendingRequests = Collections.synchronizedMap(new HashMap<String,RequestHandle>());
	/**
	 * Becomes true only after asset install, local loading, startup and the boot broadcast have
	 * all finished on the worker thread.
	 */
	private boolean bootCompleted;//启动流程是否完成
	/**
	 * Guards against starting a second framework download while one is still running; cleared on
	 * success or failure.
	 */
	private boolean frameworkUpdating;//框架包是否正在更新
	private Map<String,Bundle> serviceMap = Collections.synchronizedMap(new HashMap<String,Bundle>());//导出的服务名到提供该服务的插件
	/**
	 * A Handler created with no Looper binds to the thread that constructs this manager; listener
	 * results from the worker thread are posted through it.
	 */
	private Handler mainHandler = new Handler();//在主线程转为Runnable类型使用
	
	
	/**
	 * Returns a live view of the synchronized map's values, so later refreshes are visible through
	 * it.
	 */
	public Collection<Bundle> getRemoteBundles()
	{
		return remoteBundles.values();
	}

	@Override
	public boolean isBootCompleted()
	{
		return bootCompleted;
	}
	
	/**
	 * Looks up the remote record first and falls back to the installed one, so a package in both
	 * maps yields its remote entry.
	 */
	@Override
	public Bundle getBundleInfo(String packageName)
	{
		Bundle find = remoteBundles.get(packageName);
		if(find==null){
			find = installedBundles.get(packageName);
		}
		return find;
	}
	
	/**
	 * Merges remote and installed bundles into one array; contains relies on Bundle equality, so a
	 * remote and an installed record for the same package both appear unless they compare equal.
	 */
	@Override
	public Bundle[] getAllBundles()
	{

		//总服务库里包括前端存在的和后端保存的服务包
		List<Bundle> temp = new ArrayList<Bundle>();
		temp.addAll(remoteBundles.values());
		synchronized(installedBundles){
			for(Bundle bundle:installedBundles.values()){
				if(!temp.contains(bundle)){
					temp.add(bundle);
				}
			}
		}
		// Collections.sort is stable, so not-installed bundles come first and installed ones last,
		// each group keeping its insertion order; for example remote A (not installed) and
		// installed B sort as A, B.
		Collections.sort(temp,new Comparator(){
			@Override
			public int compare(Object in1, Object in2)
			{
				return compareBundles((Bundle)in1,(Bundle)in2);
			}
			
			public int compareBundles(Bundle bundle1,Bundle bundle2){
				//已安装的放后面
				if(installedBundles.containsKey(bundle1.getPackageName()) && !installedBundles.containsKey(bundle2.getPackageName())){
					return 1;
				}
				if(!installedBundles.containsKey(bundle1.getPackageName()) && installedBundles.containsKey(bundle2.getPackageName())){
					return -1;
				}
				return 0;
			}
		});
		Bundle result[] = new Bundle[temp.size()];
		temp.toArray(result);
		return result;
	}
	
	/**
	 * Copies inside the map's lock so the size and the copied values match.
	 */
	@Override
	public Bundle[] getInstalledBundles()
	{
		synchronized(installedBundles){
			Bundle temp[] = new Bundle[installedBundles.size()];
			installedBundles.values().toArray(temp);
			return temp;
		}
	}
	
	/**
	 * Only the first call initializes; fields are set before the worker Runnable is posted because
	 * the boot steps use the context, config and installer.
	 */
	@Override
	public void init(final Context context,final AsyncEventListener listener)
	{
		if(initialized==false){
			initialized=true;
			this.context = context;
			hostSignature = ApkFileUtils.getPackageSignatures(context, context.getPackageName());
			handlerThread = new HandlerThread("bundlemanager");
			handlerThread.start();
			
			workerHandler  = new Handler(handlerThread.getLooper());
			httpClient = new HttpRequester(context);
			// plugin.cfg lives inside the same private "bundles" directory that holds the APKs and
			// their unpacked folders.
			File path = context.getDir("bundles", Context.MODE_PRIVATE);
			pluginConfig = new PluginConfig(path.getAbsolutePath()+File.separator+"plugin.cfg");
			bundleStore = new BundleInstaller();
			bundleStore.signature=this.hostSignature;
			// Order matters: asset bundles must be written and installed before
			// loadInstalledBundles scans the directory, and services must be registered by loading
			// before startAllBundles resolves imports.
			workerHandler.post(new Runnable() {
				
				@Override
				public void run()
				{
					installAssetBundles();
					loadInstalledBundles();
					startAllBundles();
					Intent intent = new Intent();
					intent.setAction("org.spark.apkplugin.INTENT_ACTION_BOOT_COMPLETED");
					context.sendBroadcast(intent);
					// Set after the broadcast, so a receiver checking isBootCompleted during the
					// broadcast can still see false.
					bootCompleted = true;
					if(listener!=null){
						mainHandler.post(new Runnable(){

							@Override
							public void run()
							{
								listener.onFinish(1);								
							}
						
						});
					}
				}
			});
		}
	}

	
	/**
	 * Starts a plain (non-update) download; the RequestHandle is discarded.
	 */
	@Override
	public void installRemoteBundlePackage(Bundle bundle,final AsyncEventListener listener)
	{
		startDownload(bundle, listener, false);
	}
	
	/**
	 * 下载远程插件包并安装，同一个包正在下载时返回已有的请求
	 */
	private RequestHandle startDownload(Bundle bundle,final AsyncEventListener listener,final boolean update)
	{
		final Bundle bundle1 = bundle;

		//得到远程更新的
		final String bundleKey = bundle1.getPackageName();
		// A non-null entry means this package is already downloading; the existing handle is
		// returned instead of starting a second request.
		RequestHandle lastRequest = pendingRequests.get(bundleKey);

		//表示正在加载
		((BundleInfo) bundle1).installState |= 4;

		// The loading bit (4) is set before this check, so it is set again even when the request
		// is a duplicate.
		if(lastRequest!=null){
			Logger.error("the same bundle is loading "+bundleKey);
		}else
		{
			// The download lands in a ".apk.temp" file and is copied to "<package>.apk" only after
			// success, so a partial download never replaces the APK name.
			final File file = new File(context.getDir("bundles", Context.MODE_PRIVATE), bundle1.getPackageName() + ".apk");
			final File tempfile= new File(context.getDir("bundles", Context.MODE_PRIVATE), bundle1.getPackageName() + ".apk.temp");
			//开始访问网络加载 ，这里是异步加载UI任务啊，包括下载，重命名，删除，安装
			lastRequest = httpClient.fetch(bundle1.updateUrl()+"?time="+System.currentTimeMillis()/(1000*60),new FileAsyncHttpResponseHandler(tempfile){
				//下载成功了
				//线程
				@Override
				public void onSuccess(int statusCode, Header[] headers, File responseFile)
				{
					Logger.error("load success");
				
					// Download completion is moved to the worker thread so copy, uninstall and
					// install run in order with the other install work.
					workerHandler.post(new Runnable(){
						@Override
						public void run() {
							//1 先卸载旧的插件
							boolean r;
							// The old plugin is stopped and removed before the copy; if the copy
							// then fails, it stays uninstalled and the listener receives -2.
							unInstallPlugin(bundle1.getPackageName());
							r = ApkFileUtils.copyFile(tempfile, file);
							boolean retcode;
							//2 如果下载成功,去复制文件到业务包中
							if(!r){
								//复制失败，通知监听器
								if(listener!=null){
									mainHandler.post(new Runnable(){
										@Override
										public void run()
										{
											listener.onFinish(-2);
										}
									});
									Logger.error("rename error");
								}
								pendingRequests.remove(bundleKey);
								tempfile.delete();
								((BundleInfo) bundle1).installState &= ~4;
								return;
							}
							//3如果有的话删除临时的下载文件
							tempfile.delete();
							Logger.error("start install");
							//开始安装 （先去复制解压文件）
							r = installLocal(file.getAbsolutePath(), update);
							// Captured separately because the anonymous Runnable below needs a
							// variable that is assigned only once.
							retcode=r;
							Logger.error("install "+r);
							//4 如果安装成功的话 广播出去
							if(r == true){
								Intent intent = new Intent();
								intent.setAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED");
								intent.putExtra("Bundle-PackageName", bundle1.getPackageName());
								intent.putExtra("update", update);
								context.sendBroadcast(intent);
							}
							((BundleInfo) bundle1).installState &= ~4;
							// The loading bit is cleared and the pending entry removed before the
							// listener is told, so a listener that retries is not treated as a
							// duplicate.
							pendingRequests.remove(bundleKey);
							if(listener!=null)
							{
								//5 在主线程把安装结果回调给监听器
								mainHandler.post(new Runnable(){

									@Override
									public void run()
									{
										listener.onFinish(retcode?1:-2);	
									}
								});	
								
							}
						
						}
					});
					
				
				}
	
				//开始加载进度
				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					// Progress is forwarded on the HTTP handler's callback thread, not through
					// mainHandler.
					if(listener!=null){
						listener.onProgress(bytesWritten, totalSize);
					}
					
				}
				
				//去除加载的任务
				@Override
				public void onCancel()
				{
					((BundleInfo) bundle1).installState &= ~4;
					// Cancel and failure report -3 and -1 directly from the HTTP callback, while
					// copy/install results (1 or -2) go through mainHandler.
					pendingRequests.remove(bundleKey);
					if(tempfile.exists()){
						tempfile.delete();
					}
					if(listener!=null){
						listener.onFinish(-3);
					}		
				}
				
				//加载失败的话移除缓存的加载文件
				//UI
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File responseFile)
				{
					((BundleInfo) bundle1).installState &= ~4;
					pendingRequests.remove(bundleKey);
					if(tempfile.exists()){
						tempfile.delete();
					}
					if(listener!=null){
						listener.onFinish(-1);
					}
					
				}
				
			});
			// Stored after fetch returns so later calls for the same package see this request.
			pendingRequests.put(bundleKey, lastRequest);
		}
		// For a duplicate call this is the earlier request; otherwise the new one.
		return lastRequest;
	}
	
	@Override
	public void refreshRemoteAllBundleInfo(String url,final AsyncEventListener listener)
	{
		refreshBundleInfo(url, null, listener);
	}
	
	@Override
	public void refreshRemoteBundleInfo(String url,String packageName,final AsyncEventListener listener)
	{
		refreshBundleInfo(url, packageName, listener);
	}

	//下载远程插件列表并处理，packageName为空时处理全部
	private void refreshBundleInfo(String url,final String packageName,final AsyncEventListener listener)
	{
		//下载远程业务包列表
		Logger.error("refreshRemoteBundleInfo");
		Context context = this.context;
		// The list is saved to BundleConfigManager's config file before parsing; fetchQuietly is
		// used instead of fetch.
		httpClient.fetchQuietly(url, new FileAsyncHttpResponseHandler(BundleConfigManager.getConfigFile(context)){
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file)
			{
				JSONArray arr = BundleConfigManager.getInstance().readConfigFile(file);
				// Parsing and auto install/update decisions run on the HTTP callback thread;
				// downloads they start post their install work to the worker thread.
				processBundleList(arr,packageName,listener);
				// Success is reported as 1 even when the file held no entries and nothing was
				// processed.
				if(listener!=null){
					mainHandler.post(new Runnable(){
						@Override
						public void run() {
							listener.onFinish(1);
						}
					});
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
			{
				Logger.info("DEX","remote download file error "); 
				if(listener!=null){
					mainHandler.post(new Runnable(){
						@Override
						public void run() {
							listener.onFinish(-3);
						}
					});
				}
			}
		});
		
		
	}
	
	//得到组件列表ok了，处理列表信息
	private void processBundleList(JSONArray array,String packageName,AsyncEventListener listener)
	{
		// A null or empty list leaves remoteBundles untouched, even for a full refresh.
		if(array!=null && array.length()>0)
		{
			// Only a full refresh (no package name) clears the remote map; a single-package
			// refresh keeps the other entries.
			if(TextUtils.isEmpty(packageName)){
				remoteBundles.clear();
			}
			List<BundleInfo> bundles = new ArrayList<BundleInfo>(array.length());
			for (int i = 0; i < array.length(); i++) {
				try {
					BundleInfo bundle = BundleInfo.fromJson(array.getJSONObject(i));
					if(bundle!=null){
						bundles.add(bundle);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// BundleConfigManager receives every parsed bundle even when only one package is being
			// processed.
			BundleConfigManager.getInstance().replaceBundles(bundles);
			// Narrows the list to the first entry matching the package name; if none matches the
			// list is empty and nothing below runs.
			if(TextUtils.isEmpty(packageName)==false){
				List<BundleInfo> sbs = new ArrayList<BundleInfo>(1);
				for (BundleInfo bundle : bundles) {
					if(packageName.equals(bundle.getPackageName())){
						sbs.add(bundle);
						break;
					}
				}
				bundles=sbs;
			}
			
			for(BundleInfo bundle:bundles)
			{
				// The "framework" entry is the framework itself, not a plugin, and never enters
				// remoteBundles.
				if("framework".equals(bundle.getPackageName())){
					//检查框架更新
					installFramework(bundle);
					continue;
				}
				// Bundles needing a newer framework or host version are dropped from the remote
				// map entirely.
				int minVer = bundle.getMinFrameworkVersion();
				if(minVer > FrameworkInstanceImpl.FRAMEWORK_VERSION)
				{
					Logger.info("DEX","framework is too old for this bundle:"+bundle.getPackageName());
					continue;
				}
				int minHostVer = bundle.getHostVersion();
				if(minHostVer > FrameworkInstanceImpl.HOST_VERSION)
				{
					Logger.error("hostApp version is too low:"+bundle.getPackageName());
					continue;
				}
				
				// An installed package gets state 2, which clears the auto-install bit 1; bit 8
				// marks a newer remote version on both records. Example: installed versionCode 3,
				// remote 5 gives 2|8 = 10, so the update branch below runs.
				if(installedBundles.containsKey(bundle.getPackageName())){
					//初始化为已经安装了
					bundle.installState = 2;
					Bundle local = installedBundles.get(bundle.getPackageName());
					if(bundle.getVersionCode()>local.getVersionCode()){
						//表示待更新
						bundle.installState|=8;
						((BundleInfo)local).installState|=8;
					}
				}
				remoteBundles.put(bundle.getPackageName(),bundle);
			
				Logger.info("DEX","remote bundle "+bundle.getPackageName());
				
				// Auto actions need an allowed install level and a provider for every imported
				// service; bit 1 means download and install, bit 8 means download as an update.
				if(checkInstallLevel(bundle) && checkDependencies(bundle)){
					if((bundle.installState&1) != 0){
						installRemoteBundlePackage(bundle,listener);
						Logger.info("DEX","auto install"+bundle.getPackageName());
					}
					else if((bundle.installState&8) != 0){
						//更新所有的包
						startDownload(bundle,listener,true);
						//清楚未安装的标志，但有更新标志
						bundle.installState&=~1;
						Logger.info("DEX","auto update "+bundle.getPackageName());
					}
				}
			}
		}
	}

	/**
	 * Downloads the framework only when the remote version code is above FRAMEWORK_VERSION and no
	 * framework download is running.
	 */
	private void installFramework(final Bundle bundle)
	{
		Logger.error("find framework");
		if(bundle.getVersionCode()>FrameworkInstanceImpl.FRAMEWORK_VERSION && frameworkUpdating==false){
			frameworkUpdating = true;
			// The new framework goes into the private "core" directory as framework.jar, while its
			// temp file sits in "bundles".
			final File file = new File(context.getDir("core", Context.MODE_PRIVATE),  "framework.jar");
			final File tempfile= new File(context.getDir("bundles", Context.MODE_PRIVATE),  "framework.jar.temp");
			httpClient.fetch(bundle.updateUrl()+"?time="+System.currentTimeMillis()/(1000*60),new FileAsyncHttpResponseHandler(tempfile){
				@Override
				public void onSuccess(int statusCode, Header[] headers, File responseFile)
				{
					boolean r = ApkFileUtils.copyFile(tempfile, file);
					if(r){
						Logger.error("update framework success");
						// The new jar is only written here; needReBoot is set so the framework can
						// act on it later.
						FrameworkInstanceImpl impl = (FrameworkInstanceImpl)FrameworkFactory.getInstance().getFramework();
						impl.needReBoot = true;
						//发送广播
						Intent intent = new Intent();
						intent.setAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_INSTALLED");
						intent.putExtra("Bundle-PackageName", "framework");
						intent.putExtra("update", true);
						context.sendBroadcast(intent);
					}
					tempfile.delete();
					frameworkUpdating = false;
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File responseFile)
				{
					Logger.error("update framework onFailure");
					frameworkUpdating = false;
				}
			});
		}
	}

	
	//装载框架和各个业务包
	private void loadRemoteBundles(JSONArray array)
	{
		// Does the same filtering and auto install/update as processBundleList for a whole list,
		// clearing remoteBundles first and passing no listener to downloads.
		if(array!=null && array.length()>0){
			remoteBundles.clear();
			for (int i = 0; i < array.length(); i++) {
				try {
					BundleInfo bundle = BundleInfo.fromJson(array.getJSONObject(i));
					// fromJson may return null; such entries are skipped by both null checks.
					if(bundle!=null && "framework".equals(bundle.getPackageName())){
						//检查框架更新
						installFramework(bundle);
						continue;
					}
					
					if(bundle!=null){
						int minVer = bundle.getMinFrameworkVersion();
						if(minVer > FrameworkInstanceImpl.FRAMEWORK_VERSION)
						{
							Logger.info("DEX","framework is too old for this bundle:"+bundle.getPackageName());
							continue;
						}
						int minHostVer = bundle.getHostVersion();
						if(minHostVer > FrameworkInstanceImpl.HOST_VERSION)
						{
							Logger.error("hostApp version is too low:"+bundle.getPackageName());
							continue;
						}
						
						if(installedBundles.containsKey(bundle.getPackageName())){
							//初始化为已经安装了
							bundle.installState = 2;
							Bundle local = installedBundles.get(bundle.getPackageName());
							if(bundle.getVersionCode()>local.getVersionCode()){
								//表示待更新
								bundle.installState|=8;
								((BundleInfo)local).installState|=8;
							}
						}
						remoteBundles.put(bundle.getPackageName(),bundle);
					
						Logger.info("DEX","remote bundle "+bundle.getPackageName());
						
						if(checkInstallLevel(bundle) && checkDependencies(bundle)){
							if((bundle.installState&1) != 0){
								installRemoteBundlePackage(bundle,null);
								Logger.info("DEX","auto install"+bundle.getPackageName());
							}
							else if((bundle.installState&8) != 0){
								//更新所有的包
								startDownload(bundle,null,true);
								//清楚未安装的标志，但有更新标志
								bundle.installState&=~1;
								Logger.info("DEX","auto update "+bundle.getPackageName());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	//检测插件安装等级：强制安装，或网络可用时按网络等级安装
	private boolean checkInstallLevel(BundleInfo bundle)
	{
		// Level 2 always passes; level 1 passes only while a network is available; any other level
		// fails. For example level 1 offline returns false.
		Logger.error("install_level="+bundle.getInstallLevel());
		return bundle.getInstallLevel()==2 
				|| (NetworkUtils.isNetworkAvailable(this.context) && bundle.getInstallLevel()==1);
	}

	/**
	 * True only for packages recorded in installedBundles, which local loading and installLocal
	 * fill.
	 */
	public boolean isInstalled(String packageName){
		return installedBundles.containsKey(packageName);
	}
	
	public boolean installBundle(String apkFileName)
	{
		return installLocal(apkFileName,false);
	}
	
	//安装本地插件包
	private boolean installLocal(String apkFileName,boolean update)
	{
		// retcode is never changed, so the result depends only on whether the installer returned a
		// bundle.
		boolean retcode=true;
		// BundleInstaller unpacks the APK and returns null on failure; nothing in either map
		// changes in that case.
		BundleInfo bundle = bundleStore.installBundle(context, apkFileName);
		if(bundle!=null){
			installedBundles.put(bundle.getPackageName(), bundle);
			// updateState looks the bundle up in installedBundles, so the put must come first or
			// plugin.cfg and the states would not be updated.
			updateState(bundle.getPackageName(), 2);
			// Updating a native plugin marks the framework as needing a reboot.
			if(update && bundle.isNativePlugin()){
				FrameworkInstanceImpl impl = (FrameworkInstanceImpl)FrameworkFactory.getInstance().getFramework();
				impl.needReBoot = true;
			}
			// Services are registered before loading so imports that name them can be resolved; an
			// update reloads the bundle, a first install loads it.
			if(bundle.isAutoStartup()){
				FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
				registerServices(bundle);
				if(update==true)
				{
					instance.getSystemBundleContext().reloadBundle(bundle.getPackageName());
				}else{
					instance.getSystemBundleContext().loadBundle(bundle.getPackageName());
				}
			}
			Logger.info("DEX","install success "+bundle.getPackageName());
		}
		return bundle==null?false:retcode;
	}

	@Override
	public boolean unInstallPlugin(String packageName)
	{
		// A running bundle is stopped before its files are deleted.
		FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
		Bundle bundle = instance.getSystemBundleContext().findBundle(packageName);
		if(bundle!=null){
			bundle.stop();
		}
		boolean result = bundleStore.deleteBundle(context, packageName);
		//删除成功后更新状态并广播
		if(result){
			// updateState needs the entry still in installedBundles, so it runs before the remove;
			// in the other order plugin.cfg would keep the entry.
			updateState(packageName, 1);
			installedBundles.remove(packageName);
			Intent intent = new Intent();
			intent.setAction("org.spark.apkplugin.INTENT_ACTION_BUNDLE_UNINSTALLED");
			intent.putExtra("Bundle-PackageName", packageName);
			context.sendBroadcast(intent);
		}
		return result;
	}
	
	
	 //加载本地已安装的插件
	private void loadInstalledBundles()
	{
		// Files and folders are handled differently: plain files are checked against plugin.cfg,
		// folders are unpacked plugins.
		File root = context.getDir("bundles", Context.MODE_PRIVATE);
		for(File file:root.listFiles())
		{
			if(!file.isDirectory()){
				// The config value must end with the file's CRC32 text; otherwise the entry is
				// removed and the config saved.
				long crc32 = ApkFileUtils.fileCrc32(file.getAbsolutePath());
				String pakcageName = file.getName();
				if(pluginConfig.contains(pakcageName)){
					String version = pluginConfig.get(pakcageName);
					if(!version.endsWith(String.valueOf(crc32))){
						pluginConfig.remove(pakcageName);
						pluginConfig.save();
					}
				}
			}else
			{
				// A folder without a readable or non-empty plugin.properties is ignored.
				Properties properties = PluginConfig.load(new File(file,File.separator+"plugin.properties"));
				if(properties.size()==0){
					continue;
				}
				
				BundleInfo plugin = BundleInfo.fromProperties(properties);
				File ptemp = new File(root, plugin.getPackageName()+".apk");
				// An unpacked folder whose "<package>.apk" is missing is not loaded, and its
				// config entry is removed.
				if(!ptemp.exists()){
					pluginConfig.remove(plugin.getPackageName());
					pluginConfig.save();
					Logger.error("no apk "+plugin.getPackageName());
				}else
				{
					// Found plugins get installed state and register their exported services, so
					// startAllBundles can resolve imports against them.
					plugin.installState=2;
					installedBundles.put(plugin.getPackageName(),plugin);
					registerServices(plugin);
				}
			}
		}
	}

	//调用初始化之后启动所有的本地服务
	//前面已知道本地服务列表
	private void startAllBundles()
	{
		// Runs after loadInstalledBundles so every installed plugin's exports are already in
		// serviceMap.
		Set<String> keys = installedBundles.keySet();
		for (String key : keys) {
			BundleInfo plugin = (BundleInfo)installedBundles.get(key);
			startBundle(plugin);
		}
	}
	
	//递归开启所有的服务，调用服务管理器服务
	private void startBundle(BundleInfo plugin)
	{
			// Starts a plugin after first starting the providers of each service it imports.
			FrameworkInstance instance = FrameworkFactory.getInstance().getFramework();
			// Bit 0x10 is set before recursing, so a plugin is loaded at most once and a cycle of
			// imports stops. Example: A imports "pay", exported by B, so B is loaded before A.
			if(plugin!=null && plugin.isAutoStartup() && (plugin.installState&0x10)==0)
			{
				//表示已经启动
				plugin.installState|=0x10;
				//开始引入的服务
				String importService = plugin.getImportService();
				if(!TextUtils.isEmpty(importService))
				{
					String imps[] = importService.split(",");
					for (String imp : imps) {
						//递归获取各个服务
						BundleInfo parentPlugin = (BundleInfo)serviceMap.get(imp.trim());
						// A service with no provider gives null here, which the check above
						// ignores, so the importer still loads.
						startBundle(parentPlugin);
					}
				}
				//开始加载服务
				instance.getSystemBundleContext().loadBundle(plugin.getPackageName());
				Logger.info("DEX","bundle loaded "+plugin.getPackageName());
			}
		}

	//注册由该组件导出的服务，表示谁能提供这个服务
	private void registerServices(BundleInfo bundle)
	{
		// Export names are comma separated and trimmed, so " pay, map " registers "pay" and "map";
		// a later provider of the same name replaces the earlier one.
		String service = bundle.getExportService();
		if(!TextUtils.isEmpty(service)){
			String services[] = service.trim().split(",");
			for (String serviceName : services) {
				serviceMap.put(serviceName.trim(), bundle);
			}
		}
	}
	
	//检查依赖是不是ok
	private boolean checkDependencies(BundleInfo plugin)
	{
		// Only checks that each imported service has a registered provider, not whether that
		// provider has been started.
		String importService = plugin.getImportService();
		if(!TextUtils.isEmpty(importService))
		{
			String imps[] = importService.split(",");
			for (String imp : imps) {
				BundleInfo parentPlugin = (BundleInfo)serviceMap.get(imp.trim());
				if(parentPlugin==null){
					return false;
				}
			}
		}
		// A plugin with no imports always passes.
		return true;
	}

	
	
	//安装资源包
	private void installAssetBundles()
	{
		try {
			// Each asset under "bundles" is an APK whose embedded plugin.properties names its
			// package.
			String list[] = context.getAssets().list("bundles");
			File path = context.getDir("bundles", Context.MODE_PRIVATE);
			Logger.info("DEX","install assets bundle");
			for (String name : list) {
				Properties properties = readAssetProperties(name);
				// Assets without a package name, including any whose properties could not be read,
				// are skipped.
				String packagename = properties.getProperty("Bundle-PackageName");
				if(TextUtils.isEmpty(packagename)){
					continue;
				}
				File temp = new File(path, packagename+".apk");
				File bundleFolder = new File(path,packagename);
				
				//已存在时，只有资源包版本更高才更新
				if(temp.exists() && bundleFolder.exists()){
					// When both the APK and its folder already exist, the asset is reinstalled
					// only if needsUpdate approves.
					if(!needsUpdate(properties, bundleFolder)){
						continue;
					}
				}
				
				if(temp.exists()){
					temp.delete();
				}
				try {
					// A failed file creation skips this asset and continues with the next.
					temp.createNewFile();
				} catch (IOException e) {
					continue;
				}
				Logger.info("DEX","install assets bundle "+name);
				// The asset is copied over "<package>.apk" and installed as a first install, not
				// an update.
				ApkFileUtils.writeStreamToFile(context.getAssets().open("bundles"+File.separator+name), temp);
				installBundle(temp.getAbsolutePath());
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//读取资源文件属性
	private Properties readAssetProperties(String fileName)
	{
		// Returns empty Properties when the asset or its plugin.properties entry cannot be read,
		// which makes the caller skip the asset.
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("bundles"+File.separator+fileName);
			if(in!=null){
				// The properties come from the "assets/plugin.properties" entry inside the APK's
				// zip data.
				byte p[] = ApkFileUtils.readZipEntry(in, "assets/plugin.properties");
				in.close();
				ByteArrayInputStream input = new ByteArrayInputStream(p);
				properties.load(input);
				input.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
	
	//检查更新
	private boolean needsUpdate(Properties properties,File bundleFolder)
	{
		boolean retcode = false;
		// No installed plugin.properties means the unpacked copy is incomplete, so the asset is
		// installed.
		File pro = new File(bundleFolder,"plugin.properties");
		if(!pro.exists()){
			retcode=true;
		}else
		{
			try {
				// A missing Framework-Version or Host-Version defaults to -1 before comparing with
				// the running versions.
				int minVer = ApkFileUtils.parseIntOrDefault(properties.getProperty("Framework-Version"), -1);
				if(minVer > FrameworkInstanceImpl.FRAMEWORK_VERSION){
					Logger.error("framework version is too low:"+properties.getProperty("Bundle-PackageName"));
					return false;
				}
				int minHostVer = ApkFileUtils.parseIntOrDefault(properties.getProperty("Host-Version"), -1);
				if(minHostVer > FrameworkInstanceImpl.HOST_VERSION)
				{
					Logger.error("hostApp version is too low:"+properties.getProperty("Bundle-PackageName"));
					return false;
				}
				// Missing version codes default to 0; for example asset 5 against installed 4
				// gives true, while equal codes give false.
				int assetVersion = ApkFileUtils.parseIntOrDefault(properties.getProperty("Bundle-VersionCode"), 0);
				Properties installedProperties = new Properties();
				InputStream in = new FileInputStream(pro);
				installedProperties.load(in);
				int installedVersion = ApkFileUtils.parseIntOrDefault(installedProperties.getProperty("Bundle-VersionCode"), 0);
				in.close();
				// An IOException while reading leaves the result false, so the installed copy is
				// kept.
				retcode= assetVersion>installedVersion;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retcode;
	}
	
	//更新插件包状态等
	private void updateState(String packageName,int state)
	{
		// Keeps plugin.cfg and the installState of both the installed and the remote record in
		// step; nothing happens if the package is not installed.
		BundleInfo bundle = (BundleInfo)installedBundles.get(packageName);
		BundleInfo remote = (BundleInfo)remoteBundles.get(packageName);
		if(bundle!=null){
			// State 2 stores the bundle's lastModified value as the config entry and marks both
			// records installed.
			if(state==2){
				pluginConfig.put(packageName,String.valueOf(bundle.lastModified));
				bundle.installState=2;
				if(remote!=null){
					remote.installState=2;
				}
			}
			else if(state==1){
				// State 1 removes the config entry and marks both records not installed; other
				// states only save the config.
				pluginConfig.remove(packageName);
				bundle.installState=1;
				if(remote!=null){
					remote.installState=1;
				}
			}
			pluginConfig.save();
		}
	}

}

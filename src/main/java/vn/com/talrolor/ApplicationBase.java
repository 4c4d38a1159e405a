/*
 * Sets up shared services at process start. It stores itself in a static instance, registers the
 * network receiver, loads result codes, and initialises RequestManager, the other services and the
 * modules. It also captures the memory class, package name and base URL in static fields, and
 * finally configures the global ImageLoader. The image caches are scaled by the ratio of
 * getMemoryBudget to the device memory class, so memoryClass must be assigned before
 * initImageLoader runs. MultiDex is installed in attachBaseContext, which runs before onCreate.
 */
package vn.com.talrolor;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Map;

import vn.com.receiver.NetworkStatusReceiver;
import vn.com.util.ImageDisplayConfig;
import vn.com.util.ImageDownloader;
import vn.com.mimenix.projectbase.R;
import vn.com.mimenix.projectbase.network.request.RequestManager;
import vn.com.mimenix.projectbase.network.ResultCodes;
import vn.com.mimenix.projectbase.network.core.ModuleInitializer;
import vn.com.mimenix.projectbase.adapter.ServiceInitializer;

/**
 * Base class of applications using this library. Subclass of {@link MultiDexApplication} so multi-dex is enabled.
 */
public class ApplicationBase extends MultiDexApplication {
    /**
     * Assigned first in onCreate so services initialised afterwards can reach it through
     * getInstance; null before that.
     */
    public static ApplicationBase instance;
    /**
     * Holds 32 until onCreate replaces it with the device's per-app memory class in megabytes.
     */
    public static int memoryClass = 32;
    public static String packageName;
    public static String baseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // init required services
        NetworkStatusReceiver.register(this);
        ResultCodes.loadCodes(this);
        RequestManager.init(this);
        ServiceInitializer.init(this);

        // Must run before initImageLoader, which divides by this value.
        memoryClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        packageName = getApplicationContext().getPackageName();
        baseUrl = getString(R.string.base_url);
        ModuleInitializer.init(this);
        initImageLoader();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files as soon as a base context exists, before onCreate loads
        // any classes from them.
        MultiDex.install(this);
    }

    public static ApplicationBase getInstance() {
        return instance;
    }

    /**
     * @return True if the application handles the request itself, otherwise False
     */
    public boolean onCustomRequest(String url, Map<String, String> params) {
        return false;
    }

    /**
     * Memory budget (in megabytes) used to scale the image caches against the device's memory class.
     * <p>
     * Default is 64 megabytes
     */
    protected int getMemoryBudget() {
        return 64;
    }

    private void initImageLoader() {
        // Integer division, clamped to at least 1. A budget of 64 on a 32 MB memory class gives
        // ratio 2, so cached images are capped at 240x400 and the disk cache at 25 MB. On a 128 MB
        // device, 64/128 is 0, raised to 1, giving 480x800 and 50 MB.
        int ratio = getMemoryBudget() / memoryClass;
        if (ratio < 1) {
            ratio = 1;
        }
        File cacheDir = StorageUtils.getCacheDirectory(this);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480 / ratio, 800 / ratio)
                .diskCacheExtraOptions(480 / ratio, 800 / ratio, null)
                .imageDecoder(new ImageDisplayConfig(false)).threadPoolSize(3).threadPriority(4).tasksProcessingOrder(QueueProcessingType.FIFO)
                .imageDownloader(new ImageDownloader(this))
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(50 * 1048576 / ratio)
                .diskCacheFileCount(100).build();
        ImageLoader.getInstance().init(config);
        // Turns off the image library's debug and general logging once it is configured.
        L.writeDebugLogs(false);
        L.writeLogs(false);
    }

}

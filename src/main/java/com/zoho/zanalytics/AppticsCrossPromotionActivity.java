/*
 * Shows a list of apps to promote and loads each app's icon through a two-level cache. The list
 * comes from the shared crossPromotion object as LiveData and is fed into a CrossPromotionAdapter.
 * Icons are looked up first in a memory LruCache, then in a DiskLruCache under the app cache
 * directory, and are downloaded only when both miss. Fetch runnables run on crossPromotion's
 * executor and hand each finished bitmap to the caller's Handler. Every disk-cache access is
 * serialized on diskCacheLock. The cache is opened in the background from onCreate, memory is
 * cleared in onStop, and the disk cache is closed in onDestroy.
 */
package com.zoho.zanalytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.disklrucache.DiskLruCache;
import com.zoho.zanalytics.crosspromotion.AppItemDivider;
import com.zoho.zanalytics.crosspromotion.CrossPromotionAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppticsCrossPromotionActivity extends AppCompatActivity {
    /**
     * Keyed by app name and measured in kilobytes, because sizeOf returns KB; its capacity is set
     * in initCache.
     */
    private LruCache<String,Bitmap> memCache;
    /**
     * Null until the background opener succeeds and again after onDestroy, so every read and write
     * checks it for null while holding diskCacheLock.
     */
    private DiskLruCache diskLruCache;// Disk Cache
    /**
     * getBitmapFromDiskCache waits on diskCacheLock while this is true; the opener task sets it to
     * false once the cache is open.
     */
    private boolean isDiskCacheStarting=false;
    /**
     * Shared by the opener task, the image fetch tasks and onDestroy, so none of them touch
     * diskLruCache at the same time.
     */
    private final Object diskCacheLock=new Object();
    /**
     * Passed to DiskLruCache.open as the maximum total byte size of stored entries.
     */
    private final int diskCacheSize=1024*1024*5;//5mb
    /**
     * Shared singleton that supplies the app list LiveData and the background executor used by
     * submitTask.
     */
    AppticsCrossPromotion crossPromotion=AppticsCrossPromotion.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of -1 means no theme was passed, so the manifest theme is kept; setTheme must
        // run before setContentView so the views inflate with it.
        final int theme=getIntent().getIntExtra("theme",-1);
        if(theme!=-1) {
            setTheme(theme);
        }
        setContentView(R.layout.activity_apptics_cross_promotion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        final ProgressBar progressBar = findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        // If the window theme already provides an action bar, the layout toolbar is hidden;
        // otherwise the toolbar becomes the support action bar, so setUpActionBar receives the
        // toolbar-backed bar.
        ActionBar actionBar= getSupportActionBar();
        if(actionBar!=null){
            toolbar.setVisibility(View.GONE);
        }else {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            actionBar= getSupportActionBar();
        }
        setUpActionBar(actionBar);
        // memCache must exist before getBitmapFromMemCache or addBitmapToCache is called, since
        // both use it directly.
        initCache(this);
        final RecyclerView promoList=findViewById(R.id.apps_list);
        promoList.setLayoutManager(new LinearLayoutManager(this));
        promoList.addItemDecoration(new AppItemDivider());
        // A fresh start always fetches. On recreation, the singleton's last result is reused only
        // if it holds at least one app; for example, after a rotation with 3 apps already loaded,
        // no new request is made, but an empty or null result triggers a new fetch.
        LiveData<AppticsCrossPromotion.AppsFetchResult> result = savedInstanceState == null ? crossPromotion.fetchAppsToPromote() : ((crossPromotion.result.getValue() != null) && (crossPromotion.result.getValue().getApps().size()>0) ? crossPromotion.result : crossPromotion.fetchAppsToPromote());
        // The observer is bound to this activity's lifecycle. The first emission creates the
        // adapter, later emissions refresh the existing one, and each emission hides the progress
        // bar.
        result.observe(this, new Observer<AppticsCrossPromotion.AppsFetchResult>() {
            @Override
            public void onChanged(AppticsCrossPromotion.AppsFetchResult result) {
                    progressBar.setVisibility(View.GONE);
                    if(promoList.getAdapter()!=null) {
                        ((CrossPromotionAdapter)promoList.getAdapter()).refreshData(result);
                    }else {
                        promoList.setAdapter(new CrossPromotionAdapter(AppticsCrossPromotionActivity.this, result));
                    }
            }
        });
    }
    /**
     * Expects a non-null bar, which onCreate provides from either the theme or the toolbar.
     */
    private void setUpActionBar(ActionBar actionBar){
        actionBar.setTitle(R.string.cross_promotion_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up/home button finishes the screen, but true is returned for every item, so all
        // menu selections are consumed here.
        if(item.getItemId()==android.R.id.home){
            AppticsCrossPromotionActivity.this.finish();
        }
        return true;
    }

    private void initCache(Context context){
        // maxMemory is in bytes, so dividing by 1024 gives KB; for a 256 MB heap that is 262144
        // KB, which gives a 26214 KB cache on the next line.
        final int memClass = (int) ((Runtime.getRuntime().maxMemory()) / 1024);//memory in KB
        final int cacheSize = memClass / 10;// Use 1/10th of the available memory for this memory cache.
        memCache = new LruCache<String ,Bitmap> (cacheSize){//Creating LRUCache
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Integer division means a bitmap smaller than 1024 bytes counts as 0 KB against
                // the limit.
                return  value.getByteCount() / 1024;
            }
        };
        final File cacheDir=new File(context.getCacheDir(),"appicons");
        // Opening the journal does disk I/O, so it runs on the shared executor. It uses app
        // version 1 and one value per entry, with index 0 holding the PNG bytes. If opening
        // throws, the error is dropped and diskLruCache stays null, so later lookups skip the disk
        // and icons are downloaded each time.
        Runnable cacheOpener=new Runnable() {
            @Override
            public void run() {
                synchronized (diskCacheLock) {
                    try {
                        diskLruCache = DiskLruCache.open(cacheDir, 1, 1, diskCacheSize);
                        isDiskCacheStarting = false;
                        //isDiskCacheStarting will be false even when lock has not been acquired because of
                        //the diskLruCache!=null condition will avoid the invalid access in that case
                    } catch (Exception ignored) {
                    }
                }
            }
        };
        crossPromotion.submitTask(cacheOpener);
    }

    /**
     * The bitmap goes into memory only if the key is absent there. It goes to disk only if the
     * cache is open and has no entry for the key; an existing snapshot is closed straight away
     * because only its presence matters. Errors are logged and do not reach the caller.
     */
    private void addBitmapToCache(String key,Bitmap bitmap){
        if(getBitmapFromMemCache(key)==null){
            memCache.put(key,bitmap);
        }
        synchronized (diskCacheLock) {
            try {
                DiskLruCache.Snapshot existing = diskLruCache != null ? diskLruCache.get(key) : null;
                if (existing != null) {
                    existing.close();
                }
                if (diskLruCache != null && existing == null) {
                    DiskLruCache.Editor editor = diskLruCache.edit(key);
                    boolean committed = false;
                    try {
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 does not change the output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                        byte[] pngBytes = outputStream.toByteArray();
                        OutputStream entryStream = editor.newOutputStream(0);
                        try {
                            entryStream.write(pngBytes);
                        } finally {
                            entryStream.close();
                        }
                        editor.commit();
                        committed = true;
                    } finally {
                        if (!committed && editor != null) {
                            editor.abort();
                        }
                    }
                }
            }catch (Exception e){
                Utils.printErrorLog(e);
            }
        }
    }

    /**
     * Returns null when the cache is not open, the key is absent, the data does not decode, or an
     * error is logged. The snapshot is closed in finally, so the entry is released even if
     * decoding throws.
     */
    private Bitmap getBitmapFromDiskCache(String key){
        synchronized (diskCacheLock){
            while(isDiskCacheStarting){
                try{
                    diskCacheLock.wait();
                }catch (InterruptedException ignored){}
            }
            if(diskLruCache!=null){
                try {
                    DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot != null) {
                        try {
                            InputStream inputStream = snapshot.getInputStream(0);
                            return BitmapFactory.decodeStream(inputStream);
                        } finally {
                            snapshot.close();
                        }
                    }
                }catch (Exception e){
                    Utils.printErrorLog(e);
                }
            }
        }
        return null;
    }

    /**
     * Builds a task for the background executor that is keyed by app name rather than URL: it
     * checks the disk first, otherwise downloads imageUrl with a plain HTTP connection, then
     * stores the result in both caches. Only a non-null bitmap is posted, as a Message with
     * what=1, obj set to the bitmap and a "tag" extra set to appName, so the handler can match it
     * to its row. Any exception is logged and nothing is sent.
     */
    public Runnable getImageFetchRunnable(final String imageUrl, final String appName, final Handler handler){
        return new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = getBitmapFromDiskCache(appName);
                    if(bitmap==null) {
                        URL url = new URL(imageUrl);
                        Bitmap image;
                        HttpURLConnection connection = null;
                        try {
                            connection = (HttpURLConnection) url.openConnection();
                            connection.setDoInput(true);
                            connection.connect();
                            InputStream input = connection.getInputStream();
                            try {
                                image = BitmapFactory.decodeStream(input);
                            } finally {
                                input.close();
                            }
                        } finally {
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                        bitmap=image;
                    }
                    // Also runs after a disk hit, where it fills the memory cache; the disk write
                    // is skipped because the entry already exists.
                    addBitmapToCache(appName,bitmap);
                    if(bitmap!=null){
                        Message msg=new Message();
                        msg.what=1;
                        Bundle data=new Bundle();
                        data.putString("tag",appName);
                        msg.setData(data);
                        msg.obj=bitmap;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    Utils.printErrorLog(e);
                }
            }
        };
    }

    /**
     * Lets the adapter queue work, such as the fetch runnables, on the same executor.
     */
    public void submitTask(Runnable task){
        crossPromotion.submitTask(task);
    }

    /**
     * Looks only in memory and returns null on a miss; it depends on initCache having run.
     */
    public Bitmap getBitmapFromMemCache(String key){
        return memCache.get(key);
    }

    private void openPlayStore(String pkg){
        try {
            // Falls back to the browser when the Play Store app can't handle the link
            Intent result= new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            // Among the activities that resolve the market link, only the one from the Play Store
            // package is started, with new-task, reset and clear-top flags. If no such activity is
            // found, the https store page is opened with any handler; if anything throws, the
            // error is logged and the https page is started instead.
            PackageManager pm = getPackageManager();
            boolean isOpened=false;
            for (final ResolveInfo ri : pm.queryIntentActivities(result, 0)) {
                if (ri.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    final ComponentName componetName = new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                    result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    result.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // We found the activity now start the activity
                    result.setComponent(componetName);
                    startActivity(result);
                    isOpened=true;
                    break;
                }
            }
            if(!isOpened) {
               result= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
               startActivity(result);
            }
        }
        catch (Exception e){
            Utils.printErrorLog(e);
            Intent result= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            startActivity(result);
        }
    }

    /**
     * A launchable app is started through its launch intent with clear-top; a package with no
     * launch intent goes to the store, and exceptions on that path are swallowed. A non-launchable
     * app goes straight to the store. In every case, a stats report for crossPromoId is then
     * queued on the executor.
     */
    public void onAppItemClicked(final String crossPromoId, String pkg, boolean isAppLaunchable){
        if(isAppLaunchable){
            try{
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
                if(launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(launchIntent);
                }else {
                    openPlayStore(pkg);
                }
            } catch (Exception ignored){}
        }else {
            openPlayStore(pkg);
        }
        // Sent on the shared executor rather than on the main thread; failures are only logged.
        Runnable runnable=new Runnable() {
            @Override
            public void run() {
                try{
                    ApiEngine.INSTANCE.sendCrossPromotionStats(crossPromoId);
                }catch (Exception e){
                   Utils.printErrorLog(e);
                }
            }
        };
        submitTask(runnable);
    }
    @Override
    protected void onStop() {
        // Empties memory on every stop, so icons are fetched again from disk or network after the
        // screen returns.
        memCache.evictAll();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The disk cache stays open across stops and is closed once the screen is destroyed.
        synchronized (diskCacheLock) {
            // Runs under the lock so no fetch task is reading or writing during close. Setting the
            // field to null makes later disk lookups skip the cache, but this happens only if
            // close succeeds.
            if(diskLruCache!=null)
                try {
                    diskLruCache.close();
                    diskLruCache = null;
                } catch (IOException e) {
                    Utils.printErrorLog(e);
                }
        }
        super.onDestroy();
    }
}

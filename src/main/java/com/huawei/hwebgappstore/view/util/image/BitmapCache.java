/*
 * Keeps decoded bitmaps in a process-wide singleton LRU memory cache sized in kilobytes, and loads
 * missing ones from image files on a background pool. loadBitmap returns a cached bitmap at once,
 * or returns null and queues a decode whose result reaches the listener through a Handler on the
 * calling thread. A queued decode only runs if its path was first registered with addPendingKey,
 * so removePendingKey and cancelPendingLoads can stop work that has not started. Sized requests
 * are decoded with subsampling, cropped to a centered square and, when shrunk enough, kept as
 * thumbnail files under the app's external Downloads directory.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BitmapCache {
    /**
     * Keys built by loadBitmap are path + "_" + width + "_" + height, e.g. "/sdcard/a.jpg_0_0" for
     * an unsized load, while putBitmap and getBitmap use the key exactly as given.
     */
    private LruCache<String, Bitmap> memoryCache;
    /**
     * Because the work queue is unbounded, the pool never grows past its two core threads, and
     * further tasks wait in the queue instead of reaching the maximum of five.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 5,
            10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * Paths allowed to load; each background task checks its path here before decoding.
     */
    private ArrayList<String> pendingKeys;

    private BitmapCache() {
        //获取应用程序最大可用内存
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        memoryCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                //KB为单位
                int bitmapSize = bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                return bitmapSize;
            }
        };
        pendingKeys = new ArrayList<String>(15);
    }

    /**
     * 清空内存占用
     */
    public void clearMemory() {
        memoryCache.evictAll();
        // Capacity stays at 1 KB afterwards, so nearly every later put is trimmed away at once
        // until shrinkMemoryCache or expandMemoryCache sets a real size again.
        memoryCache.resize(1);
    }

    public void shrinkMemoryCache() {
        //LruCache调用resize 方法重新设置缓存大小，减小到八分之一
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        // resize trims least-recently-used entries immediately when the current total exceeds the
        // new eighth-of-heap limit.
        memoryCache.resize(maxSize);
    }

    public void expandMemoryCache() {
        //恢复LruCache为指定大小
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        memoryCache.resize(maxSize);
    }

    public interface BitmapLoadListener {
        /**
         * params are the extra arguments given to loadBitmap, passed back unchanged; bitmap is
         * null when decoding failed.
         */
        void onBitmapLoaded(Bitmap bitmap, String key, Object... params);
    }

    public void destroy() {
        memoryCache.evictAll();
        // Background tasks check for a null cache and skip their work, and the next getInstance
        // call builds a fresh instance.
        memoryCache = null;
        instance = null;
    }

    /**
     * volatile so a thread that sees a non-null instance in the unsynchronized first check also
     * sees its fully built fields.
     */
    private static volatile BitmapCache instance = null;

    /*
     * Double-Check Locking
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
            }
        }
        return instance;
    }

    public Bitmap loadBitmap(final Context context, final String path, final int width, final int height, final BitmapLoadListener listener, final Object... args) {
        Bitmap bitmap = getCachedBitmap(path, width, height);
        if (bitmap != null) {//先从内存加载
            Log.e("BitmapCache", "get bitmap from cache");
            return bitmap;
        } else {//内存没有则从图片文件加载
            // On a miss null is returned, and the caller only gets the bitmap later through the
            // listener if the path was registered with addPendingKey.
            loadBitmapAsync(context, path, width, height, listener, args);
            return bitmap;
        }
    }

    private void loadBitmapAsync(final Context context, final String path, final int width, final int height, final BitmapLoadListener listener, final Object... args) throws OutOfMemoryError {
        // The no-argument Handler binds to the calling thread's Looper, so loadBitmap must be
        // called from a thread that has one, such as the main thread, and the listener runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                listener.onBitmapLoaded((Bitmap) msg.obj, path, args);
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The check uses the bare path, not the size key, so one registration allows loads
                // of that file at any size.
                if (!pendingKeys.contains(path)) {
                    return;
                }
                if (memoryCache == null) {
                    return;
                }
                Bitmap bitmap;//此变量为原始图片
                // Both dimensions must be non-zero to take the thumbnail route; otherwise the
                // image is fitted to the screen width.
                if (width != 0 && height != 0) {
                    bitmap = loadScaledBitmap(null, path, width, height, context);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
                    BitmapFactory.decodeFile(path, options);
                    //计算压缩比例，如inSampleSize=4时，图片会压缩成原图的1/4
                    options.inSampleSize = calculateInSampleSize(options, ((WindowManager) SCTApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth(), ((WindowManager) SCTApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());//调用上面定义的方法计算inSampleSize值
                    options.inJustDecodeBounds = false;//解析整个位图
                    try {
                        bitmap = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError e) {
                        // Emptying the cache frees memory for a single retry; a second
                        // OutOfMemoryError is not caught here and ends the task.
                        clearMemory();
                        bitmap = BitmapFactory.decodeFile(path, options);
                    }
                }
                if (bitmap != null && memoryCache != null) {
                    memoryCache.put(path + "_" + width + "_" + height, bitmap);
                }
                // A message is sent even for a null bitmap, so the listener also hears about
                // failed decodes.
                Message message = Message.obtain();
                message.obj = bitmap;
                handler.sendMessage(message);
            }
        });
    }

    public static String getAlbumSelectDir(Context context) {
        return ViewUtil.getFilePath(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)) + "/" + "albumSelect/";
    }

    private Bitmap loadScaledBitmap(Bitmap bitmap, String path, int width, int height, Context context) {
        // Same string as the memory cache key, reused to name the thumbnail file.
        String filename = path + "_" + width + "_" + height;
        File newFile = new File(getAlbumSelectDir(context));
        if (!newFile.exists()) {
            boolean isSuccess = newFile.mkdirs();
            LogUtil2.logError("isSuccess" + isSuccess);
        }


        //缩略图文件路径
        String file_name = getAlbumSelectDir(context) + filename + ".temp";
        File originalFile = new File(path);
        File thumbnailFile = new File(file_name);
        //缩略图存在，且不是过期的
        if (thumbnailFile.exists() && originalFile.lastModified() <= thumbnailFile.lastModified()) {
            bitmap = BitmapFactory.decodeFile(file_name);
        }
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
            BitmapFactory.decodeFile(path, options);
            //计算压缩比例，如inSampleSize=4时，图片会压缩成原图的1/4
            options.inSampleSize = calculateInSampleSize(options, width, height);//调用上面定义的方法计算inSampleSize值
            options.inJustDecodeBounds = false;//解析整个位图
            bitmap = decodeCroppedBitmap(options, path);
            // Thumbnails are written only when the source is at least four times larger than
            // requested in some dimension, so images near the requested size are not duplicated on
            // disk.
            if (options.inSampleSize >= 4 && bitmap != null) {
                saveBitmapToFile(bitmap, file_name);
            }
        } else if (bitmap != null && memoryCache != null) {
            // A thumbnail read from disk was saved already square, so the crop below normally
            // returns it unchanged.
            int cutpixel;
            cutpixel = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
            bitmap = BitmapCache.cropCenterSquare(bitmap, cutpixel);
        }
        return bitmap;
    }

    @Nullable
    private Bitmap decodeCroppedBitmap(BitmapFactory.Options options, String path) {
        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError here is swallowed and leaves bitmap null, which callers treat as
            // a failed load.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError oom) {
        }
        if (bitmap != null && memoryCache != null) {
            int cutpixel;
            // The shorter side becomes the square's edge, e.g. 300x200 gives 200.
            cutpixel = bitmap.getWidth() > bitmap.getHeight() ? bitmap.getHeight() : bitmap.getWidth();
            bitmap = BitmapCache.cropCenterSquare(bitmap, cutpixel);
        }
        return bitmap;
    }

    /*
     * 将缩略图以PNG格式写入文件，已存在的文件会被替换
     */
    private void saveBitmapToFile(Bitmap bitmap, String file_name) {
        File file;
        FileOutputStream fos = null;
        ByteArrayOutputStream baos = null;
        try {
            file = new File(file_name);
            if (!file.exists()) {
                boolean isSuccess = file.createNewFile();
                LogUtil2.logError("isSuccess" + isSuccess);
            } else {
                boolean isSuccess = file.delete();
                LogUtil2.logError("isSuccess" + isSuccess);
                isSuccess = file.createNewFile();
                LogUtil2.logError("isSuccess" + isSuccess);
            }
            fos = new FileOutputStream(file);
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            fos.write(baos.toByteArray());
        } catch (FileNotFoundException e) {
            Log.e("FileNotFoundException", e.getMessage());
        } catch (IOException e) {
            Log.e("IOException", e.getMessage());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * Returns the centered cut, where x and y are the margins, e.g. 300x200 with cutpixel 200
     * gives x = 50, y = 0 and a 200x200 copy starting at column 50. A bitmap already square at
     * cutpixel comes back as the same object.
     */
    public static Bitmap cropCenterSquare(Bitmap src, int cutpixel) {
        if (src == null || cutpixel <= 0) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int x = (w - cutpixel) / 2;
        int y = (h - cutpixel) / 2;
        if (x == 0 && y == 0) {
            return src;
        }
        Bitmap target;
        try {
            target = Bitmap.createBitmap(src, x, y, cutpixel, cutpixel);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the original is returned uncropped and not recycled.
            return src;
        }
        try {
            // The source is recycled once the copy exists, so callers must stop using the bitmap
            // they passed in and keep only the returned one.
            src.recycle();
        } catch (OutOfMemoryError e) {
            return target;
        }
        return target;

    }


    /*
     * 计算缩放比例
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        if (options == null) return 1;
        // Ratios are truncated to whole numbers and the larger wins, e.g. 4000x3000 requested at
        // 200x200 gives max(20, 15) = 20, which BitmapFactory rounds down to a power of two, 16;
        // an image smaller than requested gives 0, raised to 1 below.
        int w = (int) ((float) options.outWidth / reqWidth);
        int h = (int) ((float) options.outHeight / reqHeight);
        int inSampleSize = w > h ? w : h;
        if (inSampleSize < 1) inSampleSize = 1;
        return inSampleSize;
    }


    private Bitmap getCachedBitmap(String key, int width, int height) {
        // Only finds entries stored with the same size suffix, so a bitmap loaded at 0x0 is not
        // found by a sized request.
        return memoryCache.get(key + "_" + width + "_" + height);
    }

    /*
     * 登记待加载的图片路径，只有登记过的路径才会在后台加载
     */
    public void addPendingKey(String key) {
        // Duplicates are kept and remove deletes one occurrence, so a path added twice stays
        // registered after one removal.
        pendingKeys.add(key);
    }


    public void removePendingKey(String key) {
        pendingKeys.remove(key);
    }

    public void cancelPendingLoads() {
        pendingKeys.clear();
        // Only tasks still waiting in the queue are dropped; tasks already running past their
        // pending check still finish and deliver to their listeners.
        for (Runnable task : executor.getQueue()) {
            executor.remove(task);
        }
    }


    public void putBitmap(Bitmap bitmap, String key) {
        if (bitmap != null) {
            // Null bitmaps are skipped because LruCache rejects null values.
            memoryCache.put(key, bitmap);
        }
    }

    /*
    * 从缓存中获取Bitmap
    * */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = memoryCache.get(key);
        return bitmap;
    }
}

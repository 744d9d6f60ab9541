/*
 * Loads images into views through Glide, choosing among preset request options by an integer type
 * and reporting results through ImageLoadCallback. Each URL-based loadImage first reads the
 * auto-download preference into a shared field. When that preference is off or the URL is empty, a
 * default drawable is shown instead; in the option-type overloads, a true always-show tag on the
 * view overrides the preference. Listeners return false, so Glide still draws the result or error
 * drawable after the callback runs. Other methods turn a downloaded image into a scaled, cropped
 * background via Utils.blur, fetch a bitmap synchronously, and clear Glide's caches on the thread
 * each clear requires.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.io.File;
import java.math.BigDecimal;

public class GlideImageLoader implements ImageLoader {

    /**
     * Written from the is_auto_download_icon preference (default true) at the start of every URL
     * loadImage and read right after, so between calls it only reflects the most recent load.
     */
    private boolean autoDownload;

    // ---- Preset RequestOptions fields ----
    private RequestOptions optionsImageDefault = new RequestOptions()
            .placeholder(R.drawable.lv_icon_default)
            .error(R.drawable.lv_icon_default)
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Placeholder and error both resolve to the CN drawable when getLanguageType() is 0 and to the
     * EN drawable otherwise. The language is read once, when this loader is constructed, so a
     * later change does not affect this instance's options.
     */
    private RequestOptions optionsTopImage = new RequestOptions()
            .placeholder((SCTApplication.getLanguageType() == 0)
                    ? R.drawable.home_top_default_bg_cn : R.drawable.home_top_default_bg_en)
            .error((SCTApplication.getLanguageType() != 0)
                    ? R.drawable.home_top_default_bg_en : R.drawable.home_top_default_bg_cn)
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Banner placeholder and centre crop plus the RoundedCornersTransformation built with 6 from
     * the application context, a transform that presets 4 and 5 also use.
     */
    private RequestOptions optionsBanner = new RequestOptions()
            .placeholder(R.drawable.home_banner_bg_def)
            .error(R.drawable.home_banner_bg_def)
            .centerCrop()
            .dontAnimate()
            .transform(new RoundedCornersTransformation(
                    SCTApplication.getInstance().getApplicationContext(), 6))
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsRoundedDefault = new RequestOptions()
            .placeholder(R.drawable.lv_icon_default)
            .error(R.drawable.lv_icon_default)
            .centerCrop()
            .dontAnimate()
            .transform(new RoundedCornersTransformation(
                    SCTApplication.getInstance().getApplicationContext(), 6))
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsRoundedEvent = new RequestOptions()
            .placeholder(R.drawable.home_event_default)
            .error(R.drawable.home_event_default)
            .centerCrop()
            .dontAnimate()
            .transform(new RoundedCornersTransformation(
                    SCTApplication.getInstance().getApplicationContext(), 6))
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsProduct = new RequestOptions()
            .placeholder(R.drawable.home_product_default)
            .error(R.drawable.home_product_default)
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsEcatalog = new RequestOptions()
            .placeholder(R.drawable.ecatalog_list_default)
            .error(R.drawable.ecatalog_list_default)
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsUninstall = new RequestOptions()
            .placeholder(R.drawable.buapp_uninstall_image)
            .error(R.drawable.buapp_uninstall_image)
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsUserIcon = new RequestOptions()
            .placeholder(R.drawable.usericon)
            .error(R.drawable.usericon)
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Unlike the cropping presets above, this has no centerCrop, so Glide falls back to the
     * ImageView's own scale type for the fit.
     */
    private RequestOptions optionsNoCrop = new RequestOptions()
            .placeholder(R.drawable.lv_icon_default)
            .error(R.drawable.lv_icon_default)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsMessageIcon = new RequestOptions()
            .placeholder(R.drawable.lv_icon_default_message)
            .error(R.drawable.lv_icon_default_message)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private RequestOptions optionsMessageNoCache = new RequestOptions()
            .placeholder(R.drawable.lv_icon_default_message)
            .skipMemoryCache(false)
            .error(R.drawable.lv_icon_default_message)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL);

    private ImageMarker imageMarker = new ImageMarker() {};

    // ---- Helper: create RequestListener that notifies callback on success/failure ----
    private RequestListener<Drawable> createListener(ImageView target, ImageLoadCallback callback) {
        // Shared by the File, resource-id and (url, optionType) overloads. Returning false from
        // both methods lets Glide still place the resource or the error drawable on the target.
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                    Target<Drawable> incoming, boolean isFirstResource) {
                LogUtil2.logInfo("log");
                if (callback != null) {
                    callback.onLoadFailed(e.getMessage(), target, e.getMessage());
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> incoming, DataSource dataSource, boolean isFirstResource) {
                // Only a BitmapDrawable is passed on; other types, such as an animated GIF, are
                // shown on the target without a bitmap callback.
                if (resource instanceof BitmapDrawable) {
                    notifyDrawableLoaded((BitmapDrawable) resource, callback, target);
                }
                return false;
            }
        };
    }

    @Override
    public void loadImage(Context context, ImageView target, File file,
            RequestOptions options, final ImageLoadCallback callback) {
        // An invalid context, as ViewUtil.isContextValid judges it, ends the call silently and the
        // callback is never called; the other methods do the same.
        if (!ViewUtil.isContextValid(context)) return;
        Glide.with(context).load(file).apply(options)
                .listener(createListener(target, callback))
                .into(target);
    }

    @Override
    public void loadImage(Context context, ImageView target,
            int resourceId, RequestOptions options, final ImageLoadCallback callback) {
        if (!ViewUtil.isContextValid(context)) return;
        Glide.with(context).load(resourceId).apply(options)
                .listener(createListener(target, callback))
                .into(target);
    }

    /**
     * Passes an empty string as the url argument. Any exception from getBitmap or from the
     * callback itself is caught and logged here, so a throwing callback never propagates back into
     * Glide.
     */
    private void notifyDrawableLoaded(BitmapDrawable resource,
            ImageLoadCallback callback, ImageView target) {
        try {
            Bitmap bitmap = resource.getBitmap();
            LogUtil2.logInfo("log");
            if (callback != null) {
                callback.onBitmapLoaded("", target, bitmap);
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void loadImage(Context context, final ImageView target,
            String url, RequestOptions options, final ImageLoadCallback callback) {
        if (!ViewUtil.isContextValid(context)) return;
        // The preference defaults to true, so an unset preference allows downloads.
        autoDownload = PreferenceUtil.getBoolean(context, "is_auto_download_icon", true);
        if (autoDownload && !TextUtils.isEmpty(url)) {
            Glide.with(context).asBitmap().load(url).apply(options)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Bitmap> incoming, boolean isFirstResource) {
                            LogUtil2.logInfo("Log");
                            if (callback != null) {
                                callback.onLoadFailed(e.getMessage(), target, e.getMessage());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                Target<Bitmap> incoming, DataSource dataSource, boolean isFirstResource) {
                            LogUtil2.logInfo("Log");
                            try {
                                if (callback != null) {
                                    callback.onBitmapLoaded("", target, resource);
                                }
                            } catch (Exception e) {
                                LogUtil2.logError(e.getMessage());
                            }
                            return false;
                        }
                    }).into(target);
        } else {
            // Reached when auto download is off or the url is empty. No listener is attached, so
            // the callback hears nothing while the default icon is loaded with the caller's
            // options.
            Glide.with(context).asBitmap()
                    .load(R.drawable.lv_icon_default)
                    .apply(options)
                    .into(target);
        }
    }

    @Override
    public void loadImage(Context context, final ImageView target,
            String url, int optionType, final ImageLoadCallback callback) {
        if (!ViewUtil.isContextValid(context)) return;
        autoDownload = PreferenceUtil.getBoolean(context, "is_auto_download_icon", true);
        Object tag = target.getTag(R.id.is_always_show);
        // The always-show tag overrides a disabled auto download but not an empty url. The tag is
        // cast to Boolean, so any other object stored under that id throws ClassCastException.
        if ((autoDownload || (tag != null && (Boolean) tag)) && !TextUtils.isEmpty(url)) {
            Glide.with(context).load(url).apply(optionsFor(optionType))
                    .listener(createListener(target, callback))
                    .into(target);
        } else {
            // This fallback always uses optionsImageDefault whatever optionType was asked for, and
            // no callback is made.
            Glide.with(context).load(R.drawable.lv_icon_default)
                    .apply(optionsImageDefault).into(target);
        }
    }

    @Override
    public void loadImage(Context context, final ImageView target,
            final String url, final int optionType, final ImageLoadCallback callback, boolean callerHasCallback) {
        if (!ViewUtil.isContextValid(context)) return;
        autoDownload = PreferenceUtil.getBoolean(context, "is_auto_download_icon", true);
        Object tag = target.getTag(R.id.is_always_show);
        // Same gate as the (url, optionType) loadImage: auto download or an always-show tag, plus a
        // non-empty url.
        if ((autoDownload || (tag != null && (Boolean) tag)) && !TextUtils.isEmpty(url)) {
            // When the url carries &h=, the view is sized from the w= and h= query values before
            // the request starts. Integer.parseInt throws NumberFormatException on a non-integer
            // value, and that escapes this method. Example: w=400, h=300 gives a ratio of 1.33, so
            // the view becomes 144 by 108 dp.
            if (url.contains("&h=")) {
                int width = Integer.parseInt(ViewUtil.getUrlParam(url, "w="));
                int height = Integer.parseInt(ViewUtil.getUrlParam(url, "h="));
                resizeView(width, height, target, context);
            }
            Glide.with(context).asBitmap().load(url).apply(optionsFor(optionType))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                Target<Bitmap> incoming, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onLoadFailed(e.getMessage(), target, e.getMessage());
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model,
                                Target<Bitmap> incoming, DataSource dataSource, boolean isFirstResource) {
                            try {
                                // For preset 11 without size parameters, the view is sized from
                                // the decoded bitmap after download instead. If resizing throws,
                                // the catch below skips the callback as well.
                                if (optionType == 11 && !url.contains("&h=")) {
                                    resizeView(resource.getWidth(), resource.getHeight(), target, context);
                                }
                                if (callback != null) {
                                    callback.onBitmapLoaded("", target, resource);
                                }
                            } catch (Exception e) {
                                LogUtil2.logError(e.getMessage());
                            }
                            LogUtil2.logDebug("l o g");
                            return false;
                        }
                    }).into(target);
        } else {
            Glide.with(context).load(R.drawable.lv_icon_default)
                    .apply(optionsImageDefault).into(target);
        }
    }

    /**
     * Picks one of three fixed dp sizes by comparing width/height, rounded to two decimals, with
     * 0.75: above gives 144x108, below gives 72x128, equal gives 108x144. Example: 300x400 is
     * 0.75, giving 108x144. 299x400 is 0.7475, which rounds to 0.75 and also gives 108x144.
     * 290x400 is 0.725, which stays below 0.75 and gives 72x128.
     */
    private void resizeView(int width, int height, ImageView target, Context context) {
        // Mutates the view's existing LayoutParams, so the view must already have them;
        // setLayoutParams then requests a new layout with the changed size.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A zero height makes the double division infinite or NaN, which the BigDecimal
        // constructor rejects with NumberFormatException.
        double ratio = roundToTwoDecimals((double) width / height);
        if (ratio > 0.75) {
            params.width = DensityUtil2.dp2px(context, 144.0F);
            params.height = DensityUtil2.dp2px(context, 108.0F);
        } else if (ratio < 0.75) {
            params.width = DensityUtil2.dp2px(context, 72.0F);
            params.height = DensityUtil2.dp2px(context, 128.0F);
        } else {
            params.width = DensityUtil2.dp2px(context, 108.0F);
            params.height = DensityUtil2.dp2px(context, 144.0F);
        }
        target.setLayoutParams(params);
    }

    /**
     * Rounds half up at two decimal places, starting from the exact binary value of the double.
     * Example: 4/3 = 1.3333 becomes 1.33, and 0.746 becomes 0.75.
     */
    private double roundToTwoDecimals(double value) {
        BigDecimal bd = new BigDecimal(value);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Has no listener or callback, so a failed load leaves the background unchanged. A bitmap
     * already in BitmapCache for this url is reused instead of repeating the scale, blur and crop.
     */
    @Override
    public void loadBackground(Context context, final View target, final String url) {
        if (!ViewUtil.isContextValid(context)) return;
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                if (BitmapCache.getInstance().getBitmap(url) != null) {
                    target.setBackground(new BitmapDrawable(context.getResources(),
                            BitmapCache.getInstance().getBitmap(url)));
                } else {
                    // Posted to the view's message queue so width and height are read later,
                    // normally after layout. A view still sized 0 gets no background and nothing
                    // is cached, so a later call tries again.
                    target.post(new Runnable() {
                        @Override
                        public void run() {
                            int h = target.getHeight();
                            int w = target.getWidth();
                            if (h == 0 || w == 0) return;
                            // Downscaled to a fifth of each side before Utils.blur with 25; for
                            // example, 1000x800 becomes 200x160.
                            Bitmap scaledBitmap = ViewUtil.scaleBitmap(resource,
                                    resource.getWidth() / 5, resource.getHeight() / 5);
                            Bitmap blurred = Utils.blur(context, scaledBitmap, 25.0F);
                            // Scaled to a square with side max(w, h), then the centred w by h
                            // region is cut out. For w=1080, h=600 the y offset is
                            // (1080-600)/2 = 240.
                            int side = Math.max(w, h);
                            Bitmap rescaled = ViewUtil.scaleBitmap(blurred, side, side);
                            // If the square rescale yields null, nothing is set or cached.
                            if (rescaled != null) {
                                int offsetX = (rescaled.getWidth() - w) / 2;
                                int offsetY = (rescaled.getHeight() - h) / 2;
                                Bitmap finalBitmap = Bitmap.createBitmap(rescaled, offsetX, offsetY,
                                        w, h);
                                // Cached under the url alone, so another view loading the same url
                                // later receives this bitmap, cropped to this view's size.
                                BitmapCache.getInstance().putBitmap(finalBitmap, url);
                                target.setBackground(new BitmapDrawable(context.getResources(), finalBitmap));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Blocks on the future from into(SIZE_ORIGINAL, SIZE_ORIGINAL) until Glide finishes, at the
     * image's original size. Glide refuses get() on the main thread; that, any load failure and an
     * invalid context all end with null.
     */
    @Override
    public Bitmap loadBitmap(Context context, String url) {
        try {
            if (ViewUtil.isContextValid(context)) {
                return Glide.with(context).asBitmap().load(url)
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
        return null;
    }

    @Override
    public void clearMemoryCache(Context context) {
        if (!ViewUtil.isContextValid(context)) return;
        try {
            // Glide's memory clear must run on the main thread, so a call from any other thread
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    @Override
    public void clearDiskCache(Context context) {
        if (!ViewUtil.isContextValid(context)) return;
        try {
            // Glide's disk clear must run off the main thread, so a call made on the main thread
            // does nothing.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    /**
     * Maps the integer option type to a preset. 11 also enables resize-from-bitmap in the
     * (url, optionType, callback, flag) loadImage, and unknown values fall back to
     * optionsImageDefault.
     */
    public RequestOptions optionsFor(int optionType) {
        switch (optionType) {
            case 1:
                return optionsImageDefault;
            case 2:
                return optionsTopImage;
            case 3:
                return optionsBanner;
            case 4:
                return optionsRoundedDefault;
            case 5:
                return optionsRoundedEvent;
            case 6:
                return optionsProduct;
            case 7:
                return optionsEcatalog;
            case 8:
                return optionsUninstall;
            case 9:
                return optionsUserIcon;
            case 10:
                return optionsNoCrop;
            case 11:
                return optionsMessageIcon;
            case 12:
                return optionsMessageNoCache;
            default:
                return optionsImageDefault;
        }
    }

    private interface ImageMarker {
    }
}

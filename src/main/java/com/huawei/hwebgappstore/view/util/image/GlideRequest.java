/*
 * Loads images into Android views through Glide, behind the IimageListener interface. Every URL or
 * Uri overload that targets an ImageView first reads the "is_auto_download_icon" preference, which
 * defaults to true. When it is on, the overload runs a normal Glide request with options chosen by
 * getImageOptions or passed in by the caller. When it is off, it hands off to GlideImageInCache,
 * which looks the URL up in Glide's disk cache on a worker thread and applies the result on the UI
 * thread through mGetImageCacheInfer. Other methods load a bitmap synchronously, build a blurred
 * view background kept in BitmapCache, and clear Glide's memory or disk cache.
 */
package com.huawei.hwebgappstore.view.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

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
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.view.util.Utils;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideRequest implements IimageListener {
	/**
	 * Rewritten from the preference at the start of each URL or Uri display call and read only
	 * right after, so it carries nothing from one call to the next.
	 */
	private boolean isAutoDownLoadImage;
	/**
	 * Preset 1, and the fallback for unknown preset numbers: the default list icon as placeholder
	 * and error image, center-cropped, no animation, with both source and transformed images kept
	 * in the disk cache.
	 */
	private RequestOptions options = new RequestOptions()
			.placeholder(R.drawable.lv_icon_default)
			.error(R.drawable.lv_icon_default).centerCrop().dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 默认
	/**
	 * Preset 2: SCTApplication.appLanguage picks the placeholder and error artwork, where 0
	 * selects the _cn drawable. The choice is made once, when this object is built, so a language
	 * change only shows in a GlideRequest created afterwards.
	 */
	private RequestOptions topBannerOptions = new RequestOptions()
			.placeholder(SCTApplication.appLanguage == 0 ? R.drawable.home_top_default_bg_cn
					: R.drawable.home_top_default_bg_en)
			.error(SCTApplication.appLanguage == 0 ? R.drawable.home_top_default_bg_cn
					: R.drawable.home_top_default_bg_en).centerCrop()
			.dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);// 首页顶部广告
	/**
	 * Presets 3, 4 and 5 add a RoundedCornersTransformation built on the application context with
	 * argument 6, and differ only in their placeholder and error drawables.
	 */
	private RequestOptions bannerOptions = new RequestOptions()
			.placeholder(R.drawable.home_banner_bg_def)
			.error(R.drawable.home_banner_bg_def).centerCrop().dontAnimate()
			.transform(new RoundedCornersTransformation(SCTApplication.getInstance().getApplicationContext(), 6))
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 首页广告
	private RequestOptions home_new_ict_options = new RequestOptions()
			.placeholder(R.drawable.lv_icon_default)
			.error(R.drawable.lv_icon_default).centerCrop().dontAnimate()
			.transform(new RoundedCornersTransformation(SCTApplication.getInstance().getApplicationContext(), 6))
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 首页最新ict
	private RequestOptions home_event_options = new RequestOptions()
			.placeholder(R.drawable.home_event_default)
			.error(R.drawable.home_event_default).centerCrop().dontAnimate()
			.transform(new RoundedCornersTransformation(SCTApplication.getInstance().getApplicationContext(), 6))
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 首页线上活动
	/**
	 * Presets 6 to 9 use the same settings as the default and differ only in their placeholder and
	 * error drawables.
	 */
	private RequestOptions home_product_options = new RequestOptions()
			.placeholder(R.drawable.home_product_default)
			.error(R.drawable.home_product_default).centerCrop().dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 首页商城
	private RequestOptions ecatalog_options = new RequestOptions()
			.placeholder(R.drawable.ecatalog_list_default)
			.error(R.drawable.ecatalog_list_default).centerCrop().dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 电子杂志列表
	private RequestOptions nullOptions = new RequestOptions()
			.placeholder(R.drawable.buapp_uninstall_image)
			.error(R.drawable.buapp_uninstall_image).centerCrop().dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL);// 默认的图片为空
	private RequestOptions headOptions = new RequestOptions()
			.placeholder(R.drawable.usericon)
			.error(R.drawable.usericon).centerCrop().dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL);
	/**
	 * Preset 10 keeps the default drawables but has no centerCrop, so the ImageView's own scale
	 * type decides how the image is fitted.
	 */
	private RequestOptions optionsCompare = new RequestOptions()
			.placeholder(R.drawable.lv_icon_default)
			.error(R.drawable.lv_icon_default).dontAnimate()
			.diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Hook that GlideImageInCache calls on the UI thread with the cached file path, or with null
     * when the image was not found in the cache.
     */
    private interface GetImageCacheInfer {
		void callBack(final ImageView view, final String imageUrl,
					  final RequestLoadingListener loadingListener);
	}

	/**
	 * Loads the cached file path into the view, or the default icon when the lookup gave null, and
	 * then reports completion at once with a null bitmap. The listener fires when the request is
	 * queued, not when the image appears, and it fires on the fallback path too.
	 */
	private GetImageCacheInfer mGetImageCacheInfer = new GetImageCacheInfer() {
		@Override
		public void callBack(final ImageView view, final String imageUrl,
							 final RequestLoadingListener loadingListener) {
			if (imageUrl != null) {
				Glide.with(view.getContext())
						.load(imageUrl).into(view);
			} else {
				Glide.with(view.getContext())
						.load(R.drawable.lv_icon_default).into(view);
			}

			if (loadingListener != null)
				loadingListener.onLoadingComplete(imageUrl, view, null);
		}
	};

	/**
	 * Loads a local file with the preset chosen by imageProgress and does not consult the
	 * auto-download preference. Both callbacks return false, so Glide still sets the image, or the
	 * error drawable, on the view after the listener has run.
	 */
	@Override
	public void display(final Context context, final ImageView imageView, File imageUrl,
						int imageProgress, final RequestLoadingListener loadingListener) {
		Glide.with(context).load(imageUrl)
				.apply(getImageOptions(imageProgress))
				.listener(new RequestListener<Drawable>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
				if (loadingListener != null)
					loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
				return false;
			}

			@Override
			public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
				try {
					// The cast only works for a BitmapDrawable. Any other drawable, such as an
					// animated GIF, throws here; the exception is only logged and the listener
					// gets no completion call.
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					if (loadingListener != null)
						loadingListener.onLoadingComplete("", imageView, bitmap);
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
				return false;
			}
		}).into(imageView);
	}

    /**
     * Same flow as the preset file overload, but the caller supplies the RequestOptions directly.
     */
    @Override
    public void display(Context context, final ImageView imageView, File imageUrl, RequestOptions requestOptions,
                        final RequestLoadingListener loadingListener) {
        Glide.with(context).load(imageUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (loadingListener != null)
                            loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                            if (loadingListener != null)
                                loadingListener.onLoadingComplete("", imageView, bitmap);
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Loads an Android resource id with caller-supplied options; success goes through the same
     * BitmapDrawable cast and logging.
     */
    @Override
    public void display(Context context, final ImageView imageView, int imageUrl,
                        RequestOptions requestOptions, final RequestLoadingListener loadingListener) {
        Glide.with(context).load(imageUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        if (loadingListener != null)
                            loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model,
                                                   Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                            if (loadingListener != null)
                                loadingListener.onLoadingComplete("", imageView, bitmap);
                        } catch (Exception e) {
                            Log.e(e.getMessage());
                        }
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void display(Context context, final ImageView imageView, String imageUrl,
                        RequestOptions requestOptions, final RequestLoadingListener loadingListener) {
        // Only an explicit false stored under this key switches to cache-only loading; a missing
        // value counts as true.
        isAutoDownLoadImage = PreferencesUtils.getBoolean(context, "is_auto_download_icon", true);
        // In cache-only mode requestOptions is not applied. In the other mode asBitmap makes Glide
        // decode straight to a Bitmap, so no drawable cast is needed.
        if (!isAutoDownLoadImage) {
            GlideImageInCache(context, imageUrl, imageView, loadingListener);
        } else {
            Glide.with(context).asBitmap().load(imageUrl)
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                    Target<Bitmap> target, boolean isFirstResource) {
                            if (loadingListener != null)
                                loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model,
                                                       Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                if (loadingListener != null)
                                    loadingListener.onLoadingComplete("", imageView, bitmap);
                            } catch (Exception e) {
                                Log.e(e.getMessage());
                            }
                            return false;
                        }
                    }).into(imageView);
        }
    }

	/**
	 * The network path always applies the default preset options.
	 */
	@Override
	public void display(final Context context, final ImageView imageView, String imageUrl,
			int loadingImgId, int failImgId, Object invalidImgId, int imageProgress,
			final RequestLoadingListener loadingListener) {
		isAutoDownLoadImage = PreferencesUtils.getBoolean(context,
				"is_auto_download_icon", true);
		if (!isAutoDownLoadImage) {
			GlideImageInCache(context, imageUrl, imageView, loadingListener);
		} else
			Glide.with(context).load(imageUrl)
					.apply(options).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					if (loadingListener != null)
						loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					try {
						Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
						if (loadingListener != null)
							loadingListener.onLoadingComplete("", imageView, bitmap);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					return false;
				}
			}).into(imageView);
	}

	/**
	 * Uses the preset chosen by imageProgress on the network path. In cache-only mode no preset is
	 * used, because mGetImageCacheInfer loads with Glide's defaults.
	 */
	@Override
	public void display(final Context context, final ImageView imageView, String imageUrl,
			int loadingImgId, int failImgId, int imageProgress, final RequestLoadingListener loadingListener) {
		isAutoDownLoadImage = PreferencesUtils.getBoolean(context,
				"is_auto_download_icon", true);
		if (!isAutoDownLoadImage) {
			GlideImageInCache(context, imageUrl, imageView, loadingListener);
		} else
			Glide.with(context).load(imageUrl)
					.apply(getImageOptions(imageProgress)).listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							if (loadingListener != null)
								loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							try {
								Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
								if (loadingListener != null)
									loadingListener.onLoadingComplete("", imageView, bitmap);
							} catch (Exception e) {
								Log.e(e.getMessage());
							}
							return false;
						}
					}).into(imageView);
	}

	/**
	 * Same flow as the overload above: preference check, then either the cache-only lookup or a
	 * preset request.
	 */
	@Override
	public void display(final Context context, final ImageView imageView, String imageUrl,
			int loadingImgId, int imageProgress, final RequestLoadingListener loadingListener) {
		isAutoDownLoadImage = PreferencesUtils.getBoolean(context,
				"is_auto_download_icon", true);
		if (!isAutoDownLoadImage) {
			GlideImageInCache(context, imageUrl, imageView, loadingListener);
		} else
			Glide.with(context).load(imageUrl).apply(getImageOptions(imageProgress))
					.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					if (loadingListener != null)
						loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					try {
						Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
						if (loadingListener != null)
							loadingListener.onLoadingComplete("", imageView, bitmap);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					return false;
				}
			}).into(imageView);
	}

	/**
	 * Base String overload: preference check, then either the cache-only lookup or a request with
	 * the imageProgress preset.
	 */
	@Override
	public void display(final Context context, final ImageView imageView, String imageUrl,
			int imageProgress, final RequestLoadingListener loadingListener) {
		isAutoDownLoadImage = PreferencesUtils.getBoolean(context,
				"is_auto_download_icon", true);
		if (!isAutoDownLoadImage) {
			GlideImageInCache(context, imageUrl, imageView, loadingListener);
		} else
			Glide.with(context).load(imageUrl).apply(getImageOptions(imageProgress))
					.listener(new RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    if (loadingListener != null)
                        loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
					try {
						Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
						if (loadingListener != null)
							loadingListener.onLoadingComplete("", imageView, bitmap);
					} catch (Exception e) {
						Log.e(e.getMessage());
					}
					return false;
				}
			}).into(imageView);
	}

	/**
	 * Decodes as a Bitmap, so the listener receives the decoded bitmap directly whatever drawable
	 * type the source would otherwise produce.
	 */
	@Override
	public void display(final Context context, final ImageView imageView,
			String imageUrl, int imageProgress,
			final RequestLoadingListener loadingListener, boolean isRoundImageView) {
		isAutoDownLoadImage = PreferencesUtils.getBoolean(context,
				"is_auto_download_icon", true);
		if (!isAutoDownLoadImage) {
			GlideImageInCache(context, imageUrl, imageView, loadingListener);
		} else
            Glide.with(context).asBitmap().load(imageUrl)
                    .apply(getImageOptions(imageProgress))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (loadingListener != null)
                                loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                if (loadingListener != null)
                                    loadingListener.onLoadingComplete("", imageView, bitmap);
                            } catch (Exception e) {
                                Log.e(e.getMessage());
                            }
                            return false;
                        }
                    }).into(imageView);
	}

	/**
	 * Uri variant; in cache-only mode the Uri is turned into its string form and looked up like a
	 * URL.
	 */
	@Override
	public void display(final Context context, final ImageView imageView,
			Uri imageUrl, int imageProgress,
			final RequestLoadingListener loadingListener) {
		isAutoDownLoadImage = PreferencesUtils.getBoolean(context,
				"is_auto_download_icon", true);
		if (!isAutoDownLoadImage) {
			GlideImageInCache(context, imageUrl, imageView, loadingListener);
		} else
			Glide.with(context).load(imageUrl)
					.apply(getImageOptions(imageProgress)).listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							if (loadingListener != null)
								loadingListener.onLoadingFailed(e.getMessage(), imageView, e.getMessage());
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							try {
								Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
								if (loadingListener != null)
									loadingListener.onLoadingComplete("", imageView, bitmap);
							} catch (Exception e) {
								Log.e(e.getMessage());
							}
							return false;
						}
					}).into(imageView);
	}

    /**
     * Blocks the calling thread until the full-size image, SIZE_ORIGINAL in both dimensions, is
     * decoded. Any failure, including Glide refusing a blocking get on the main thread, is logged
     * and yields null, so callers must handle null and call this from a background thread.
     */
    @Override
    public Bitmap loadImageSync(Context context, String imageUrl) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context).asBitmap().load(imageUrl).into(Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
        return bitmap;
    }

    /**
     * Sets a blurred copy of the image as the view background, cached per URL in
     * BitmapCache so the blur runs once per URL.
     */
    @Override
    public void display(Context context, View view, String imageUrl) {
        // Glide fetches the image on every call, even when BitmapCache already holds the blur; the
        // cache is only checked once the bitmap has arrived.
        Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (BitmapCache.getInstance().getBitmap(imageUrl) != null) {
                    view.setBackground(new BitmapDrawable(context.getResources(),
                            BitmapCache.getInstance().getBitmap(imageUrl)));
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reading the size inside post() lets layout run first. If the view
                            // still has no size, the method returns without caching anything, so a
                            // later call tries again.
                            int height = view.getHeight();
                            int width = view.getWidth();
                            if (width <= 0 || height <= 0) {
                                return;
                            }
                            // Blurring a copy shrunk to a fifth per side keeps the blur cheap; for
                            // example, a 1000x800 image is blurred at 200x160 with radius 25.
                            Bitmap resizeBtimap = Utils.resizeImage(bitmap, bitmap.getWidth() / 5,
                                    bitmap.getHeight() / 5);
                            // 毛玻璃特效
                            resizeBtimap = Utils.blur(context, resizeBtimap, 25.0F);
                            // Scaled to the view's width and at least its height, so the crop below
                            // always fits.
                            resizeBtimap = Utils.resizeImage(resizeBtimap, width, Math.max(width, height));
                            // Takes a band of the view's height from the vertical middle. For
                            // example, a 400x300 view gets a 400x400 blur, which is cropped from y
                            // = (400 - 300) / 2 = 50 down to 350.
                            Bitmap bgBtimap = Bitmap.createBitmap(resizeBtimap, 0, (resizeBtimap.getHeight() - height) / 2,
                                    resizeBtimap.getWidth(), view.getHeight());
                            // The cache key is the URL alone, so views of different sizes that
                            // share a URL all get the crop made for whichever view ran first.
                            BitmapCache.getInstance().putBitmap(bgBtimap, imageUrl);
                            view.setBackground(new BitmapDrawable(context.getResources(), bgBtimap));
                        }
                    });
                }
            }
        });
    }

	@Override
	public void clearMemoryCache(Context context) {
		try {
			// Glide clears memory only on the main thread, so calls from other threads do nothing;
			// any error is logged and swallowed.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Glide.get(context).clearMemory();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Glide requires clearDiskCache off the main thread; on the main thread this call silently
	 * does nothing.
	 */
	@Override
	public void clearDiskCache(Context context) {
		try {
			if (Looper.myLooper() != Looper.getMainLooper()) {
				Glide.get(context).clearDiskCache();
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
	/**
	 * Maps a preset number to one of the shared RequestOptions fields. Values 1 to 10 select a
	 * preset, and any other value falls back to the default: 3 gives the rounded home banner
	 * options, while 0 or 11 give options.
	 */
	private RequestOptions getImageOptions(int type) {
		RequestOptions imageOptions;
		switch (type) {
			case 1:
				imageOptions = options;
				break;
			case 2:
				imageOptions = topBannerOptions;
				break;
			case 3:
				imageOptions = bannerOptions;
				break;
			case 4:
				imageOptions = home_new_ict_options;
				break;
			case 5:
				imageOptions = home_event_options;
				break;
			case 6:
				imageOptions = home_product_options;
				break;
			case 7:
				imageOptions = ecatalog_options;
				break;
			case 8:
				imageOptions = nullOptions;
				break;
			case 9:
				imageOptions = headOptions;
				break;
			case 10:
				imageOptions = optionsCompare;
				break;
			default:
				imageOptions = options;
		}
		return imageOptions;
	}

	/**
	 * Cache-only load: a ThreadManager thread asks Glide for the file already on disk for this
	 * URL, without any network fetch, and then returns to the UI thread to display it. The context
	 * must be an Activity, because the result is posted with runOnUiThread.
	 */
	private void GlideImageInCache(final Context context, final String imageUrl,
			final ImageView view, final RequestLoadingListener loadingListener) {

		ThreadManager.getInstance().startThread(new Runnable() {

			@Override
			public void run() {

				File file = null; 
				String url = null;
				try {
					// onlyRetrieveFromCache makes a cache miss fail instead of downloading. get()
					// blocks this worker thread, and a miss surfaces as ExecutionException, which
					// leaves url null so the callback shows the default icon.
					file = Glide
							.with(context)
							.load(imageUrl)
							.apply(new RequestOptions().onlyRetrieveFromCache(true))
							.downloadOnly(Target.SIZE_ORIGINAL,
									Target.SIZE_ORIGINAL).get();

					url = file.getPath();
					Log.e("yx:imageUrl->>" + imageUrl);
					Log.e("yx:imagePath->>" + url);
				} catch (InterruptedException e) {
					Log.e("yx:imageUrl->>" + "error1");
				} catch (ExecutionException e) {
					Log.e("yx:imageUrl->>" + "error2");
				}

				// Copied into a final local so the UI-thread Runnable can capture it.
				final String finalUrl = url;
				// Glide's into() and changes to the view must happen on the main thread, hence the
				// hop back before the callback.
				if (mGetImageCacheInfer != null) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mGetImageCacheInfer.callBack(view, finalUrl,
									loadingListener);
						}
					});
				}
			}
		});
	}

	/**
	 * Turns the Uri into its string form and reuses the String lookup.
	 */
	private void GlideImageInCache(final Context context, final Uri imageUrl,
			final ImageView view,
			final RequestLoadingListener loadingListener) {
		GlideImageInCache(context, imageUrl.toString(), view, loadingListener);
	}
}

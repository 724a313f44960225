/*
 * Static helpers that start Glide image loads into an ImageView. Each overload fixes one mix of
 * source (URL string, resource id, Drawable, File or path), shape (circle crop, rounded corners or
 * centre crop), placeholder and decode size. Every method builds a fresh request and ends with
 * into(), so the load is bound to the target view and a later call on the same view replaces the
 * earlier request. Most overloads take their RequestManager from the view's application context,
 * so the request is not tied to an Activity lifecycle; the Context overloads use the given context
 * as is. Nearly all of them turn off disk caching.
 */
package com.collection.hobbist.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.collection.hobbist.R;

import java.io.File;

/**
 * 图片加载类
 */

public class GlideImageUtils {

    private static String pathx;

    public GlideImageUtils(Context context) {
        int memCache = (int) Runtime.getRuntime().maxMemory() / 8;

    }

    //加载网络圆形图片
    public static void displayCircle(ImageView imageView, String path) {
        // Both the view and its context are checked, so a null view is skipped quietly here; the
        // other overloads read imageView's context directly and need a non-null view.
        if (imageView != null && imageView.getContext() != null) {
            // With DiskCacheStrategy.NONE, the path is fetched again whenever the decoded image is
            // not still in Glide's memory cache.
            Glide.with(imageView.getContext().getApplicationContext())
                    .load(path).dontAnimate()
                    .transform(new CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }
    //加载网络圆形图片
    public static void displayCircle(ImageView imageView, String path,int errorImg) {
            // errorImg is a drawable resource id shown both while the load is running and when it
            // fails.
            Glide.with(imageView.getContext().getApplicationContext())
                    .load(path).placeholder(errorImg)
                    .error(errorImg)
                    .dontAnimate()
                    .transform(new CircleCrop())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);

    }

    //加载网络圆形图片
    public static void displayCircle(ImageView imageView, String path,Context context) {
        // Glide.with(context) uses the supplied context, so when that is an Activity the request
        // is paused and cleared with that Activity's lifecycle.
        Glide.with(context)
                .load(path)
                .dontAnimate()
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    //加载网络圆形图片
    public static void displayCircle(ImageView imageView, String path,Drawable drawable) {
        // The same Drawable fills both the placeholder and the error slot, so a failed load leaves
        // the placeholder on screen.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .placeholder(drawable)
                .error(drawable).dontAnimate()
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
    //加载本地圆形图片
    public static void displayCircle(ImageView imageView, int id) {
        // id is loaded as a drawable resource, and the circle crop is applied after it is decoded.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(id).dontAnimate()
                .transform(new CircleCrop())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    //加载不做内存缓存和磁盘缓存的网络圆形图片
    public static void displayNoCacheCircle(ImageView imageView, String path) {
        // skipMemoryCache together with DiskCacheStrategy.NONE means every call downloads path
        // again, even if the same URL was just shown.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path).dontAnimate()
                .transform(new CircleCrop())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }


    //加载网络圆角度数图片
    public static void displayRound(ImageView imageView, String path, int roundDP) {
        // roundDP is in dp; GlideRoundTransform turns it into pixels with the system display
        // density, so 8 on a density-2.0 screen gives a 16px corner radius.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path).dontAnimate()
                .transform(new GlideRoundTransform(roundDP))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    /**
     * Glide requires clearMemory to be called on the main thread.
     */
    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Glide requires clearDiskCache to run off the main thread, because it deletes files
     * synchronously.
     */
    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }


    //加载本地小型图片
    public static void loadSmallImg(Drawable drawable, ImageView imageView) {
        // thumbnail(0.3f) first shows a copy decoded at 30% of the target size, then swaps in the
        // full image; icon_bg covers loading and failure.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(drawable)
                .placeholder(R.drawable.icon_bg)
                .error(R.drawable.icon_bg)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    //加载网络上的小型图片
    public static void loadSmallImg(String path, ImageView imageView) {
        // A colour resource serves as placeholder and error image, so a missing or broken URL
        // leaves a solid colour block instead of an empty view.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .placeholder(R.color.color_D8D8D8)
                .error(R.color.color_D8D8D8)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    //加载图片
    public static void displayImage(String path, ImageView imageView) {
        // No transform or thumbnail is set, so the view's own scaleType decides how the image
        // fits.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .placeholder(R.color.color_999999)
                .error(R.color.color_999999)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    //加载指定宽高并居中裁剪的图片
    public static void displayImage(String path, ImageView imageView, int imageWidth, int imageHeight) {
        // override decodes to exactly imageWidth×imageHeight and centerCrop fills that box; for
        // example a 400×200 source with 100×100 is scaled by 0.5 to 200×100 and the middle 100
        // columns are kept.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .override(imageWidth, imageHeight)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }


    //加载网络上的小型图片
    public static void loadSmallImg(String path, ImageView imageView, Drawable defaultImg) {
        // The caller supplies the placeholder and error Drawable; otherwise this matches the
        // two-argument URL overload.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .placeholder(defaultImg)
                .error(defaultImg)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }


    //加载网络上的小型图片
    public static void loadSmallImg(String path, ImageView imageView, Context context) {
        // Same request as loadSmallImg(String, ImageView), but it follows the lifecycle of the
        // supplied context.
        Glide.with(context)
                .load(path)
                .placeholder(R.color.color_D8D8D8)
                .error(R.color.color_D8D8D8)
                .thumbnail(0.3f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    //加载网络大型图片
    public static void loadBigImg(String path, ImageView imageView) {
        // This is the one loader in this class that keeps Glide's default disk cache strategy, so
        // repeated loads of the same URL can be served from disk.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .placeholder(R.color.color_F5F5F5)
                .error(R.color.color_F5F5F5)
                .dontAnimate()
                .into(imageView);
    }

    //加载本地大型图片
    public static void loadBigImg(int resId, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext())
                .load(resId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }

    //加载网络横屏状态下的大图
    public static void loadHBigImg(String path, ImageView imageView) {
        // loadHBigImg and loadVBigImg build the same request; orientation only matters to the
        // caller that picks one.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    //加载网络竖屏状态下的大图
    public static void loadVBigImg(String path, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(imageView);
    }

    //加载指定宽高图片
    public static void loadImgSetWH(String path, ImageView imageView, int imageWidth, int imageHeight) {
        // override fixes the decode size while the view's scaleType still controls fitting;
        // thumbnail(0.5f) shows a half-size preview first.
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path)
                .override(imageWidth, imageHeight)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(0.5f)
                .into(imageView);
    }


    //加载不需要缓存的图片
    public static void loadNoCache(String url, final ImageView view, Context context) {
        if (pathx == null) {
            pathx = "wow";
        }
        // asBitmap forces a Bitmap decode so the custom target below receives a Bitmap; with both
        // caches off, every call downloads url again.
        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .skipMemoryCache(true)//不做内存缓存
                .dontAnimate()
                .into(new ImageViewTarget<Bitmap>(view) {
                    // ImageViewTarget calls setResource with the decoded bitmap on success, and
                    // with null when the load starts, fails or is cleared, which empties the view.
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        view.setImageBitmap(resource);
                    }
                });
    }

    //加载本地文件图片(不做磁盘缓存)
    public static void loadFile(File file, ImageView view) {
        // The File is handed to Glide directly, and a half-size thumbnail is shown before the full
        // decode.
        Glide.with(view.getContext().getApplicationContext())
                .load(file)//加载File类型的图片
                .dontAnimate()
                .thumbnail(0.5f)//设置继续加载的图片的缩略图比例
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .into(view);
    }

    //加载本地文件图片(不做磁盘缓存)
    public static void loadFile(String path, ImageView view, Context context) {
        // path is wrapped as a file Uri, so it must be a local filesystem path, not a URL.
        Glide.with(context)
                .load(Uri.fromFile(new File(path)))//加载File类型的图片
                .dontAnimate()
                .thumbnail(0.5f)//设置继续加载的图片的缩略图比例
                .diskCacheStrategy(DiskCacheStrategy.NONE)//不做磁盘缓存
                .into(view);
    }


}

/*
 * Shows local image files in ImageViews through Picasso for the picker's grid and preview. Both
 * display methods build the same request from a file URI, resized to the given width and height
 * with centerInside, and show the default icon while loading and on error. The Activity argument
 * is not used by either method.
 */
package com.lzy.imagepicker.util.imagePickerUtils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.lzy.imagepicker.R;
import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestCreator creator = Picasso.get().load(Uri.fromFile(new File(path)));
        // NO_CACHE and NO_STORE skip reading and writing Picasso's memory cache, so each display
        // decodes the file again.
        creator.placeholder(R.mipmap.icon_defult_img)
                .error(R.mipmap.icon_defult_img)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        RequestCreator creator = Picasso.get().load(Uri.fromFile(new File(path)));
        creator.placeholder(R.mipmap.icon_defult_img)
                .error(R.mipmap.icon_defult_img)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    /**
     * Left empty; the requests above neither read from nor store into Picasso's memory cache.
     */
    @Override
    public void clearMemoryCache() {
    }
}

/*
 * Adapts Picasso to the image picker's ImageLoader interface. Both display methods load a local
 * file path, scaled to fit within width by height, and show a gray placeholder while loading and
 * on error. The memory cache is skipped for both reading and writing, so clearMemoryCache has
 * nothing to clear and is empty.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.collection.hobbist.R;
import com.lzy.imagepicker.loader.ImageLoader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {


    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // resize with centerInside keeps the aspect ratio inside the box; for example, a 4000x3000
        // photo shown in 300x300 becomes 300x225.
        Picasso.get()
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.icon_round_30_gray_bg)
                .error(R.drawable.icon_round_30_gray_bg)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // NO_CACHE skips the memory lookup and NO_STORE skips storing the decoded bitmap, so each
        // display decodes the file from disk again.
        Picasso.get()
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.drawable.icon_round_30_gray_bg)
                .error(R.drawable.icon_round_30_gray_bg)
                .resize(width, height)
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {

    }
}

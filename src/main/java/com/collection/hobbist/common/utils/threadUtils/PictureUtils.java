package com.collection.hobbist.common.utils.threadUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.collection.hobbist.common.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {
    private static String TAG = "PictureUtils";

    /**
     *
     * @param cacheDir 文件夹路径 不包括文件名字和扩展
     * @param imgName 图片名字
     * @param suffix 图片扩展
     * @return 图片路径
     */
    public static String createPath(String cacheDir, String imgName, String suffix) {
        // Only the last directory level is created, because mkdir does not create missing parents.
        StringBuffer photoSavePath = new StringBuffer(cacheDir);
        File f = new File(photoSavePath.toString());
        if (!f.exists()) {
            f.mkdir();
        }
        String photoSaveName = imgName + "." + suffix;
        // An earlier image of the same name in cacheDir is removed, so the path is free to write.
        File file = new File(f, photoSaveName);
        if (file.exists()) {
            file.delete();
        }
        // The result is cacheDir + "/" + imgName + "." + suffix. For example, "/cache", "a" and
        // "jpg" give "/cache/a.jpg".
        return photoSavePath.append("/").append(imgName).append(".").append(suffix).toString();
    }

    public static String createPathInBox(@NonNull Context context, String imgName, String suffix) {
        // The external cache is used only when storage is mounted and the external cache dir is
        // non-null. Otherwise the internal cache dir is used.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String cacheDir = dir.getAbsolutePath();
        return PictureUtils.createPath(cacheDir, imgName, suffix);
    }

    /**
     * 源文件视频
     */
    public static boolean onDeleteVideo(String path) {
        // Returns false when the file does not exist or the delete fails.
        boolean deleted = false;
        File sourceFile = new File(path);
        if (sourceFile.exists()) {
            deleted = sourceFile.delete();
        }
        return deleted;
    }


    /**
     * 保存图片 专版使用 后期要修改
     *
     * @param bm
     * @return 文件
     */
    public static File onSaveBitmap(Bitmap bm) {
        File imgFile = null;
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "/collection_world_image";

        File file = new File(fileName);

        if (!file.exists()) {
            file.mkdir();//新建文件夹

        }
        //将要保存图片的路径
        imgFile = new File(file, "avatarfile.jpg");//文件夹file里面的图片文件 avatarfile.jpg
        try {
            // The bitmap is written as JPEG at quality 100. A failure to open or write the file is
            // printed, and null is returned.
            FileOutputStream out = new FileOutputStream(imgFile);
            try {
                // 根据图片格式(100指定图片压缩的品质 ) ，将压缩文件写入到imgFile文件
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return imgFile;
    }

    /**
     * 保存图片
     *
     * @param bm
     * @param context
     * @return
     */
    public static String onSaveBitmap(Bitmap bm, Context context) {
        String path = context.getExternalFilesDir(null).getAbsolutePath();
        File file = new File(path);

        if (!file.exists()) {//如果路径不存在，创建文件夹
            // mkdirs creates any missing parent directories. Its result is only logged, and saving
            // continues either way.
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                LogUtils.i(TAG, "创建：" + (mkdirs));
            } else {
                LogUtils.i(TAG, "创建成功1111");
            }
        } else {
            LogUtils.i(TAG, "创建成功");
        }

        //将要保存图片的路径
        File imgFile = new File(file, "avatarfile.jpg");//文件夹file里面的图片文件 avatarfile.jpg
        // Any existing file is removed and an empty one created, so the output holds only this
        // bitmap. This version writes JPEG at quality 90.
        if (imgFile.exists()) {
            imgFile.delete();
        }
        try {
            imgFile.createNewFile();//创建空的文件avatarfile.jpg
            FileOutputStream out = new FileOutputStream(imgFile);
            try {
                // 根据图片格式 (90指定图片压缩的品质 ) ，将压缩文件写入到imgFile文件
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Returns the full path of avatarfile.jpg, or null above when creating or writing failed.
        return imgFile.toString();
    }


}

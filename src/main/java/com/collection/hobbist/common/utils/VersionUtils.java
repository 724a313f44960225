/*
 * Checks the server for a newer app version, downloads an APK and hands it to the system installer
 * once it matches the running app. checkversion reads the installed versionName and sends it with
 * "android" through HttpUtil. A positive reply is posted as an UpdateVersionEvent through
 * EventBusUtils, so the download and install are started by whatever handles that event.
 * getFileFromServer writes the APK to external storage and moves a ProgressBar as bytes arrive.
 * installApk checks the file's package name and signatures before launching it. Failures are
 * reported by posting codes to the shared static handler, which turns them into toasts.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.common.utils.event.UpdateVersionEvent;
import com.collection.hobbist.entity.UpdateVersionEntity;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUtils {
    private static String path="http://203.0.113.10:8080/mobilesafe.apk";
    /**
     * 下载新版本失败
     */
    private static final int DOWN_ERROR=3;
    /**
     * 获取服务器最新版本数据失败
     */
    private static final int GET_UPDATEINFO_ERROR=2;
    /**
     * 更新客户端
     */
    private static final int UPDATE_CLIENT =  1;



    /**
     * Only DOWN_ERROR and GET_UPDATEINFO_ERROR show a toast; UPDATE_CLIENT and other codes are
     * ignored. The application context is used so the toast does not depend on a live Activity.
     */
    public static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case DOWN_ERROR:
                    Toast.makeText(CollecWorldApplication.Companion.getApp(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                    break;
                case GET_UPDATEINFO_ERROR:
                    Toast.makeText(CollecWorldApplication.Companion.getApp(), "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * The reply is acted on only when code is 0, data is present, available is 1 and url is
     * non-empty. Every other outcome, including onError, ends without a toast; an error only
     * prints a stack trace.
     */
    private static void checkVersion(String os,String version){

        HttpUtil.addSubscription(CollecWorldApplication.Companion.getApp().getHomeApi().checkVersion(os, version),
                new CommonObserver<CommonEntity<UpdateVersionEntity>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }

            @Override
            public void onNext(CommonEntity<UpdateVersionEntity> entity) {
                super.onNext(entity);
                if(entity.code==0){
                    if(entity.data!=null){
                        /**
                         * 是否需要更新版本(1,需要)
                         */
                        if(entity.data.available==1){
                            if(!StringUtils.isEmptyString(entity.data.url)){
                                EventBusUtils.post(new UpdateVersionEvent(entity.data.url));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * @method: checkversion:调起检查更新
     **/
    public static void checkversion(Activity context) {
        // If the package lookup below throws, no request is sent at all.
        String versionName = "";        //用户当前版本
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            // The concatenation turns a null versionName into the text "null" instead of passing
            // null on.
            checkVersion("android","" + versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @Params: 路径，下载的进度条
     * @Return: 下载到的文件，存储卡不可用时为null
     * @method: getFileFromServer:从服务器下载安装包
     *
     **/
    public static File getFileFromServer(String path,ProgressBar pd) throws Exception{
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // This does blocking network I/O, so callers must run it off the main thread, where
            // Android rejects network access.
            URL url = new URL(path);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(urlConnection.getContentLength());
            // The maximum set above is the Content-Length, which is -1 when the server sends none.
            // The bytes are still counted in that case.
            InputStream is = urlConnection.getInputStream();
            // The file name is fixed, so each download overwrites the previous one in the root of
            // external storage.
            File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                byte[] buffer = new byte[1024];
                int len ;
                // total is cumulative, so the bar shows bytes received so far. For example, after
                // three full 1024-byte reads it reads 3072.
                int total=0;
                while((len =bis.read(buffer))!=-1){
                    fos.write(buffer, 0, len);
                    total+=len;
                    pd.setProgress(total);
                }
            } finally {
                // The streams and the connection are released whether or not the download
                // finished.
                fos.close();
                bis.close();
                is.close();
                urlConnection.disconnect();
            }
            // This is reached only after read returns -1. Any exception propagates to the caller
            // after the finally block has run.
            return file;
        }
        else{
            // Returned when external storage is not mounted, so callers must check for null before
            // installing.
            return null;
        }

    }
    /**
     *
     * @Params: file:下载到程序那个文件中，context：上下文进行安装apk显示
     * @Return: none
     * @method: installApk:安装APK
     * @Note : 下载完了进行安装APK
     *
     **/
    public static void installApk(File file,Context context){
        // A file that fails the check is deleted and reported with the same DOWN_ERROR toast as a
        // failed download.
        if(!isSignedLikeInstalledApp(file, context)){
            file.delete();
            handler.sendEmptyMessage(DOWN_ERROR);
            return;
        }
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        //在新任务中启动
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, has this app's package name, and has exactly the
     * same set of signatures as the installed package. Empty or missing signature arrays fail.
     */
    private static boolean isSignedLikeInstalledApp(File file, Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package.
        if(archiveInfo == null || !context.getPackageName().equals(archiveInfo.packageName)){
            return false;
        }
        try {
            PackageInfo installedInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if(archiveSignatures == null || installedSignatures == null
                    || archiveSignatures.length == 0 || installedSignatures.length == 0){
                return false;
            }
            // The comparison is by sets, so order and duplicates do not matter. For example, {A,B}
            // against {B,A} passes, but {A} against {A,B} fails.
            return new HashSet<>(Arrays.asList(archiveSignatures)).equals(new HashSet<>(Arrays.asList(installedSignatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

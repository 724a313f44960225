/*
 * Networking helpers shared across the app. They build OkHttp multipart, text and JSON request
 * bodies, and run RxJava observables on the io scheduler while delivering results on the main
 * thread. They also make blocking GET calls that return a body string or a decoded Bitmap, hash
 * strings to MD5 hex, and build SSL socket factories. The subscription helpers add each observer
 * to the container returned by HttpRequest.getCompositeDisposable(). The get and download methods
 * block the calling thread, so Android forbids calling them on the main thread.
 */
package com.collection.hobbist.common.utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.collection.hobbist.CollecWorldApplication;
import com.collection.hobbist.net.CommonEntity;
import com.collection.hobbist.net.CommonObserver;
import com.collection.hobbist.net.HttpRequest;
import com.trello.rxlifecycle.components.RxActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.reactivestreams.Subscription;

public class HttpUtil {
    //读取证书文件的密码
    private static String CLIENT_KEY_PASSWORD = "<CLIENT_KEY_PASSWORD>";

    public HttpUtil() {
    }

    /**
     * For key "file" and fileName "a.jpg" this returns file"; filename="a.jpg, so when placed
     * inside name="..." the header reads name="file"; filename="a.jpg".
     */
    public String parseImageMapKey(String key, String fileName) {
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        builder.append("\"; filename=\"");
        builder.append(fileName);
        return builder.toString();
    }

    /**
     * Wraps a plain string as a text/plain body, as used for a non-file multipart field.
     */
    public RequestBody parseRequestBody(String key) {
        return RequestBody.create(MediaType.parse("text/plain"), key);
    }


    /**
     * The observer is added to the shared container before subscribing, even when observable is
     * null; subscribeWith hands back that same observer, and the result is dropped here.
     */
    public static <T> void addSubscription(Observable<T> observable, DisposableObserver commonSubscribe) {
        HttpRequest.getCompositeDisposable().add(commonSubscribe);
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(commonSubscribe);
        }
    }

    /**
     * throttleFirst drops any item that arrives within 500 ms after an emitted one, so for a call
     * that emits a single response it changes nothing.
     */
    public static <T> void addSubscriptionClass(Observable<T> observable, DisposableObserver commonSubscribe) {
        HttpRequest.getCompositeDisposable().add(commonSubscribe);
        if (observable != null) {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribeWith(commonSubscribe);
        }
    }


    /**
     * 取消注册
     *
     * @param subscription
     */
    public static void cancelRequest(Subscription subscription) {
        // Null is accepted, so callers can cancel a subscription that was never assigned.
        if (subscription != null) {
            subscription.cancel();
        }
    }


    /**
     * Builds a form-data part named name that carries the file's bytes under fileName; the part's
     * content type is multipart/form-data, not the file's own type.
     */
    public static MultipartBody.Part createPart(String name, String fileName, File file) {
        return MultipartBody.Part.createFormData(name, fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }


    public static RequestBody createBody(String scene) {
        return RequestBody.create(MediaType.parse("multipart/form-data"),
                scene);
    }


    /**
     * The charset in the media type makes OkHttp encode scene as UTF-8.
     */
    public static RequestBody createJsonBody(String scene) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                scene);
    }


    /**
     * Each call creates a new OkHttpClient and executes synchronously. string() reads the whole
     * body and closes it. Non-2xx responses are not errors here, so their body is returned as
     * well.
     */
    public static String get(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * BitmapFactory returns null when the bytes are not a decodable image; the finally block
     * closes the response whether decoding succeeds or throws.
     */
    public static Bitmap downloadImage(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        try {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } finally {
            response.close();
        }
    }

    public static Bitmap downloadVideo(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = client.newCall(request).execute();
        try {
            return BitmapFactory.decodeStream(response.body().byteStream());
        } finally {
            response.close();
        }
    }

    /**
     * Each digest byte is masked with 0xFF to get 0–255, and values below 0x10 get a leading zero,
     * so byte 0x0A becomes "0a" and the result is 32 lower-case hex characters. A missing MD5 or
     * UTF-8 support returns an empty string, and a null raw throws.
     */
    public static String getMD5(String raw) {
        MessageDigest messageDigest;
        StringBuffer md5StrBuff = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(raw.getBytes("UTF-8"));
            byte[] byteArray = messageDigest.digest();
            md5StrBuff = new StringBuffer();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                else
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
        return md5StrBuff.toString();
    }

    /**
     * Same pipeline as addSubscriptionClass, but the subscribed observer is returned and is not
     * added to the shared container, so the caller owns its disposal.
     */
    public static <T> CommonObserver<CommonEntity<T>> getHttpResult(RxActivity context, Observable<CommonEntity<T>> observable, CommonObserver<CommonEntity<T>> commonSubscribe) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribeWith(commonSubscribe);
    }

    public static <T> CommonObserver<CommonEntity<T>> getHttpResult(Observable<CommonEntity<T>> observable, CommonObserver<CommonEntity<T>> commonSubscribe) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribeWith(commonSubscribe);
    }

    /**
     * Builds a socket factory that trusts only chains leading to the certificate in the https.cer
     * asset. The certificate goes into an empty KeyStore under alias 0, a TrustManagerFactory is
     * built from that store, and a TLS SSLContext is initialised with its trust managers. Any
     * failure is printed and returns null, so callers must handle a null factory.
     */
    public static SSLSocketFactory getCertificates() {
        try {
            Application application = CollecWorldApplication.Companion.getApp();
            InputStream caInput = application.getAssets().open("https.cer");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) creates an empty store; setCertificateEntry throws on a store that
            // was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry(Integer.toString(0), cf.generateCertificate(caInput));
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            SSLContext context = SSLContext.getInstance("TLS");
            // Passing null key managers means no client certificate is presented.
            context.init(null, tmf.getTrustManagers(), new SecureRandom());

            // Get a SocketFactory from our SSLContext
            return context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建使用 SSL 的 socket 工厂
     *
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        // Unlike getCertificates, a failure here is rethrown as an unchecked exception instead of
        // returning null.
        try {
            //获得 SSLContext 对象
            SSLContext context = SSLContext.getInstance("SSL");
            //初始化
            context.init(null, getTrustManager(), new SecureRandom());
            //获取 SSLSocketFactory 对象
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 创建管理 trust 的管理器（使用系统默认的证书校验）
     *
     * @return TrustManager
     */
    private static TrustManager[] getTrustManager() throws GeneralSecurityException {
        // A null KeyStore makes the factory use the platform's default trusted CAs, so servers are
        // checked as on an ordinary connection.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        return tmf.getTrustManagers();
    }


}

/*
 * Lazily built singleton that owns one OkHttp client and one Retrofit instance and hands out
 * cached service proxies for the home, login, mine and tape-detail APIs. The application
 * interceptor MoreBaseUrlInterceptor runs first and may swap the host based on a header. The
 * network interceptor then adds a bearer token when one is stored. Retrofit converts bodies with
 * CommonConverterFactory and adapts calls to RxJava 2 types. A shared CompositeDisposable is
 * offered for callers to collect subscriptions.
 */
package com.collection.hobbist.net;

import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.HttpUtil;
import com.collection.hobbist.common.utils.LogUtils;
import com.collection.hobbist.net.api.HomeApi;
import com.collection.hobbist.net.api.LoginApi;
import com.collection.hobbist.net.api.MineApi;
import com.collection.hobbist.net.api.TapeDetailApi;

import io.reactivex.disposables.CompositeDisposable;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class HttpRequest {
    /**
     * Seconds, used for the connect, read and write timeouts alike.
     */
    private static final int CONNECTION_TIMEOUT = 30;

    /**
     * Shared subscription container, created on first request by getCompositeDisposable.
     */
    private static CompositeDisposable mCompositeDisposable;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile HttpRequest mHttpRequest;

    private HomeApi mHomeApi;
    private LoginApi mLoginApi;
    private MineApi mMineApi;
    private TapeDetailApi mTapeDetailApi;
    private Retrofit mRetrofit;
    private OkHttpClient mOkHttpClient;
    private static CallAdapter.Factory rxJavaCallAdapterFactory = RxJava2CallAdapterFactory.create();

    public HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
        }
    });

    /**
     * Each URL reads a JVM system property and falls back to the literal default when it is unset.
     * The values are read when the class loads, and the fields are public and non-final, so other
     * code may reassign them.
     */
    public static String TEST_URL = System.getProperty("hobbist.url.test", "http://203.0.113.1:8000/");
    public static String SHARE_TEST_URL = System.getProperty("hobbist.url.share_test", "http://203.0.113.2:8000/");
    public static String TEST_URL_ONE = System.getProperty("hobbist.url.test_one", "http://203.0.113.3:8000/");
    public static String ORIGIN_URL = System.getProperty("hobbist.url.origin", "https://www.app-origin.example/");
    public static String VERSION_CHECK_URL = System.getProperty("hobbist.url.version_check", "http://203.0.113.1:8000/");
    public static String OSS_PASSWORD = System.getProperty("hobbist.oss.password", "temp_password");

    private static int hostType = 0;


    private HttpRequest() {
        if (mRetrofit == null) {
            // As a network interceptor this runs after MoreBaseUrlInterceptor has rewritten the
            // URL. It reads the token on every request, so a new or cleared token applies without
            // rebuilding the client.
            mOkHttpClient = new OkHttpClient.Builder().addNetworkInterceptor(chain -> {
                Request.Builder newBuilder = chain.request().newBuilder();
                LogUtils.i("Authorization", "intercept");
                // The header is added only for a non-empty token, and its value is the literal
                // Bearer- followed by the token.
                if (AccountManageUtils.getToken() != null && AccountManageUtils.getToken().length() > 0) {
                    newBuilder.addHeader("Authorization", "Bearer-" + AccountManageUtils.getToken());
                }
                return chain.proceed(newBuilder.build());
            }).connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .sslSocketFactory(HttpUtil.getSSLSocketFactory(),new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    })
                    .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                    .addInterceptor(new MoreBaseUrlInterceptor())
                    .build();

            // TEST_URL_ONE is the base that service paths resolve against, unless a urlname header
            // makes the interceptor replace the scheme, host and port.
            mRetrofit = new Retrofit.Builder()
                    .client(mOkHttpClient)
                    .baseUrl(TEST_URL_ONE)
                    .addConverterFactory(CommonConverterFactory.create())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory).build();
        }
    }

    /**
     * Double-checked locking. The unsynchronized first check keeps the common path lock-free. The
     * second check inside the lock stops two threads that both saw null from each constructing an
     * instance.
     */
    public static HttpRequest getInstance() {
        if (mHttpRequest == null) {
            synchronized (HttpRequest.class) {
                if (mHttpRequest == null) mHttpRequest = new HttpRequest();
            }
        }
        return mHttpRequest;
    }

    /**
     * Returns the same singleton as getInstance(), and the client is built only once. The type
     * argument only updates the static hostType.
     */
    public static HttpRequest getInstance(int type) {
        hostType = type;
        if (mHttpRequest == null) {
            synchronized (HttpRequest.class) {
                if (mHttpRequest == null) mHttpRequest = new HttpRequest();
            }
        }
        return mHttpRequest;
    }

    /**
     * Every caller shares this container, and nothing in this class disposes or clears it.
     */
    public static CompositeDisposable getCompositeDisposable() {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        return mCompositeDisposable;
    }

    /**
     * Each getter below creates its proxy from the shared Retrofit on first use and returns the
     * cached proxy afterwards.
     */
    public HomeApi getHomeApi() {
        if (mHomeApi == null) {
            mHomeApi = mRetrofit.create(HomeApi.class);
        }
        return mHomeApi;
    }

    public LoginApi getLoginApi() {
        if (mLoginApi == null) {
            mLoginApi = mRetrofit.create(LoginApi.class);
        }
        return mLoginApi;
    }

    public MineApi getMineApi() {
        if (mMineApi == null) {
            mMineApi = mRetrofit.create(MineApi.class);
        }
        return mMineApi;
    }

    /**
     * Exposes the configured client so other code can make raw calls with the same interceptors,
     * timeouts and TLS settings.
     */
    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public TapeDetailApi getTapeDetailApi() {
        if (mTapeDetailApi == null) {
            mTapeDetailApi = mRetrofit.create(TapeDetailApi.class);
        }
        return mTapeDetailApi;
    }
}

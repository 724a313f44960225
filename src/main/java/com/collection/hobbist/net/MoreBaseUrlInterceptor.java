/*
 * Application interceptor that lets a service method pick another server by sending a urlname
 * header. The header is removed, and for known names the scheme, host and port are replaced while
 * the path and query stay. It then logs the request and proceeds. Finally it buffers the whole
 * response body so it can be logged as text, and returns the response unchanged.
 */
package com.collection.hobbist.net;

import com.collection.hobbist.common.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class MoreBaseUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oldHttpUrl = request.url();
        LogUtils.i("RxJava", "Request: " + oldHttpUrl.url().toString());
        Request.Builder builder = request.newBuilder();
        // Only the first urlname value is used, and removeHeader drops every value.
        List<String> urlnameList = request.headers("urlname");
        LogUtils.i("RxJava", "intercept:------urlnameList.size---- " + urlnameList.size());
        Response response;
        if (urlnameList.size() > 0) {
            //移除 Header
            builder.removeHeader("urlname");
            //获取头信息的配置
            String urlname = urlnameList.get(0);
            LogUtils.i("RxJava", "intercept:------urlname---- " + urlname);
            //从request中获取原有的HttpUrl实例oldHttpUrl
            oldHttpUrl = request.url();
            HttpUrl newBaseUrl = null;
            // An unknown name falls to default, which reuses the old URL. The request then goes
            // out unchanged apart from the stripped header.
            switch (urlname) {
                case "manage":
                    //更改请求的服务器
                    newBaseUrl = HttpUrl.parse(HttpRequest.ORIGIN_URL);
                    break;
                case "checkUrl":
                    newBaseUrl = HttpUrl.parse(HttpRequest.VERSION_CHECK_URL);
                    break;
                case "new":
                    //更改请求的服务器
                    newBaseUrl = HttpUrl.parse(HttpRequest.SHARE_TEST_URL);
                    break;
                default:
                    newBaseUrl = oldHttpUrl;
            }
            //重建新的HttpUrl，需要重新设置的url部分
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme())
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();
            // Only scheme, host and port come from the new base, so a path in that base URL is
            // ignored. A request for /user/info keeps exactly that path and its query.
            LogUtils.i("RxJava", "NewRequest: " + newFullUrl.url().toString());
            //重建这个request，通过builder.url(newFullUrl).build()；
            //然后返回一个response至此结束修改
            Request newRequest = builder.url(newFullUrl)
                    .build();

            // The log line follows proceed, so it is written only if the call does not throw.
            response = chain.proceed(newRequest);
            LogUtils.d("RxJava", "发送请求: method：" + newRequest.method() + "\nurl：" + newRequest.url() + "\n请求头：" + newRequest.headers() + "\n请求参数: " + newRequest);

        } else {
            LogUtils.d("RxJava", "发送请求: method：" + request.method() + "\nurl：" + request.url() + "\n请求头：" + request.headers() + "\n请求参数: " + request);
            response = chain.proceed(request);

        }
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Pulls the entire body into the source's memory buffer before the response is returned,
        // whatever its size.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Charset charset = StandardCharsets.UTF_8;
        if (charset != null) {
            MediaType contentType = responseBody.contentType();
            // Without a content type the body is still buffered but not logged.
            if (contentType != null) {
                try {
                    // UTF-8 is used when the content type names no charset. An unsupported charset
                    // is logged, and the charset stays UTF-8.
                    charset = contentType.charset(StandardCharsets.UTF_8);
                } catch (UnsupportedCharsetException e) {
                    LogUtils.e("MoreBaseUrlInterceptor", e.getMessage());
                }
                // Reads a clone, so the original buffer still holds every byte for the converter
                // that reads the body later.
                String responseText = buffer.clone().readString(charset);
                LogUtils.i("MoreBaseUrlInterceptor", "收到响应: code:" + response.code() + "\n" + "请求url：" + response.request().url() + "\n" + "Response: " + responseText);
            }
        }
        return response;
    }
}

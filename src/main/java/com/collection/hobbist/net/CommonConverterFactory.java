/*
 * Retrofit converter factory that builds one lenient Gson instance and gives it, with an adapter
 * for the declared type, to the request and response converters it creates for any body type.
 */
package com.collection.hobbist.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CommonConverterFactory extends Converter.Factory {

    private Gson mGson;

    public CommonConverterFactory(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        gsonBuilder.setLenient();
        mGson = gsonBuilder.create();
    }

    public static CommonConverterFactory create(){
        return new CommonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
        return new CommonRequestConverter<>(mGson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This never returns null, so this factory claims every response type, and Retrofit never
        // consults a converter factory added after it for response bodies.
        TypeAdapter<?> adapter = mGson.getAdapter(TypeToken.get(type));
        return new CommonResponseConverter<>(mGson, adapter);
    }
}

package com.collection.hobbist.net;

import com.collection.hobbist.R;
import com.collection.hobbist.common.utils.Res;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a JSON response into T. Any code in the body is left for the caller to check; a body that
 * is not the expected JSON fails as an ApiException.
 */
public class CommonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    public CommonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.read(gson.newJsonReader(value.charStream()));
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiException(-1, Res.getString(R.string.fail_request));
        } finally {
            // The body is closed on every path, including the failures above.
            value.close();
        }
    }
}

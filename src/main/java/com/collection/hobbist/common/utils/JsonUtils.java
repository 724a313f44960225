/*
 * JSON helpers built around one shared Gson instance, plus a JSONObject builder for name/value
 * pairs and a fastjson list converter. Gson instances are thread-safe, so the single static one
 * can be shared.
 */
package com.collection.hobbist.common.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转化的工具
 */

public class JsonUtils {

    private static Gson sGson = new Gson();

    /**
     * 将Json转化为指定的对象
     */
    public static <T> T jsonToList(String json, Type type) {
        // Any parse error is printed and returns null; T is inferred at the call site, so a
        // mismatched type surfaces there as a ClassCastException.
        T t = null;
        try {
            t = sGson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 将Json和相应的type转化为相应的对象
     */
    public static Object fromJson(String json, Type type) {
        // Unlike jsonToList, parse errors reach the caller here.
        LogUtils.e("JsonUtils工具","获取的type："+type);
        return sGson.fromJson(json, type);
    }

    /**
     * 将object转化为json字符串
     */
    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static JSONObject toJson(List<NameValuePair> paramsList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // put replaces an earlier value with the same name, so when names repeat the last pair
        // wins.
        for (NameValuePair nameValuePair : paramsList) {
            jsonObject.put(nameValuePair.getName(),nameValuePair.getValue());
        }
        return jsonObject;
    }

    /**
     * 向上转型的list导出
     */
    public static <T> List<T> castList(Object obj, Class<T> clazz){
        List<T> result =new ArrayList<T>();
        // Only ArrayList inputs are converted; any other value, or null, returns null rather than
        // an empty list. Each element is written to JSON and parsed back as clazz, so a map from a
        // generic parse becomes a typed object.
        if(obj instanceof ArrayList<?>)
        {
            for (Object o : (List<?>) obj)
            {
                result.add(JSON.parseObject(JSON.toJSONString(o),clazz));
            }
            return result;
        }
        return null;
    }

}

/*
 * Declares Retrofit GET endpoints for item details, create options, blocking users and reporting
 * posts, each returning an RxJava Observable of a CommonEntity envelope. Every argument travels as
 * a query parameter, including the unblock flag and the report type, which are sent as ints. The
 * get_item_info and get_create_options paths each have two overloads, and the Java overload a
 * caller picks decides which query parameters are sent.
 */
package com.collection.hobbist.net.api;

import com.collection.hobbist.entity.BlockUserEntity;
import com.collection.hobbist.entity.TapeInfoEntity;
import com.collection.hobbist.net.CommonEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 *  磁带详情接口
 */
public interface TapeDetailApi {


    /**
     * 获取磁带详情
     *
     * @param itemId
     */
    @GET("get_item_info")
    Observable<CommonEntity<TapeInfoEntity>> getCollectionList(@Query("item_id") String itemId, @Query("item_type") String itemType);


    /**
     * Same endpoint as the overload above, with one extra uid query parameter; the response is
     * parsed into the same TapeInfoEntity type.
     */
    @GET("get_item_info")
    Observable<CommonEntity<TapeInfoEntity>> getCollectionList(@Query("item_id") String itemId, @Query("item_type") String itemType, @Query("uid") String uid);


    /**
     * 获取收藏世界页入口数据
     *
     * @param isNewClass
     */
    @GET("get_create_options")
    Observable<CommonEntity<Object>> getEntryData(@Query("is_new_class") int isNewClass, @Query("item_type") String dim_id);


    /**
     * Sends item_type alone and leaves out is_new_class; the dim_id argument maps to the item_type
     * query name, not to a parameter called dim_id.
     */
    @GET("get_create_options")
    Observable<CommonEntity<Object>> getEntryData(@Query("item_type") String dim_id);


    /**
     * 封禁用户
     *
     * @param uid
     * @param blockUid
     * @param unblock
     */
    @GET("block_user")
    Observable<CommonEntity<Object>> blockUser(@Query("uid") String uid, @Query("block_uid") String blockUid, @Query("unblock") int unblock);


    /**
     * 封禁用户列表
     *
     * @param uid
     */
    @GET("block_list")
    Observable<CommonEntity<List<BlockUserEntity>>> blockList(@Query("uid") String uid);


    /**
     * 举报
     *
     * @param postId
     * @param uid
     * @param reportType
     */
    @GET("report_post")
    Observable<CommonEntity<Object>> reportPost(@Query("post_id") String postId, @Query("uid") String uid, @Query("report_type") int reportType);

}

package com.collection.hobbist.net.api;

import com.collection.hobbist.entity.CollWorldTabEntity;
import com.collection.hobbist.entity.DynamicsEntity;
import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.entity.LikeCommentEntity;
import com.collection.hobbist.entity.ListTapEntity;
import com.collection.hobbist.entity.MsgEntity;
import com.collection.hobbist.entity.UpdateVersionEntity;
import com.collection.hobbist.net.CommonEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 *   首页接口
 */
public interface HomeApi {

    /**
     * 该 API 检测指定平台是否有新版本。
     *
     * @param platform 平台类型
     * @param version 平台版本
     */
    @GET("version_check")
    Observable<CommonEntity<UpdateVersionEntity>> checkVersion(@Query("platform") String platform,
                                                               @Query("version") String version);

    /**
     * 获取收藏 api
     */
    @GET("get_collection_list")
    Observable<CommonEntity<List<ListTapEntity>>> getCollectionList();

    /**
     * 获取 Tag 列表
     *
     * @param itemType
     * @param itemClass
     */
    @GET("get_type_tab_list")
    Observable<CommonEntity<List<CollWorldTabEntity>>> getTabList(@Query("item_type") String itemType, @Query("item_class") String itemClass);


    /**
     * 获取收藏维度列表
     */
    @GET("get_class_dim_list")
    Observable<CommonEntity<Object>> getDimList(@Query("item_type") String itemType, @Query("item_class") String itemClass, @Query("item_tab") String itemTab);


    /**
     * 获取首页动态 api
     *
     * @param page 页码
     * @param uid  用户Id
     */
    @GET("post_list")
    Observable<CommonEntity<List<DynamicsEntity>>> getPostList(@Query("page_num") int page, @Query("uid") String uid);


    /**
     * 获取收藏世界页动态 api
     *
     * @param page 页码
     * @param uid  用户Id
     * @param itemId
     */
    @GET("post_list")
    Observable<CommonEntity<List<DynamicsEntity>>> getPostList(@Query("page_num") int page, @Query("uid") String uid, @Query("item_id") String itemId);

    /**
     * 获取动态详情 api
     *
     * @param postId 动态Id
     * @param uid    用户Id
     */
    @GET("get_post_info")
    Observable<CommonEntity<DynamicsEntity>> getPostInfo(@Query("post_id") String postId, @Query("uid") String uid);


    /**
     * 提交动态内容
     *
     * @param map 请求参数
     */
    @POST("send_post")
    Observable<CommonEntity<Object>> createPost(@Body Map<String, String> map);


    /**
     * 点赞接口
     *
     * @param map 请求参数
     */
    @POST("like_post")
    Observable<CommonEntity<List<Object>>> postLike(@Body Map<String, Object> map);


    /**
     * 动态评论接口
     *
     * @param map 请求参数
     */
    @POST("comment_post")
    Observable<CommonEntity<List<Object>>> postComment(@Body Map<String, String> map);


    /**
     * 获取点赞列表
     *
     * @param postId 动态Id
     */
    @GET("get_like_list")
    Observable<CommonEntity<List<LikeCommentEntity>>> getLikeList(@Query("post_id") String postId);


    /**
     * 获取评论详情列表
     *
     * @param postId 动态Id
     */
    @GET("get_comment_list")
    Observable<CommonEntity<List<LikeCommentEntity>>> getCommentList(@Query("post_id") String postId);

    /**
     * 获取图片token
     */
    @POST("get_oss_access")
    Observable<CommonEntity<ImageResultEntity>> getImageInfo(@Body Map<String, String> map);


    /**
     * 获取消息list
     *
     * @param uid  用户Id
     * @param page 页码
     */
    @GET("get_notification_list")
    Observable<CommonEntity<List<MsgEntity>>> getNotificationList(@Query("uid") String uid, @Query("page_num") int page);

    /**
     * Returns the unread notification counts for one user, as a list of MsgEntity rather than a
     * single number, so callers read the counts out of the list items. Only the uid is sent; no
     * page or post filter applies here.
     */
    @GET("get_notification_nums")
    Observable<CommonEntity<List<MsgEntity>>> getMsgCount(@Query("uid") String uid);


    /**
     * 删除动态
     *
     * @param postId
     */
    @GET("delete_post")
    Observable<CommonEntity<Object>> deletePostInfo(@Query("post_id") String postId);


    /**
     * 通知清零
     */
    @GET("clear_notifications")
    Observable<CommonEntity<Object>> getClearNotification(@Query("uid") String uid, @Query("post_id") String postId, @Query("m_type") String mType);


    /**
     * 新建item
     *
     * @param map 请求参数
     */
    @POST("create_item")
    Observable<CommonEntity<Object>> createItem(@Body Map<String, String> map);


    /**
     * 生成分享图片
     *
     * @param postId 动态Id
     */
    @GET("share_img_gen")
    Observable<CommonEntity<Object>> shareImgGen(@Query("post_id") String postId);

}

package com.collection.hobbist.net.api;

import com.collection.hobbist.entity.MineBuildEntity;
import com.collection.hobbist.entity.PersonalPostEntity;
import com.collection.hobbist.entity.UserEntity;
import com.collection.hobbist.net.CommonEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 *   个人中心接口
 */
public interface MineApi {
    /**
     * 获取个人资料 api
     */
    @Headers({
            "urlname:manage"
    })
    @GET("api_admin/user/infoFull")
    Observable<CommonEntity<UserEntity>> getUserInfo(@Query("userId") String userId);


    /**
     * 修改个人资料 api
     *
     * @param json
     */
    @Headers({
            "Content-type:application/json;charset=UTF-8",
            "urlname:manage"
    })
    @PUT("api_admin/user/upUser/{userId}")
    Observable<CommonEntity<String>> updateUserInfo(@Path("userId") String userId, @Body RequestBody json);


    /**
     * 获取用户信息
     */
    @Headers({
            "urlname:manage"
    })
    @GET("api_admin/user/loginInfo")
    Observable<CommonEntity<UserEntity>> getUserInformation();


    /**
     * 获取个人动态
     */
    @GET("user_page")
    Observable<CommonEntity<PersonalPostEntity>> getUserPost(@Query("page_num") int page, @Query("page_uid") String pageUid, @Query("uid") String uid);


    /**
     * 获取我的创作
     *
     * @param page
     * @param uid
     */
    @GET("get_my_creations")
    Observable<CommonEntity<List<MineBuildEntity>>> getMineBuild(@Query("page_num") int page, @Query("uid") String uid);
}

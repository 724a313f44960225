package com.collection.hobbist.presenter.dynamics;

/**
 *   评论回调之点赞
 */

public interface LikeCommentCallback {

    /**
     * 点赞成功回调结果
     * @param success 是否点赞成功
     * @param msg 提示信息
     */
    void likeState(boolean success, String msg);
}

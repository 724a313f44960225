package com.collection.hobbist.presenter.dynamics;

/**
 *   评论回调
 */

public interface PostCommentCallback {

    /**
     * 评论成功
     * @param success 评论结果
     * @param msg  提示信息
     */
    void commentState(boolean success,String msg);
}

/*
 * Shared by LikePresenter and CommentPresenter to deliver like or comment lists, which may be
 * null.
 */
package com.collection.hobbist.presenter.dynamics

import com.collection.hobbist.entity.LikeCommentEntity
import com.collection.hobbist.presenter.base.BaseView

interface LikeCommentView: BaseView {
    fun getData(datas: List<LikeCommentEntity>?)
}

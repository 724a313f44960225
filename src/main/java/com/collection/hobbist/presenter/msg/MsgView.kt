package com.collection.hobbist.presenter.msg

import com.collection.hobbist.entity.MsgEntity
import com.collection.hobbist.presenter.base.BaseView

/**
 * Receives the notification page; an empty list signals a failed load.
 */
interface MsgView : BaseView{
    fun getData(data: List<MsgEntity>)
}

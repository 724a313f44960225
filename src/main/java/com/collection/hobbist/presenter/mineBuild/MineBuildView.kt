package com.collection.hobbist.presenter.mineBuild

import com.collection.hobbist.entity.MineBuildEntity
import com.collection.hobbist.presenter.base.BaseView

/**
 * Receives the page of build entries, which is empty whenever the presenter's request fails.
 */
interface MineBuildView : BaseView{
    fun getMineBuild(data: List<MineBuildEntity>)
}

/*
 * View callbacks for showing a post's details and confirming that a report or block succeeded.
 */
package com.collection.hobbist.presenter.postDetail;

import com.collection.hobbist.entity.DynamicsEntity;
import com.collection.hobbist.presenter.base.BaseView;

public interface PostDetailView extends BaseView {
    void getPostDetail(DynamicsEntity entity);
    void reportSuccess();
    void blockSuccess();
}

/*
 * View callbacks for receiving image info and learning the collection post succeeded.
 */
package com.collection.hobbist.presenter.postCollection;

import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.presenter.base.BaseView;

public interface PostCollectionView extends BaseView {
    void getData(ImageResultEntity result);
    void uploadSuccess();
}

/*
 * View callbacks for receiving fetched image info and confirming the profile update succeeded.
 */
package com.collection.hobbist.presenter.userInfo;

import com.collection.hobbist.entity.ImageResultEntity;
import com.collection.hobbist.presenter.base.BaseView;

public interface UserInfoView extends BaseView {
    void getImageData(ImageResultEntity entity);
    void getSuccess();
}

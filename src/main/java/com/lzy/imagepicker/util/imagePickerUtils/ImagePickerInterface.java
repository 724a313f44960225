/*
 * Declares setters for how many images may be picked, the crop and output size, and the crop
 * shape.
 */
package com.lzy.imagepicker.util.imagePickerUtils;

import com.lzy.imagepicker.view.CropImageView;

public interface ImagePickerInterface {
    void setPickerLimit(int limit_number);
    void setPickerSize(int size_width, int size_height);
    void setPickerStyle(CropImageView.Style shape);
}

// Stand-in for ImagePicker's CropImageView (com.lzy.imagepicker, not served): only its crop Style.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}

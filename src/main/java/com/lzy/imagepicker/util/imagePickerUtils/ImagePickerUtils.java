/*
 * A lazily created single holder around the shared ImagePicker, set up once with the Picasso
 * loader below, the camera shown and cropping on. Callers fetch it with getPickerUtils, apply
 * setDefault or the single setters, then use getImagePicker. Each setter writes straight into that
 * shared picker, so a setting stays in force for later picks until it is changed again.
 */
package com.lzy.imagepicker.util.imagePickerUtils;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;

public class ImagePickerUtils {

    private static ImagePickerUtils imagePickerUtils;
    private ImagePicker imagePicker;

    private ImagePickerUtils() {
        if (imagePicker == null) {
            imagePicker = ImagePicker.getInstance();
            imagePicker.setImageLoader(new PicassoImageLoader());
            imagePicker.setShowCamera(true);
            imagePicker.setCrop(true);
        }
    }

    public static ImagePickerUtils getPickerUtils() {
        if (imagePickerUtils == null) {
            imagePickerUtils = new ImagePickerUtils();
        }
        return imagePickerUtils;
    }

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    /**
     * Preset for one image cropped to a 500 by 500 box and saved at that size as a rectangle.
     */
    public void setDefault() {
        imagePicker.setFocusWidth(500);
        imagePicker.setFocusHeight(500);
        imagePicker.setOutPutX(500);
        imagePicker.setOutPutY(500);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setMultiMode(false);
    }

    public void setPickerLimit(int limit_number){
        imagePicker.setSelectLimit(limit_number);
    }

    public void setPickerMultiMode(boolean multiMode){
        imagePicker.setMultiMode(multiMode);
    }

    /**
     * One size drives both the crop box and the saved output, so passing 300 and 200 yields a 300
     * by 200 image.
     */
    public void setPickerSize(int size_width, int size_height) {
        imagePicker.setFocusWidth(size_width);
        imagePicker.setFocusHeight(size_height);
        imagePicker.setOutPutX(size_width);
        imagePicker.setOutPutY(size_height);
    }

    public void setShape(CropImageView.Style shape) {
        imagePicker.setStyle(shape);
    }
}

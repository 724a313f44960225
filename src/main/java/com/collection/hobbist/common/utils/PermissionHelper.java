/*
 * Checks and requests Android runtime permissions with EasyPermissions for a BaseActivity, with
 * one method per permission group and each group tied to a request code. Each method first stores
 * the listener on the activity. It then calls onPermissionsGranted at once if every permission in
 * the group is held, or asks the system for it. The system's answer comes back to the activity
 * under the request code, so any later call to the listener depends on the activity. The helper is
 * a single instance obtained from getInstance and holds no state.
 */
package com.collection.hobbist.common.utils;

import android.Manifest;

import com.collection.hobbist.R;
import com.collection.hobbist.view.base.BaseActivity;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PermissionHelper {
    // 请求CAMERA权限code
    public static final int REQUEST_PERMISSION_CAMERA = 100;
    // 请求CALL_PHONE权限code
    public static final int REQUEST_PERMISSION_CALL_PHONE = 101;
    // 请求定位code:
    public static final int REQUEST_PERMISSION_LOCATION = 102;
    // 请求存储code
    public static final int REQUEST_PERMISSION_GALLERY = 103;
    // 请求通讯录CONTACTS权限code
    public static final int REQUEST_PERMISSION_READ_CONTACTS = 104;
    // 请求APP_OPS_SERVICE权限code
    public static final int REQUEST_PERMISSION_APP_OPS_SERVICE = 105;


    private PermissionHelper() {
    }

    /**
     * The holder class is only initialised on its first use, so the instance is created then, and
     * the JVM's class initialisation makes that happen once.
     */
    public static PermissionHelper getInstance() {
        return PermissionHelperHolder.getInstance();
    }


    public static class PermissionHelperHolder {
        private final static PermissionHelper instance = new PermissionHelper();

        private PermissionHelperHolder() {
        }

        public static PermissionHelper getInstance() {
            return instance;
        }
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_CALL_PHONE)
    public void requestCallPhone(BaseActivity activity, PermissionListener listener) {
        LogUtils.e("requestCallPhone", "requestCallPhone");
        // The listener is stored before the check so it is already on the activity when a request
        // result arrives later.
        activity.setPermissionListener(listener);
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CALL_PHONE)) {
            LogUtils.e("requestCallPhone", "requestCallPhone onPermissionsGranted");
            // With a null listener, an already granted permission is not reported to anyone.
            if (listener != null) {
                listener.onPermissionsGranted();
            }
        } else {
            LogUtils.e("requestCallPhone", "requestCallPhone onPermissionsDenied");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.tips_permission_camera), REQUEST_PERMISSION_CALL_PHONE,
                    Manifest.permission.CALL_PHONE);
        }
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_CAMERA)
    public void requestCamera(BaseActivity activity, PermissionListener listener) {
        LogUtils.e("requestCamera", "requestCamera");
        activity.setPermissionListener(listener);
        // Do you have permission queries
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            LogUtils.e("requestCamera", "requestCamera onPermissionsGranted");
            if (listener != null) {
                listener.onPermissionsGranted();
            }
        } else {
            LogUtils.e("requestCamera", "requestCamera onPermissionsDenied");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.tips_permission_camera), REQUEST_PERMISSION_CAMERA,
                    Manifest.permission.CAMERA);
        }
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_GALLERY)
    public void requestGallery(BaseActivity activity, PermissionListener listener) {
        LogUtils.e("requestGallery", "requestGallery");
        activity.setPermissionListener(listener);
        // Both write and read storage must already be held to count as granted.
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            LogUtils.e("requestGallery", "requestGallery onPermissionsGranted");
            if (listener != null) {
                listener.onPermissionsGranted();
            }
        } else {
            LogUtils.e("requestGallery", "requestGallery onPermissionsDenied");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.tips_permission_gallery), REQUEST_PERMISSION_GALLERY,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @AfterPermissionGranted(REQUEST_PERMISSION_LOCATION)
    public void requestLocation(BaseActivity activity, PermissionListener listener) {
        LogUtils.e("requestLocation", "requestLocation");
        activity.setPermissionListener(listener);
        // Both coarse and fine location must be held to count as granted.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            LogUtils.e("requestLocation", "requestLocation onPermissionsGranted");
            if (listener != null) {
                listener.onPermissionsGranted();
            }
        } else {
            LogUtils.e("requestLocation", "requestLocation onPermissionsDenied");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(activity,
                    activity.getString(R.string.tips_permission_camera), REQUEST_PERMISSION_LOCATION, perms);
        }
    }


    /**
     * Within this helper only onPermissionsGranted is called, and only when the permissions were
     * already held.
     */
    public interface PermissionListener {
        /**
         * 返回权限申请结果
         */
        void onPermissionsGranted();

        void onPermissionsDenied();
    }
}

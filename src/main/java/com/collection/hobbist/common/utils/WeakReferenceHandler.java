/*
 * A Handler that refers to its Activity only through a WeakReference, so it does not keep that
 * Activity reachable.
 */
package com.collection.hobbist.common.utils;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakReferenceHandler extends Handler {

	private WeakReference<Activity> mTarget = null;

	public WeakReferenceHandler(Activity activity){
		mTarget = new WeakReference<>(activity);
	}
}

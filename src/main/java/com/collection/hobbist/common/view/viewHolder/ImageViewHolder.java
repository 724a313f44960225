/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.collection.hobbist.common.view.viewHolder;

public class ImageViewHolder {
}

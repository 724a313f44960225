/*
 * Wraps a single ListTapEntity under the field name cassette.
 */
package com.collection.hobbist.entity;

public class HomeEntity {
    public ListTapEntity cassette;
}

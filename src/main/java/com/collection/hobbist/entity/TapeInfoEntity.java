/*
 * Bundles a post list, a banner list and one detail record.
 */
package com.collection.hobbist.entity;

import java.util.List;

public class TapeInfoEntity {

    public List<DynamicsEntity> post_list;
    public List<BannerEntity> banner;
    public TapeDetailEntity detail;
}

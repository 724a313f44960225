/*
 * Static helpers: one returns a preset XGridBuilder for grid dividers, and two map gender codes to
 * the labels 男 and 女 and back.
 */
package com.collection.hobbist.common.utils;

import android.content.Context;
import android.graphics.Color;

import com.collection.hobbist.common.utils.rvdivider.builder.XGridBuilder;

public class Utils {


    /**
     * 创建网格分割线的默认配置
     *
     * @param context 上下文
     * @return XGridBuilder
     */
    public static XGridBuilder bindXGrid(final Context context) {
        return new XGridBuilder(context)
                .setVLineSpacing(4)//纵向分割线间距
                .setHLineSpacing(8)//横向分割线间距
                .setColor(Color.BLUE)//设置分割线颜色
                .setHLineColor(Color.WHITE)//横向分割线颜色
                .setVLineColor(Color.WHITE)//纵向分割线颜色
                .setIncludeEdge(true)
                .setVerticalIncludeEdge(true);
    }

    /**
     * Any non-empty code other than "2" gives 男, so "1", "0" and "x" all map to 男. Only input that
     * StringUtils.isEmptyString rejects returns null.
     */
    public static String sexChange(String sex){
        if(!StringUtils.isEmptyString(sex)){
            if("2".equals(sex)){
                return "女";
            }else{
                return "男";
            }
        }
        return null;
    }

    /**
     * Only the exact labels are mapped. Any other non-empty text falls through to null, because
     * this direction has no default branch.
     */
    public static String sexChangeToNum(String sex){
        if(!StringUtils.isEmptyString(sex)){
            if("男".equals(sex)){
                return "1";
            }else if("女".equals(sex)){
                return "2";
            }
        }
        return null;
    }
}

/*
 * Enum keys naming the fields that a recycler item's data can hold.
 */
package com.qualevo.latte_ui.recycler;

public enum MultipleFields {
    /**
     * 用户数据内容枚举
     */
    ITEM_TYPE,
    TITLE,
    TEXT,
    IMAGE_URL,
    BANNERS,//多个图片
    SPAN_SIZE,//跨度
    ID,
    NAME,
    CITYNAME,
    CITYID,
    TAG
}

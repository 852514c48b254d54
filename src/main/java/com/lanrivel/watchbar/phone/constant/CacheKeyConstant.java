package com.lanrivel.watchbar.phone.constant;

/**
 * desc:缓存键
 */

public class CacheKeyConstant {
    /**
     * 获取二级分类列表
     */
    public static final String GET_SECOND_SORTS="get_second_sort_key";
    /**
     * 获取二级类别数据列表
     */
    public static final String GET_SECOND_SORTS_DATAS="get_second_sort_data_key";

}

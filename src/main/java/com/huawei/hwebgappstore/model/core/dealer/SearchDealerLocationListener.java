package com.huawei.hwebgappstore.model.core.dealer;

/** 
 * 
 * 查找经销商定位监听接口
 *
 */
public interface SearchDealerLocationListener 
{

    /**
     * 获取城市的回调方法
     * @param curProvince 当前省份
     * @param curCity 当前城市
     */
    public void locationMyCity(String curProvince, String curCity);
    
}

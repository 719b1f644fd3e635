/*
 * Plain holder for one splash ad: image address, click target and three long time values.
 */
package com.dz.adviser.main.launch.vo;

public class DzSplashVo {

    public long validTime;

    public long awakenTime;

    /// <summary>
    /// 点击跳转的地址
    /// </summary>
    public String clickedUrl;

    public String imgUrl;
    public long createTime;

}

package com.alvatix.hycom.NetworkService.inter;

import android.content.Context;

/**
 *      网络接口
 */
public interface PageNetworkInter {

    /**
     * 描述：判断网络是否可用.
     *
     * @param context
     * @return true 可用, false 不可用
     */
    boolean isNetworkAvailable(Context context);

    /********
     * <br>
     * 描述：判断网络类型<br>
     * <br> 参数： @param context <br>
     * <br> 返回结果： @return String 网络类型 <br>
     */
    String getNetworkType(Context context);

}

package com.alvatix.hycom.NetworkService.receiver.inter;

/**
 *      网络变化数据回调接口
 */
public interface PageConnectNetWorkChangeListener {

	/** 网络变化为wifi网络 */
	 static final int modeWifi = 0;

	/** 网络变化为手机网络(gprs 3g 4g) */
	 int modeMobile = 1;

	/** 网络变化 */
	 void netWorkIsChanged(int networkModel);

	/** 网络已连接 */
	 void netWorkIsConnect();

	/** 网络未连接 */
	 void netWorkIsNotConnect();

}

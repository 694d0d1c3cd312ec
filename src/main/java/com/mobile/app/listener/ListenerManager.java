package com.mobile.app.listener;

import com.mobile.app.adinfo.GESingleInfo;

/**
 * 宿主实现并交给 GEInstance.listenerManager 的回调
 */
public interface ListenerManager {
	/** 服务器的提示消息 */
	void onMessage(String message);

	/** 安装激活成功后获得的积分 */
	void notifyScore(int score);

	/** 单个推荐应用的信息已加载（在后台线程调用） */
	void notifySingleInfoLoaded(GESingleInfo info);
}

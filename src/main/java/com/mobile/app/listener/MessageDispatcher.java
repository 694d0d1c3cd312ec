/*
 * Keeps listeners in registration order and calls each one with the installed package name. A
 * listener registered twice is called twice, and nothing here removes a listener.
 */
package com.mobile.app.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 将应用安装成功的消息分发给各个接收者
 */
public class MessageDispatcher {
	private List listeners = new ArrayList();

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	public void onAppInstalled(String packageName) {
		for (int i = 0; i < listeners.size(); i++) {
			((MessageListener) listeners.get(i)).onMessage(packageName);
		}
	}
}

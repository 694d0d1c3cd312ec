/*
 * Callback given the package name of an app that finished installing.
 */
package com.mobile.app.listener;

/**
 * 应用安装成功的消息接收者
 */
public interface MessageListener {
	void onMessage(String packageName);
}

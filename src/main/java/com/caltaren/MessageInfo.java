/*
 * Holds one chat entry: the layout resource id to render it with and its text. Both fields stay at
 * their defaults (0 and null) until set.
 */
package com.caltaren;

/**
 * 一条聊天记录：显示它的布局(机器人或用户)和内容
 */
public class MessageInfo {
	private int layoutId;
	private String content;

	public int getLayoutId() {
		return layoutId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

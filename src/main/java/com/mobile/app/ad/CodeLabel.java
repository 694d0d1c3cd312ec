/*
 * Pair of an int code and a string label, fixed at construction with no setters.
 */
package com.mobile.app.ad;

/**
 * 一个编号和一个标签，如：下载ID和所下载应用的包名
 */
public class CodeLabel {
	private int code;
	private String label;

	public CodeLabel(int code, String label) {
		this.code = code;
		this.label = label;
	}

	public int getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}
}

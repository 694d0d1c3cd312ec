/*
 * Mutable bean describing one download, filled in by setters and updated as the download proceeds.
 * Identity is the key alone: equals and hashCode ignore every other field, so a queue or set
 * treats two infos with the same key as one task. Several accessors are aliases, e.g. getId reads
 * the key, getAppId reads softId and getMd5 reads sourceMd5.
 */
package com.welrerio.ge.model;

import java.io.File;

/**
 * 一个下载任务的信息：来源地址、存储位置、进度和校验结果。
 * 两个任务的 key 相同即视为同一个任务（队列查重用 equals）。
 */
public class DownloadInfo {

	/** 任务的唯一标识（下载记录的 key） */
	private String key = null;
	private String name = null;
	private String title = null;
	private String packageName = null;
	private String url = null;
	/** 资源类型："1" apk，"2" mpk */
	private String type = null;
	/** 软件 id（服务端的 appid） */
	private String softId = null;
	private String fullName = null;
	/** 文件后缀，如 ".apk" */
	private String suffix = null;
	private String saveDir = null;
	private String fileName = null;
	private Object tag = null;

	/**
	 * sourceMd5 is what getMd5 and getSourceMd5 return; realUrl, fileMd5 and serverMd5 only have
	 * setters in this class.
	 */
	private String sourceUrl = null;
	private String sourceMd5 = null;
	private String realUrl = null;
	private String fileMd5 = null;
	private String serverMd5 = null;
	private File file = null;

	/**
	 * Limited to the int range, at most 2147483647 bytes, while downloadedSize is a long.
	 */
	private int totalSize = 0;
	private long downloadedSize = 0;
	private int speed = 0;
	/** 1：下载完成 */
	private int state = 0;
	/** 1：404，2：md5 错误，4：后缀不匹配，5：请求超时 */
	private int errorType = 0;
	/** 不为 0 时任务开始执行时回调监听器 */
	private int notifyFlag = 1;

	public String getId() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Alias of setKey; both write the identity that equals and hashCode use.
	 */
	public void setDownloadKey(String downloadKey) {
		setKey(downloadKey);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Alias of setType.
	 */
	public void setDownType(String downType) {
		setType(downType);
	}

	public String getSoftId() {
		return softId;
	}

	public void setSoftId(String softId) {
		this.softId = softId;
	}

	public String getAppId() {
		return softId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getExtension() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getSaveDir() {
		return saveDir;
	}

	public void setSaveDir(String saveDir) {
		this.saveDir = saveDir;
	}

	/** 存储的文件名：文件名（未设置时用软件名）加后缀 */
	public String getFileName() {
		// Uses the file name when one was set and the name otherwise. The suffix is appended only
		// when missing, e.g. name "game" with suffix ".apk" gives "game.apk", and "game.apk" stays
		// unchanged; a null suffix leaves the base as is.
		String base = fileName != null ? fileName : name;
		if (base != null && suffix != null && !base.endsWith(suffix)) {
			base = base + suffix;
		}
		return base;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public boolean isGoldEgg() {
		return url != null && url.indexOf("apkegg") == 7;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getSourceMd5() {
		return sourceMd5;
	}

	public void setSourceMd5(String sourceMd5) {
		this.sourceMd5 = sourceMd5;
	}

	/** 来源给出的 md5（同 getSourceMd5） */
	public String getMd5() {
		return sourceMd5;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public void setServerMd5(String serverMd5) {
		this.serverMd5 = serverMd5;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getErrorType() {
		return errorType;
	}

	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}

	/**
	 * There is no setter for this field in this class, so it keeps its initial value of 1.
	 */
	public int getNotifyFlag() {
		return notifyFlag;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An info with a null key equals only itself, even when compared with another info whose
		// key is also null.
		if (!(o instanceof DownloadInfo) || key == null) {
			return false;
		}
		return key.equals(((DownloadInfo) o).key);
	}

	@Override
	public int hashCode() {
		// All null-key infos hash to 0, which stays consistent with equals because equal objects
		// still share a hash.
		return key == null ? 0 : key.hashCode();
	}
}

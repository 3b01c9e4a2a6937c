package com.elnolin.protocol.bo;

import com.elnolin.bo.Base;

/**
 * 服务器上没有的待下载文件
 */
public class WaitFileListBack extends Base {

	/** 文件名 */
	private String fileName;

	/** 服务器 */
	private String server;

	/** 加入时间 */
	private long fromTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public void setFromTime(long fromTime) {
		this.fromTime = fromTime;
	}
}

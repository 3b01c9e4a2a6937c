package com.elnolin.protocol.bo;

import com.elnolin.bo.Base;

/**
 * 待下载文件，文件名小写
 */
public class WaitFileList extends Base {

	/** 文件名 */
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}

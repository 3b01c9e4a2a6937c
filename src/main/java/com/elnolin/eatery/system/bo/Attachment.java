package com.elnolin.eatery.system.bo;

import com.elnolin.bo.Base;

/**
 * 附件
 */
public class Attachment extends Base {

	/** 名称 */
	private String name;

	/** 服务器 */
	private String server;

	/** 路径 */
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

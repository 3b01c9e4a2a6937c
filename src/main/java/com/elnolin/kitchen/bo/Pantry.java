package com.elnolin.kitchen.bo;

import com.elnolin.bo.Base;

/**
 * 传菜口
 */
public class Pantry extends Base {

	/** 名称 */
	private String name;

	/** 打印机IP */
	private String printerIp;

	/** 端口 */
	private Integer port;

	/** 每行字数 */
	private Integer charWidth;

	/** 是否自动打印 */
	private Short isAutoPrint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrinterIp() {
		return printerIp;
	}

	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getCharWidth() {
		return charWidth;
	}

	public void setCharWidth(Integer charWidth) {
		this.charWidth = charWidth;
	}

	public Short getIsAutoPrint() {
		return isAutoPrint;
	}

	public void setIsAutoPrint(Short isAutoPrint) {
		this.isAutoPrint = isAutoPrint;
	}
}

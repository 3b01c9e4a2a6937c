/*
 * Printer record as synced to the device. PrinterDetailBook.savePrinter copies its id and name
 * into preferences, and copies ipAddress, port and charNum only when the IP is not blank and the
 * others are not null.
 */
package com.elnolin.eatery.produce.bo;

import com.elnolin.bo.Base;

/**
 * 打印机
 */
public class Printer extends Base {

	/** 名称 */
	private String name;

	/** IP地址 */
	private String ipAddress;

	/** 端口 */
	private Integer port;

	/** 每行字数 */
	private Integer charNum;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public Integer getCharNum() {
		return charNum;
	}

	public void setCharNum(Integer charNum) {
		this.charNum = charNum;
	}
}

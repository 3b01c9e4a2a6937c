/*
 * Holds a network printer's address, port, characters per line and type, all filled in together by
 * init.
 */
package com.elnolin.eatery;

/**
 * 系统打印机设置
 */
public class SystemPrinter {

	private String printerIp;

	private int port;

	/** 每行字符数 */
	private int charWidth;

	/** 打印机类型 */
	private int type;

	/**
	 * Init overwrites every setting at once; there are no separate setters.
	 */
	public void init(String printerId, String printerName, String printerIp, int port, int charWidth, int type) {
		this.printerIp = printerIp;
		this.port = port;
		this.charWidth = charWidth;
		this.type = type;
	}

	public String getPrinterIp() {
		return printerIp;
	}

	public int getPort() {
		return port;
	}

	public int getCharWidth() {
		return charWidth;
	}

	public int getType() {
		return type;
	}
}

/*
 * Mutable holder for one pay detail: an id, the entered value kept as a string, an input mode code
 * and an optional memo.
 */
package com.elnolin.eatery.vo;

/**
 * 对应与PayDetail中的pay明细
 */
public class PayDetailVO {
	
	/** Id */
	private String detailId;
	
	/** 输入值 */
	private String inputData;
	
	/** 输入模式 */
	private short inputMode;
	
	/** 备注 */
	private String inputMemo;

	/**
	 * Leaves every string field null and inputMode at 0.
	 */
	public PayDetailVO(){
		
	}
	
	/**
	 * inputMemo stays null with this constructor.
	 */
	public PayDetailVO(String detailId,String inputData,short inputMode){
		this.detailId = detailId;
		this.inputData = inputData;
		this.inputMode = inputMode;
	}
	
/**
 * The parameter order differs from the three-argument constructor: the memo is third and the mode
 * comes last.
 */
public PayDetailVO(String detailId,String inputData,String inputMemo,short inputMode){
		this.detailId = detailId;
		this.inputData = inputData;
		this.inputMode = inputMode;
		this.inputMemo = inputMemo;
	}
	
	public String getDetailId() {
		return detailId;
	}

	public void setDetailId(String detailId) {
		this.detailId = detailId;
	}

	public String getInputData() {
		return inputData;
	}

	public void setInputData(String inputData) {
		this.inputData = inputData;
	}

	public short getInputMode() {
		return inputMode;
	}

	public void setInputMode(short inputMode) {
		this.inputMode = inputMode;
	}

	public String getInputMemo() {
		return inputMemo;
	}

	public void setInputMemo(String inputMemo) {
		this.inputMemo = inputMemo;
	}

}

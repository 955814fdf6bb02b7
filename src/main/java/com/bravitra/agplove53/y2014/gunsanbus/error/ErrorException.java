package com.bravitra.agplove53.y2014.gunsanbus.error;

/**
 * API 조회 시 발생하는 예외처리
 *
 */
public class ErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The text given here is what getMessage() returns to callers.
	 */
	public ErrorException(String error){
		super(error);
	}
	
}

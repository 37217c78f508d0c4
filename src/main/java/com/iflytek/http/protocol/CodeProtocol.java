/*
 * Adds an integer code to the protocol base, and setCode keeps codeString as its decimal text so
 * both forms stay in step.
 */
package com.iflytek.http.protocol;

/**
 * 
 * 额外带有code参数的Protocol
 * 
 */
public abstract class CodeProtocol extends BaseProtocol {
	protected int code = 0;
	protected String codeString = null;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
		this.codeString = String.valueOf(code);
	}

}

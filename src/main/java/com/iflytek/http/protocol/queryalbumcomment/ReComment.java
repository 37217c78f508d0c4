package com.iflytek.http.protocol.queryalbumcomment;

import java.io.Serializable;

/**
 * 一条评论回复
 */
public class ReComment implements Serializable {

	private static final long serialVersionUID = 1L;
}

/*
 * Protocol base whose subclasses receive the reply as plain text through handleText.
 */
package com.iflytek.http.protocol;

/**
 * 简单文本形式的协议，对返回的文本进行处理。
 */
public abstract class TextProtocol extends BaseProtocol {
    public abstract void handleText(String text);
}

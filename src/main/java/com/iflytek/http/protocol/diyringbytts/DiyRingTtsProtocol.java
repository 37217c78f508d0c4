/*
 * Describes the diy_ring_by_tts call (request code 113). Callers fill in the text, speaker,
 * background audio URL and work id through the setters before the body is built. The constructor
 * fixes the sample rate at 44100 with a single channel. getParams turns all six values into an XML
 * body and logs it. createRequest hands off to DiyRingTtsRequest, which has its own URL and
 * parser.
 */
package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.utility.DebugLog;

public class DiyRingTtsProtocol extends BaseProtocol {

	/**
	 * 文本内容
	 */
	private String text;
	/**
	 * 配音人ID
	 */
	private String anchorId;
	/**
	 * 背景音乐URL
	 */
	private String bgAudioUrl;
	/**
	 * 作品ID
	 */
	private String ringId;
	/**
	 * 采样率
	 */
	private String sampleRate;
	/**
	 * 采样通道
	 */
	private String channel;

	public void setText(String text) {
		this.text = text;
	}

	public void setAnchorId(String anchorId) {
		this.anchorId = anchorId;
	}

	public void setBgAudioUrl(String bgAudioUrl) {
		this.bgAudioUrl = bgAudioUrl;
	}

	public void setRingId(String ringId) {
		this.ringId = ringId;
	}

	public DiyRingTtsProtocol() {
		apiName = "diy_ring_by_tts";
		requestCode = 113;
		// Sample rate and channel are set only here and have no setters.
		sampleRate = "44100";
		channel = "1";
	}

	@Override
	public String getParams() {
		ProtocolParams protocolParams = new ProtocolParams();
		// Text is always wrapped in CDATA, so setText must be called first; with a null text the
		// section holds the string "null".
		protocolParams.addStringParam("textcontent", "<![CDATA[" + text + "]]>");
		protocolParams.addStringParam("anchorid", anchorId);
		protocolParams.addStringParam("bgaudiourl", bgAudioUrl);
		protocolParams.addStringParam("id", ringId);
		protocolParams.addStringParam("samplerate", sampleRate);
		protocolParams.addStringParam("channel", channel);

		BusinessLogicalProtocol blp = new BusinessLogicalProtocol();
		String xmlString = blp.buildXmlRequest(protocolParams);
		DebugLog.error("yychai", xmlString);
		return xmlString;
	}

	@Override
	public HttpRequest createRequest() {
		return new DiyRingTtsRequest();
	}
}

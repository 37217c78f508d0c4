package com.iflytek.bli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.makeandsubmitcolorringtask.MakeAndSubmitColorRingTaskRequest;
import com.iflytek.http.protocol.rank.TopListProtocol;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptItem;
import com.iflytek.http.protocol.useradvice.UserAdviceRequest;
import com.iflytek.stat.MsgStat;
import com.iflytek.stat.StatPlatformEvent;
import com.iflytek.ui.helper.AnalyseEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Request bodies as the protocol classes build them through BusinessLogicalProtocol, read back
 * the way the server reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyTest {

	private static Document readXml(String body) throws Exception {
		assertNotNull("the builder gave no body", body);
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(body.getBytes("UTF-8")));
	}

	private static String text(Element parent, String name) {
		return ((Element) parent.getElementsByTagName(name).item(0)).getTextContent();
	}

	/** The feedback request: cmd first, then base and param; free text survives as sent. */
	@Test
	public void adviceRequestKeepsCdataAndEscapesPlainValues() throws Exception {
		UserAdviceRequest request = new UserAdviceRequest();
		request.setContact("a&b <c>");
		request.setAdviceInfo("it <stops> & starts");
		request.setFrom("1");

		Element root = readXml(request.getParams()).getDocumentElement();

		assertEquals("request", root.getTagName());
		Element cmd = (Element) root.getFirstChild();
		assertEquals("cmd", cmd.getTagName());
		assertEquals("useradvice", cmd.getTextContent());
		Element base = (Element) root.getElementsByTagName("base").item(0);
		assertFalse("ua is sent as CDATA text, not as markup", text(base, "ua").startsWith("<![CDATA["));
		Element param = (Element) root.getElementsByTagName("param").item(0);
		assertEquals("a&b <c>", text(param, "contact"));
		assertEquals("it <stops> & starts", text(param, "adviceinfo"));
		assertEquals("", text(param, "userid"));
		assertEquals("1", text(param, "from"));
	}

	/** The paged JSON body: the paging values travel inside base, and no param without params. */
	@Test
	public void pagedJsonRequestCarriesPagingInBase() {
		TopListProtocol protocol = new TopListProtocol();
		protocol.setPageId("snap-7");
		protocol.setPage(3);
		protocol.setPageSize("20");

		JSONObject body = JSONObject.parseObject(protocol.getParams());

		JSONObject base = body.getJSONObject("base");
		assertEquals("snap-7", base.getString("pgid"));
		assertEquals("3", base.getString("page"));
		assertEquals("20", base.getString("pagesize"));
		assertFalse(body.containsKey("param"));
	}

	/** The stats upload: device fields under cm, each queued event under log with its type. */
	@Test
	public void statBodyCarriesEachEventWithItsType() {
		ArrayList<AnalyseEventManager.BaseEvtData> events = new ArrayList<AnalyseEventManager.BaseEvtData>();
		events.add(new MsgStat("m1", "pkg", MsgStat.OPT_TYPE_OPEN, MsgStat.MSG_TYPE_BAIDU));
		StatPlatformEvent upload = new StatPlatformEvent();
		upload.addEvents(events);

		JSONObject body = JSONObject.parseObject(upload.getParams());

		assertEquals("2", body.getJSONObject("cm").getString("ops"));
		JSONObject log = body.getJSONArray("log").getJSONObject(0);
		assertEquals("70005", log.getString("type"));
		assertEquals(MsgStat.OPT_TYPE_OPEN, log.getString("opt"));
		assertEquals("m1", log.getString("mid"));
		assertNotNull(log.getString("time"));
	}

	/** The made work's upload: each audio piece of its script goes inside param as an item. */
	@Test
	public void madeWorkCarriesEachPieceOfItsScript() throws Exception {
		UploadScriptItem piece = new UploadScriptItem();
		piece.setItemType(UploadScriptItem.TYPE_RECORD);
		piece.setItemId("a1");
		UploadScriptInfo script = new UploadScriptInfo();
		script.getItems().add(piece);
		MakeAndSubmitColorRingTaskRequest request = new MakeAndSubmitColorRingTaskRequest(1, "13900008888", "u1",
				"desc", "name", false, "mp3", "g1");
		request.setScriptInfo(script);

		Element param = (Element) readXml(request.getParams()).getElementsByTagName("param").item(0);

		Element item = (Element) ((Element) param.getElementsByTagName("scriptinfo").item(0))
				.getElementsByTagName("item").item(0);
		assertEquals("2", text(item, "itemtype"));
		assertEquals("a1", text(item, "itemid"));
	}
}

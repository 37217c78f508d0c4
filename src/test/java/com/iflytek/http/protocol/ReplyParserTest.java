package com.iflytek.http.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListXmlParser;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResultParser;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoParser;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.rank.TopResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Replies in the shapes the server sends, read by the app's own parsers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyParserTest {

	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?><result>"
			+ "<status>success</status><returncode>0000</returncode><returndesc/>";

	private static BaseResult parse(XmlResultParser parser, String xml) throws Exception {
		return parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** A page of rings: items side by side, CDATA, entities and empty elements. */
	@Test
	public void ringPageReadsEveryItemAndThePaging() throws Exception {
		String xml = HEAD + "<pgid>p1</pgid><pgcount>3</pgcount><pgsize>2</pgsize><total>5</total><page>0</page>"
				+ "<resitem><id>11</id><title><![CDATA[Rain <live> & more]]></title><singer/>"
				+ "<audiourl>http://127.0.0.1:18080/a.mp3?x=1&amp;y=2</audiourl></resitem>"
				+ "<resitem>\n  <id>12</id>\n  <title>Second</title>\n  <singer>S</singer>\n</resitem>"
				+ "</result>";

		QueryRingResListResult result = (QueryRingResListResult) parse(new QueryRingResListXmlParser(), xml);

		assertTrue(result.requestSuccess());
		assertEquals("", result.getReturnDesc());
		assertEquals(2, result.getRingResListSize());
		QueryRingResListResult.RingResItem first = result.getRingItem(0);
		assertEquals("11", first.getId());
		assertEquals("Rain <live> & more", first.getTitle());
		assertEquals("", first.mSinger);
		assertEquals("http://127.0.0.1:18080/a.mp3?x=1&y=2", first.getAudioUrl());
		QueryRingResListResult.RingResItem second = result.getRingItem(1);
		assertEquals("12", second.getId());
		assertEquals("Second", second.getTitle());
		assertEquals("S", second.mSinger);
		assertEquals("p1", result.getPageId());
		assertEquals(5, result.getTotal());
		assertTrue("page 0 of 3 has more", result.hasMore());
	}

	/** Task polling: each taskitem is read whole, and stop decides whether polling goes on. */
	@Test
	public void taskStatusReadsEachTaskItem() throws Exception {
		String xml = HEAD + "<stop>0</stop>"
				+ "<taskitem><taskid>7</taskid><caller>13800000000</caller><taskstatus>1</taskstatus>"
				+ "<finalstatus>0</finalstatus><taskdesc><![CDATA[opening]]></taskdesc></taskitem>"
				+ "<taskitem><taskid>8</taskid><caller>13800000000</caller><taskstatus>10</taskstatus>"
				+ "<finalstatus>1</finalstatus><taskdesc/></taskitem></result>";

		QueryTaskStatusResult result = (QueryTaskStatusResult) parse(new QueryTaskStatusResultParser(), xml);

		assertFalse(result.isStopQuery());
		List<QueryTaskStatusResult.TaskItem> items = result.getTaskList();
		assertEquals(2, items.size());
		assertEquals("7", items.get(0).mTaskId);
		assertTrue(items.get(0).openingRing());
		assertEquals("opening", items.get(0).mTaskDesc);
		assertFalse(items.get(0).isStop());
		assertEquals("8", items.get(1).mTaskId);
		assertTrue(items.get(1).openRingSuccess());
		assertFalse("10 is no DIY success", items.get(1).openDiyRingSuccess());
		assertTrue(items.get(1).isStop());
	}

	/** Silent login: the nested user block is read whole and the account after it is still seen. */
	@Test
	public void userInfoReadsNestedBlocksAndWhatFollows() throws Exception {
		String xml = HEAD + "<userbussnessinfo><userinfo><caller>13900000000</caller>"
				+ "<nickname><![CDATA[A&B]]></nickname><ringstatus>1</ringstatus><diyringstatus>2</diyringstatus>"
				+ "</userinfo><ringbussnessinfo><ringsetable>1</ringsetable></ringbussnessinfo></userbussnessinfo>"
				+ "<accountinfo><id>u1</id><account>13900000000</account><acctype>1</acctype>"
				+ "<nickname>acc</nickname></accountinfo></result>";

		LoginResult result = (LoginResult) parse(new QueryUserInfoParser(), xml);

		UserBussnessInfo user = result.getUserBussnessInfo();
		assertEquals("13900000000", user.getCaller());
		assertEquals("A&B", user.getNickName());
		assertTrue(user.isRingtoneUser());
		assertFalse(user.isDiyRingtoneUser());
		assertTrue(user.isRingtoneEnable());
		assertEquals("13900000000", result.getAccountInfo().mAccount);
		assertEquals("acc", result.getAccountInfo().mNickName);
	}

	/** The chart list (JSON): a chart without its time window is dropped, the others stay in order. */
	@Test
	public void chartListDropsChartsWithoutTimeWindow() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String start = f.format(new Date(System.currentTimeMillis() - 86400000L));
		String end = f.format(new Date(System.currentTimeMillis() + 86400000L));
		String json = "{\"result\":{\"status\":\"success\",\"returncode\":\"0000\"},\"tops\":["
				+ "{\"id\":\"t1\",\"name\":\"Hot\",\"stime\":\"" + start + "\",\"etime\":\"" + end + "\"},"
				+ "{\"id\":\"t2\",\"name\":\"Undated\"},"
				+ "{\"id\":\"t3\",\"name\":\"New\",\"stime\":\"" + start + "\",\"etime\":\"" + end + "\"}]}";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(json.getBytes("UTF-8"));

		RankTopResult result = (RankTopResult) new TopResultParser().parse(out);

		assertTrue(result.requestSuccess());
		assertEquals(2, result.tops.size());
		assertEquals("t1", result.tops.get(0).id);
		assertEquals("t3", result.tops.get(1).id);
	}
}

package com.iflytek.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.TestSupport;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolResponseAdapter;
import com.iflytek.http.protocol.RequestProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResProtocol;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitRequest;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/**
 * The Volley transport (ProtocolResponseAdapter, ProtocolVolleyRequest) against the replacement
 * server, as the search and column screens send their requests.
 */
@RunWith(RobolectricTestRunner.class)
public class VolleyTransportTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestSupport.startServer();
	}

	@Before
	public void pointTheAppAtTheServer() throws InterruptedException {
		TestSupport.pointTheAppAt(server);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Sends as the screens do and returns {result, error flag}. */
	private static Object[] send(RequestProtocol protocol) throws InterruptedException {
		final Object[] box = new Object[2];
		RequestQueue queue = Volley.newRequestQueue(MyApplication.getInstance());
		queue.add(ProtocolResponseAdapter.createRequest(protocol, new ProtocolResponseAdapter.ResponseCallback() {
			@Override
			public void onVolleyResponse(BaseResult result, int code, boolean error) {
				box[1] = result;
				box[0] = error;
			}
		}));
		ClassicTransportTest.await(box);
		queue.stop();
		return new Object[] { box[1], box[0] };
	}

	@Test
	public void searchFindsRingsByTitleAndSinger() throws Exception {
		Object[] reply = send(new SearchRingAndSuitRequest("love", "", "", null, null, false, "1"));
		SearchRingAndSuitResult result = (SearchRingAndSuitResult) reply[0];

		assertFalse((Boolean) reply[1]);
		assertEquals(3, result.mRingList.size());
		for (QueryRingResListResult.RingResItem item : result.mRingList) {
			assertTrue(item.getTitle().toLowerCase().contains("love") || "Ann".equals(item.mSinger));
		}
	}

	@Test
	public void columnRingsComePaged() throws Exception {
		QueryColumnResProtocol protocol = new QueryColumnResProtocol("col1");
		Object[] reply = send(protocol);
		QueryColumnResResult result = (QueryColumnResResult) reply[0];

		assertEquals(4, result.wks.size());
		assertEquals("r01", result.wks.get(0).getId());
		assertFalse(result.hasMore());
	}

	@Test
	public void aBodyTheServerCannotReadEndsInTheErrorCallback() throws Exception {
		StubServer other = new StubServer(0, "other", new File("stubs/server")).start();
		AppConfigManager.getInstance().getConfigInfo().setBaseUrl(other.getBaseUrl());
		try {
			Object[] reply = send(new QueryColumnResProtocol("col1"));
			assertTrue((Boolean) reply[1]);
			assertNull(reply[0]);
		} finally {
			other.stop();
		}
	}
}

package com.iflytek.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.TestSupport;
import com.iflytek.http.protocol.BaseProtocol;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.ConfigProtocol;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querynewring.QueryNewRingProtocol;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.login.LoginController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The classic transport (RequestFactory, HttpRequest, HttpDownloader) against the replacement
 * server, through the protocol classes as the screens build them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicTransportTest {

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

	/** Waits for a callback, letting the main looper run for the ones posted to the UI thread. */
	static void await(Object[] box) throws InterruptedException {
		for (int i = 0; i < 500 && box[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNotNull("no answer from the transport", box[0]);
	}

	static class Heard implements RequestListener {
		final Object[] box = new Object[1];

		@Override
		public void onHttpRequestError(int errorCode, int requestCode, String errorString) {
			box[0] = "error " + errorCode;
		}

		@Override
		public void onHttpRequestCompleted(BaseResult result, int requestCode) {
			box[0] = result;
		}

		Object send(BaseProtocol protocol, String body) throws InterruptedException {
			RequestFactory.create(protocol, this, body, MyApplication.getInstance());
			await(box);
			return box[0];
		}
	}

	@Test
	public void configRegistersTheDeviceAndNamesTheServer() throws Exception {
		ConfigProtocol protocol = new ConfigProtocol();
		protocol.setDownFrom(MyApplication.altAppKey);
		ConfigInfo info = (ConfigInfo) new Heard().send(protocol, protocol.getParams());

		assertTrue(info.requestSuccess());
		assertEquals(server.getBaseUrl(), info.getBaseUrl());
		assertFalse(info.getUid().isEmpty());
	}

	@Test
	public void newRingsComePagedNewestFirst() throws Exception {
		QueryNewRingProtocol protocol = new QueryNewRingProtocol();
		protocol.setPage(1);
		protocol.setPageSize("5");
		QueryRingResListResult page = (QueryRingResListResult) new Heard().send(protocol, protocol.getParams());

		assertEquals(12, page.getTotal());
		assertEquals(5, page.getRingResListSize());
		assertEquals("r07", page.getRingResList().get(0).getId());
		assertTrue(page.hasMore());
	}

	@Test
	public void loginBySmsCodeAcceptsOnlyTheCodeSent() throws Exception {
		String phone = "13912345678";
		RandomCodeRequest codeRequest = new RandomCodeRequest();
		codeRequest.setExtraParam(phone);
		codeRequest.setUse("login");
		codeRequest.setCmd("getsm");
		assertTrue(((BaseResult) new Heard().send(codeRequest, codeRequest.getParams())).requestSuccess());
		String code = server.getSmsCode(phone);

		LoginResult refused = login(phone, code.equals("111111") ? "222222" : "111111");
		assertEquals("2002", refused.getReturnCode());

		LoginResult ok = login(phone, code);
		assertEquals(phone, ok.getAccountInfo().mAccount);
		assertEquals(phone, AppConfigManager.getInstance().getConfigInfo().getCaller());
	}

	/** Stream playback reopens a ring from the byte it had reached, as HttpStreamPlayer does. */
	@Test
	public void streamResumesARingFromAnOffset() throws Exception {
		byte[] whole = Files.readAllBytes(new File("stubs/server/files/ring1.mp3").toPath());
		MultiInputStream in = new MultiInputStream(new URL(server.getBaseUrl() + "files/ring1.mp3"), 1000, null);
		in.setUseFragmentDownload(true);
		in.open();
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer, 0, buffer.length)) != -1;) {
			read.write(buffer, 0, n);
		}
		in.close();

		assertEquals(206, in.getResponseCode());
		assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), read.toByteArray());
	}

	/** A server that ignores Range sends the whole ring with 200: the stream still starts at the offset. */
	@Test
	public void streamSkipsToTheOffsetWhenTheServerIgnoresRange() throws Exception {
		final byte[] whole = Files.readAllBytes(new File("stubs/server/files/ring1.mp3").toPath());
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, whole.length);
				ex.getResponseBody().write(whole);
				ex.close();
			}
		});
		plain.start();
		try {
			MultiInputStream in = new MultiInputStream(new URL("http://127.0.0.1:" + plain.getAddress().getPort() + "/ring1.mp3"), 1000, null);
			in.open();
			ByteArrayOutputStream read = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			for (int n; (n = in.read(buffer, 0, buffer.length)) != -1;) {
				read.write(buffer, 0, n);
			}
			in.close();

			assertEquals(200, in.getResponseCode());
			assertArrayEquals(Arrays.copyOfRange(whole, 1000, whole.length), read.toByteArray());
		} finally {
			plain.stop(0);
		}
	}

	private static LoginResult login(String phone, String code) throws InterruptedException {
		final Object[] box = new Object[1];
		// The controller answers on the UI thread of the Activity that started it, as the login dialog's.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		new LoginController().startLogin(activity, "1", phone, null, null, code,
				new LoginController.LoginListener() {
					@Override
					public void onLoginStarted() {
					}

					@Override
					public void onLoginFailed(LoginResult result) {
						box[0] = result;
					}

					@Override
					public void onLoginSucceededWithAccount(LoginResult result, String acctype) {
						box[0] = result;
					}

					@Override
					public void onNetworkError() {
						box[0] = "network error";
					}
				});
		await(box);
		return (LoginResult) box[0];
	}
}

package com.iflytek.control.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.SmsCodeReader;
import com.iflytek.voiceshow22.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * Sign-in by phone number and SMS code from the two login dialogs, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	private static StubServer server;
	private Activity activity;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() throws InterruptedException {
		TestSupport.pointTheAppAt(server);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyApplication.getInstance().setActivityHelper(activity);
		CallerInputDialog.notFinishedCaller = null;
	}

	private static void await(Condition c) throws InterruptedException {
		TestSupport.await(c, 500, 20, 0);
	}

	private static void type(Dialog d, int id, String text) {
		((TextView) d.findViewById(id)).setText(text);
	}

	private static class Result implements PhoneLoginDialog.LoginResultListener {
		boolean success;
		LoginResult failed;

		@Override
		public void onSuccess() {
			success = true;
		}

		@Override
		public void onFailed(LoginResult result) {
			failed = result;
		}

		@Override
		public void onCancel() {
		}
	}

	/** Code requested, read back from the SMS, login; then binding a second number with a wrong code shows the server's answer. */
	@Test
	public void callerInputDialogSignsInWithTheCodeFromTheSms() throws Exception {
		final String phone = "13900001111";
		Result result = new Result();
		new CallerInputDialog(activity, 0, result).show();
		final Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.input_caller_numedit, phone);
		d.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return phone.equals(CallerInputDialog.notFinishedCaller);
			}
		});
		assertEquals(View.VISIBLE, d.findViewById(R.id.input_caller_codeedit_layout).getVisibility());

		// The SMS from the operator's number is matched and its code filled in.
		ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
		config.addSMSDownNo("10658000");
		AppConfigManager.getInstance().setReady(true);
		String code = server.getSmsCode(phone);
		assertTrue(SmsCodeReader.getInstance().isFiltered("您的验证码是" + code + "，5分钟内有效", "+8610658000"));
		assertEquals(code, ((TextView) d.findViewById(R.id.input_caller_codeedit)).getText().toString());

		d.findViewById(R.id.dlg_ok).performClick();
		final Result r = result;
		await(new Condition() {
			public boolean holds() {
				return r.success;
			}
		});
		assertFalse(d.isShowing());
		assertTrue(config.isLogin());
		assertEquals(phone, config.getCaller());
		assertNull(CallerInputDialog.notFinishedCaller);

		// Binding another number: a wrong code is refused and the server's message is shown.
		final String other = "13900002222";
		new CallerInputDialog(activity, 1, null).show();
		final Dialog bind = ShadowDialog.getLatestDialog();
		type(bind, R.id.input_caller_numedit, other);
		bind.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return other.equals(CallerInputDialog.notFinishedCaller);
			}
		});
		type(bind, R.id.input_caller_codeedit, wrong(server.getSmsCode(other)));
		bind.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return "wrong or expired code".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(bind.isShowing());
		assertEquals(phone, config.getCaller());
	}

	/** A wrong code reaches the listener with the server's message; the right one then signs in. */
	@Test
	public void phoneLoginDialogRefusesAWrongCode() throws Exception {
		final String phone = "13900003333";
		final Result result = new Result();
		new PhoneLoginDialog(activity, 0, result).show2();
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.input_caller_numedit, phone);
		d.findViewById(R.id.input_caller_get_code_again_btn).performClick();
		await(new Condition() {
			public boolean holds() {
				return phone.equals(CallerInputDialog.notFinishedCaller);
			}
		});
		String code = server.getSmsCode(phone);

		type(d, R.id.input_caller_codeedit, wrong(code));
		d.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return result.failed != null;
			}
		});
		assertEquals("wrong or expired code", result.failed.getReturnDesc());
		assertTrue(d.isShowing());

		type(d, R.id.input_caller_codeedit, code);
		d.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return result.success;
			}
		});
		assertFalse(d.isShowing());
		assertEquals(phone, AppConfigManager.getInstance().getConfigInfo().getCaller());
	}

	private static String wrong(String code) {
		return code.equals("111111") ? "222222" : "111111";
	}
}

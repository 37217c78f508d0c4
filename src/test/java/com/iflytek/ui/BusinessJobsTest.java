package com.iflytek.ui;

import static com.iflytek.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.control.dialog.UpdateDialog;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.bussness.BusinessManager;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineJobsTest;
import com.iflytek.voiceshow22.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Opening the paid ring business (answered unpaid by the billing stand-in), the update check and
 * the app downloads of the 发现 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointTheAppAtTheServer() throws InterruptedException {
		TestSupport.pointTheAppAt(server);
		TestSupport.mountStorage();
	}

	@After
	public void noNewerVersion() {
		StubServer.setLatestVersion(null);
	}

	static void awaitToast(final String text) throws InterruptedException {
		await(new Condition() {
			public boolean holds() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Signs in with the phone and opens the business screen for a ring's registration type. */
	private static Activity openBusiness(String phone, int regType, String ringName) throws Exception {
		MineJobsTest.signIn(server, phone);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBizActivity.class);
		intent.putExtra("tag_ring_reg_type", regType);
		intent.putExtra("tag_name", ringName);
		return Robolectric.buildActivity(OpenBizActivity.class, intent).setup().get();
	}

	@Test
	public void openingTheRingBusinessIsAnsweredUnpaid() throws Exception {
		Activity open = openBusiness("13900006666", 1, "清晨鸟鸣");
		open.findViewById(R.id.dlg_ok).performClick();
		awaitToast(open.getString(R.string.open_diyring_failed));
		assertFalse(open.isFinishing());
		assertFalse(AppConfigManager.getInstance().getConfigInfo().isRingtoneUser());
	}

	@Test
	public void vipPageOpeningIsAnsweredUnpaid() throws Exception {
		MineJobsTest.signIn(server, "13900007777");
		Activity vip = Robolectric.buildActivity(UpgradeDiyringLvZuanActivity.class).setup().get();
		// It names the operator of the number and the member fee, as the server answered them.
		assertEquals("当前移动号码：13900007777", ((TextView) vip.findViewById(R.id.desc1)).getText().toString());
		assertEquals("会员费6元/月", ((TextView) vip.findViewById(R.id.kuyin_vip_fee)).getText().toString());
		vip.findViewById(R.id.click_btn).performClick();
		awaitToast(vip.getString(R.string.open_diyring_failed));
		assertFalse(AppConfigManager.getInstance().getConfigInfo().isDiyRingUser2());
	}

	/** A Unicom number opens the member business on its free-flow fees; a ring's set confirm names it, the fee and the date. */
	@Test
	public void unicomNumberOpensTheBusinessAndTheSetConfirmNamesTheRing() throws Exception {
		Activity open = openBusiness("13012345602", 3, "雨夜");
		assertEquals("普通版会员资费每月：5元；免流量版3元/月，试听和设置免收流量费，另收炫铃功能费（按运营商标准收取）",
				((TextView) open.findViewById(R.id.open_fee)).getText().toString());

		// As a ring row calls it: name, operator info, fee, deadline.
		BusinessManager.getInstance().getColorringOpener().openColorringConfirm(open, null, "清晨鸟鸣", "中国联通", "2",
				"2030-01-01 00:00:00", null, true);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("将“清晨鸟鸣”设为炫铃", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
		assertEquals("有效期至2030年1月1日", ((TextView) confirm.findViewById(R.id.deadline)).getText().toString());
		assertEquals("信息费2，中国联通", ((TextView) confirm.findViewById(R.id.fee)).getText().toString());
	}

	@Test
	public void submittingAColourRingShowsTheServersUnpaidAnswer() throws Exception {
		MineJobsTest.signIn(server, "13900008888");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterDiyRingActivity.class);
		intent.putExtra("tag_from_type", 0);
		intent.putExtra("tag_ring_reg_type", 1);
		intent.putExtra("tag_workid", "r01");
		intent.putExtra("tag_worktype", "1");
		intent.putExtra("tag_name", "清晨鸟鸣");
		Activity register = Robolectric.buildActivity(RegisterDiyRingActivity.class, intent).setup().get();
		register.findViewById(R.id.dlg_ok).performClick();
		awaitToast("not a ring user");
		assertFalse(register.isFinishing());
	}

	/** The download the service was asked for runs and ends in the install prompt of the APK. */
	static void runDownloadAndAwaitInstall(String method) throws Exception {
		Intent serviceIntent;
		do {
			serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertNotNull(serviceIntent);
		} while (!method.equals(serviceIntent.getStringExtra("method")));
		ServiceController<KuRingManagerService> service = Robolectric.buildService(KuRingManagerService.class,
				serviceIntent);
		// The device's music folders it watches are not on this machine: it watches the shared storage.
		service.get().scanPaths = new String[] { Environment.getExternalStorageDirectory().getPath() };
		service.create().startCommand(0, 1);
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] install = new Intent[1];
		await(new Condition() {
			public boolean holds() {
				for (Intent i; install[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
					if (Intent.ACTION_VIEW.equals(i.getAction())) {
						install[0] = i;
					}
				}
				return install[0] != null;
			}
		});
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/app.apk").toPath()),
				Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void checkUpdateSaysUpToDateThenOffersTheNewVersionAndDownloadsIt() throws Exception {
		Activity about = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
		about.findViewById(R.id.check_update).performClick();
		awaitToast("当前已是最新版本");
		StubServer.setLatestVersion("99.0");
		about.findViewById(R.id.check_update).performClick();
		await(new Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof UpdateDialog && d.isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		runDownloadAndAwaitInstall("upgrade_app");
	}

	/** A tap on the about screen's WeChat row copies the official account. */
	@Test
	public void weChatRowCopiesTheAccount() throws Exception {
		Activity about = Robolectric.buildActivity(AboutContentActivity.class).setup().get();
		((View) about.findViewById(R.id.wx_tip_textview).getParent()).performClick();
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(about.getString(R.string.kuyin_official_wx_account), clipboard.getText().toString());
	}

	@Test
	public void discoverTabListsAppsAndDownloadsOne() throws Exception {
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		int index = 0;
		while (!"faxian".equals(MyApplication.tabConfigs.get(index).tabId)) {
			index++;
		}
		ViewGroup tab = (ViewGroup) home.findViewById(R.id.home_tab_bar).findViewWithTag(Integer.valueOf(index));
		tab.performClick();
		final View redDot = tab.getChildAt(1);
		GoodAppFragment apps = (GoodAppFragment) home.getSupportFragmentManager().findFragmentByTag("faxian");
		final ListView list = ((PullToRefreshListView) apps.getView().findViewById(R.id.list_view)).getRefreshableView();
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		// The new promoted page marks the tab until it is opened.
		assertEquals(View.VISIBLE, redDot.getVisibility());
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(View.GONE, redDot.getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		// Below the promoted page comes the app: its picture, tapped, downloads it.
		View app = list.getAdapter().getView(2, null, list);
		assertEquals("Clock", ((TextView) app.findViewById(R.id.app_name)).getText().toString());
		app.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_iv).performClick();
		assertEquals("该应用已加入下载队列", ShadowToast.getTextOfLatestToast());
		runDownloadAndAwaitInstall("add_downloadtask");

		// Pulling up appends the next page of apps.
		final int firstPage = list.getAdapter().getCount();
		Field pullListener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		pullListener.setAccessible(true);
		PullToRefreshListView pull = (PullToRefreshListView) apps.getView().findViewById(R.id.list_view);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> gesture = (PullToRefreshBase.OnRefreshListener2<ListView>) pullListener.get(pull);
		gesture.onPullUpToRefresh(pull);
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter().getCount() > firstPage;
			}
		});
		View last = list.getAdapter().getView(list.getAdapter().getCount() - list.getFooterViewsCount() - 1, null, list);
		assertEquals("Compass", ((TextView) last.findViewById(R.id.app_name)).getText().toString());
	}
}

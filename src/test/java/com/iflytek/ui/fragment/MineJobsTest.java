package com.iflytek.ui.fragment;

import static com.iflytek.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.TestSupport;
import com.iflytek.TestSupport.Condition;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.CallerInputDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.randomcode.RandomCodeRequest;
import com.iflytek.player.PlayState;
import com.iflytek.stubdevice.ContactsStandIn;
import com.iflytek.stubserver.StubServer;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.ModifyNickNameActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.OpenBizActivity;
import com.iflytek.ui.UpgradeDiyringLvZuanActivity;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.login.LoginController;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.setring.SetRingForContactsActivity;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.voiceshow22.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/** The 我的 tab's jobs, started from the home screen as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	private static StubServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Once the app has loaded its config, points it at the server; shared storage is mounted. */
	@Before
	public void pointTheAppAtTheServer() throws InterruptedException {
		TestSupport.pointTheAppAt(server);
		TestSupport.mountStorage();
	}

	/** Opens home and taps the 我的 tab. */
	static MineTabFragment openMineTab() {
		HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
		int index = 0;
		while (!"wode".equals(MyApplication.tabConfigs.get(index).tabId)) {
			index++;
		}
		((View) home.findViewById(R.id.home_tab_bar).findViewWithTag(Integer.valueOf(index))).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MineTabFragment) home.getSupportFragmentManager().findFragmentByTag("wode");
	}

	static Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		return intent;
	}

	/** Asks the server for an SMS code and signs in with it, as the login dialogs do. */
	public static void signIn(StubServer server, final String phone) throws InterruptedException {
		final Object[] box = new Object[1];
		RandomCodeRequest codeRequest = new RandomCodeRequest();
		codeRequest.setExtraParam(phone);
		codeRequest.setUse("login");
		codeRequest.setCmd("getsm");
		RequestListener listener = new RequestListener() {
			public void onHttpRequestError(int errorCode, int requestCode, String errorString) {
			}

			public void onHttpRequestCompleted(BaseResult result, int requestCode) {
				box[0] = result;
			}
		};
		RequestFactory.create(codeRequest, listener, codeRequest.getParams(), MyApplication.getInstance());
		await(new Condition() {
			public boolean holds() {
				return box[0] != null;
			}
		});
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		new LoginController().startLogin(activity, "1", phone, null, null, server.getSmsCode(phone),
				new LoginController.LoginListener() {
					public void onLoginStarted() {
					}

					public void onLoginFailed(LoginResult result) {
					}

					public void onLoginSucceededWithAccount(LoginResult result, String acctype) {
					}

					public void onNetworkError() {
					}
				});
		await(new Condition() {
			public boolean holds() {
				return AppConfigManager.getInstance().getConfigInfo().isLogin()
						&& phone.equals(AppConfigManager.getInstance().getConfigInfo().getCaller());
			}
		});
	}

	/** Taps 选择 on a row of a ring picker once its recommended rings have come. */
	static Activity pickFirstRing(Intent intent) throws InterruptedException {
		Activity select = Robolectric.buildActivity(SelectRingActivity.class, intent).setup().get();
		final ListView list = ((PullToRefreshListView) select.findViewById(R.id.ring_list)).getRefreshableView();
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		list.getAdapter().getView(1, null, list).findViewById(R.id.select).performClick();
		return select;
	}

	/** The picker's local page scans the card, and the scan's wait dialog closes when it ends. */
	@Test
	public void pickerLocalPageScanClosesItsWaitDialog() throws Exception {
		TestSupport.putSongsOnTheCard();
		// the recommended rings have come, and their wait dialog is gone
		Activity select = pickFirstRing(new Intent().putExtra("type", 1));
		select.findViewById(R.id.local_layout).performClick();
		await(new Condition() {
			public boolean holds() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof TimeoutProgressDialog && ((TimeoutProgressDialog) d).getTag() == -1000;
			}
		});
		final Dialog scanning = ShadowDialog.getLatestDialog();
		await(new Condition() {
			public boolean holds() {
				return !scanning.isShowing();
			}
		});
	}

	@Test
	public void setRingtonePicksARingAndTheTabShowsAndPlaysIt() throws Exception {
		TestSupport.offerPlayer();
		final MineTabFragment mine = openMineTab();
		mine.getView().findViewById(R.id.set_default_ring).performClick();
		Intent intent = next(mine.getActivity());
		assertEquals(SelectRingActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", -1));

		pickFirstRing(intent);
		await(new Condition() {
			public boolean holds() {
				return RingtoneManager.getActualDefaultRingtoneUri(mine.getActivity(), RingtoneManager.TYPE_RINGTONE) != null;
			}
		});

		// Back on the tab, the current ringtone is the downloaded ring file, shown by its name.
		mine.onPageStart();
		final String[] rings = new File(StoragePaths.getInstance().getRingDir()).list();
		await(new Condition() {
			public boolean holds() {
				String shown = ((TextView) mine.getView().findViewById(R.id.cur_default_ring_name)).getText().toString();
				for (String ring : rings) {
					if (!shown.isEmpty() && ring.startsWith(shown + "_" + MyApplication.appLabel + "_")) {
						return true;
					}
				}
				return false;
			}
		});
		assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.play_default_ring).getVisibility());

		// Its play button plays the ring file through the player service.
		String path = new AudioInfoReader().getRingtone(mine.getActivity()).second;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		mine.getView().findViewById(R.id.play_default_ring).performClick();
		await(new Condition() {
			public boolean holds() {
				return PlayerHelper.getPlayerService().getState() == PlayState.PLAYING;
			}
		});
	}

	/** Ann, with one number, in the contacts provider stand-in. */
	static Uri addContactAnn() {
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues ann = new ContentValues();
		ann.put(Contacts.DISPLAY_NAME, "Ann");
		ann.put(Contacts.SORT_KEY_PRIMARY, "Ann");
		Uri annUri = resolver.insert(Contacts.CONTENT_URI, ann);
		ContentValues phone = new ContentValues();
		phone.put(Phone.CONTACT_ID, ContentUris.parseId(annUri));
		phone.put(Phone.NUMBER, "13900003333");
		resolver.insert(Phone.CONTENT_URI, phone);
		return annUri;
	}

	static Condition hasCustomRingtone(final Uri contact) {
		return new Condition() {
			public boolean holds() {
				Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(contact,
						new String[] { Contacts.CUSTOM_RINGTONE }, null, null, null);
				c.moveToFirst();
				boolean set = c.getString(0) != null;
				c.close();
				return set;
			}
		};
	}

	@Test
	public void contactRingIsSetForTheContactPicked() throws Exception {
		Uri annUri = addContactAnn();
		MineTabFragment mine = openMineTab();
		mine.getView().findViewById(R.id.contact_ring_layout).performClick();
		Activity contacts = Robolectric.buildActivity(SetRingForContactsActivity.class, next(mine.getActivity()))
				.setup().get();
		final ListView list = (ListView) contacts.findViewById(R.id.my_contact_list);
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());
		row.findViewById(R.id.contact_set).performClick();
		Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
		assertEquals("Ann", ((ContactInfo) pick.getSerializableExtra("contact")).mName);

		pickFirstRing(pick);
		await(hasCustomRingtone(annUri));
	}

	/** A saved ring set for a contact picked from the list, as the ring-set menu opens it. */
	@Test
	public void specialRingIsSetForAContactAfterAsking() throws Exception {
		Uri annUri = addContactAnn();
		File ring = new File(StoragePaths.getInstance().getRingDir(), "bird.mp3");
		Files.copy(new File("stubs/server/files/ring1.mp3").toPath(), ring.toPath());
		ContactInfo ann = new ContactInfo();
		ann.setId(String.valueOf(ContentUris.parseId(annUri)));
		ann.mName = "Ann";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetSpecialRingActivity.class);
		intent.putExtra("name", "bird");
		intent.putExtra("path", ring.getPath());
		intent.putExtra("contacts", new ContactListHelper(Arrays.asList(ann)));
		Activity special = Robolectric.buildActivity(SetSpecialRingActivity.class, intent).setup().get();
		ListView list = (ListView) special.findViewById(R.id.contact_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertTrue(hasCustomRingtone(annUri).holds());
		assertEquals(Activity.RESULT_OK, shadowOf(special).getResultCode());
		assertTrue(special.isFinishing());
	}

	/** With the list filtered by a name typed in the box, the row clicked is the contact that gets the ring. */
	@Test
	public void specialRingIsSetForTheContactFoundByName() throws Exception {
		Uri annUri = addContactAnn();
		ContentValues bob = new ContentValues();
		bob.put(Contacts.DISPLAY_NAME, "Bob");
		bob.put(Contacts.SORT_KEY_PRIMARY, "Bob");
		Uri bobUri = RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, bob);
		StoragePaths.getInstance().ensureRingDir();
		File ring = new File(StoragePaths.getInstance().getRingDir(), "wind.mp3");
		Files.copy(new File("stubs/server/files/ring1.mp3").toPath(), ring.toPath());
		ContactInfo[] contacts = { new ContactInfo(), new ContactInfo() };
		contacts[0].setId(String.valueOf(ContentUris.parseId(annUri)));
		contacts[0].mName = "Ann";
		contacts[1].setId(String.valueOf(ContentUris.parseId(bobUri)));
		contacts[1].mName = "Bob";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetSpecialRingActivity.class);
		intent.putExtra("name", "wind");
		intent.putExtra("path", ring.getPath());
		intent.putExtra("contacts", new ContactListHelper(Arrays.asList(contacts)));
		Activity special = Robolectric.buildActivity(SetSpecialRingActivity.class, intent).setup().get();
		((EditText) special.findViewById(R.id.edit)).setText("Bob");
		final ListView list = (ListView) special.findViewById(R.id.contact_list);
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertTrue(hasCustomRingtone(bobUri).holds());
		assertFalse(hasCustomRingtone(annUri).holds());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		MineTabFragment mine = openMineTab();
		mine.getView().findViewById(R.id.feedback_layout).performClick();
		final Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, next(mine.getActivity())).setup().get();
		((EditText) feedback.findViewById(R.id.editfeedbackcontent)).setText("more bird songs please");
		((EditText) feedback.findViewById(R.id.editfeedbackaddress)).setText("ann@example.org");
		feedback.findViewById(R.id.feedbackcommit).performClick();
		await(new Condition() {
			public boolean holds() {
				return feedback.isFinishing();
			}
		});
		assertTrue(server.getLog().contains("advice  ann@example.org: more bird songs please"));
	}

	@Test
	public void nicknameChangeIsSavedByTheServer() throws Exception {
		signIn(server, "13900004444");
		final Activity edit = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.edit_user_nickname)).setText("Bo");
		edit.findViewById(R.id.right_btn).performClick();
		await(new Condition() {
			public boolean holds() {
				return edit.isFinishing();
			}
		});
		// The account now holds the name the server answered with.
		assertEquals("Bo", AppConfigManager.getInstance().getConfigInfo().getAccountInfo().mNickName);
	}

	/** Whether the config saved (on the cache thread) signs in at the next start. */
	static Condition savedSignedIn(final Context context, final boolean signedIn) {
		return new Condition() {
			public boolean holds() {
				try {
					return ConfigInfo.load(context).isLogin() == signedIn;
				} catch (Exception e) {
					return false;
				}
			}
		};
	}

	@Test
	public void logoutClearsTheAccount() throws Exception {
		signIn(server, "13900005555");
		MineTabFragment mine = openMineTab();
		await(savedSignedIn(mine.getActivity(), true));
		mine.getView().findViewById(R.id.logout_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
		assertTrue(AppConfigManager.getInstance().getConfigInfo().isNotLogin());
		await(savedSignedIn(mine.getActivity(), false));
	}

	@Test
	public void cleanCacheEmptiesTheAudioCache() throws Exception {
		final File cached = new File(StoragePaths.getInstance().getAudioCacheFile("http://x/ring.mp3"));
		new FileOutputStream(cached).close();
		MineTabFragment mine = openMineTab();
		mine.getView().findViewById(R.id.clean_cache_layout).performClick();
		final String done = mine.getString(R.string.clear_cache_complete);
		await(new Condition() {
			public boolean holds() {
				return done.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(cached.exists());
	}

	/** With the ring business open (paid, set by the test), a colour ring set from the tab is shown on it. */
	@Test
	public void colourRingSetFromTheTabIsShownOnIt() throws Exception {
		StubServer.setPaid(true);
		try {
			signIn(server, "13900009999");
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBizActivity.class);
			intent.putExtra("tag_ring_reg_type", 1);
			final Activity open = Robolectric.buildActivity(OpenBizActivity.class, intent).setup().get();
			open.findViewById(R.id.dlg_ok).performClick();
			await(new Condition() {
				public boolean holds() {
					return open.isFinishing();
				}
			});

			final MineTabFragment mine = openMineTab();
			final TextView shown = (TextView) mine.getView().findViewById(R.id.cur_coloring_name);
			await(new Condition() {
				public boolean holds() {
					return "你还没有设置过彩铃".equals(shown.getText().toString());
				}
			});
			mine.getView().findViewById(R.id.set_colorring).performClick();
			Intent pick = next(mine.getActivity());
			assertEquals(0, pick.getIntExtra("type", -1));
			final Activity select = pickFirstRing(pick);
			ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
			// The server's answer is shown; its OK closes the picker, which tells the tab.
			await(new Condition() {
				public boolean holds() {
					return ShadowDialog.getLatestDialog().findViewById(R.id.tipdlgok) != null;
				}
			});
			ShadowDialog.getLatestDialog().findViewById(R.id.tipdlgok).performClick();
			assertTrue(select.isFinishing());
			shadowOf(mine.getActivity()).receiveResult(pick, shadowOf(select).getResultCode(), null);
			mine.onPageStart();
			await(new Condition() {
				public boolean holds() {
					return "清晨鸟鸣".equals(shown.getText().toString());
				}
			});
		} finally {
			StubServer.setPaid(false);
		}
	}

	/** Signed out, 开通 asks for the number and its SMS code, then the DIY status decides the VIP page. */
	@Test
	public void openVipSignsInAndChecksTheDiyStatus() throws Exception {
		CallerInputDialog.notFinishedCaller = null;
		final MineTabFragment mine = openMineTab();
		MyApplication.getInstance().setActivityHelper(mine.getActivity());
		mine.getView().findViewById(R.id.open_diyring_btn).performClick();
		final Dialog login = ShadowDialog.getLatestDialog();
		final String phone = "13900001212";
		((TextView) login.findViewById(R.id.input_caller_numedit)).setText(phone);
		login.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				return phone.equals(CallerInputDialog.notFinishedCaller);
			}
		});
		((TextView) login.findViewById(R.id.input_caller_codeedit)).setText(server.getSmsCode(phone));
		login.findViewById(R.id.dlg_ok).performClick();
		await(new Condition() {
			public boolean holds() {
				Intent i = shadowOf(mine.getActivity()).peekNextStartedActivity();
				return i != null && i.getComponent().getClassName().equals(UpgradeDiyringLvZuanActivity.class.getName());
			}
		});
	}
}

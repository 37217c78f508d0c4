package com.iflytek.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.iflytek.ui.act.HuoDongActivity;
import com.iflytek.ui.search.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A kyclient:// link is forwarded by StartUpClientTransitActivity with the action as the scheme;
 * the manifest's filters must route each such scheme to its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkManifestTest {

	@Test
	public void kyclientLinkReachesTheSchemeActivity() {
		String[][] routes = {
			{"KYSearch", SearchResultActivity.class.getName()},
			{"KYRingDetail", RingDetailActivity.class.getName()},
			{"KYActWebPage", HuoDongActivity.class.getName()},
			{"KYSplash", SplashActivity.class.getName()},
		};
		for (String[] route : routes) {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("kyclient://action=" + route[0] + "&key=abc"));
			PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
			ResolveInfo entry = pm.resolveActivity(link, 0);
			assertNotNull("kyclient link", entry);
			assertEquals(StartUpClientTransitActivity.class.getName(), entry.activityInfo.name);

			StartUpClientTransitActivity transit = Robolectric.buildActivity(StartUpClientTransitActivity.class, link).create().get();
			Intent forwarded = shadowOf(transit).getNextStartedActivity();
			assertEquals(route[0], forwarded.getData().getScheme());
			ResolveInfo target = pm.resolveActivity(forwarded, PackageManager.MATCH_DEFAULT_ONLY);
			assertNotNull(route[0], target);
			assertEquals(route[1], target.activityInfo.name);
		}
	}
}

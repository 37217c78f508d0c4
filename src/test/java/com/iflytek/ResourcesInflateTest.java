package com.iflytek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.iflytek.voiceshow22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout of res/ (and the content of each ViewStub in it), so that a screen does not
 * fail for want of a resource. A layout is skipped only while one of its view classes is not on the
 * class path yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourcesInflateTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		List<String> skipped = new ArrayList<String>();
		int inflated = 0;
		for (Field field : R.layout.class.getFields()) {
			int id = field.getInt(null);
			String missing = missingViewClass(activity, id);
			if (missing != null) {
				skipped.add(field.getName() + " (" + missing + ")");
				continue;
			}
			try {
				FrameLayout parent = new FrameLayout(activity);
				View root = inflater.inflate(id, parent, isMerge(activity, id));
				inflateStubs(root);
				inflated++;
			} catch (Exception e) {
				failed.add(field.getName() + ": " + e);
			}
		}
		System.out.println("layouts inflated: " + inflated + ", skipped: " + skipped);
		assertEquals("layouts that fail to inflate", new ArrayList<String>(), failed);
		assertTrue(inflated > 0);
	}

	/** Returns the first view class named in the layout that cannot be loaded, or null. */
	private static String missingViewClass(Activity activity, int id) throws Exception {
		XmlResourceParser parser = activity.getResources().getLayout(id);
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && parser.getName().indexOf('.') > 0) {
					try {
						Class.forName(parser.getName());
					} catch (ClassNotFoundException e) {
						return parser.getName();
					}
				}
			}
		} finally {
			parser.close();
		}
		return null;
	}

	private static boolean isMerge(Activity activity, int id) throws Exception {
		XmlResourceParser parser = activity.getResources().getLayout(id);
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				type = parser.next();
			}
			return "merge".equals(parser.getName());
		} finally {
			parser.close();
		}
	}

	private static void inflateStubs(View view) {
		if (view instanceof ViewStub) {
			((ViewStub) view).inflate();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				inflateStubs(group.getChildAt(i));
			}
		}
	}
}

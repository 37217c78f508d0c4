/*
 * Shows one-time bubble tips as a PopupWindow holding a drawable placed just above an anchor view,
 * with the static tipWindow keeping one tip open at a time. Shown state is kept per key in
 * "show_tip_status.xml", and TipDismissListener records it when the tip closes. showTipOnLayout
 * checks the colour ring key, then waits for layout through TipLayoutListener, which schedules the
 * tip through showTipDelayed and ShowTipTask.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.utility.DimenUtils;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.voiceshow22.R;

/**
 * 气泡提示显示
 * 
 *
 */
public class TipHelper {

	/**
	 * Shared with TipCloseListener and TipDismissListener. It is set when a tip is shown and
	 * cleared on dismissal.
	 */
	static PopupWindow tipWindow = null;

	public static void showTipDelayed(final Context context,
			final View showtip, final View parentView, final int drawableID,
			final boolean isShowOn, final String preferenceKey,
			final boolean top) {
		// The Handler binds to the calling thread's Looper, so this must be called from a Looper
		// thread; the tip appears 300 ms later.
		Handler handler = new Handler();
		Runnable showTipTask = new ShowTipTask(context, showtip, parentView,
				drawableID, isShowOn, preferenceKey, top);
		handler.postDelayed(showTipTask, 300);
	}

	public static void showTip(final Context context, final View showtip,
			final View parentView, final int drawableID,
			final boolean isShowOn, final String preferenceKey, final boolean top) {
		if (showtip == null) {
			return;
		}
		if (parentView == null) {
			return;
		}
		// A tip already on screen blocks new ones instead of being replaced.
		if (tipWindow != null && tipWindow.isShowing()) {
			return;
		}
		ImageView view = new ImageView(context);
		view.setImageResource(drawableID);
		int[] location = new int[2];
		showtip.getLocationOnScreen(location);
		int tipHeight = context.getResources().getDrawable(drawableID)
				.getIntrinsicHeight();
		// Places the tip directly above the anchor. Example: an anchor at (100, 500) with width
		// 120 and drawable height 60 gives y = 440 and x = 100 + 20 - 2 = 118.
		int y = location[1] - tipHeight;
		int x = location[0] + showtip.getWidth() / 6 - 2;

		// For this key the tip aligns with the anchor's left edge, shifted right by an eighth of
		// its width when top is false.
		if ("show_send_song_status".equals(preferenceKey)) {
			x = location[0];
			if (!top) {
				x += showtip.getWidth() / 8;
			}
		}
		final int screenHeight = ScreenUtil.getScreenHeight(context);
		int maxHeight = screenHeight;
		// isShowOn reserves the bottom_height dimension plus 40 dp at the bottom of the screen;
		// otherwise only 40 dp is reserved.
		if (isShowOn) {
			maxHeight = (int) (screenHeight
					- context.getResources().getDimension(R.dimen.bottom_height)
					- DimenUtils.dpToPx(40.0f, context));
		} else {
			maxHeight -= DimenUtils.dpToPx(40.0f, context);
		}
		// The tip is skipped when it would start above the screen top or when the anchor lies in
		// the reserved bottom band. Nothing is recorded as shown in that case.
		if (y > 0 && location[1] < maxHeight) {
			tipWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable lets a touch outside the popup
			// dismiss it.
			tipWindow.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.transparent_background));
			tipWindow.setFocusable(true);
			tipWindow.setOutsideTouchable(true);
			tipWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, x,
					y);
			view.setOnClickListener(new TipCloseListener());
			// Through this listener the key is recorded as shown only when a displayed tip closes.
			tipWindow.setOnDismissListener(new TipDismissListener(context,
					preferenceKey));
		}
	}

	public static void showTipOnLayout(Context context, View layout,
			final View parent, boolean top) {
		if (!isColorRingTipShown(context)) {
			layout.getViewTreeObserver().addOnGlobalLayoutListener(
					new TipLayoutListener(layout, context, parent, top));
		}
	}

	static void saveTipShown(Context context, String key, boolean shown) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"show_tip_status.xml", Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, shown);
		editor.commit();
	}

	private static boolean isTipShown(Context context, String key) {
		// Keys that were never written read as false.
		return context.getSharedPreferences(
				"show_tip_status.xml", Context.MODE_PRIVATE)
				.getBoolean(key, false);
	}

	public static boolean isColorRingTipShown(Context context) {
		return isTipShown(context, "show_colorring_tip_status");
	}

}

/*
 * A popup strip with two fade-in and two fade-out toggle buttons. Each button switches its own
 * mode on, or back to 0 when it is already selected, and reports the new value to the listener.
 * updateBackgrounds then highlights the selected button of each pair. The popup is as wide as the
 * current activity and 80 dp high, and its row is indented by xOffset. Owners can push state back
 * through setFadeModes without triggering the listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

public class FadePopup implements View.OnClickListener {
    private Context context;

    private View fadeIn3Button;

    private View fadeIn5Button;

    private View fadeOut3Button;

    private View fadeOut5Button;

    private View row;

    private PopupWindow popupWindow;

    private FadeSelectListener listener;

    /** 0，1，2 */
    private int fadeInMode = 0;

    /** 0,3，4 */
    private int fadeOutMode = 0;

    /**
     * Used as the popup's height: 80 dp in pixels, as returned by getWidth.
     */
    private int width;

    private int xOffset = 0;

    private PopupWindow.OnDismissListener dismissListener;

    /**
     * The given modes are shown right away, because initViews ends with updateBackgrounds.
     */
    public FadePopup(Context context, int fadeInMode, int fadeOutMode, int xOffset, FadeSelectListener listener,
            PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.fadeInMode = fadeInMode;
        this.fadeOutMode = fadeOutMode;
        width = DimenUtils.dpToPx(80.0F, context);
        this.xOffset = xOffset;
        this.listener = listener;
        this.dismissListener = dismissListener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.music_edit_fade_layout, null);
        fadeIn3Button = view.findViewById(R.id.fade_in_3);
        fadeIn5Button = view.findViewById(R.id.fade_in_5);
        fadeOut3Button = view.findViewById(R.id.fade_out_3);
        fadeOut5Button = view.findViewById(R.id.fade_out_5);
        row = view.findViewById(R.id.row);

        fadeIn3Button.setOnClickListener(this);
        fadeIn5Button.setOnClickListener(this);
        fadeOut3Button.setOnClickListener(this);
        fadeOut5Button.setOnClickListener(this);

        int popWidth = MyApplication.getInstance().getCurrentActivityHelper().width;

        // The width spans the current activity; the height is the 80 dp value.
        popupWindow = new PopupWindow(view, popWidth, width);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        popupWindow.setTouchable(true);
        // Touches outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(dismissListener);

        // Indents the button row by xOffset pixels through its existing layout params.
        LinearLayout.LayoutParams rowLl = (LinearLayout.LayoutParams) row.getLayoutParams();
        rowLl.setMargins(xOffset, 0, 0, 0);

        updateBackgrounds();
    }

    /**
     * Any fade-in value other than 1 or 2, and any fade-out value other than 3 or 4, including 0,
     * leaves both buttons of that pair plain. At most one button per pair is highlighted.
     */
    private void updateBackgrounds() {
        if (fadeInMode == 1) {
            fadeIn3Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
            fadeIn5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
        } else if (fadeInMode == 2) {
            fadeIn3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeIn5Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
        } else {
            fadeIn3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeIn5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
        }

        if (fadeOutMode == 3) {
            fadeOut3Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
            fadeOut5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
        } else if (fadeOutMode == 4) {
            fadeOut3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeOut5Button.setBackgroundResource(R.drawable.music_fade_btn_bg_sel);
        } else {
            fadeOut3Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
            fadeOut5Button.setBackgroundResource(R.drawable.music_fade_btn_bg);
        }
    }

    public int getWidth() {
        return width;
    }

    /**
     * Syncs state from the owner and repaints without calling the listener.
     */
    public void setFadeModes(int fadeIn, int fadeOut) {
        this.fadeInMode = fadeIn;
        this.fadeOutMode = fadeOut;

        updateBackgrounds();
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public interface FadeSelectListener {
        void onFadeInSelect(int mode);

        void onFadeOutSelect(int mode);
    }

    /**
     * Tapping the selected button turns it off. For example, with fadeInMode 1, tapping fadeIn3
     * gives 0, while tapping fadeIn5 switches to 2. Only the tapped pair's mode changes, and the
     * listener receives the new value before the buttons repaint.
     */
    @Override
    public void onClick(View v) {
        if (v == fadeIn3Button) {
            if (fadeInMode != 1) {
                fadeInMode = 1;
            } else {
                fadeInMode = 0;
            }

            if (listener != null) {
                listener.onFadeInSelect(fadeInMode);
            }
        } else if (v == fadeIn5Button) {
            if (fadeInMode != 2) {
                fadeInMode = 2;
            } else {
                fadeInMode = 0;
            }

            if (listener != null) {
                listener.onFadeInSelect(fadeInMode);
            }
        } else if (v == fadeOut3Button) {
            if (fadeOutMode != 3) {
                fadeOutMode = 3;
            } else {
                fadeOutMode = 0;
            }

            if (listener != null) {
                listener.onFadeOutSelect(fadeOutMode);
            }
        } else if (v == fadeOut5Button) {
            if (fadeOutMode != 4) {
                fadeOutMode = 4;
            } else {
                fadeOutMode = 0;
            }

            if (listener != null) {
                listener.onFadeOutSelect(fadeOutMode);
            }
        }

        // Runs after every click and repaints both pairs.
        updateBackgrounds();
    }

    /**
     * x and y are measured from the top-left of the parent's window.
     */
    public void showAt(View parent, int x, int y) {
        if (popupWindow == null) {
            initViews();
        }
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}

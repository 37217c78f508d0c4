/*
 * A popup strip listing RevbItem entries for selection. The constructor builds a PopupWindow as
 * wide as the current activity and 80 dp high, fills a HorizontalListView through
 * EqualizerAdapter, and indents the row by xOffset. A tap reports the tapped item to the listener
 * and leaves the popup open. Callers place it with showAt and can move the highlight with
 * setSelectedItem.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.iflytek.control.HorizontalListView;
import com.iflytek.http.protocol.revbs.RevbItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.equalizer.EqualizerAdapter;
import com.iflytek.utility.DimenUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

public class EqualizerPopup implements AdapterView.OnItemClickListener {
    private Context context;

    private HorizontalListView listView;

    private View row;

    private PopupWindow popupWindow;

    private EqualizerSelectListener listener;

    private EqualizerAdapter adapter;

    private List<RevbItem> items;

    /**
     * Used as the popup's height, not its width: 80 dp converted to pixels by DimenUtils. getWidth
     * returns this value.
     */
    private int width;

    /**
     * The left margin applied to the row inside the strip.
     */
    private int xOffset = 0;

    private PopupWindow.OnDismissListener dismissListener;

    private RevbItem selectedItem;

    public EqualizerPopup(Context context, List<RevbItem> items, RevbItem selectedItem, int xOffset,
            EqualizerSelectListener listener, PopupWindow.OnDismissListener dismissListener) {
        this.context = context;
        this.items = items;
        width = DimenUtils.dpToPx(80.0F, context);
        this.selectedItem = selectedItem;
        this.xOffset = xOffset;
        this.listener = listener;
        this.dismissListener = dismissListener;
        initViews();
    }

    /**
     * Stores the item and passes it to the adapter. Redrawing is left to EqualizerAdapter.
     */
    public void setSelectedItem(RevbItem item) {
        selectedItem = item;
        if (adapter != null) {
            adapter.setSelectedItem(selectedItem);
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.music_edit_audio_layout, null);
        listView = (HorizontalListView) view.findViewById(R.id.audio_listview);
        row = view.findViewById(R.id.row);

        int popWidth = MyApplication.getInstance().getCurrentActivityHelper().width;

        // The width spans the current activity; the height is the 80 dp value.
        popupWindow = new PopupWindow(view, popWidth, width);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.transparent_background));
        popupWindow.setTouchable(true);
        // Touches outside the popup do not dismiss it; the owner calls dismiss().
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(dismissListener);

        adapter = new EqualizerAdapter(context, items, selectedItem);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Changes the row's existing layout params, so the row starts xOffset pixels in from the
        // left.
        LinearLayout.LayoutParams rowLl = (LinearLayout.LayoutParams) row.getLayoutParams();
        rowLl.setMargins(xOffset, 0, 0, 0);
    }

    public int getWidth() {
        return width;
    }

    public void showAt(View parent, int x, int y) {
        if (popupWindow == null) {
            initViews();
        }
        // x and y are measured from the top-left of the parent's window.
        popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    public interface EqualizerSelectListener {
        void onEqualizerSelect(RevbItem item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes items directly, so the adapter has to list the items in the same
        // order. The highlight is not changed here; the listener decides that.
        if (items != null) {
            RevbItem item = items.get(position);
            if (listener != null) {
                listener.onEqualizerSelect(item);
            }
        }
    }
}

/*
 * Shows the category list in a full-width grid popup and reports taps and dismissals to a
 * MoreCategoryListener. The constructor builds the grid, adapter and popup right away, so show can
 * be called at once. The context must be an Activity because the display width is read from its
 * window manager. Tapping an item closes the popup first, so the listener's dismiss callback runs
 * before its item callback.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.ui.viewentity.adapter.MoreCategoryAdapter;
import com.iflytek.voiceshow22.R;

public class MoreCategoryPopup implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{
	
	private Context context;
	private PopupWindow popupWindow;
	private GridView gridView;
	private MoreCategoryAdapter adapter;
	private QueryCategoryResult categoryResult;
	private QueryCategoryResult.CategoryItem selectedItem;
	
	private MoreCategoryListener listener;
	
	public MoreCategoryPopup(Context context, QueryCategoryResult categoryResult, QueryCategoryResult.CategoryItem selectedItem, MoreCategoryListener listener) {
		this.context = context;
		this.categoryResult = categoryResult;
		this.selectedItem = selectedItem;
		this.listener = listener;
		
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		gridView = (GridView) inflater.inflate(R.layout.homepage_more_category_window, null);
		// The adapter receives the selected item so it can mark the current category in the grid.
		adapter = new MoreCategoryAdapter(context, categoryResult.getCategoryList(), selectedItem);
		
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
		final int realScreenWidth = display.getWidth();
		
		// The popup is as wide as the default display and as tall as the grid's content.
		popupWindow = new PopupWindow(gridView, realScreenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		int color = Color.parseColor("#ffffff");
		popupWindow.setBackgroundDrawable(new ColorDrawable(color));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(this);
		popupWindow.setAnimationStyle(R.style.TaoRingShowMore);
		
	}
	
	/**
	 * Refreshes the adapter before each show so the grid reflects current adapter data.
	 */
	public void show(View v, int gravity, int x, int y) {
		adapter.notifyDataSetChanged();
		popupWindow.showAtLocation(v, gravity, x, y);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissing here triggers onDismiss, so the listener hears about the dismissal before it
		// hears about the item.
		popupWindow.dismiss();
		if(listener != null)
			listener.onClickMoreCategoryItem(position+4);
			
	}

	@Override
	public void onDismiss() {
		if(listener != null)
			listener.onPopupWindowDismiss();
	}
	
	public void dismiss() {
		if(popupWindow != null)
			popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		// Returns false while the popup is null instead of throwing.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}
	
	public interface MoreCategoryListener {
		void onClickMoreCategoryItem(int position);
		void onPopupWindowDismiss();
	}

}

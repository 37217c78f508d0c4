/*
 * Handles a click on a category header by passing the category and its row position to the list
 * adapter's callback. The callback is read at click time, so a null callback makes the click do
 * nothing.
 */
package com.iflytek.ui.viewentity.adapter;

import android.view.View;

import com.iflytek.http.protocol.querycategorylist.Category;

class CategoryMoreClickListener implements View.OnClickListener {
	final Category category;

	final CategoryListAdapter adapter;

	final int position;

	CategoryMoreClickListener(CategoryListAdapter adapter, Category category, int position) {
		this.adapter = adapter;
		this.category = category;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onClickCategoryGetMore(category, position);
		}
	}
}

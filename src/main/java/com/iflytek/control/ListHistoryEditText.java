package com.iflytek.control;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.iflytek.utility.KeyWordHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 带搜索历史的输入框：输入时在 historyView 中列出包含输入文字的历史关键词（KeyWordHistory），
 * 点击一条历史即填入输入框；联想词仍由 AutoCompleteTextView 的下拉框显示。
 */
public class ListHistoryEditText extends AutoCompleteTextView implements KeyWordHistory.KeywordListener {
	public interface EditTextChangeListener {
		void beforeEditTextChange(String text);

		void afterEditTextChange(String text);
	}

	ListAdapter adapter;
	ListView historyView;
	private ArrayAdapter<String> historyAdapter;
	private List<String> allKeywords = new ArrayList<String>();
	private int historyCount;
	private boolean alwaysShowHistory;
	private boolean fillingFromHistory;
	private EditTextChangeListener textChangeListener;

	public ListHistoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (textChangeListener != null) {
					textChangeListener.beforeEditTextChange(s.toString());
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (textChangeListener != null) {
					textChangeListener.afterEditTextChange(s.toString());
				}
				if (!fillingFromHistory) {
					filterHistory();
				}
			}
		});
	}

	public void setOnTextChangedListener(EditTextChangeListener listener) {
		textChangeListener = listener;
	}

	/** true: 联想词下拉框显示时历史列表也保持显示 */
	public void setAlwaysShowHistory(boolean always) {
		alwaysShowHistory = always;
	}

	public void setAdapterView(ListView view) {
		historyView = view;
		historyAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		adapter = historyAdapter;
		historyAdapter.registerDataSetObserver(new AdapterObserver(this));
		view.setAdapter(historyAdapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String word = historyAdapter.getItem(position);
				fillingFromHistory = true;
				try {
					setText(word);
				} finally {
					fillingFromHistory = false;
				}
				setSelection(word.length());
				historyView.setVisibility(View.GONE);
			}
		});
		List<String> words = KeyWordHistory.getInstance().getKeywordHistoryListV2();
		if (words != null) {
			allKeywords = words;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		KeyWordHistory.getInstance().addKeywordHandleListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		KeyWordHistory.getInstance().removeKeywordHandleListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onKeywordsChanged(final List<String> keywordList) {
		post(new Runnable() {
			@Override
			public void run() {
				allKeywords = keywordList != null ? new ArrayList<String>(keywordList) : new ArrayList<String>();
				filterHistory();
			}
		});
	}

	private void filterHistory() {
		if (historyAdapter == null) {
			return;
		}
		String text = getText().toString().trim();
		historyAdapter.setNotifyOnChange(false);
		historyAdapter.clear();
		if (text.length() > 0) {
			for (String word : allKeywords) {
				if (word != null && word.contains(text)) {
					historyAdapter.add(word);
				}
			}
		}
		historyAdapter.notifyDataSetChanged();
	}

	void setHistoryCount(int count) {
		historyCount = count;
		if (historyView == null) {
			return;
		}
		if (historyCount > 0 && getText().toString().trim().length() > 0 && (alwaysShowHistory || !isPopupShowing())) {
			post(new ListHistoryEditTextShowRunnable(this));
		} else {
			historyView.setVisibility(View.GONE);
		}
	}

	@Override
	public void performFiltering(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
	}

	static class AdapterObserver extends DataSetObserver {
		final ListHistoryEditText editText;

		AdapterObserver(ListHistoryEditText editText) {
			this.editText = editText;
		}

		@Override
		public void onChanged() {
			editText.post(new ListHistoryEditTextAdapterRunnable(this));
		}
	}
}

/*
 * Shows search keywords two per row in a list and forwards a tap on a keyword to an
 * OnSearchKeyWordsListener. getCount and getItem treat the word list as pairs. getView fills the
 * two TextViews of a possibly recycled row from indexes 2*row and 2*row+1, and hides the second
 * view when the row has only one word. Each TextView keeps its KeywordClickListener in its tag and
 * updates that listener's word on reuse instead of creating a new one.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索标签
 */
public class SearchLabelAdapter extends BaseAdapter {

    private List<String> mWordList = new ArrayList<String>();

    private LayoutInflater mLayoutInflater;

    private OnSearchKeyWordsListener mListener;

    private static final class ViewHolder {
        public TextView mKeyWordTv1;
        public TextView mKeyWordTv2;
    }

    public SearchLabelAdapter(Context context, List<String> data,
                              OnSearchKeyWordsListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        // The list is held by reference, not copied. A null list makes getCount report 0 rows.
        mWordList = data;
        mListener = listener;
    }

    /**
     * 重新填充数据
     */
    public void replaceData(List<String> data) {
        // Swapping the list and calling notifyDataSetChanged makes the list view rebind its rows
        // from the new data.
        mWordList = data;
        notifyDataSetChanged();
    }

    /**
     * The row count is the word count divided by 2, rounded up: 5 words give 5/2 + 5%2 = 3 rows,
     * and the last row holds one word.
     */
    @Override
    public int getCount() {
        // 每行有2个
        return mWordList != null ? mWordList.size() / 2 + mWordList.size() % 2
                : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's words as a subList view of the list. Row 2 of 5 words is subList(4,
        // 5), a single word.
        return mWordList.subList(2 * position,
                Math.min(2 * position + 2, mWordList.size()));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(
                    R.layout.search_label_item, null);
            holder.mKeyWordTv1 = (TextView) convertView
                    .findViewById(R.id.keyword1);
            holder.mKeyWordTv2 = (TextView) convertView
                    .findViewById(R.id.keyword2);
            // The holder is stored in the row's tag, so a recycled row skips inflating and the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int pos = 2 * position;
        if (pos >= 0 && pos < mWordList.size()) {
            String key = mWordList.get(pos);
            holder.mKeyWordTv1.setText(key);
            // The click listener lives in the TextView's tag, so a recycled row reuses it with the
            // new word instead of allocating one per bind.
            KeywordClickListener listener = (KeywordClickListener) holder.mKeyWordTv1
                    .getTag();
            if (listener == null) {
                listener = new KeywordClickListener(key);
                holder.mKeyWordTv1.setTag(listener);
            }
            else {
                listener.setParam(key);
            }
            holder.mKeyWordTv1.setOnClickListener(listener);
        }

        // The pre-increment moves to the row's second word. When the list ends at the first word,
        // the second view is made INVISIBLE, so it still takes up space, and its click listener is
        // cleared so a stale word cannot be reported.
        if (++pos >= 0 && pos < mWordList.size()) {
            String key = mWordList.get(pos);
            holder.mKeyWordTv2.setText(key);
            holder.mKeyWordTv2.setVisibility(View.VISIBLE);
            KeywordClickListener listener = (KeywordClickListener) holder.mKeyWordTv2
                    .getTag();
            if (listener == null) {
                listener = new KeywordClickListener(key);
                holder.mKeyWordTv2.setTag(listener);
            }
            else
            {
                listener.setParam(key);
            }
            holder.mKeyWordTv2.setOnClickListener(listener);
        } else {
            holder.mKeyWordTv2.setVisibility(View.INVISIBLE);
            holder.mKeyWordTv2.setOnClickListener(null);
        }

        return convertView;
    }

    /**
     * Reports its current word to the adapter's mListener, if one is set. setParam replaces the
     * word when the view is rebound.
     */
    private class KeywordClickListener implements View.OnClickListener {
        private String mKeyWord;

        public KeywordClickListener(String key) {
            mKeyWord = key;
        }

        public void setParam(String key) {
            mKeyWord = key;
        }
        @Override
        public void onClick(View v) {

            if (mListener != null) {
                mListener.onClickKeyWord(mKeyWord);
            }
        }
    }


    public static interface OnSearchKeyWordsListener {
        public void onClickKeyWord(String word);
    }
}

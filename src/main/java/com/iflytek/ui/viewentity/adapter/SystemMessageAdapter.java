/*
 * Binds system push messages to recycled rows showing a date, title and description, and forwards
 * row taps to a SystemMessageItemListener. A row's date header is shown only when its formatted
 * start date differs from the preceding message's, so only consecutive messages with the same date
 * share one header. Each row view keeps one click listener in a view tag and rebinds it to the
 * current position and message whenever the view is recycled.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult.BaiduSystemPushMessageWrapper;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {
	
	private List<BaiduSystemPushMessageWrapper> pushMessages;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * May be null, in which case row taps do nothing.
	 */
	private SystemMessageItemListener listener;
	
	public SystemMessageAdapter(List<BaiduSystemPushMessageWrapper> pushMessages, Context context, SystemMessageItemListener listener) {
		this.pushMessages = pushMessages;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return pushMessages == null ? 0 : pushMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		PushItemViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.push_info_item, null);
			holder = new PushItemViewHolder();
			// The holder is tagged before its fields are filled; only the same object reference is
			// needed later.
			convertView.setTag(holder);
			holder.dateText = (TextView)convertView.findViewById(R.id.push_date_text);
			holder.titleText = (TextView)convertView.findViewById(R.id.push_title);
			holder.contentText = (TextView)convertView.findViewById(R.id.push_content);
		} else {
			holder = (PushItemViewHolder)convertView.getTag();
		}
		
		BaiduSystemPushMessageWrapper message = pushMessages.get(position);
		
		String currentDate = message.getFormatStartDate();
		if (!TextLayoutUtils.isBlank(currentDate)) {
			// Compares only with the immediately preceding message; the first row, or a row whose
			// previous date is blank, always shows the header.
			if (position > 0) { // not first item
				String preDate = pushMessages.get(position - 1).getFormatStartDate();
				if (!TextLayoutUtils.isBlank(preDate)) {
					if (currentDate.equals(preDate)) { // same date
						holder.dateText.setVisibility(View.GONE);
					} else {
						holder.dateText.setVisibility(View.VISIBLE);
					}
				} else {
					holder.dateText.setVisibility(View.VISIBLE);
				}
			} else { // first item
				holder.dateText.setVisibility(View.VISIBLE);
			}
		}
		// The text is set even when the header is hidden.
		holder.dateText.setText(currentDate);
		holder.titleText.setText(message.getTitle());
		holder.contentText.setText(message.getDescription());
		
        // The listener is cached under its own tag key, separate from the holder tag, and reused
        // across binds; update rebinds it so a recycled row reports its current position and
        // message.
        SystemMessageClickListener l = (SystemMessageClickListener) convertView.getTag(R.id.adapter_clike_listener_tag);
        if (l == null) {
            l = new SystemMessageClickListener(position, message);
            convertView.setTag(R.id.adapter_clike_listener_tag, l);
        }else{
            l.update(position, message);
        }
        convertView.setOnClickListener(l);
		
		return convertView;
	}
	
	private static final class PushItemViewHolder {
		
		public TextView dateText;
		
		public TextView titleText;
		
		public TextView contentText;
	}
	
	public interface SystemMessageItemListener {
		
		/**
		 * Receives the position and message of the tapped row.
		 */
		public void onClickSystemMessageItem(int position, BaiduSystemPushMessageWrapper message);
	}
	
	/**
	 * Non-static so it reads the adapter's listener at click time rather than at creation.
	 */
	private class SystemMessageClickListener implements View.OnClickListener {
		
        /**
         * Mutable so one instance can follow its row view through recycling.
         */
        int position;
        
        QuerySysPushMsgResult.BaiduSystemPushMessageWrapper message;
        
        public SystemMessageClickListener(int position, QuerySysPushMsgResult.BaiduSystemPushMessageWrapper message) {
        	this.position = position;
        	this.message = message;
        }
        
        public void update(int position, QuerySysPushMsgResult.BaiduSystemPushMessageWrapper message) {
            this.position = position;
            this.message = message;
        }
        
		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onClickSystemMessageItem(position, message);
			}
		}
    }
}

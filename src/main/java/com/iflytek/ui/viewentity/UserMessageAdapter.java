/*
 * Binds pushed user messages into list rows with an avatar, content text and a time, and tints
 * unread rows. Avatars load through the application's shared ImageCache. Each bind cancels the
 * row's previous load token and requests a new one. An image that is not ready yet is recorded
 * under its token so that onImageLoaded can set it later, but only if the view's stored uri still
 * matches. Click listeners are cached on each view as tags and re-pointed at the current row on
 * reuse; they forward author and item clicks to an OnClickMessageListener. The constructor
 * registers with the cache and onDestroy unregisters.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.UrlUtils;
import com.iflytek.voiceshow22.R;

import edu.mit.mobile.android.imagecache.ImageCache;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class UserMessageAdapter extends BaseAdapter implements ImageCache.OnImageLoadListener {
	private List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> mMessageList;
	private LayoutInflater mInf;
	OnClickMessageListener mListener;
	private Context mContext;
	private ImageCache mCache;
	/**
	 * Maps a pending load token to the ImageView waiting for it. Weak references mean rows that
	 * have been discarded are not kept alive by a load still in progress.
	 */
	private final SparseArray<WeakReference<ImageView>> mImageViewsToLoad = new SparseArray<WeakReference<ImageView>>();
	/**
	 * Unread rows get mNotReadColor and read rows get mReadColor as the whole row background.
	 */
	private int mNotReadColor = Color.parseColor("#fff3e5");
	private int mReadColor = Color.parseColor("#ffffff");

	public UserMessageAdapter(
			List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> list,
			Context context, int listType, OnClickMessageListener listener) {
		mMessageList = list;
		mContext = context;
		mInf = LayoutInflater.from(context);
		mListener = listener;
		mCache = MyApplication.getInstance().getImageCache();
		// The shared cache now calls onImageLoaded on this adapter; onDestroy, with finalize as a
		// fallback, removes that registration.
		mCache.registerOnImageLoadListener(this);
	}
	
	public void onDestroy() {
		mCache.unregisterOnImageLoadListener(this);
	}

	@Override
	protected void finalize() throws Throwable {
		onDestroy();
		super.finalize();
	}

	@Override
	public int getCount() {
		return mMessageList == null ? 0 : mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the message; callers get the message through the
		// click listeners instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInf.inflate(R.layout.msg_item, parent, false);
			holder = new ViewHolder();
			holder.mUserIconIV = (ImageView) convertView
					.findViewById(R.id.author_icon);
			holder.mContentTV = (TextView) convertView.findViewById(R.id.content);
			holder.mDateTimeTV = (TextView) convertView.findViewById(R.id.date_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg = mMessageList.get(position);
		// 用户头像
		if (msg.mSendAuthor != null
				&& UrlUtils.isHttpUrl(msg.mSendAuthor.mUserPic)) {
			// The ic__load_id tag holds the token of the last load started for this recycled
			// ImageView. It is cancelled so a late result cannot land on the wrong row.
			Integer temp = (Integer) holder.mUserIconIV.getTag(R.id.ic__load_id);
			if (temp != null) {
				// 将上次加载的ID取消
				mCache.cancel(temp);
				mImageViewsToLoad.remove(temp);
			}
			// The URL is rewritten by FreeFlowHelper before parsing. The rewritten uri is what
			// gets stored in ic__uri and later compared in onImageLoaded.
			Uri uri = Uri.parse(FreeFlowHelper.rewriteUrlForFreeFlow(mContext, msg.mSendAuthor.mUserPic));
			// A fresh id for each bind means a callback for an older token finds no entry, or a
			// uri that no longer matches.
			final int id = IdGenerator.getInstance().nextRangeOneId();
			holder.mUserIconIV.setTag(R.id.ic__load_id, id);
			holder.mUserIconIV.setTag(R.id.ic__uri, uri);
			Drawable drawable = null;
			try {
				drawable = mCache.loadImage(id, uri, 60, 60);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A null drawable is treated as still loading: the default avatar is shown and the
			// view is queued under the token for onImageLoaded.
			if (drawable != null) {
				holder.mUserIconIV.setImageDrawable(drawable);
			} else {
				holder.mUserIconIV.setImageResource(R.drawable.auther_img);
				mImageViewsToLoad.put(id,
						new WeakReference<ImageView>(holder.mUserIconIV));
			}
		} else {
			Integer temp = (Integer) holder.mUserIconIV.getTag(R.id.ic__load_id);
			if (temp != null) {
				mCache.cancel(temp);
				mImageViewsToLoad.remove(temp);
			}
			// Clearing both tags for a row without a valid avatar URL keeps any in-flight result
			// from replacing the default image.
			holder.mUserIconIV.setTag(R.id.ic__load_id, null);
			holder.mUserIconIV.setTag(R.id.ic__uri, null);
			holder.mUserIconIV.setImageResource(R.drawable.auther_img);
		}
		// 用户头像点击
		OnClickAuthorListener imageVisitorListener = (OnClickAuthorListener) holder.mUserIconIV
				.getTag(R.id.adapter_clike_listener_tag);
		if (imageVisitorListener == null) {
			// The author listener carries only the position, with a null message, since
			// onClickAuthor receives only the position.
			imageVisitorListener = new OnClickAuthorListener(position, null);
			holder.mUserIconIV.setTag(
					R.id.adapter_clike_listener_tag,
					imageVisitorListener);
		} else {
			imageVisitorListener.setInfo(position, null);
		}
		holder.mUserIconIV.setOnClickListener(imageVisitorListener);
		// LinkMovementMethod is needed for the NicknameSpan set in formatContent to receive
		// clicks.
		holder.mContentTV.setMovementMethod(LinkMovementMethod.getInstance());
		holder.mContentTV.setText(formatContent(msg, position, holder.mContentTV));
		// 消息内容点击
		OnClickUserMessageItemListener rl = (OnClickUserMessageItemListener) holder.mContentTV.getTag(R.id.adapter_clike_listener_tag);
		if (rl == null) {
		    rl = new OnClickUserMessageItemListener(position, msg);
		    holder.mContentTV.setTag(R.id.adapter_clike_listener_tag, rl);
		} else {
		    rl.setInfo(position, msg);
		}
		holder.mContentTV.setOnClickListener(rl);
		// 消息时间
		holder.mDateTimeTV.setText(msg.mCreatedTime);
		if (msg.mIsRead) {
		    convertView.setBackgroundColor(mReadColor);
		} else {
		    convertView.setBackgroundColor(mNotReadColor);
		}
		return convertView;
	}
	
	/**
	 * Returns null when there is no message. Returns the raw description when the author or
	 * description is missing. Otherwise it returns the description with the first occurrence of
	 * the sender's nickname made clickable and colored. For example, "Tom liked your ring" with
	 * nickname "Tom" gives index 0 and a span from 0 to 3; if the nickname does not occur, the
	 * text is plain.
	 */
	private CharSequence formatContent(
			QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg, int position, View view) {
		CharSequence output = null;
		if (msg.mMessage == null || msg.mSendAuthor == null || msg.mMessage.mDescription == null) {
			if (msg.mMessage == null) {
				output = null;
			} else {
				output = msg.mMessage.mDescription;
			}
		} else {
			String nickName = msg.mSendAuthor.mUserName;
			output = msg.mMessage.mDescription;
			int index = msg.mMessage.mDescription.indexOf(nickName);
			if (index >= 0) {
				SpannableString ss = new SpannableString(output);
				ss.setSpan(new NicknameSpan(this, position), index, index + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(
						new ForegroundColorSpan(mContext.getResources().getColor(R.color.msg_nickname)),
						index, index + nickName.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output = ss;
			}
		}
		return output;
	}

	/**
	 * Swaps in the new list and redraws; positions held by existing listeners are refreshed on the
	 * next bind.
	 */
	public void replaceInfo(List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> list) {
		mMessageList = list;
		notifyDataSetChanged();
	}

	private static final class ViewHolder {
		public ImageView mUserIconIV;
		public TextView mContentTV;
		public TextView mDateTimeTV;
	}

	@Override
	public void onImageLoaded(int token, Uri uri, Drawable d) {
		// Every handled token is removed from the map, whether its view is still alive or not. The
		// drawable is applied only if the view still carries this uri, meaning it was not rebound
		// to another message meanwhile.
		WeakReference<ImageView> v = mImageViewsToLoad.get(token);
		if (v != null) {
			ImageView vv = v.get();
			if (vv == null) {
				mImageViewsToLoad.remove(token);
			} else {
				if (uri.equals(vv.getTag(R.id.ic__uri))) {
					vv.setImageDrawable(d);
				}
				mImageViewsToLoad.remove(token);
			}
		}
	}

	/**
	 * Position and message are mutable so one listener instance per view can be reused across
	 * binds instead of allocating on every getView.
	 */
	private abstract class BaseListener implements View.OnClickListener {
		protected int mPosition;
		protected QueryUserPushMsgResult.BaiduUserPushMessageWrapper mMessage;

		public BaseListener(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg) {
			setInfo(position, msg);
		}

		public void setInfo(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg) {
			mPosition = position;
			mMessage = msg;
		}
	}

	private class OnClickAuthorListener extends BaseListener {

		public OnClickAuthorListener(int position,
				QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg) {
			super(position, msg);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickAuthor(mPosition);
			}
		}
	}

	private class OnClickUserMessageItemListener extends BaseListener {
		
		public OnClickUserMessageItemListener(int position,
				QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg) {
			super(position, msg);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onClickUserMessageItem(mPosition, mMessage);
			}
		}
	}

	public interface OnClickMessageListener {
		public void onClickAuthor(int position);

		public void onClickUserMessageItem(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper msg);

		public void onClickNickName(int position);
		
		public void onClickNoticeBt();
	}

}

package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.CacheManager;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.soundfile.CheapMP3;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoData;
import com.iflytek.utility.AudioLoader;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 选择要编辑的本地歌曲(只列MP3)：列表来自上次扫描的缓存或媒体库，可按名称搜索。
 * 点选后加载歌曲的帧信息，成功则把歌曲交给MyApplication并返回"audioinfo"。
 */
public class LocalMusicFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AudioLoader.OnLoadLocalAudioCompleteListener {

	CheapSoundFile mSoundFile;
	final ArrayList<AudioInfo> mAudioInfos = new ArrayList<AudioInfo>();
	final ArrayList<AudioInfo> mTotalAudioInfos = new ArrayList<AudioInfo>();
	ListView mListView;
	View mLoadingView;
	View mClearEditView;
	Filter mLocalMusicFilter;
	private EditText mSearchEdit;
	private ArrayAdapter<AudioInfo> mAdapter;
	private AudioLoader mAudioLoader;
	private AudioInfo mSelected;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_music_layout, null);
		mListView = (ListView) view.findViewById(R.id.local_music_list);
		mLoadingView = view.findViewById(R.id.local_music_loading);
		mClearEditView = view.findViewById(R.id.clear_edit);
		mSearchEdit = (EditText) view.findViewById(R.id.edit);
		mAdapter = new ArrayAdapter<AudioInfo>(mActivity, android.R.layout.simple_list_item_1, mAudioInfos) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setText(getItem(position).mName);
				return v;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mLocalMusicFilter = new LocalMusicFilter();
		mSearchEdit.addTextChangedListener(new SearchTextWatcher(this));
		mClearEditView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchEdit.setText("");
			}
		});
		loadAudioList();
		return view;
	}

	/** 有扫描缓存就用缓存，否则从媒体库读取 */
	private void loadAudioList() {
		AudioInfoData data = CacheManager.getAudioInfo(true);
		if (data != null && data.hasData()) {
			new ScanResultTask(this, new ArrayList<AudioInfo>(data.getList())).run();
		} else {
			mAudioLoader = new AudioLoader();
			mAudioLoader.startLoad(mActivity, this, true);
		}
	}

	@Override
	public void onLoadLocalAudioComplete(ArrayList<AudioInfo> list) {
		runOnUiThread(new ScanResultTask(this, list));
	}

	void updateView() {
		mLoadingView.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelected = mAudioInfos.get(position);
		showWaitDialog(false, 0, 0);
		new SoundFileLoadThread(this, mSelected.mPath).start();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case 100002:
			dismissWaitDialog();
			toast("无法读取这首歌曲");
			break;
		case 100003:
			dismissWaitDialog();
			if (mSoundFile instanceof CheapMP3) {
				MyApplication.getInstance().setSoundFile((CheapMP3) mSoundFile);
				Intent intent = new Intent();
				intent.putExtra(LocalMusicEditFragment.AUDIOINFO, mSelected);
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			} else {
				toast("无法读取这首歌曲");
			}
			break;
		case 100004:
			mClearEditView.setVisibility(View.GONE);
			mAudioInfos.clear();
			mAudioInfos.addAll(mTotalAudioInfos);
			updateView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		if (mAudioLoader != null) {
			mAudioLoader.cancel();
		}
		super.onDestroy();
	}

	/** 按歌曲名过滤(不区分大小写) */
	private class LocalMusicFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String key = constraint.toString().toLowerCase(Locale.getDefault());
			ArrayList<AudioInfo> found = new ArrayList<AudioInfo>();
			for (AudioInfo info : new ArrayList<AudioInfo>(mTotalAudioInfos)) {
				if (info.mName != null && info.mName.toLowerCase(Locale.getDefault()).contains(key)) {
					found.add(info);
				}
			}
			FilterResults results = new FilterResults();
			results.values = found;
			results.count = found.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mAudioInfos.clear();
			mAudioInfos.addAll((ArrayList<AudioInfo>) results.values);
			updateView();
		}
	}
}

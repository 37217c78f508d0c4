/*
 * Shows the phone's contacts in a searchable, letter-indexed list where the user can preview,
 * assign or clear each contact's own ringtone. Contacts come from the ContactManager cache or from
 * a ContactsFetcher. sortContacts splits them into special contacts, which have a ring path and
 * are shown first, and normal contacts, which do not. A map from index key to first list position
 * is then built and handed to MyContactsAdapter and the SideBar. Setting a ringtone either opens
 * SelectRingActivity directly or, when logged in, first runs a chain of server queries; the result
 * returns through onActivityResult, which re-sorts the lists and refreshes the view and any active
 * search.
 */
package com.iflytek.ui.viewentity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.SideBar;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.control.dialog.FloatingTextToast;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequest;
import com.iflytek.http.protocol.RequestFactory;
import com.iflytek.http.protocol.RequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydownloadworklist.QueryDownloadWorkListProtocol;
import com.iflytek.http.protocol.querylikelist.QueryLikeListProtocol;
import com.iflytek.http.protocol.querymyringwork.QueryMyRingWorkProtocol;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.LocalPlayableItem;
import com.iflytek.player.item.UrlItem;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppConfigManager;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.helper.ContactFilterThread;
import com.iflytek.ui.helper.ContactFilterThread.OnFilterResultListener;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.ui.setring.SelectRingActivity;
import com.iflytek.ui.viewentity.MyContactsAdapter.OnContactItemClickListener;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.AudioInfoReader;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactsFetcher;
import com.iflytek.utility.ContactsFetcher.FetchCallback;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.PinyinUtil;
import com.iflytek.utility.SingleNumContactInfo;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置铃声-联系人类实体类
 */
@SuppressLint("DefaultLocale")
@TargetApi(value = 5)
public class SetRingForCantactsEntity extends BaseBLIViewEntity implements OnClickListener, OnScrollListener, RequestListener, OnFilterResultListener, OnContactItemClickListener {

    /**
     * Adapter positions count every special contact first, then the normal ones, so each position
     * lookup in this class subtracts mSpecialContactsList.size() to reach a normal contact.
     */
    ListView mContactList;
    View mEmptyView;

    /* 联系人适配器 */
    private MyContactsAdapter mContactsAdapter;

    /* 联系人列表 */
    ArrayList<ContactInfo> mInfos = new ArrayList<ContactInfo>();

    /* 联系人过滤线程 */
    ContactFilterThread mContactFilter;

    /**
     * Both group lists are refilled in place by sortContacts, either from mInfos or from a filter
     * result. They are the very objects given to MyContactsAdapter, so clearing and refilling them
     * and then calling notifyDataSetChanged changes what the list shows.
     */
    List<ContactInfo> mNorContactsList = new ArrayList<ContactInfo>();
    List<ContactInfo> mSpecialContactsList = new ArrayList<ContactInfo>();

    private EditText mSearchEditText;
    View mClearEditView;

    /**
     * Set when SelectRingActivity returns a ringtone. onResume reads it to post message 200 (the
     * success toast) once.
     */
    private boolean mToastSucc = false;

    /**
     * Copies mInfos under its lock and fills the pinyin fields from the copy. This lets the work
     * run off the UI thread while mInfos is being cleared and refilled elsewhere.
     */
    Runnable mInitPYTask = new Runnable() {
        public void run() {
            ArrayList<ContactInfo> snapshot;
            synchronized (mInfos) {
                snapshot = new ArrayList<ContactInfo>(mInfos);
            }
            for (ContactInfo info : snapshot) {
                PinyinUtil.setPinyinFields(info.mName, info);
            }
        }
    };

    private SideBar mIndexBar;// 字母索引
    private FloatingTextToast mTxtOverlay; // 存放用户点击的当前索引字符
    /**
     * True only while the first visible row is a normal contact. onScrollStateChanged reads it to
     * decide whether to show the letter overlay while scrolling.
     */
    private boolean mIsShowOverLay = false; // 是否显示索引字符
    private Handler mHandler;
    /**
     * Posted one second after scrolling stops to hide the letter overlay.
     */
    private DisapearThread mDisapearThread;
    /**
     * Last scroll state reported. DisapearThread checks it so the overlay is hidden only if the
     * list is still idle.
     */
    private int mScrollState; // 滚动状态
    /**
     * Fallback ringtone, played for contacts without their own ring path and also passed to the
     * adapter.
     */
    private AudioInfo mCurRingtone;
    /**
     * Most recent HTTP request. Each new request in the query chain overwrites it, and
     * cancelRequest cancels only this one.
     */
    private HttpRequest mReqHandler;
    /**
     * Contact being set or reset. It is sent to SelectRingActivity, updated by updateCurContact
     * and named in the success toast.
     */
    private ContactInfo mCurrentContact;

    /**
     * Only ever set to 1 in the code shown (by onSetContactRing), and forwarded to
     * SelectRingActivity as the "type" extra.
     */
    private int mSetType;

    public static final int REQUEST_CODE_SELECT_RING_ACTIVITY = 1000;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param app 应用
     * @param parent 所属的Activity
     * @param curRingtone 当前需要操作的铃声
     */
    public SetRingForCantactsEntity(Context context, Application app, AnimationActivity parent, AudioInfo curRingtone) {
        super(context, app, parent);
        mCurRingtone = curRingtone;
        // With no ringtone given, the device default ringtone read by AudioInfoReader becomes the
        // fallback used for playback and by the adapter.
        if (null == mCurRingtone) {
            AudioInfoReader reader = new AudioInfoReader();
            mCurRingtone = new AudioInfo(reader.readDefaultRingtone(mActivity));
            if (null != mContactsAdapter) {
                mContactsAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The success message waits until this screen is back in front after SelectRingActivity
        // closes, then shows after 500 ms. Clearing the flag makes it show only once.
        if (mToastSucc) {
            mUIHandler.sendEmptyMessageDelayed(200, 500);
            mToastSucc = false;
        }
    }

    protected void refreshDymList() {

    }

    protected boolean requestMoreDym() {
        return false;
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.set_ring_for_contacts_layout, null);
        // The 1000 passed here is the value onTimeout checks to report a failed address book read.
        showWaitDialog(0, true, 1000);

        mContactList = (ListView) view.findViewById(R.id.my_contact_list);
        mIndexBar = (SideBar) view.findViewById(R.id.sideBar);
        mClearEditView = view.findViewById(R.id.clear_edit);
        mSearchEditText = (EditText) view.findViewById(R.id.edit);

        mEmptyView = view.findViewById(R.id.search_result_empty_tv);

        mClearEditView.setOnClickListener(this);
        mSearchEditText.addTextChangedListener(mTextWatcher);

        // The first entry is the key used for the special group, '#' covers names whose index does
        // not start with a letter, then A to Z. These must match the keys built by
        // updateContactInfoData and updateFilterData.
        mIndexBar.setCharTable(new char[] { '\u2606', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' });
        mIndexBar.setListView(mContext, mContactList);
        mTxtOverlay = new FloatingTextToast(mContext);
        // The side bar writes the letter the user touches into the floating overlay's text view.
        mIndexBar.setTextView(mTxtOverlay.getTextView());
        mHandler = new Handler();
        mDisapearThread = new DisapearThread();

        refreshContactListView();
        // The filter thread receives the mInfos object itself. Reloads refill that same list in
        // place, so searches always run over the current contacts.
        mContactFilter = new ContactFilterThread(mInfos, this);
        mContactList.setOnScrollListener(this);
        return view;
    }

    @Override
    public CharSequence getTitle() {
        return "请选择联系人";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Maps the first visible row to an index key. Example: with 3 special contacts and
        // firstVisibleItem 5, it reads mNorContactsList.get(2); if that name's pinyin index starts
        // with "z", it shows "Z" and highlights Z in the side bar.
        ContactInfo item;
        char cn = '#';
        // With no special contacts, row positions map straight onto the normal list.
        if ((null == mSpecialContactsList || mSpecialContactsList.isEmpty())) {
            if (null != mNorContactsList && !mNorContactsList.isEmpty()) {
                mIsShowOverLay = true;
                item = mNorContactsList.get(firstVisibleItem);
                String name = item.mName;
                String py = PinyinUtil.toPinyinIndex(name).toUpperCase();
                cn = py.charAt(0);
                mTxtOverlay.showText(String.valueOf(cn));
                mIndexBar.selectCharWithOffset(cn, 2);
            } else {
                mIsShowOverLay = false;
            }
        } else {
            int specialSize = mSpecialContactsList.size();
            if (firstVisibleItem >= specialSize) {
                if (null != mNorContactsList && !mNorContactsList.isEmpty()) {
                    mIsShowOverLay = true;
                    item = mNorContactsList.get(firstVisibleItem - specialSize);
                    String name = item.mName;
                    String py = PinyinUtil.toPinyinIndex(name).toUpperCase();
                    cn = py.charAt(0);
                    mTxtOverlay.showText(String.valueOf(cn));
                    mIndexBar.selectCharWithOffset(cn, 2);
                } else {
                    mIsShowOverLay = false;
                }
            } else {
                // The top rows belong to the special group, so no letter overlay is shown and the
                // special key is highlighted instead.
                mIsShowOverLay = false;
                mIndexBar.selectCharWithOffset('\u2606', 2);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Removing the pending hide first means only the last stop counts, so the overlay
            // stays visible for one second after the final idle event.
            mHandler.removeCallbacks(mDisapearThread);
            mHandler.postDelayed(mDisapearThread, 1000);
        } else {
            // The overlay appears during scrolling only when a normal contact is at the top.
            if (mIsShowOverLay) {
                mTxtOverlay.setTextVisibility(View.VISIBLE);
            }
        }
    }

    // 播放联系人铃声
    @Override
    public void onPlayContactRing(int position) {
        ContactInfo item = null;
        // Same position mapping as onScroll: special contacts come first, then normal ones.
        if (position < mSpecialContactsList.size()) {
            item = mSpecialContactsList.get(position);
        } else {
            item = mNorContactsList.get(position - mSpecialContactsList.size());
        }

        // 如果该联系人设置了来电铃声则使用该铃声, 否则使用当前铃声
        String ringPath = null;
        // The contact's own ring path is preferred, then the fallback ringtone. If neither gives a
        // non-blank path, nothing plays.
        if (null != item && null != item.mRingPath) {
            ringPath = item.mRingPath;
        } else if (null != mCurRingtone) {
            ringPath = mCurRingtone.mPath;
        }

        if (!TextLayoutUtils.isBlank(ringPath)) {// 如果铃声地址不为空, 则播放联系人铃声
            LocalPlayableItem playableItem = new LocalPlayableItem(ringPath);
            playOrStop(playableItem, position);
        }
    }

    // 设置联系人铃声
    @Override
    public void onSetContactRing(int position) {
        // Resolves the tapped row to mCurrentContact before onSetRingtone, which needs it for the
        // intent extras.
        mSetType = 1;
        if (position < mSpecialContactsList.size()) {
            mCurrentContact = mSpecialContactsList.get(position);
        } else {
            mCurrentContact = mNorContactsList.get(position - mSpecialContactsList.size());
        }
        onSetRingtone();
    }

    // 重置特殊联系人铃声
    @Override
    public void onResetContactRing(int position) {
        // Only special contacts have a ringtone to clear; taps at normal positions do nothing.
        if (position < mSpecialContactsList.size()) {
            stopPlayer();
            mCurrentContact = mSpecialContactsList.get(position);

            if (null != mCurrentContact) {
                // On success, the ring path and name are set to null in both the ContactManager
                // cache and mInfos. sortContacts then moves the contact into the normal group, and
                // the index map and adapter are rebuilt.
                boolean isReset = resetSpecifyRing(mCurrentContact.getId());
                if (isReset) {
                    DebugLog.error("ring_dev", "重置成功");
                    updateContactList(null, null); // 缓存到内存中的联系人,需要更新当前列表详情里的设置铃声及路径
                    updateAllContactList(null, null);
                    sortContacts();
                    Map<String, Integer> charMap = updateContactInfoData(mSpecialContactsList, mNorContactsList);
                    updateListView(charMap);

                    // While a search is active, the visible lists hold filter results, so the
                    // filter is run again so that the reset contact appears in its new group.
                    Editable txt = mSearchEditText.getText();
                    if (null != txt) {
                        String query = txt.toString().trim();
                        if (TextLayoutUtils.isNotBlank(query)) {
                            mContactFilter.requestFilterAsync(query);
                        }
                    }
                } else {
                    DebugLog.error("ring_dev", "重置失败");
                }
            }
        }
    }

    /**
     * Writes a null CUSTOM_RINGTONE to the contact row at Contacts.CONTENT_URI plus the id. It
     * returns true only if at least one row was updated. A null or non-numeric id makes
     * Long.valueOf throw; that is caught and returns false.
     */
    private boolean resetSpecifyRing(String contactId) {
        boolean isReset = false;
        try {
            ContentValues data = new ContentValues();
            Uri personUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.valueOf(contactId));
            data.clear();
            data.put(PhoneLookup.CUSTOM_RINGTONE, (String) null);
            int rownum = mContext.getContentResolver().update(personUri, data, Contacts._ID + " = " + contactId, null);
            if (rownum > 0) {
                isReset = true;// 成功
            }
        } catch (Exception e) {
            DebugLog.error("ring_dev", "更新联系人媒体库出现异常 setringforcontactsentity::line 252");
        }

        return isReset;
    }

    /**
     * 更新内存中缓存的当前联系人的来电铃声及路径
     *
     * @param ringPath 铃声路径
     * @param ringName 铃声名字
     */
    private void updateContactList(String ringPath, String ringName) {
        // Updates every entry in the ContactManager cache whose id matches, ignoring case.
        // refreshContactListView copies from this cache, so skipping this step would bring back
        // the old ring after the next reload.
        if (null != mCurrentContact && null != mCurrentContact.getId()) {
            ArrayList<ContactInfo> list = (ArrayList<ContactInfo>) ContactManager.getInstance().getContacts();
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    ContactInfo tempInfo = list.get(i);
                    if (null != tempInfo.getId() && tempInfo.getId().equalsIgnoreCase(mCurrentContact.getId())) {
                        tempInfo.mRingName = ringName;
                        tempInfo.mRingPath = ringPath;
                    }
                }
            }
        }
    }

    // 更新当前列表中联系人的设置铃声及路径
    private void updateAllContactList(String ringPath, String ringName) {
        // Same update for the list this screen holds, but matching ids exactly and writing every
        // matching entry.
        if (null != mCurrentContact && null != mCurrentContact.getId() && null != mInfos && !mInfos.isEmpty()) {
            String id = null;
            for (ContactInfo info : mInfos) {
                id = info.getId();
                if (!TextLayoutUtils.isBlank(id) && id.equals(mCurrentContact.getId())) {
                    info.mRingPath = ringPath;
                    info.mRingName = ringName;
                }
            }
        }
    }

    @Override
    protected String formatAudioCacheFileName(Object item) {
        String fileName = null;
        if (item instanceof UrlItem) {
            UrlItem urlItem = (UrlItem) item;
            String url = urlItem.resolveUrl();
            fileName = StoragePaths.getInstance().getAudioCacheFile(url);
        } else if (item instanceof LocalPlayableItem) {
            LocalPlayableItem localItem = (LocalPlayableItem) item;
            fileName = localItem.resolveUrl();
        }

        return fileName;
    }

    @Override
    protected final PlayableItem createPlayableItem(Object item, String fileName) {
        return (PlayableItem) item;
    }

    @Override
    protected final boolean isTheSamePlayableItem(PlayableItem item1, PlayableItem item2, int index1, int index2) {
        // Items count as the same only when they are the same object and index2 equals the current
        // play index.
        return item1 == item2 && mCurPlayIndex == index2;
    }

    @Override
    protected void onPlayerError(String error) {
        toast("歌曲无法播放，格式不支持或者文件不存在");
    }

    @Override
    protected void onPlayerStarted() {
        super.onPlayerStarted();
        // The adapter exists only once updateListView has run, so player events that arrive
        // earlier are ignored.
        if (null != mContactsAdapter) {
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.PLAYING);
        }
    }

    @Override
    protected void onPlayerStopped() {
        super.onPlayerStopped();
        if (null != mContactsAdapter) {
            mContactsAdapter.refreshUI(mCurPlayIndex, PlayState.UNINIT);
        }
    }

    /*---------------------获取联系人列表-----------------------*/

    /**
     * 加载联系人列表视图
     */
    private void refreshContactListView() {
        // On a cache hit, contacts are copied synchronously; otherwise they are fetched
        // asynchronously behind a dialog. Both paths then sort, start the pinyin task, build the
        // index map and call updateListView.
        if (ContactManager.getInstance().isEmpty()) {
            getContactInfo();
        } else {
            List<ContactInfo> lstCnatacts = ContactManager.getInstance().getContacts();
            // The copy happens under the mInfos lock because mInitPYTask may be taking a snapshot
            // of it on another thread.
            synchronized (mInfos) {
                mInfos.clear();
                mInfos.addAll(lstCnatacts);
            }
            sortContacts(mInfos);
            // Pinyin filling starts after sorting; sorting does not need it, because grouping
            // depends only on ring paths.
            CacheForEverHelper.submit(mInitPYTask);

            Map<String, Integer> charMap = updateContactInfoData(mSpecialContactsList, mNorContactsList);
            updateListView(charMap);
        }
    }

    /**
     * 获得联系人的信息
     */
    private void getContactInfo() {
        final ContactsFetcher fetcher = new ContactsFetcher();
        final TimeoutProgressDialog dialog = new TimeoutProgressDialog(mContext, -1);
        fetcher.startWithoutSim(mContext, false, new FetchCallback() {

            @Override
            public void onFetcherContactsComplete(final List<ContactInfo> list) {
                // The fetch callback result is moved onto the UI thread before the lists and views
                // are touched.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        // For a null or empty result, updateListView is never reached, so the wait
                        // dialog is dismissed here directly before the toast.
                        if (null != list && list.size() > 0) {
                            synchronized (mInfos) {
                                mInfos.clear();
                                mInfos.addAll(list);
                            }
                            sortContacts(mInfos);
                            CacheForEverHelper.submit(mInitPYTask);

                            Map<String, Integer> charMap = updateContactInfoData(mSpecialContactsList, mNorContactsList);
                            updateListView(charMap);
                        } else {
                            dismissWaitDialog();
                            toast("未获取到联系人");
                            fetcher.cancel();
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> singleNumList) {
            }
        });

        // Cancelling the fetch dialog stops the fetcher and still builds the adapter.
        // updateContactInfoData(null, null) returns an empty map, so the list shows whatever the
        // group lists already hold.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                fetcher.cancel();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Integer> charMap = updateContactInfoData(null, null);
                        updateListView(charMap);
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Always dismisses the wait dialog. The first call creates the adapter bound to the two group
     * lists; later calls only swap the index map and notify, which relies on those lists being
     * refilled in place.
     */
    final void updateListView(Map<String, Integer> charMap) {
        dismissWaitDialog();
        if (null == mContactsAdapter) {
            mContactsAdapter = new MyContactsAdapter(mContext, mSpecialContactsList, mNorContactsList, this,
                    charMap, mCurRingtone);
            mContactList.setAdapter(mContactsAdapter);
        } else {
            mContactsAdapter.updateCharMap(charMap);
            mContactsAdapter.notifyDataSetChanged();
        }

    }

    private void sortContacts() {
        sortContacts(mInfos);
    }

    /**
     * A null or empty input returns early and leaves the previous groups untouched. Otherwise
     * input order is kept within each group: contacts A (ring set), B and C (none) give special
     * [A] and normal [B, C].
     */
    final void sortContacts(List<ContactInfo> contactList) {
        if (contactList == null || contactList.size() == 0) {
            return;
        }

        mNorContactsList.clear();
        mSpecialContactsList.clear();

        for (ContactInfo contact : contactList) {
            if (isNormalContact(contact)) {
                mNorContactsList.add(contact);
            } else {
                mSpecialContactsList.add(contact);
            }
        }
    }

    /**
     * 判断联系人是否未设置专属来电铃声
     *
     * @param mCurContact 当前联系人
     * @return 联系人铃声路径为空返回true,否则为false
     */
    private boolean isNormalContact(ContactInfo mCurContact) {
        // Returns a result that depends only on the contact's own ring path: blank means normal,
        // anything else means special.
        String realRingTonePath = null;

        if (null != mCurRingtone && TextLayoutUtils.isNotBlank(mCurRingtone.mPath)) {
            realRingTonePath = mCurRingtone.mPath;
        }
        return TextLayoutUtils.isBlank(mCurContact.mRingPath);
    }

    /**
     * Maps each index key to the first adapter position of its group. Example: 2 special contacts
     * and normal index letters A, A, B, 3 give {special key: 0, A: 2, B: 4, #: 5}.
     */
    private Map<String, Integer> updateFilterData(List<ContactInfo> specialContactsList,
            List<ContactInfo> norContactsList) {
        String specialKey = "\u2606";

        int specialSize = 0;
        Map<String, Integer> charMap = new HashMap<String, Integer>();

        if (null != specialContactsList && !specialContactsList.isEmpty()) {
            specialSize = specialContactsList.size();
            // The special key is added, at position 0, only when there are special contacts.
            charMap.put(specialKey, 0);
        }

        String nameStr = null;
        char charAt = '#';
        String key = null;
        if (null != norContactsList && norContactsList.size() > 0) {
            int size = norContactsList.size();
            for (int i = 0; i < size; i++) {
                ContactInfo contact = norContactsList.get(i);
                nameStr = contact.mName;
                nameStr = PinyinUtil.toPinyinIndex(nameStr);
                nameStr = nameStr.substring(0, 1).toUpperCase();
                charAt = nameStr.charAt(0);
                // Digits, symbols and any other non-letters fall under '#'.
                if (PinyinUtil.isLetter(charAt)) {
                    key = String.valueOf(charAt);
                } else {
                    key = "#";
                }

                // Only the first position of each key is kept, so the side bar jumps to the start
                // of a group.
                if (!charMap.containsKey(key)) {
                    charMap.put(key, specialSize + i);
                }
            }
        }

        return charMap;
    }

    /**
     * Builds the same key-to-position map as updateFilterData, using the same rules and positions.
     * It reads each name from a ContactInfo copy of the source contact. Null lists give an empty
     * map.
     */
    final Map<String, Integer> updateContactInfoData(List<ContactInfo> specialContactsList,
            List<ContactInfo> norContactsList) {
        int specialSize = 0;
        ContactInfo temp = null;
        ContactInfo contact = null;
        Map<String, Integer> charMap = new HashMap<String, Integer>();
        String specialKey = "\u2606";
        String key = null;

        if (null != specialContactsList && !specialContactsList.isEmpty()) {
            specialSize = specialContactsList.size();
            for (int i = 0; i < specialSize; i++) {
                temp = specialContactsList.get(i);
                contact = new ContactInfo();
                contact.setId(temp.getId());
                contact.mRingName = temp.mRingName;
                contact.mName = temp.mName;
                contact.mRingPath = temp.mRingPath;
            }
            charMap.put(specialKey, 0);
        }

        String nameStr = null;
        char charAt = '#';
        if (null != norContactsList && norContactsList.size() > 0) {
            int size = norContactsList.size();
            for (int i = 0; i < size; i++) {
                temp = norContactsList.get(i);
                contact = new ContactInfo();
                contact.setId(temp.getId());
                contact.mRingName = temp.mRingName;
                contact.mName = temp.mName;
                contact.mRingPath = temp.mRingPath;

                nameStr = contact.mName;
                nameStr = PinyinUtil.toPinyinIndex(nameStr);
                nameStr = nameStr.substring(0, 1).toUpperCase();
                charAt = nameStr.charAt(0);
                if (PinyinUtil.isLetter(charAt)) {
                    key = String.valueOf(charAt);
                } else {
                    key = "#";
                }

                if (!charMap.containsKey(key)) {
                    charMap.put(key, specialSize + i);
                }
            }
        }

        return charMap;
    }

    // 自我定制铃声名称
    private String formatDiaplayName(String displayName, String songPath) {
        // Returns null when either argument is null.
        if (null == displayName || null == songPath) {
            return null;
        }

        // When the ring directory occurs in the song path after its first character, the text
        // after the last dot is removed, so "song.mp3" becomes "song".
        if (songPath.indexOf(StoragePaths.getInstance().getRingDir()) > 0) {
            int index = displayName.lastIndexOf(".");
            if (index > 0) {
                displayName = displayName.substring(0, index);
            }
        }
        return displayName;
    }

    private void onSetRingtone() {

        ConfigInfo config = AppConfigManager.getInstance().getConfigInfo();
        // Without a login the picker opens at once. With a login, the server queries run first
        // behind a wait dialog, and their handlers open the picker.
        if (null == config || !config.isLogin()) {
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("type", mSetType);
            intent.putExtra("contact", mCurrentContact);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            requestMake();
            showWaitDialog(0, true, -1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this screen's request code with non-null data is applied.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case REQUEST_CODE_SELECT_RING_ACTIVITY:
                if (null != data) {
                    mToastSucc = true;
                    String ringPath = data.getStringExtra("setting_ring_path");
                    String ringName = data.getStringExtra("setting_ring_name");
                    // updateCurContact changes nothing unless both the path and the name are
                    // non-blank. Re-sorting then moves the contact into the special group.
                    updateCurContact(ringPath, ringName);
                    sortContacts();
                    Map<String, Integer> charMap = updateContactInfoData(mSpecialContactsList, mNorContactsList);
                    updateListView(charMap);

                    Editable txt = mSearchEditText.getText();
                    if (null != txt) {
                        // As in onResetContactRing, an active search is run again so the filtered
                        // lists show the change.
                        if (TextLayoutUtils.isNotBlank(txt)) {
                            mContactFilter.requestFilterAsync(txt.toString().trim());
                        }
                    }
                }
                break;

            default:
                break;
            }
        }
    }

    private void updateCurContact(String ringPath, String ringName) {
        // Writes the new ring onto mCurrentContact and onto the first entry in mInfos with the
        // same id.
        if (!TextLayoutUtils.isBlank(ringPath) && !TextLayoutUtils.isBlank(ringName) && null != mCurrentContact) {
            mCurrentContact.mRingPath = ringPath;
            mCurrentContact.mRingName = ringName;
            for (ContactInfo temp : mInfos) {
                String tempId = temp.getId();
                if (TextLayoutUtils.isNotBlank(tempId) && tempId.equals(mCurrentContact.getId())) {
                    temp.mRingPath = mCurrentContact.mRingPath;
                    temp.mRingName = mCurrentContact.mRingName;
                    break;
                }
            }

        }
    }

    /**
     * First step of the query chain: made works, then downloads, then likes.
     */
    private void requestMake() {
        String uid = AppConfigManager.getInstance().getConfigInfo().getAccountInfo().mId;
        QueryMyRingWorkProtocol protocol = new QueryMyRingWorkProtocol(uid, "1", "0");
        mReqHandler = RequestFactory.create(protocol, this, protocol.getParams(), mContext);
    }

    private void requestLike() {
        String uid = AppConfigManager.getInstance().getConfigInfo().getAccountInfo().mId;
        QueryLikeListProtocol protocol = new QueryLikeListProtocol(uid, "1", "0");
        mReqHandler = RequestFactory.create(protocol, this, protocol.getParams(), mContext);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
        // Handlers run on the UI thread. Type ids 131, 147 and 132 go to the make, download and
        // like handlers. For those types a failed result passes null, so the chain keeps moving;
        // any other type dismisses the dialog and shows the server's description.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (result.requestSuccess()) {
                    switch (requestTypeId) {
                    case 131:
                        onQueryMakeOK((QueryUserActivityResult) result);
                        break;
                    case 132:
                        onQueryLikeOK((QueryUserActivityResult) result);
                        break;
                    case 147:
                        onQueryDownloadOK((QueryUserActivityResult) result);
                        break;
                    default:
                        break;
                    }
                } else {
                    if (requestTypeId == 131) {
                        onQueryMakeOK(null);
                    } else if (requestTypeId == 147) {
                        onQueryDownloadOK(null);
                    } else if (requestTypeId == 132) {
                        onQueryLikeOK(null);
                    } else {
                        dismissWaitDialog();
                        toast(result.getReturnDesc());
                    }
                }

            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String exception) {
        // Network errors follow the same rule: null moves the chain on. For example, an error on
        // the make query still leads to the download query and then the like query.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (requestTypeId == 131) {
                    onQueryMakeOK(null);
                } else if (requestTypeId == 147) {
                    onQueryDownloadOK(null);
                } else if (requestTypeId == 132) {
                    onQueryLikeOK(null);
                } else {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later, "SetRingForContactsEntity::1");
                }
            }
        });
    }

    final void onQueryMakeOK(final QueryUserActivityResult result) {

        // A non-empty list of made works opens the picker with it under "make"; otherwise the
        // download list is requested next.
        if (null != result && null != result.getDymList() && result.getDymList().size() > 0) {
            dismissWaitDialog();
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("make", result);
            intent.putExtra("type", mSetType);
            intent.putExtra("contact", mCurrentContact);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            requestDownload();
        }

    }

    /**
     * Last step of the chain: it always opens the picker, even when the "like" extra is null.
     */
    final void onQueryLikeOK(QueryUserActivityResult result) {
        dismissWaitDialog();
        stopPlayer();
        Intent intent = new Intent(mContext, SelectRingActivity.class);
        intent.putExtra("like", result);
        intent.putExtra("type", mSetType);
        intent.putExtra("contact", mCurrentContact);
        mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in,
                R.anim.push_right_out);
    }

    private void requestDownload() {
        String uid = AppConfigManager.getInstance().getConfigInfo().getAccountInfo().mId;
        QueryDownloadWorkListProtocol protocol = new QueryDownloadWorkListProtocol(uid, "0");
        mReqHandler = RequestFactory.create(protocol, this, protocol.getParams(), mContext);
    }

    final void onQueryDownloadOK(QueryUserActivityResult result) {

        // A non-empty download list opens the picker under "download"; otherwise the like list is
        // requested.
        if (null != result && null != result.getDymList() && result.getDymList().size() > 0) {
            dismissWaitDialog();
            stopPlayer();
            Intent intent = new Intent(mContext, SelectRingActivity.class);
            intent.putExtra("download", result);
            intent.putExtra("contact", mCurrentContact);
            intent.putExtra("type", mSetType);
            mActivity.startActivityForResult(intent, REQUEST_CODE_SELECT_RING_ACTIVITY, R.anim.push_left_in,
                    R.anim.push_right_out);
        } else {
            requestLike();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog cancels the request in flight.
        cancelRequest();
    }

    @Override
    public void onTimeout(TimeoutProgressDialog dialog, final int timeout) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // 1000 matches the contact-loading dialog started in createView. Any other timeout
                // belongs to a server query, so that request is cancelled.
                if (timeout == 1000) {
                    toast("读取通讯录失败");
                } else {
                    cancelRequest();
                    toast(R.string.network_timeout, "SetRingForContactsEntity::2");
                }
            }
        });
    }

    final void cancelRequest() {
        if (null != mReqHandler) {
            mReqHandler.cancel();
            // Clearing the field makes a second call do nothing.
            mReqHandler = null;
        }
    }

    @Override
    public void notifySetColorRingAdapter() {

    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        switch (msg.what) {
        case 103: {
            @SuppressWarnings("unchecked")
            List<ContactInfo> filteredList = (List<ContactInfo>) msg.obj;
            // An empty search result hides the list and shows the empty view. The group lists are
            // not re-sorted in that case.
            if (filteredList.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
                mContactList.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mContactList.setVisibility(View.VISIBLE);
                // The filtered list replaces the two group lists that the adapter holds, so only
                // matches are shown. Index positions are computed within those filtered lists, and
                // the list scrolls back to the top.
                sortContacts(filteredList);
                Map<String, Integer> charMap = updateFilterData(mSpecialContactsList, mNorContactsList);
                updateListView(charMap);
                mContactsAdapter.notifyDataSetChanged();
                mContactList.setSelection(0);
            }
        }
            break;
        case 200:
            String format = "已成功设置为  %s 的来电铃声";
            // Names mCurrentContact, the contact whose ring was just set through the picker.
            toast(String.format(format, mCurrentContact.mName));
            break;
        default:
            break;
        }
    }

    @Override
    public void onFilterResult(List<ContactInfo> resultList) {
        // Called from the filter thread. Removing any queued 103 message first means only the
        // newest result is applied, and the message hands the list to the UI thread.
        mUIHandler.removeMessages(103);
        mUIHandler.sendMessage(mUIHandler.obtainMessage(103, resultList));
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit stops the preview, because the row positions are about to change.
            stopPlayer();
            String query = s.toString();
            // A blank query restores the full list through reInitList and hides the clear button;
            // otherwise a filter runs asynchronously.
            if (TextLayoutUtils.isBlank(query)) {// 如果输入框为空, 则重新加载列表
                reInitList();
                mEmptyView.setVisibility(View.GONE);
                mContactList.setVisibility(View.VISIBLE);
                mClearEditView.setVisibility(View.GONE);
            } else {
                mClearEditView.setVisibility(View.VISIBLE);
                mContactFilter.requestFilterAsync(query);
            }
        }
    };

    /**
     * Reloads both groups from the cache or a fetch, then notifies the adapter and scrolls to the
     * top.
     */
    final void reInitList() {
        refreshContactListView();
        if (null != mContactsAdapter) {
            mContactsAdapter.notifyDataSetChanged();
            mContactList.setSelection(0);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mClearEditView) {
            // Clearing the text triggers afterTextChanged with a blank query, which restores the
            // full list.
            mSearchEditText.setText("");
        }
    }

    private class DisapearThread implements Runnable {

        @Override
        public void run() {
            // If scrolling started again before this ran, the overlay stays visible.
            if (mScrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                mTxtOverlay.setTextVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (null != mTxtOverlay) {
            // The floating overlay view is removed before the base class tears down.
            mTxtOverlay.removeView();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}

/*
 * Screen that lists contacts and sets the chosen ring file as a contact's ringtone. The
 * constructor starts PinyinInitRunnable: its 101 batches fill mCurrentList and the adapter, and
 * its 102 message unlocks search. Typed text then goes to ContactFilterThread, whose results come
 * back through onFilterResult as message 103 and replace the shown list and its
 * initial-to-position map. Tapping a row asks for confirmation, writes the ringtone, updates the
 * ContactManager cache and finishes the activity with the contact as result. Scrolling shows the
 * current initial in a floating overlay and on the side bar, which is hidden again a second after
 * scrolling stops.
 */
package com.iflytek.ui.viewentity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.SideBar;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.FloatingTextToast;
import com.iflytek.control.TimeoutProgressDialog;
import com.iflytek.ui.data.ContactManager;
import com.iflytek.ui.helper.ContactFilterThread;
import com.iflytek.ui.setring.SetSpecialRingActivity;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.PinyinUtil;
import com.iflytek.utility.RingSetter;
import com.iflytek.utility.ContactRingtoneSetter;
import com.iflytek.utility.StatisticsUtils;
import com.iflytek.utility.TextLayoutUtils;
import com.iflytek.voiceshow22.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class SetSpecialRingViewEntity extends BaseViewEntity implements TextWatcher,
        View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        ContactFilterThread.OnFilterResultListener, ContactRingtoneSetter.RingSetListener {

    public static final String EXTRA_INTENT_NAME = "extra_intent_name";

    public static final String EXTRA_BUNDLE_NAME = "extra_bundle_name";

    ListView mListView;

    private SideBar mIndexBar;

    private FloatingTextToast mTxtOverlay;

    private Handler mHandler;

    private DisapearThread mDisapearThread;

    private int mScrollState;

    private EditText mEditText;

    private View mClearView;

    String mRingPath;

    private String mRingName;

    /**
     * Contacts for the batch path in setContentRing and updateContactList. The single-tap path
     * does not use this list.
     */
    private List<ContactInfo> mSelectedList = new ArrayList<ContactInfo>();

    /**
     * Full contact list as passed in. The filter thread searches it, and reinitList shows it again
     * when the search box is cleared.
     */
    List<ContactInfo> mContactList;

    /**
     * List the adapter currently shows. It is filled batch by batch during pinyin init, then
     * replaced by filter results or by mContactList.
     */
    List<ContactInfo> mCurrentList;

    private ContactRingtoneSetter mSetHelper;

    SetRingSpecialAdapter mAdapter;
    
    /**
     * Maps a pinyin initial ("#" for a blank one) to the first position of that initial in the
     * shown list. It is rebuilt for each non-empty filter result.
     */
    Map<String, Integer> mPosMap = new HashMap<String, Integer>();
    
    /**
     * Same map for the unfiltered list. It is written only during pinyin init, so reinitList can
     * restore it after filtering.
     */
    Map<String, Integer> mInitPosMap = new HashMap<String, Integer>();
    
    protected boolean mIsCreate = false;
    
    /**
     * Contact last tapped; getResultIntent returns it when set.
     */
    private ContactInfo mSelectItem = null;
    
    private ContactFilterThread mContactFilter;

    SetSpecialRingActivity mActivity;

    private class DisapearThread implements Runnable {
        @Override
        public void run() {
            // Hides the overlay only if scrolling is still idle when this delayed task runs, so a
            // scroll started within the delay keeps the overlay visible.
            if (mScrollState == 0) {
                mTxtOverlay.setTextVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Stays false until message 102 arrives; until then afterTextChanged ignores typing.
     */
    private boolean mPYInited = false;
    
    private View mEmptyTV;

    private Runnable mInitPYTask = new PinyinInitRunnable(this);

    public SetSpecialRingViewEntity(Context c, Application app, SetSpecialRingActivity activity,
            String ringName, String ringPath, List<ContactInfo> contactList, boolean isCreate) {
        super(c, app, activity);
        this.mRingName = ringName;
        this.mRingPath = ringPath;
        this.mContactList = contactList;
        // Starts empty and is filled by the 101 batches from the pinyin task.
        this.mCurrentList = new ArrayList<ContactInfo>(this.mContactList.size());
        this.mContactFilter = new ContactFilterThread(mContactList, this);
        this.mIsCreate = isCreate;
        this.mActivity = activity;

        // Starts the pinyin pass. Its output reaches handleOtherUIMessage as 101 batches and a
        // final 102.
        CacheForEverHelper.submit(mInitPYTask);
    }

    @Override
    protected void handleOtherUIMessage(Message message) {
        switch (message.what) {
            case 101: // 一批拼音初始化完成的联系人
                List<ContactInfo> tmpList = (List<ContactInfo>) message.obj;
                // If mListView is still null, batches only pile up in mCurrentList. The adapter is
                // built from that same list object on the first batch after the view exists, so
                // later batches only need a notify.
                mCurrentList.addAll(tmpList);
                if (null != mListView) {
                    if (null == mAdapter) {
                        mAdapter = new SetRingSpecialAdapter(mContext, mCurrentList, mPosMap);
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
                
            case 102: // 全部拼音初始化完成
                mPYInited = true;
                // Text typed before init was ignored by afterTextChanged, so the current box
                // content is filtered now. A blank string is passed to the filter as well.
                String filter = mEditText.getText().toString();
                mContactFilter.requestFilter(filter);
                if (TextLayoutUtils.isBlank(filter)) {
                    mClearView.setVisibility(View.GONE);
                } else {
                    mClearView.setVisibility(View.VISIBLE);
                }
                break;
            case 103: // 过滤结果
                List<ContactInfo> contactList = (List<ContactInfo>) message.obj;
                // An empty result hides the list and shows the empty view. afterTextChanged and
                // reinitList make the list visible again.
                if (contactList.isEmpty()) {
                    mEmptyTV.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    int size = contactList.size();
                    
                    // 更新索引表
                    mPosMap.clear();
                    // Rebuilds the initial index for the filtered list; for example, prefixes [L,
                    // L, W] give L→0 and W→2.
                    for (int i = 0; i < size; i++) {
                        String firstChar = contactList.get(i).mNamePinYinPrefix;
                        if (TextLayoutUtils.isBlank(firstChar)) {
                            firstChar = "#";
                        }
                        if (!mPosMap.containsKey(firstChar)) {
                            mPosMap.put(firstChar, i);
                        }
                    }
                    
                    // mPosMap itself is already rewritten at this point. The posted task then
                    // hands the new list and map to the adapter and redraws it.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentList = contactList;
                            if (null != mAdapter) {
                                mAdapter.replaceData(contactList);
                                mAdapter.replaceMap(mPosMap);
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (null != mTxtOverlay) {
            // The floating overlay was created in createView and is not part of the inflated
            // layout, so it is removed here.
            mTxtOverlay.removeView();
        }
        super.onDestroy();
        mContactFilter.quit();
    }

    @Override
    public void onTimeout(TimeoutProgressDialog d, int which) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Tag 0 cancels the batch ringtone setter and drops the reference, so a later
        // setContentRing starts a fresh one.
        switch (((TimeoutProgressDialog) dialog).getTag()) {
            case 0:
                if (null != mSetHelper) {
                    mSetHelper.cancel();
                    mSetHelper = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected View createView() {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.set_special_ring_layout, null);
        mListView = (ListView) view.findViewById(R.id.contact_list);
        mIndexBar = (SideBar) view.findViewById(R.id.sideBar);
        mEditText = (EditText) view.findViewById(R.id.edit);
        mClearView = view.findViewById(R.id.clear_edit);
        mEmptyTV = view.findViewById(R.id.search_result_empty_tv);
        mEditText.addTextChangedListener(this);
        mClearView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        // Binds the side bar to the list and gives it the overlay's text view, so side-bar use and
        // scrolling share one letter display.
        mIndexBar.setListView(mContext, mListView);
        mTxtOverlay = new FloatingTextToast(mContext);
        mIndexBar.setTextView(mTxtOverlay.getTextView());

        // Handler on the thread that runs createView. It is used for the delayed overlay hide and
        // for the list swap after filtering.
        mHandler = new Handler();

        mDisapearThread = new DisapearThread();
        mListView.setOnScrollListener(this);

        return view;
    }

    @Override
    public CharSequence getTitle() {
        return "联系人";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    // 执行设置操作
    public void setContentRing() {
        // With nothing selected only a toast is shown. Otherwise the batch setter starts and a
        // wait dialog is shown, which OnSetRingComplete dismisses.
        if (mSelectedList.isEmpty()) {
            toast("你还没有选择联系人");
        } else {
            mSetHelper = null;
            mSetHelper = new ContactRingtoneSetter();
            mSetHelper.start(mContext, mSelectedList, mRingPath, mRingName, this);
            showWaitDialog(-1, true, 0);
        }
    }

    public boolean setSingleContactRing(ContactInfo contact) {
        final String contactID = contact.getId();
        // The contact is updated in memory and in the ContactManager cache only when RingSetter
        // reports success; on false both are left unchanged.
        if (RingSetter.setContactRing(mContext, mRingPath, mRingName, contactID)) {
            contact.mRingPath = mRingPath;
            contact.mRingName = mRingName;
            updateSingleContact(contact);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == mCurrentList || mCurrentList.isEmpty()) {
            return;
        }
        int size = mCurrentList.size();
        // Positions outside the shown list are ignored, and the ring file must still exist before
        // the confirmation dialog opens.
        if (0 <= position && position < size) {
            File file = new File(mRingPath);
            if (file.exists()) {
                ContactInfo contact = mCurrentList.get(position);
                // Kept for getResultIntent even if the user later cancels the dialog.
                mSelectItem = contact;
                askSetContentRing(contact);
            } else {
                toast(R.string.no_file_insdcard);
            }
        }
    }

    private void askSetContentRing(final ContactInfo contact) {
        if (null != contact) {
            final String msg = String.format("确定给 %s 设置来电铃声吗？", contact.mName);
            final CustomAskDialog ad = new CustomAskDialog(mContext, msg, null, false);
            ad.setListener(new CustomAskDialog.AskDialogListener() {

                @Override
                public void onClickOk() {
                    File file = new File(mRingPath);
                    // Checked again because the file can disappear while the dialog is open.
                    if (file.exists()) {

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        if (setSingleContactRing(contact)) {
                            // On success the cached contact list is cleared, and the contact goes
                            // back in a Bundle under EXTRA_BUNDLE_NAME inside the extra
                            // EXTRA_INTENT_NAME. On failure the result code is 1 with an empty
                            // intent. In both cases the activity finishes.
                            ContactManager.getInstance().clear();
                            bundle.putSerializable(EXTRA_BUNDLE_NAME, contact);
                            intent.putExtra(EXTRA_INTENT_NAME, bundle);
                            mActivity.setResult(Activity.RESULT_OK, intent);
                            StatisticsUtils.onEvent(mContext, "click_set_contacts_success");
                        } else {
                            mActivity.setResult(1, intent);
                        }
                        mActivity.finish();
                    } else {
                        toast(R.string.no_file_insdcard);
                    }
                }

                @Override
                public void onClickCancel() {

                }

            });
            ad.show();
        }
    }

    @Override
    public Intent getResultIntent() {
        // Without a tapped contact the base result is used; otherwise the contact is returned
        // under the key "contact".
        if (null == mSelectItem) {
            return super.getResultIntent();
        }
        Intent intent = new Intent();
        intent.putExtra("contact", mSelectItem);
        return intent;
    }

    public void OnSetRingFailed(List<ContactInfo> failList) {
        // Nothing to do
    }

    @Override
    public void OnSetRingComplete(final List<ContactInfo> successList) {
        // Posted through mUIHandler so that dismissing the dialog and setting the activity result
        // run there.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                final ContactListHelper cl = new ContactListHelper(successList);
                updateContactList(cl);
                Intent intent = new Intent();
                // The result carries the successful contacts under "contacts"; the activity is not
                // finished here.
                intent.putExtra("contacts", cl);
                mActivity.setResult(Activity.RESULT_OK, intent);
            }
        });
    }

    private String formatText() {
        // Text for the selection: null when it is empty, the name for one contact, and the first
        // name plus 等 for more. For example, [Zhang, Li] gives Zhang等.
        if (mSelectedList.isEmpty()) {
            return null;
        }
        if (1 == mSelectedList.size()) {
            return mSelectedList.get(0).mName;
        }
        return mSelectedList.get(0).mName + "等";
    }

    /**
     * 
     * 更新联系人列表的铃声信息
     */
    final void updateContactList(ContactListHelper selectedContacts) {
        // Every cached contact whose id equals an id in mSelectedList (ignoring case) gets this
        // ring name and path, and the list is stored back. The cost is cached contacts times
        // selected contacts.
        ArrayList<ContactInfo> resultContacts = (ArrayList<ContactInfo>) ContactManager.getInstance().getContacts();
        for (ContactInfo s : resultContacts) {
            for (ContactInfo f : mSelectedList) {
                if (s.getId().equalsIgnoreCase(f.getId())) {
                    s.mRingName = mRingName;
                    s.mRingPath = mRingPath;
                }
            }
        }
        ContactManager.getInstance().setContacts(resultContacts);
    }

    @Override
    public void onScroll(AbsListView l, int firstVisItem, int visItemCount, int totalCount) {
        // Does nothing when no list is shown or when the first visible row lies beyond
        // mCurrentList.
        if (null == mCurrentList || mCurrentList.size() <= 0 || firstVisItem >= mCurrentList.size()) {
            return;
        }
        // The first character of the first visible contact's pinyin index, upper-cased in the
        // default locale, is shown in the overlay and highlighted on the side bar.
        String pinyin = PinyinUtil.toPinyinIndex(mCurrentList.get(firstVisItem).mName);
        char mark = pinyin.toUpperCase(Locale.getDefault()).charAt(0);
        mTxtOverlay.showText(String.valueOf(mark));
        mIndexBar.setSelectIndexByChar(mark);
    }

    @Override
    public void onScrollStateChanged(AbsListView l, int state) {
        mScrollState = state;
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Any pending hide is removed first, so only one hide runs, one second after the
            // latest stop.
            mHandler.removeCallbacks(mDisapearThread);
            mHandler.postDelayed(mDisapearThread, 1000);
        } else {
            mTxtOverlay.setTextVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFilterResult(List<ContactInfo> result) {
        // A result that is the very list already in the adapter is dropped. Otherwise older
        // pending 103 messages are removed, so only the newest result is applied.
        List<ContactInfo> ori = mAdapter.getMyListData();
        if (ori != null && ori == result) {
            return;
        }
        mUIHandler.removeMessages(103);
        mUIHandler.sendMessage(mUIHandler.obtainMessage(103,
                result));
    }

    @Override
    public void afterTextChanged(Editable filt) {
        // Changes made before pinyin init are ignored; message 102 applies the current text at
        // that point.
        if (!mPYInited) {
            return;
        }
        String filter = mEditText.getText().toString();
        if (TextLayoutUtils.isBlank(filter)) {
            mClearView.setVisibility(View.GONE);
            // An empty box restores the full list instead of filtering.
            reinitList();
        } else {
            mEmptyTV.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mClearView.setVisibility(View.VISIBLE);
            mContactFilter.requestFilter(filter);
        }
    }
    
    private void reinitList() {
        // mInitPosMap is used because mPosMap holds the positions from the last filter result.
        mCurrentList = mContactList;
        if (null == mAdapter) {
            mAdapter = new SetRingSpecialAdapter(mContext, mCurrentList, mInitPosMap);
        } else {
            mAdapter.replaceMap(mInitPosMap);
            mAdapter.replaceData(mCurrentList);
        }
        mEmptyTV.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onClick(View v) {
        if (v == mClearView) {// 点击清空按钮
            // Clearing the text triggers afterTextChanged, which restores the full list.
            mEditText.setText("");
        }
    }

    private void updateSingleContact(ContactInfo contact) {
        ContactManager.getInstance().replaceContact(contact);
    }

}

/*
 * Reads the device address book on a background thread into two shapes: one ContactInfo per
 * contact id holding all of its numbers, and one SingleNumContactInfo per number. start or
 * startWithoutSim stores the context, mode and callback, then spawns a thread that executes run.
 * run tries the single-query phone-table reader first. If that throws anything, it falls back to
 * the per-contact legacy reader and can then merge SIM card entries from two provider URIs. The
 * same ordered map and list pass through every reader, and their id checks keep one ContactInfo
 * per id. The results go to ContactManager and then to one callback method chosen by the mode.
 */
package com.iflytek.utility;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.iflytek.ui.data.ContactManager;
import com.iflytek.utility.internal.SystemVersionCheck;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ECLAIR)
public class ContactsFetcher implements Runnable {

    /**
     * Called on the fetch thread, not on the caller's thread. Only one of the two methods is
     * called per run, picked by the mode passed to start.
     */
    public static interface FetchCallback {

        void onFetcherContactsComplete(List<ContactInfo> contacts);

        void onFetcherSingleNubContactsComplete(List<SingleNumContactInfo> contacts);

    }

    private Thread thread;
    private FetchCallback callback;
    /**
     * Set by cancel from any thread and polled by the worker loops, hence volatile. A cancel stops
     * reading between rows and suppresses the callback.
     */
    private volatile boolean cancelled = false;
    /**
     * Set by either start method and never cleared, so each instance fetches at most once; later
     * start calls return without effect.
     */
    private boolean started = false;
    /**
     * When true, run skips both SIM card URIs.
     */
    private boolean skipSim = false;
    private boolean singleNumMode = false;

    private Context context;

    /**
     * Passing true as mode delivers the per-number list; false delivers the per-contact list. SIM
     * entries are included.
     */
    public void start(Context context, boolean mode, FetchCallback callback) {
        if (started) return;
        singleNumMode = mode;
        skipSim = false;
        this.context = context;
        cancelled = false;
        started = true;
        this.callback = callback;
        new AudioInfoReader();

        // The fields above are assigned before the thread starts, so the worker sees them when it
        // reads them in run.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Same as start, except that SIM card entries are left out.
     */
    public void startWithoutSim(Context context, boolean mode, FetchCallback callback) {
        if (started) return;
        singleNumMode = mode;
        skipSim = true;
        this.context = context;
        cancelled = false;
        started = true;
        this.callback = callback;
        new AudioInfoReader();

        thread = new Thread(this);
        thread.start();
    }

    /**
     * Only sets the flag and does not interrupt the thread, so a provider query already in
     * progress finishes first.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {

        // Keyed by contact id; the insertion order keeps the provider's sort order in the final
        // list.
        LinkedHashMap<String, ContactInfo> contactsMap = new LinkedHashMap<String, ContactInfo>();
        List<SingleNumContactInfo> singleNumMap = new ArrayList<SingleNumContactInfo>();
        if (!cancelled) {
            try {
                // On legacy API levels this exception jumps straight to the catch, so only the
                // legacy reader runs.
                if (SystemVersionCheck.isLegacyApi()) {
                    throw new Exception("直接使用老的方式");
                }

                ElapsedTimer timer1 = new ElapsedTimer();
                readPhoneNumbers(contactsMap, singleNumMap);
                timer1.logElapsed("读取通讯录");
            } catch (Throwable ex) {
                //这边尝试不成功后，重新清空所有数据，重新读取
                contactsMap.clear();
                singleNumMap.clear();

                // The collections were emptied because the fast reader may have added some rows
                // before failing. Without that, the legacy reader would skip those ids and the
                // per-number list would hold duplicates.
                ElapsedTimer timer1 = new ElapsedTimer();
                readContactsLegacy(contactsMap, singleNumMap);
                timer1.logElapsed("老方式读取通讯录");
            }
        }

        // SIM ids share the map with phone-book ids, so a SIM row whose _id matches an id already
        // read is dropped.
        if (!skipSim) {
            if (!cancelled) {//读取SIM卡中的通讯录
                readSimContacts("content://icc/adn", contactsMap, singleNumMap);
            }

            // Both authorities are queried. A query that throws or returns null inside
            // readSimContacts adds nothing.
            if (!cancelled) {
                readSimContacts("content://sim/adn", contactsMap, singleNumMap);
            }
        }
        List<ContactInfo> contacts = new ArrayList<ContactInfo>(contactsMap.values());

        // ContactManager receives whatever was read even after a cancel, so a cancelled fetch can
        // still leave partial data there.
        ContactManager.getInstance().setContactsWithSingleNum(contacts, singleNumMap);
        // The callback runs on this worker thread.
        if (!cancelled && callback != null) {
            if (singleNumMode) {
                callback.onFetcherSingleNubContactsComplete(singleNumMap);
            } else {
                callback.onFetcherContactsComplete(contacts);
            }
        }
    }

    private static final String[] CONTACT_COLUMNS = {
            ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.Contacts.CUSTOM_RINGTONE};

    /**
     * Per-contact reader: one query over Contacts for id, name and ringtone, then a separate Phone
     * query per contact for its numbers. It returns silently when the context or resolver is null.
     * An exception ends the reading but keeps the entries added so far.
     */
    private void readContactsLegacy(LinkedHashMap<String, ContactInfo> contactsMap, List<SingleNumContactInfo> singleNumMap) {
        Cursor cur = null;
        Cursor phones = null;
        try {
            if (context == null) {
                return;
            }
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return;
            }
            //按照联系人的顺序读取
            Uri uri = ContactsContract.Contacts.CONTENT_URI;
            // Newer API levels sort by SORT_KEY_PRIMARY and retry in name order if that query
            // throws; legacy levels sort by name only.
            if (!SystemVersionCheck.isLegacyApi()) {
                try {
                    cur = cr.query(uri, new String[]{
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.Contacts.CUSTOM_RINGTONE,
                                    ContactsContract.Contacts.SORT_KEY_PRIMARY
                            }, null, null,
                            ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
                } catch (Exception e) {
                    //兼容某些老的不能用上面方法的返回
                    cur = cr.query(uri, new String[]{
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.CUSTOM_RINGTONE
                    }, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
                }
            } else {
                cur = cr.query(uri, new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.CUSTOM_RINGTONE
                }, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED_2 ASC");
            }

            while (!cancelled && cur != null && cur.moveToNext()) {
                String contactId = String.valueOf(cur.getInt(cur.getColumnIndex(Contacts._ID)));
                // Ids already in the map are skipped, so each contact is built only once.
                if (contactsMap.containsKey(contactId) && contactsMap.get(contactId) != null) {
                    continue;
                }
                ContactInfo contact = new ContactInfo();
                contact.setId(contactId);
                String displayName = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
                contact.mName = displayName;
                String ringName = null;
                String ringPath = null;
                String customRingtoneUri = cur.getString(cur.getColumnIndex(Contacts.CUSTOM_RINGTONE));
                // A custom ringtone URI is resolved through AudioLoader into a name and path; when
                // the URI is blank or unresolved, both stay null.
                if (TextLayoutUtils.isNotBlank(customRingtoneUri)) {
                    DebugLog.info("fetcher_dev", "customRingtoneUri = " + customRingtoneUri);
                    AudioInfo audioInfo = AudioLoader.getAudioInfo(context, customRingtoneUri);
                    if (audioInfo != null) {
                        ringName = audioInfo.mName;
                        ringPath = audioInfo.mPath;
                    }
                }
                contact.mRingName = ringName;
                contact.mRingPath = ringPath;

                // The contact id is bound as a selection argument, so each row of this cursor is
                // one number of that contact.
                phones = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
                        new String[]{String.valueOf(contactId)}, null);
                int phoneColumn = phones.getColumnIndex(Phone.NUMBER);
                while (!cancelled && phones.moveToNext()) {
                    String formatedNumber = normalizePhoneNumber(phones.getString(phoneColumn));
                    // Numbers that normalise to an empty string are dropped from both collections.
                    if (TextLayoutUtils.isNotBlank(formatedNumber)) {
                        SingleNumContactInfo singlenum = new SingleNumContactInfo();
                        singlenum.setId(contactId);
                        singlenum.mName = displayName;
                        singlenum.mRingName = ringName;
                        singlenum.mRingPath = ringPath;
                        singlenum.setPhoneNumber(formatedNumber);
                        singleNumMap.add(singlenum);
                        contact.addUserNumber(formatedNumber);
                    }

                }

                // A contact is stored even when it has no usable number.
                contactsMap.put(contactId, contact);
                // Closed on each pass because a new cursor is opened per contact. The finally
                // block closes any cursor left open by an exception.
                phones.close();
            }

            if (cur != null) {
                cur.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebugLog.error("fetcher_dev", "查询数据库异常：：contactsfetcherhelper::Line195");
        } finally {
            if (phones != null) phones.close();
            if (cur != null) cur.close();
        }
    }


    /**
     * 读取SIM卡中的通讯录信息
     *
     * @param uriString      SIM卡通讯录的地址
     * @param contactsMap    通过id过滤
     * @param singleNumMap   单号码联系人列表
     */
    private void readSimContacts(String uriString, LinkedHashMap<String, ContactInfo> contactsMap, List<SingleNumContactInfo> singleNumMap) {
        Cursor mCursor = null;
        try {
            Intent mIntent = new Intent();
            mIntent.setData(Uri.parse(uriString));
            Uri uri = mIntent.getData();
            mCursor = context.getContentResolver()
                    .query(uri, null, null, null, null);
            if (mCursor != null) {
                String name = null;
                String number = null;
                String contactId = null;
                // Each SIM row becomes one ContactInfo and one SingleNumContactInfo. Rows are
                // skipped if they lack an _id column, carry an id already present, or have a blank
                // number.
                while (!cancelled && mCursor.moveToNext()) {
                    int columnIndex = mCursor.getColumnIndex("_id"); // 取得id列索引
                    if (columnIndex < 0) { // 某些手机获取不到_id字段，忽略这些sim卡的数据。
                        continue;
                    }
                    // 一个用户可能有多个号码，这个if判断条件说明是否已经有了这个用户，如果有了，则不再重复保存
                    contactId = String.valueOf(mCursor.getInt(columnIndex));
                    if (contactsMap.containsKey(contactId) && contactsMap.get(contactId) != null) {
                        continue;
                    }
                    number = mCursor.getString(mCursor.getColumnIndex("number"));
                    if (!TextLayoutUtils.isNotBlank(number)) {
                        continue;
                    }

                    name = mCursor.getString(mCursor.getColumnIndex("name"));
                    ContactInfo info = new ContactInfo();
                    info.setId(contactId);
                    // The ContactInfo is given both the normalised and the raw number. For
                    // example, "+86 138-1234-5678" adds "13812345678" and the raw string, while
                    // only the normalised form goes into the per-number entry.
                    info.addUserNumber(normalizePhoneNumber(number));
                    info.mName = name;
                    info.addUserNumber(number);
                    contactsMap.put(contactId, info);

                    SingleNumContactInfo singlenum = new SingleNumContactInfo();
                    singlenum.setId(contactId);
                    singlenum.mName = name;
                    singlenum.setPhoneNumber(normalizePhoneNumber(number));
                    singleNumMap.add(singlenum);
                }

                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.info("fetcher_dev", "读取数据库出错::contactsfetchhelpter::" + " line 239 ");

        } finally {
            if (mCursor != null) mCursor.close();
        }
    }

    /**
     * Removes every hyphen and space, strips one leading "+86" or "86", then trims; null yields
     * "". Example: "+86 138-1234-5678" becomes "13812345678".
     */
    private String normalizePhoneNumber(String phoneNumber) {
        String formatedNumber = "";
        if (phoneNumber != null) {
            System.out.println(phoneNumber);
            formatedNumber = phoneNumber.replaceAll("-", "");
            formatedNumber = formatedNumber.replaceAll(" ", "");
            if (formatedNumber.startsWith("+86")) {
                formatedNumber = formatedNumber.substring(3);
            } else if (formatedNumber.startsWith("86")) {
                formatedNumber = formatedNumber.substring(2);
            } else if (formatedNumber.startsWith("86")) {
                formatedNumber = formatedNumber.substring(2);
            }
        }
        formatedNumber = formatedNumber.trim();
        return formatedNumber;
    }

    /**
     * Fast reader: a single query over all phone rows in sort order, one row per number. Each row
     * adds a SingleNumContactInfo and either appends its number to the contact already mapped for
     * its CONTACT_ID or creates a ContactInfo from that row's name and ringtone. Exceptions are
     * not caught here; they reach run, which then switches to the legacy reader.
     */
    private void readPhoneNumbers(LinkedHashMap<String, ContactInfo> contactsMap, List<SingleNumContactInfo> singleNumMap) {
        // 使用ContentProvider通过URI获取联系人号码信息
        ContentResolver resolver = context.getContentResolver();
        // 获取手机联系人
        Cursor phoneCursor = null;

        try {
            // If sorting by SORT_KEY_PRIMARY throws, the query is repeated in display-name order.
            try {
                //运行到这儿的时候，需要先做根据 sortKey 做排序
                phoneCursor = resolver.query(Phone.CONTENT_URI, null, null, null, Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
            } catch (Exception e) {
                //当前手机有问题
                phoneCursor = resolver.query(Phone.CONTENT_URI, null, null, null, Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
            }

            if (phoneCursor != null) {
                final int phoneNumIndex = phoneCursor.getColumnIndex(Phone.NUMBER);

                while (!cancelled && phoneCursor.moveToNext()) {

                    // 得到手机号码
                    String phoneNumb = normalizePhoneNumber(phoneCursor.getString(phoneNumIndex));

                    // Blank numbers are skipped before any entry is made, so a contact whose
                    // numbers are all blank never appears in the map.
                    if (TextLayoutUtils.isBlank(phoneNumb)) {
                        continue;
                    }

                    String contactId = String.valueOf(phoneCursor.getInt(phoneCursor.getColumnIndex(Phone.CONTACT_ID)));
                    SingleNumContactInfo singlenum = new SingleNumContactInfo();

                    String name = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.DISPLAY_NAME));
                    String ringtoneUri = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.CUSTOM_RINGTONE));
                    String ringPath = null;
                    String ringName = null;

                    if (TextLayoutUtils.isNotBlank(ringtoneUri)) {
                        AudioInfo audioInfo = AudioLoader.getAudioInfo(context, ringtoneUri);
                        if (audioInfo != null) {
                            ringPath = audioInfo.mPath;
                            ringName = audioInfo.mName;
                        }
                    }

                    singlenum.setId(contactId);
                    singlenum.mName = name;
                    singlenum.mRingName = ringName;
                    singlenum.mRingPath = ringPath;
                    singlenum.setPhoneNumber(phoneNumb);
                    singleNumMap.add(singlenum);
                    ContactInfo contact;
                    // Example: contact 7 with numbers A then B yields two per-number entries and
                    // one ContactInfo holding A and B. Its name and ringtone come from the row for
                    // A.
                    if (contactsMap.containsKey(contactId)) {
                        contact = contactsMap.get(contactId);
                        if (contact != null) {
                            contact.addUserNumber(phoneNumb);
                            continue;
                        }
                    }
                    contact = new ContactInfo();

                    contact.setId(contactId);
                    contact.mName = name;
                    contact.addUserNumber(phoneNumb);
                    contact.mRingName = ringName;
                    contact.mRingPath = ringPath;
                    contactsMap.put(contactId, contact);
                }
            }
        } finally {
            if (phoneCursor != null) phoneCursor.close();
        }
    }
}

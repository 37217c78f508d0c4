/*
 * Stores serializable objects under string keys in a disk cache named after the package plus
 * ".forever", with a 10-entry LRU memory cache in front of it. init(context) must run first; until
 * then getInstance throws, and each helper catches that, prints it and returns false, null or
 * nothing. Async saves queue the disk write on one worker thread, while sync saves write on the
 * caller's thread. Only saves with isCacheMemory true fill memory and mark the key, so that later
 * disk reads refill memory. The typed pairs build keys from fixed prefixes and return null for a
 * missing or wrongly typed value.
 */
package com.iflytek.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import lib.disk.cache.DiskCache;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.querycolumnlist.QueryColumnListResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.rank.RankTopResResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.create.VoiceChangeAdapter;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.DebugLog;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.Md5Util;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.TextLayoutUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 长期存储缓存助手
 * 用法：CacheForEverHelper.saveForever()
 */
public class CacheForEverHelper {

    /**
     * One worker thread runs queued disk writes and submitted runnables one at a time in
     * submission order, so a runnable passed to submit after a saveAsync runs after that write.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Opened once in the constructor. Each method that uses it checks it for null and then skips
     * the disk step.
     */
    private final DiskCache store;
    /**
     * Holds at most 10 entries, since LruCache counts each entry as size 1 by default; putting an
     * 11th distinct key evicts the least recently used one.
     */
    private final LruCache<String, Object> memoryCache;
    /**
     * Keys saved with isCacheMemory true; loadTyped copies a disk hit into memoryCache only for
     * these. The set lives only in this instance, and neither remove nor LRU eviction takes keys
     * out of it.
     */
    private final HashSet<String> foreverKeys = new HashSet<String>();

    private static CacheForEverHelper instance;

    private CacheForEverHelper(final Context context) {
        store = DiskCache.open(context, context.getPackageName() + ".forever");
        memoryCache = new LruCache<String, Object>(10);
    }

    /**
     * Throws NullPointerException until init has run. The static helpers catch it, so a call made
     * before init fails quietly.
     */
    public static final CacheForEverHelper getInstance() {
        if (instance == null) {
            throw new NullPointerException("还没有调用初始化函数");
        }

        return instance;
    }

    /**
     * Only the first call builds the instance; a later context is ignored.
     */
    public static final void init(final Context context) {
        if (instance == null) {
            instance = new CacheForEverHelper(context);
        }
    }

    /**
     * Passes ttl -1 to the asynchronous path; saveForeverSync passes the same -1 to the
     * synchronous one.
     */
    public static final boolean saveForever(final String key, final Serializable data, boolean isCacheMemory) {
        return saveAsync(key, data, -1, isCacheMemory);
    }

    public static final boolean saveForeverSync(final String key, final Serializable data, boolean isCacheMemory) {
        return saveSync(key, data, -1, isCacheMemory);
    }

    public static final boolean saveAsync(final String key, final Serializable data, int ttl, boolean isCacheMemory) {
        boolean ret = false;
        final CacheForEverHelper instance;

        try {
            instance = getInstance();
        } catch (final Exception e) {
            e.printStackTrace();
            return ret;
        }

        // Memory is filled on the caller's thread before the disk write is queued, so a load right
        // after a memory-cached save finds the data even while the write is pending. Without
        // isCacheMemory, a load made before the write runs can return null. True means the write
        // was queued, not that it completed.
        if (instance != null) {
            // 放入常驻内存缓存
            if (isCacheMemory) {
                instance.memoryCache.put(key, data);
                instance.foreverKeys.add(key);
            }

            final DiskCache store = instance.store;

            if (store != null) {
                instance.executor.execute(new CacheWriteTask(key, data, ttl, store));
                ret = true;
            }
        }

        return ret;
    }

    public static final boolean saveSync(final String key, final Serializable data, int ttl, boolean isCacheMemory) {
        boolean ret = false;
        final CacheForEverHelper instance;

        try {
            instance = getInstance();
            if (instance == null) {
                return ret;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return ret;
        }

        // Writes on the caller's thread and never reads isCacheMemory, memoryCache or foreverKeys,
        // so an entry already in memory under the same key is still what loadTyped returns first.
        final DiskCache store = instance.store;

        if (store != null) {
            store.put(key, data, ttl);
            ret = true;
        }

        return ret;
    }

    public static final boolean saveForDays(final String key, final Serializable data, final int days) {
        // Converts days to seconds: 7 days gives 7 * 86400 = 604800. Saves made through this
        // method never go to memory.
        return saveAsync(key, data, days * 60 * 60 * 24, false);
    }

    public static final Object load(final String key) {
        // No type is given, so whatever object is found under the key is returned.
        return loadTyped(key, null);
    }

    /**
     * 带类型检查的数据读取函数
     */
    public static final Object loadTyped(final String key, final Class<?> type) {
        Object ret = null;
        final CacheForEverHelper instance;

        try {
            instance = getInstance();

            if (instance == null) {
                return ret;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return ret;
        }

        // Memory is checked first. A type match needs the exact class, so a subclass of type does
        // not count.
        final Object data = instance.memoryCache.get(key);

        if (data != null) {
            if (type == null) {
                return data;
            }

            if (data.getClass() == type) {
                return data;
            }

            // A memory entry of the wrong class is dropped and the disk store is read instead.
            instance.memoryCache.remove(key);
        }

        final DiskCache store = instance.store;

        if (store != null) {
            final long startTime = System.currentTimeMillis();
            ret = store.get(key);

            // type only decides whether the disk hit is copied into memory. The value read from
            // disk is returned whatever its class, and null on a miss.
            if (instance.foreverKeys.contains(key) && ret != null && (type == null || (type != null && ret.getClass() == type))) {
                instance.memoryCache.put(key, ret);
            }
            DebugLog.warn("Cache", "加载数据耗时：" + (System.currentTimeMillis() - startTime) + ", key = " + key);
        }

        return ret;
    }

    public static final boolean saveRecordExamples(final QueryRecordExamplesResult payload) {
        return payload != null ? saveForever("record_examples", payload, false) : false;
    }

    public static final boolean saveVoiceModel(final QueryVoiceModelResult payload) {
        return payload != null ? saveForever("voice_model", payload, false) : false;
    }

    public static final boolean saveTaskItem(final QueryTaskStatusResult.TaskItem payload) {
        // The key is the MD5 of the task id followed by the caller, so id "t1" and caller "c" hash
        // "t1c". A null payload, id or caller skips the save and returns false.
        return payload != null && payload.mTaskId != null && payload.mCaller != null ? saveForDays(Md5Util.md5(payload.mTaskId + payload.mCaller), payload, 7) : false;
    }

    public static final QueryTaskStatusResult.TaskItem loadTaskItem(QueryTaskStatusResult.TaskItem data) {
        // data is dereferenced, so it must not be null; it needs the same id and caller as the
        // saved item to rebuild the same key.
        final Object obj = load(Md5Util.md5(data.mTaskId + data.mCaller));

        return obj != null && (obj instanceof QueryTaskStatusResult.TaskItem) ? (QueryTaskStatusResult.TaskItem) obj : null;
    }

    public static final boolean saveTaskParams(final SubmitColorringTaskResult payload) {
        return payload != null ? saveForever("task_params", payload, false) : false;
    }

    public static final SubmitColorringTaskResult loadTaskParams() {
        final Object data = load("task_params");

        return data != null && data instanceof SubmitColorringTaskResult ? (SubmitColorringTaskResult) data : null;
    }

    public static final boolean saveCategory(final QueryCategoryResult result) {
        return result != null ? saveForever("category", result, false) : false;
    }

    public static final QueryCategoryResult loadCategory() {
        final Object result = load("category");

        return result != null && result instanceof QueryCategoryResult ? (QueryCategoryResult) result : null;
    }

    public static final boolean saveCategoryResources(final String catId, final QueryRingResListResult res) {
        return res != null ? saveForever("category_resource_" + catId, res, false) : false;
    }

    public static final QueryRingResListResult loadCategoryResources(final String catId) {
        final Object result = load("category_resource_" + catId);

        return result != null && result instanceof QueryRingResListResult ? (QueryRingResListResult) result : null;
    }

    public static final boolean saveKeywordsHistory(final ArrayList<String> history) {
        // A null or empty list is not saved, so the history stored earlier stays in place. The
        // list is wrapped in ListHistoryHelper and also kept in memory.
        return history != null && !history.isEmpty() ? saveForever("keywords_history1", new ListHistoryHelper(history), true) : false;
    }

    public static ArrayList<String> loadKeywordsHistory() {
        final Object obj = load("keywords_history1");

        return obj != null && obj instanceof ListHistoryHelper ? ((ListHistoryHelper) obj).mDataList : null;
    }

    /**
     * Serializable wrapper for the keyword list; the pinned serialVersionUID lets earlier stored
     * copies deserialize while the field stays compatible.
     */
    private static class ListHistoryHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        ListHistoryHelper(ArrayList<String> data) {
            mDataList = data;
        }

        public ArrayList<String> mDataList;
    }

    public static void saveCatRingRef(final String catId, final String ref) {
        if (catId != null && ref != null) {
            saveForever("cat_ring_ref_" + catId, ref, false);
        }
    }

    public static String loadCatRingRef(final String catId) {
        String ref = null;

        if (catId != null) {
            final Object obj = load("cat_ring_ref_" + catId);

            ref = obj != null && obj instanceof String ? (String) obj : null;
        }

        return ref;
    }

    public static final void remove(final String key) {
        final CacheForEverHelper instance;

        try {
            instance = getInstance();

            if (instance == null) {
                return;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return;
        }

        // Removes the key from both memory and disk. The key stays in foreverKeys, so a later disk
        // hit under it is still copied into memory.
        instance.memoryCache.remove(key);

        final DiskCache store = instance.store;

        if (store != null) {
            store.remove(key);
        }
    }

    public static final void saveKeywords(final QueryKeywordsResult result) {
        if (result != null && !result.isEmpty()) {
            // KeyWordHistory receives the result before it is queued for storage; a null or empty
            // result does neither.
            KeyWordHistory.getInstance().postInit(result);

            saveForever("key_word", result, true);
        }
    }

    public static final QueryKeywordsResult loadKeywords() {
        final Object obj = load("key_word");

        return obj != null && obj instanceof QueryKeywordsResult ? (QueryKeywordsResult) obj : null;
    }

    public static void discardStringPair(final String key1, final String val1) {
    }

    public static void discardStringPairAlt(final String key2, final String val2) {
    }

    public static final void saveApps(final QueryAppListResult apps) {
        if (apps != null) {
            saveForever("apps", apps, false);
        }
    }

    public static final QueryAppListResult loadApps() {
        final Object obj = load("apps");

        return obj != null && obj instanceof QueryAppListResult ? (QueryAppListResult) obj : null;
    }

    public static void saveAppsRef(final String ref) {
        if (ref != null) {
            saveForever("apps_ref", ref, false);
        }
    }

    public static String loadAppsRef() {
        final Object obj = load("apps_ref");

        return obj != null && obj instanceof String ? (String) obj : null;
    }

    public static final void saveAppPromotions(final QueryAppPromotionResult apps) {
        if (apps != null) {
            saveForever("app_proms", apps, false);
        }
    }

    public static final QueryAppPromotionResult loadAppPromotions() {
        final Object obj = load("app_proms");

        return obj != null && obj instanceof QueryAppPromotionResult ? (QueryAppPromotionResult) obj : null;
    }

    public static void saveAppPromotionsRef(final String ref) {
        if (ref != null) {
            saveForever("app_proms_ref", ref, false);
        }
    }

    public static String loadAppPromotionsRef() {
        final Object obj = load("app_proms_ref");

        return obj != null && obj instanceof String ? (String) obj : null;
    }

    public static final void saveRingShareFormat(final String format) {
        if (!TextLayoutUtils.isBlank(format)) {
            saveForever("ring_share_format", format, false);
        }
    }

    public static final void saveEvtShareFormat(final String format) {
        if (!TextLayoutUtils.isBlank(format)) {
            saveForever("evt_share_format", format, false);
        }
    }

    public static final void saveThemeShareFormat(final String format) {
        if (!TextLayoutUtils.isBlank(format)) {
            saveForever("theme_share_format", format, false);
        }
    }

    public static final void saveExcShareFormat(final String format) {
        if (!TextLayoutUtils.isBlank(format)) {
            saveForever("exc_share_format", format, false);
        }
    }

    public static final boolean saveSearchResult(final String tag, final SearchRingAndSuitResult result) {
        // A null tag formats as "null", which gives the key search_ring_result_null.
        return result != null ? saveForDays(String.format("search_ring_result_%s", tag), result, 7) : false;
    }

    public static final SearchRingAndSuitResult loadSearchResult(final String tag) {
        final Object obj = load(String.format("search_ring_result_%s", tag));

        return obj != null && obj instanceof SearchRingAndSuitResult ? (SearchRingAndSuitResult) obj : null;
    }

    public static final boolean saveRecommendRingRes(final QueryRingResListResult res) {
        return res != null ? saveForDays("category_resource_recommend_ringres", res, 7) : false;
    }

    public static final void saveDownloadTimes(String tag, int cnt) {
        // The count is stored as a decimal string, so 3 becomes "3". The tag is appended with no
        // separator, and loadDownloadTimes parses the string back and gives 0 when nothing is
        // stored.
        saveForever("key_download_times" + tag, "" + cnt, false);
    }

    public static final int loadDownloadTimes(String tag) {
        final Object timesObj = load("key_download_times" + tag);
        return timesObj != null ? NumberParser.parseIntOrZero(timesObj.toString()) : 0;
    }

    public static final void saveCancelRecTimes(String tag, int cnt) {
        // Stored for 3 days, as a string like the download count.
        saveForDays("key_cancel_rec_times" + tag, "" + cnt, 3);
    }

    public static final void saveUserMakeResult(final String tag, final QueryUserActivityResult res) {
        if (!TextLayoutUtils.isBlank(tag) && res != null) {
            saveForDays(String.format("key_user_make_result_%s", tag), res, 5);
        }
    }

    public static final void removeUserMakeResult(final String tag) {
        if (!TextLayoutUtils.isBlank(tag)) {
            remove(String.format("key_user_make_result_%s", tag));
        }
    }

    public static final QueryUserActivityResult loadUserMakeResult(final String tag) {
        QueryUserActivityResult res = null;

        if (!TextLayoutUtils.isBlank(tag)) {
            Object obj = load(String.format("key_user_make_result_%s", tag));

            res = obj != null && obj instanceof QueryUserActivityResult ? (QueryUserActivityResult) obj : null;
        }

        return res;
    }

    public static final void saveUserMakeTime(final String tag, final String val) {
        if (!TextLayoutUtils.isBlank(tag) && !TextLayoutUtils.isBlank(val)) {
            saveAsync(String.format("key_user_make_time_%s", tag), val, 5, false);
        }
    }

    public static final String loadUserMakeTime(final String tag) {
        String time = null;

        if (!TextLayoutUtils.isBlank(tag)) {
            final Object obj = load(String.format("key_user_make_time_%s", tag));
            time = obj != null && obj instanceof String ? (String) obj : null;
        }

        return time;
    }

    public static final void saveUserLoveRingResult(final String tag, final QueryUserActivityResult res) {
        if (!TextLayoutUtils.isBlank(tag) && res != null) {
            saveForDays(String.format("key_user_love_ring_result_%s", tag), res, 5);
        }
    }

    public static final QueryUserActivityResult loadUserLoveRingResult(final String tag) {
        QueryUserActivityResult res = null;

        if (!TextLayoutUtils.isBlank(tag)) {
            Object obj = load(String.format("key_user_love_ring_result_%s", tag));

            res = obj != null && obj instanceof QueryUserActivityResult ? (QueryUserActivityResult) obj : null;
        }

        return res;
    }

    public static final void removeUserLoveRingResult(final String tag) {
        if (!TextLayoutUtils.isBlank(tag)) {
            remove(String.format("key_user_love_ring_result_%s", tag));
        }
    }

    public static final void saveUserLoveRingTime(final String tag, final String val) {
        if (!TextLayoutUtils.isBlank(tag) && !TextLayoutUtils.isBlank(val)) {
            saveAsync(String.format("key_user_love_ring_time_%s", tag), val, 5, false);
        }
    }

    public static final String loadUserLoveRingTime(final String tag) {
        String time = null;

        if (!TextLayoutUtils.isBlank(tag)) {
            final Object obj = load(String.format("key_user_love_ring_time_%s", tag));
            time = obj != null && obj instanceof String ? (String) obj : null;
        }

        return time;
    }

    public static final void saveKuRingTab(QueryHomeResResult result) {
        // result is dereferenced before the check, so it must not be null. A result with no ring
        // list or a size of 0 is not saved.
        if (result.mKuRingResList != null && result.size() > 0) {
            saveForever("key_kuring_tab", result, false);
        }
    }

    public static void clearKuRingTab() {
        remove("key_kuring_tab");
    }

    public static final void saveBaiduAccount(BaiduUserInfo baiduAccount) {
        saveForever("key_baidu_account", baiduAccount, true);
    }

    public static final BaiduUserInfo loadBaiduAccount() {
        BaiduUserInfo baiduAccout = null;
        Object obj = load("key_baidu_account");
        if (obj != null && obj instanceof BaiduUserInfo) {
            baiduAccout = (BaiduUserInfo) obj;
            // Each successful load saves the account again with memory caching, which queues
            // another disk write and marks the key for memory refills.
            saveBaiduAccount(baiduAccout);
        }

        return baiduAccout;
    }

    public static void addEvent(AnalyseEventManager.BaseEvtData evtData) {
        if (evtData != null) {
            // Reads the whole stored list, appends to it and writes it back synchronously under
            // one key without memory caching, so each call does disk reads and writes.
            ArrayList<AnalyseEventManager.BaseEvtData> evtDataList = loadEvents();
            if (evtDataList == null) {
                evtDataList = new ArrayList<AnalyseEventManager.BaseEvtData>();
            }
            evtDataList.add(evtData);
            final EvtDataListHelper helper = new EvtDataListHelper(evtDataList);
            saveForeverSync("key_event_data", helper, false);
        }
    }

    public static void addEvents(ArrayList<AnalyseEventManager.BaseEvtData> evtDatas) {
        // Does nothing for a null or empty list; otherwise it does the same read, append and
        // synchronous rewrite as addEvent.
        if (evtDatas != null && evtDatas.size() > 0) {
            ArrayList<AnalyseEventManager.BaseEvtData> evtDataList = loadEvents();
            if (evtDataList == null) {
                evtDataList = new ArrayList<AnalyseEventManager.BaseEvtData>();
            }
            evtDataList.addAll(evtDatas);
            final EvtDataListHelper helper = new EvtDataListHelper(evtDataList);
            saveForeverSync("key_event_data", helper, false);
        }
    }

    public static ArrayList<AnalyseEventManager.BaseEvtData> loadEvents() {
        ArrayList<AnalyseEventManager.BaseEvtData> evtDataList = null;
        Object obj = load("key_event_data");
        if (obj != null && obj instanceof EvtDataListHelper) {
            evtDataList = ((EvtDataListHelper) obj).mEvtDataList;
        }
        return evtDataList;
    }

    public static final void clearEvents() {
        final CacheForEverHelper instance;
        try {
            instance = getInstance();
            if (instance == null) {
                return;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return;
        }
        final DiskCache store = instance.store;
        if (store != null) {
            // Only the disk copy is removed here, unlike remove, which also clears memoryCache.
            store.remove("key_event_data");
        }
    }

    public static final boolean submit(final Runnable runnable) {
        final CacheForEverHelper instance;
        try {
            instance = getInstance();

            if (instance == null) {
                return false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return false;
        }

        // The runnable runs on the same worker as the async writes, after every write already
        // queued.
        instance.executor.execute(runnable);

        return true;
    }

    /**
     * Serializable wrapper around a list of push messages; the no-argument constructor builds a
     * holder with no list.
     */
    public static final class ArrayListPushHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        ArrayList<BaiduPushMessage> mList;

        ArrayListPushHelper(ArrayList<BaiduPushMessage> list) {
            mList = list;
        }

        public ArrayListPushHelper() {
        }
    }

    public static String loadMacAddress() {
        final Object obj = load("key_mac_addr");

        return obj != null && obj instanceof String ? (String) obj : null;
    }

    public static void saveMacAddress(String macAddr) {
        if (null != macAddr) {
            saveForever("key_mac_addr", macAddr, false);
        }
    }

    public static void saveNoDisturb(PhoneNoDisturb noDisturb) {
        long l1 = System.currentTimeMillis();
        // Removing first clears any memory copy, which saveForeverSync alone would leave in place.
        // The elapsed milliseconds are logged at error level.
        remove("key_phone_white_list");
        saveForeverSync("key_phone_white_list", noDisturb, false);
        long l2 = System.currentTimeMillis();
        DebugLog.error("lisi", "保存勿扰模式数据时间" + (l2 - l1));
    }

    public static PhoneNoDisturb loadNoDisturb() {
        Object obj = load("key_phone_white_list");

        return obj != null && obj instanceof PhoneNoDisturb ? (PhoneNoDisturb) obj : null;
    }

    public static void savePraiseWork(PraiseWork praise) {
        // Saved synchronously, and only when praise is non-null and its mPraiseWorkIds is not
        // empty.
        if (null != praise && !praise.mPraiseWorkIds.isEmpty()) {
            saveForeverSync("praise_work", praise, false);
        }
    }

    /**
     * Serializable wrapper for the event list stored under key_event_data; loadEvents returns its
     * list field as it is.
     */
    public static class EvtDataListHelper implements Serializable {
        private static final long serialVersionUID = 1L;

        public EvtDataListHelper() {
        }

        public EvtDataListHelper(ArrayList<AnalyseEventManager.BaseEvtData> evtList) {
            mEvtDataList = evtList;
        }

        public ArrayList<AnalyseEventManager.BaseEvtData> mEvtDataList;
    }

    /**
     * Serializable holder for a list of VoiceChangeAdapter.VoicerNameIndex entries.
     */
    public static class RecordWorkNameIndexData implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<VoiceChangeAdapter.VoicerNameIndex> list;

    }

    public static final void saveCategoryList(QueryCategoryListResult result) {
        saveForever("key_category_result", result, false);
    }

    public static void clearCategoryList() {
        remove("key_category_result");
    }

    public static final QueryCategoryListResult loadCategoryList() {
        final Object result = load("key_category_result");

        return result != null && result instanceof QueryCategoryListResult ? (QueryCategoryListResult) result : null;
    }

    public static final void saveRankTop(RankTopResult result) {
        saveForever("key_ranktop", result, false);
    }

    public static final RankTopResult loadRankTop() {
        final Object result = load("key_ranktop");

        return result != null && result instanceof RankTopResult ? (RankTopResult) result : null;
    }

    public static void clearRankTop() {
        remove("key_ranktop");
    }

    public static void saveRankTopRes(String listPagePk, RankTopResResult result) {
        if (listPagePk != null && result != null) {
            // The page key goes into the prefix, so "p1" gives key_ranktop_res_p1. A null key or
            // result skips the save.
            saveForever(String.format("key_ranktop_res_%s", listPagePk), result, false);
        }
    }

    public static RankTopResResult loadRankTopRes(String listPagePk) {
        RankTopResResult resResult = null;

        if (listPagePk != null) {
            Object obj = load(String.format("key_ranktop_res_%s", listPagePk));
            if (obj != null && obj instanceof RankTopResResult) {
                resResult = (RankTopResResult) obj;
            }
        }

        return resResult;
    }

    public static void saveColumnRes(String packageName, QueryColumnResResult result) {
        if (packageName != null && result != null) {
            saveForever(String.format("key_column_res_%s", packageName), result, false);
        }
    }

    public static QueryColumnResResult loadColumnRes(String packageName) {
        QueryColumnResResult resResult = null;

        if (packageName != null) {
            Object obj = load(String.format("key_column_res_%s", packageName));
            if (obj != null && obj instanceof QueryColumnResResult) {
                resResult = (QueryColumnResResult) obj;
            }
        }

        return resResult;
    }

    /**
     * Reads a string stored under key_column_res_time_ plus the package name; a null package name
     * gives null without a lookup.
     */
    public static String loadColumnResTime(String packageName) {
        String result = null;
        if (packageName != null) {
            Object obj = load(String.format("key_column_res_time_%s", packageName));
            if (obj != null && obj instanceof String) {
                result = (String) obj;
            }
        }
        return result;
    }

    public static String loadRankTopResTime(String listPagePk) {
        String result = null;
        if (listPagePk != null) {
            Object obj = load(String.format("key_ranktop_res_time_%s", listPagePk));
            if (obj != null && obj instanceof String) {
                result = (String) obj;
            }
        }
        return result;
    }

    public static final void saveColumnList(String packageId, QueryColumnListResult result) {
        // The package id is appended with no separator, so "12" gives key_columnlist12. The entry
        // is kept for 7 days.
        saveForDays("key_columnlist" + packageId, result, 7);
    }

    public static final QueryColumnListResult loadColumnList(String packageId) {
        final Object result = load("key_columnlist" + packageId);

        return result != null && result instanceof QueryColumnListResult ? (QueryColumnListResult) result : null;
    }

    public static QueryConfigsResult loadServerConfigs() {
        final Object result = load("server_configs");
        return result != null && result instanceof QueryConfigsResult ? (QueryConfigsResult) result : null;
    }

    public static void saveServerConfigs(QueryConfigsResult result) {
        if (result != null) {
            saveForever("server_configs", result, false);
        }
    }

    public static final void saveRevbs(QueryRevbsResult revbsResult) {
        // Kept for 7 days through saveForDays; loadRevbs returns null once the value is gone or is
        // of another type.
        saveForDays("key_revbs", revbsResult, 7);
    }

    public static final QueryRevbsResult loadRevbs() {
        final Object revbsResult = load("key_revbs");
        return revbsResult != null && revbsResult instanceof QueryRevbsResult ? (QueryRevbsResult) revbsResult : null;
    }
}

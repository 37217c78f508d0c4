/*
 * Holds a page of Column entries and decides which of them fall inside their start and end times.
 * addList appends later pages to cols and creates the list on first use, while size and isEmpty
 * treat a null list as zero and empty. updateDataList checks every entry against the current clock
 * and can remove the ones that are out of time.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.TextLayoutUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class QueryColumnListResult extends BasePageResult {

    private static final long serialVersionUID = -1503409631214342041L;

    public ArrayList<Column> cols;


    //开始和结束的 时间的日期格式,默认为:yyyy-MM-dd HH:mm:ss
    private final String timePattern = "yyyy-MM-dd HH:mm:ss";

    public int size() {
        return cols != null ? cols.size() : 0;
    }


    public void addList(ArrayList<Column> columns) {
        if (null == columns)
            return;
        if (null == cols) {
            cols = new ArrayList<Column>();
        }

        cols.addAll(columns);
    }

    public boolean isEmpty() {
        return null == cols || cols.isEmpty();
    }

    /**
     * 检测更新数据列表并从中删除相应的无效数据
     *
     * @param deleteInvalidResults 是否从数据列表中删除无效的数据
     * @return 是否数据列表有无效数据
     */
    public boolean updateDataList(boolean deleteInvalidResults) {
        // Returns true if any entry is out of time, even when deleteInvalidResults is false.
        // Removal goes through the iterator, so the loop keeps going after an entry is deleted.
        boolean hasInvalidResults = false;
        if (null != cols && !cols.isEmpty()) {
            for (Iterator<Column> iterator = cols.iterator(); iterator
                    .hasNext(); ) {
                Column column = iterator.next();
                if (!checkIsResultInTime(column)) {
                    hasInvalidResults = true;
                    if (deleteInvalidResults)
                        iterator.remove();
                }
            }
        }
        return hasInvalidResults;
    }

    /**
     * An entry is in time only when both times are non-blank, both parse with timePattern, and now
     * lies between them, inclusive. A column whose end time equals the current second is still in
     * time. A parse failure prints the stack trace and gives false.
     */
    private boolean checkIsResultInTime(Column column) {
        boolean isResultInTime = false;
        // The do/while(false) lets the blank check break straight to the return with false.
        do {
            SimpleDateFormat sdf = null;
            if (TextLayoutUtils.isBlank(column.starttime)
                    || TextLayoutUtils.isBlank(column.endtime))
                break;
            Date curDate = new Date();
            sdf = new SimpleDateFormat(timePattern, Locale.getDefault());
            Date startDate = null,
                    endDate = null;
            try {
                startDate = sdf.parse(column.starttime);
                endDate = sdf.parse(column.endtime);
                long curTime = curDate.getTime();
                if (curTime >= startDate.getTime() && curTime <= endDate.getTime()) {
                    isResultInTime = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } while (false);
        return isResultInTime;
    }
}

/*
 * Carries one page of a paged reply on top of the status fields from BaseResult, with fastjson
 * mapping the short wire keys such as pgid and pcount onto the public fields. Callers read the
 * paging state through hasMore and isFirstPage. merge copies another page's paging and status
 * fields into this object.
 */
package com.iflytek.http.protocol;

import com.alibaba.fastjson.annotation.JSONField;

public class BasePageResult extends BaseResult {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * 分页id
     */
    @JSONField(name = "pgid")
    public String pageId;
    
    /**
     * 分页总数
     */
    @JSONField(name = "pcount")
    public int pageCount;
    /**
     * 结果总数
     */
    @JSONField(name = "total")
    public int total = -1;
    
    /**
     * 每页条数
     */
    @JSONField(name = "pgsize")
    public int pageSize;
    
    /**
     * 当前页数
     */
    @JSONField(name = "page")
    public int pageIndex;
    
    /**
     * 是否还有更多
     */
    @JSONField(name = "hasmore")
    public String hasMore;

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }
    
    public String getHasMore() {
        return hasMore;
    }
    
    /**
     * True when the zero-based index is short of the last page or the server flag is the string
     * "1"; e.g. pageIndex 2 with pageCount 4 gives 2 < 3, so true, while pageIndex 3 needs hasMore
     * "1".
     */
    public boolean hasMore() {
        return (pageIndex < pageCount - 1) || "1".equals(hasMore);
    }
    
    public boolean isFirstPage() {
        return pageIndex == 0;
    }
    
    /**
     * Overwrites every paging and status field from r but leaves mTag and mAddMoney as they were;
     * a null r changes nothing.
     */
    public void merge(BasePageResult r) {

        if (null == r) {
            return;
        }

        this.pageId = r.pageId;
        this.pageCount = r.pageCount;
        this.total = r.total;
        this.pageSize = r.pageSize;
        this.pageIndex = r.pageIndex;
        this.hasMore = r.hasMore;
        this.returnCode = r.returnCode;
        this.returnDesc = r.returnDesc;
        this.status = r.status;
    }
    
    /**
     * Stops at zero, so 0 and the initial -1 both stay unchanged.
     */
    public void decreaseTotal() {
        if (total >= 1) {
            total--;
        }
    }
}

/*
 * Adds page number, page size and page id, all kept as text, to request protocols, and fillParams
 * writes them into a ProtocolParams under the keys page, pgid and pagesize. The int overload of
 * setPage stores the decimal text, so setPage(3) and setPage("3") give the same state.
 */
package com.iflytek.http.protocol;

import com.iflytek.bli.ProtocolParams;

public abstract class PagedProtocol extends RequestProtocol {

    protected String page;

    protected String pageSize;

    protected String pageId;

    public final String getPage() {

        return page;
    }

    public final void setPage(String page) {
        this.page = page;
    }

    public final void setPage(int page) {
        this.page = String.valueOf(page);
    }
    
    public final String getPageSize() {
        return pageSize;
    }
    
    public final void setPageSize(String size) {
        this.pageSize = size;
    }

    public final void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public final String getPageId() {
        return pageId;
    }

    protected final ProtocolParams fillParams(ProtocolParams params) {
        params.addStringParam("page", getPage());
        params.addStringParam("pgid", getPageId());
        params.addStringParam("pagesize", getPageSize());

        return params;
    }
}

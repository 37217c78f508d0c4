/*
 * Holds one page of reply comments and lets paged results be combined: merge first runs the
 * base-class merge, then appends the other page's replies to this page's list. The list is public
 * and not created here, so it must be assigned before addItem or merge can store anything.
 */
package com.iflytek.http.protocol.queryreplay;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;

import java.util.List;

/**
 * <p>Title: QueryReplayResult</p>
 * <p>Description:查询评论回复列表的结果对象</p>
 */
public class QueryReplayResult extends BasePageResult {
    /**
     * May be null; size, get, addItem and merge each check for null instead of failing.
     */
    public List<ReComment> mRecommentList;

    private static final long serialVersionUID = 1L;

    /**
     * 获取列表的个数
     *
     * @return 个数
     */
    public int size() {
        return mRecommentList != null ? mRecommentList.size() : 0;
    }

    /**
     * 获取列表中的对象
     *
     * @param index 对象索引
     * @return 返回对应对象
     */
    public ReComment get(int index) {
        ReComment comment = null;
        // Any index outside 0..size-1, or a null list, gives null rather than an exception.
        if (mRecommentList != null && index >= 0 && index < mRecommentList.size())
            comment = mRecommentList.get(index);
        return comment;
    }

    /**
     * 将一个数据添加到列表中
     *
     * @param comment 评论数据
     */
    public void addItem(ReComment comment) {
        // With a null list the comment is dropped without any error.
        if (mRecommentList != null)
            mRecommentList.add(comment);
    }

    @Override
    public void merge(BasePageResult result) {
        super.merge(result);
        if (result instanceof QueryReplayResult) {
            QueryReplayResult queryReplayResult = (QueryReplayResult) result;
            // Appends only when the incoming page has at least one reply and this list exists;
            // results of another type get only the base-class merge.
            if (queryReplayResult.mRecommentList != null
                    && queryReplayResult.mRecommentList.size() > 0
                    && mRecommentList != null) {
                mRecommentList.addAll(queryReplayResult.mRecommentList);
            }
        }
    }
}

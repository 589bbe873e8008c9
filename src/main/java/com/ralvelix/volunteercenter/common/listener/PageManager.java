/*
 * Tracks list paging: the next page number to request, the known page count and an empty-list
 * flag. Each load that reports a page or item count also moves to the next page, and hasNext
 * compares the two until reset starts again at page 1.
 */
package com.ralvelix.volunteercenter.common.listener;

import com.ralvelix.volunteercenter.ui.base.BaseRefreshFragment;

public class PageManager implements BaseRefreshFragment.HasNextPage{

    public static final int pageSize = 10;
    private int mCurrentPage = 1;
    private int mPageCount = 1;
    private boolean hasNo;

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public int getPageSize(){
        return pageSize;
    }

    @Override
    public boolean hasNext() {
        return mCurrentPage <= mPageCount;
    }

    @Override
    public void reset() {
        this.mPageCount = 1;
        this.mCurrentPage = 1;
    }

    public void setPageCount(int pageCount) {
        this.mPageCount = pageCount;
        mCurrentPage++;
    }

    public void setTotalCount(int totalCount) {
        if (totalCount > 0) {
            // Ceiling division: 25 items gives (24)/10+1 = 3 pages and the page moves from 1 to 2.
            // A total of 0 changes nothing, so hasNext stays true.
            this.mPageCount = (totalCount - 1) / pageSize + 1;
            mCurrentPage++;
        }
    }

    public boolean getHasNo() {
        return hasNo;
    }

    public void setHasNo(boolean isEmptyList) {
        hasNo = isEmptyList;
    }
}

/*
 * Paging state of a reference list, carried inside RefViewModelVO and read from or written to its
 * JSON; each int starts at 0 until set.
 */
package iuap.ref.ref;

/**
 * 参照前端分页信息
 */
public class RefClientPageInfo {
	private int pageSize;
	private int currPageIndex;
	private int pageCount;

	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getCurrPageIndex() {
		return currPageIndex;
	}
	public void setCurrPageIndex(int currPageIndex) {
		this.currPageIndex = currPageIndex;
	}
	public int getPageCount() {
		return pageCount;
	}
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}

/*
 * Holds the paging parameters and results of a query: page size, current page index, total records
 * and the page count derived from them, plus flags for client-side paging and for the last
 * incomplete page. The page-size and record-count setters each recompute pageCount from the other
 * value when it is usable, so either may be set first. setPageCount overwrites the derived value
 * directly, and clone makes a field-by-field copy.
 */
package com.galnovex.iuap.iweb.query;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分页信息，包括查询结果
 * 
 */
public class Pagination implements Cloneable, Serializable {
    
	private static Logger logger = LoggerFactory.getLogger(Pagination.class);
    
	private static final long serialVersionUID = 2487082636942888133L;
    
	/**
	 * -1 marks an unset size, and no page count is derived while it stays at -1.
	 */
	private int pageSize = -1;    // 页面大小
    
	private int pageIndex;        // 页码
    
	private int pageCount = 1;    // 页总数

    private int recordsCount = 0;    // 记录总数

    private boolean pageClient = false;    // 客户端组件，分页。默认为false，服务端分页

    private boolean processLastpage = true; // 是否允许处理最后面不完整的页

    private String pageInfo = null; // 客户端组件，分页信息
    
    public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

    public int getRecordsCount() {
    	return recordsCount;
    }

    public void setRecordsCount(int recordsCount) {
    	if (recordsCount >= 0) {
    		this.recordsCount = recordsCount;
    		if (pageSize > 0) {
    			// Rounds up: 25 records at size 10 give 25/10+1 = 3 pages, and zero records still
    			// count as one page (0/10+1 = 1).
    			if (recordsCount == 0 || recordsCount % pageSize != 0) {
    				pageCount = recordsCount / pageSize + 1;
    			} else {
    				pageCount = recordsCount / pageSize;
    			}
    		}
    	} else {
    		// Any negative count is normalized to -1, and pageCount is left as it was.
    		this.recordsCount = -1;
    	}
    }

    public int getPageSize() {
    	return pageSize;
    }

    public void setPageSize(int size) {
    	if (size > 0) {
    		pageSize = size;
    		// With zero records pageCount is not touched here, unlike in setRecordsCount, which
    		// sets it to 1.
    		if (recordsCount > 0) {
    			if (recordsCount % pageSize != 0) {
    				pageCount = recordsCount / pageSize + 1;
    			} else {
    				pageCount = recordsCount / pageSize;
    			}
    		}
    	} else {
    		pageSize = -1;
    	}
    }

    public int getPageIndex() {
    	return pageIndex;
    }

    public void setPageIndex(int index) {
    	pageIndex = index;
    }

    public int getPageCount() {
    	return pageCount;
    }


    public boolean isPageClient() {
		return pageClient;
	}

	public void setPageClient(boolean pageClient) {
		this.pageClient = pageClient;
	}
	
	

	public boolean isProcessLastpage() {
		return processLastpage;
	}

	public void setProcessLastpage(boolean processLastpage) {
		this.processLastpage = processLastpage;
	}

	@Override
	public Object clone() {
    	Pagination p = null;
    	try {
    		p = (Pagination) super.clone();
    	} catch (CloneNotSupportedException e) {
    		logger.error(e.getMessage(), e);
    	}
    	return p;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }
    
}

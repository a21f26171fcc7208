package com.galnovex.iuap.search.processor;

import com.galnovex.iuap.search.query.exception.SearchException;

import java.util.List;

import org.apache.solr.common.SolrInputDocument;

/**
 * Write side of the search index: single and batch adds, and deletes by ID. Every operation may
 * fail with SearchException.
 */
public interface UpdateRepository {
	/**
	 * 添加
	 * 
	 * @param doc
	 */
	void addDoc(SolrInputDocument doc) throws SearchException;

	/**
	 * 批量添加
	 * 
	 * @param list
	 */
	void addDoc(List<SolrInputDocument> list) throws SearchException;

	/**
	 * 根据ID删除
	 * 
	 * @param id
	 */
	void deleteById(String id) throws SearchException;

	/**
	 * 根据ID批量删除
	 * 
	 * @param ids
	 */
	void deleteById(List<String> ids) throws SearchException;

}

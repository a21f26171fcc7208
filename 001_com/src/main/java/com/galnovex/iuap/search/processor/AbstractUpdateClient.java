/*
 * Single-item adds and deletes wrap their argument in a one-element list and call the list
 * overloads, so every update takes one path: get a SolrClient from the subclass, send the batch,
 * then commit. Each of the three failure types the SolrJ calls can raise is wrapped in
 * SearchException, with the original kept as its cause.
 */
package com.galnovex.iuap.search.processor;

import com.galnovex.iuap.search.query.exception.SearchException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;

/**
 * Applies adds and deletes to Solr and commits each, so the next search sees them. Failures,
 * also the errors Solr answers, come back as SearchException. Subclasses supply the SolrClient.
 */
public abstract class AbstractUpdateClient implements UpdateRepository {

  /**
   * Called once per add or delete batch; nothing here closes the returned client.
   */
  public abstract SolrClient createSolrClient();

  @Override
  public void addDoc(SolrInputDocument doc) throws SearchException {
    List<SolrInputDocument> list = new ArrayList<SolrInputDocument>();
    list.add(doc);
    addDoc(list);
  }

  @Override
  public void addDoc(List<SolrInputDocument> list) throws SearchException {
    SolrClient client = createSolrClient();
    try {
      client.add(list);
      // The commit sits in the same try as the add, so a failed add sends no commit. A failed
      // commit after a successful add still ends in SearchException, even though the documents
      // were already sent.
      client.commit();
    } catch (SolrServerException e) {
      throw new SearchException(e);
    } catch (IOException e) {
      throw new SearchException(e);
    } catch (SolrException e) {
      throw new SearchException(e);
    }
  }

  @Override
  public void deleteById(String id) throws SearchException {
    List<String> list = new ArrayList<String>();
    list.add(id);
    deleteById(list);
  }

  @Override
  public void deleteById(List<String> ids) throws SearchException {
    SolrClient client = createSolrClient();
    try {
      client.deleteById(ids);
      client.commit();
    } catch (SolrServerException e) {
      throw new SearchException(e);
    } catch (IOException e) {
      throw new SearchException(e);
    } catch (SolrException e) {
      throw new SearchException(e);
    }
  }
}

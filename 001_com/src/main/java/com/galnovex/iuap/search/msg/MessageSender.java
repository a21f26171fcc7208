/*
 * Contract for sending a content string to a named destination, failing with SearchException.
 */
package com.galnovex.iuap.search.msg;

import com.galnovex.iuap.search.query.exception.SearchException;

public interface MessageSender {

  void sendDoc(String destination, String content) throws SearchException;
}

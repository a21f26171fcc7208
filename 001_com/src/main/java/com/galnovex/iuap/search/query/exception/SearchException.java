package com.galnovex.iuap.search.query.exception;

/**
 * Failure of a search or index operation: a Solr error, an I/O error or an invalid message.
 */
public class SearchException extends Exception {

    public SearchException(String message) {
        super(message);
    }

    public SearchException(Throwable cause) {
        super(cause);
    }
}

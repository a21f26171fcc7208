/*
 * Holds the message text used when deleting data that other records reference.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.constants;

public class DAOExceptionConstants {
    public static final String REF_NOT_ALLOW_REMOVE= "Data had been referenced,remove is forbidden!";
}

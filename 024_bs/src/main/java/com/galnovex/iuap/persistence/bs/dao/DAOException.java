/*
 * Data-access error built from a message alone, with no cause attached.
 */
package com.galnovex.iuap.persistence.bs.dao;

import com.galnovex.iuap.persistence.vo.pub.BusinessException;

/**
 * 数据访问的错误.
 */
public class DAOException extends BusinessException {

    public DAOException(String message) {
        super(message);
    }
}

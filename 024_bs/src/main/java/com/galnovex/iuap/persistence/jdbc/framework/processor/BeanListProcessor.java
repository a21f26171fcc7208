/*
 * Turns every row into a new entity of the given type. No entity metadata is passed, so each
 * column goes to a writable bean property matched ignoring case, or otherwise into the entity's
 * attribute map under the lower-cased label.
 */
package com.galnovex.iuap.persistence.jdbc.framework.processor;

import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 每一行转为一个实体，列按名称映射到属性.
 */
public class BeanListProcessor extends BaseProcessor {

    private final Class<? extends BaseEntity> type;

    public BeanListProcessor(Class<? extends BaseEntity> type) {
        this.type = type;
    }

    @Override
    public Object processResultSet(ResultSet rs) throws SQLException {
        return MetaProcessorUtils.toBeanList(rs, type, null);
    }
}

package com.galnovex.iuap.persistence.bs.dao;

import com.galnovex.iuap.persistence.jdbc.framework.SQLParameter;
import com.galnovex.iuap.persistence.jdbc.framework.type.EntityType;
import com.galnovex.iuap.persistence.vo.BaseEntity;
import com.galnovex.iuap.persistence.vo.pub.BusinessException;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

/**
 * 元数据专用查询接口. <br>
 */
public interface MetaQuery<ID> {
    /**
     * 根据主键查询单条数据
     *
     * @param pk 主键
     * @param entityType 元数据类型
     * @return T
     * @throws BusinessException
     */
    <T> T queryByPK(Class<T> className, final ID pk, final EntityType entityType) throws BusinessException;

    /**
     * 根据主键查询单条数据
     *
     * <p>
     * 指定需要查询的字段
     * </p>
     *
     * @param pk 主键
     * @param selectedFields 要查询的字段
     * @param entityType 实体类型
     * @throws BusinessException
     */
    <T> T queryByPK(Class<T> className, final ID pk, final String[] selectedFields, final EntityType entityType)
            throws BusinessException;

    /**
     * 根据where条件子句查询数据
     *
     * @param sql where子句
     * @param parameter 参数
     * @param entityType 实体类型
     */
    <T extends BaseEntity> List<T> queryByClause(Class<T> className, String sql, SQLParameter parameter,
            final EntityType entityType) throws BusinessException;

    /**
     * 根据where条件子句查询数据
     *
     * @param sql where子句
     * @param entityType 实体类型
     */
    <T extends BaseEntity> List<T> queryByClause(Class<T> className, String sql, final EntityType entityType) throws BusinessException;

    /**
     * 根据实体类查询全部数据
     *
     * @param entityType 元数据类型
     */
    <T extends BaseEntity> List<T> queryAll(Class<T> className, final EntityType entityType) throws BusinessException;

    /**
     * 根据查询条件分页查询数据
     *
     * <p>
     * 分页查询
     * </p>
     *
     * <p>
     * 分页支持排序功能
     * </p>
     *
     * @param sql where子句
     * @param pageRequest 分页请求对象
     * @param parameter 参数
     * @param entityType 元数据类型
     */
    <T extends BaseEntity> Page<T> queryPage(String sql, SQLParameter parameter, PageRequest pageRequest,
            Class<T> type, EntityType entityType) throws BusinessException;

}

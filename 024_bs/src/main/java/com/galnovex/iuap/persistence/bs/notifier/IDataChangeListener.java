/*
 * Callback contract that DataChangeNotifier invokes from its pool threads, one method per
 * OperationEnum value, with getListenerName giving a label such as the one DefaultLogListener
 * logs.
 */
package com.galnovex.iuap.persistence.bs.notifier;

import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.List;

public interface IDataChangeListener {
    /**
     * 数据被添加
     */
    public <T extends BaseEntity> void onDataAdd(List<T> entityList);

    /**
     * 数据被更新
     */
    public <T extends BaseEntity> void onDataModify(List<T> entityList, String... fields);

    /**
     * 数据被删除
     */
    public <T extends BaseEntity> void onDataDelete(List<T> entityList);

    /**
     * 监听器名称
     */
    public String getListenerName();
}

/*
 * Fans out a change on a list of BaseEntity objects to every registered IDataChangeListener, each
 * through its own task on a shared pool of five threads. onDataChange returns without waiting, so
 * listeners run after the caller moves on and in no fixed order relative to each other. The
 * OperationEnum value picks which listener method runs, and listener failures are logged, not
 * rethrown.
 */
package com.galnovex.iuap.persistence.bs.notifier;

import com.galnovex.iuap.persistence.vo.BaseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataChangeNotifier {
    private static final Logger logger = LoggerFactory.getLogger(DataChangeNotifier.class);


    /**
     * Iterated on the caller's thread during each onDataChange; addListener appends here, and
     * setDataChangeListenerList replaces the whole list.
     */
    private List<IDataChangeListener> dataChangeListenerList = new ArrayList<IDataChangeListener>();

    /**
     * At most five listener calls run at once, and further tasks wait in the pool's queue.
     */
    private Executor fixedThreadExecutor = Executors.newFixedThreadPool(5);

    public <T extends BaseEntity> void onDataChange(final OperationEnum operationEnum, final List<T> entityList, final String... fields) {
        if (CollectionUtils.isNotEmpty(dataChangeListenerList)) {
            for (final IDataChangeListener listener : dataChangeListenerList) {
                // One task per listener, so one slow listener holds only one pool thread.
                // entityList and fields are handed to every task as the same references, so
                // changing them after this call returns can change what the listeners see.
                fixedThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (OperationEnum.ADD.equals(operationEnum)) {
                                listener.onDataAdd(entityList);
                            } else if (OperationEnum.UPDATE.equals(operationEnum)) {
                                listener.onDataModify(entityList, fields);
                            } else if (OperationEnum.DELETE.equals(operationEnum)) {
                                listener.onDataDelete(entityList);
                            } else {
                                // A null operationEnum also lands here, because each equals call
                                // is made on a constant rather than on the argument.
                                logger.error(operationEnum + "is not defined,notifier skipped!");
                            }
                        } catch (Throwable t) {
                            // Catching Throwable turns any listener failure, Errors included, into
                            // a log entry, so nothing propagates out of the task.
                            logger.error("Fail to notify msg" + operationEnum + ",data:" + entityList + " by notifierList " + dataChangeListenerList, t);
                        }
                    }
                });
            }
        }
    }

    public List<IDataChangeListener> getDataChangeListenerList() {
        return dataChangeListenerList;
    }

    public void setDataChangeListenerList(List<IDataChangeListener> dataChangeListenerList) {
        this.dataChangeListenerList = dataChangeListenerList;
    }

    public void addListener(IDataChangeListener dataChangeListener) {
        dataChangeListenerList.add(dataChangeListener);
    }
}

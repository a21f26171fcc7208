/*
 * Maps persistence method names to a callback index; constants are spelled like method names, and
 * none has index 0.
 */
package com.galnovex.iuap.persistence.bs.proxy.filter;

/**
 * 持久化方法及其回调下标：0 不拦截，1 删除(引用检查、级联)，2 保存与修改(失败时清除缓存).
 */
public enum PersistenceMethodEnum {

    delete(1), save(2), saveWithOptional(2), update(2), updateOptional(2);

    private final int index;

    PersistenceMethodEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

/*
 * Names the three change kinds that DataChangeNotifier maps to listener methods.
 */
package com.galnovex.iuap.persistence.bs.notifier;

public enum OperationEnum {
    ADD,
    UPDATE,
    DELETE
}

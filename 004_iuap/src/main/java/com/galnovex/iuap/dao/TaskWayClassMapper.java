/*
 * Lists every task way class record, with no filter.
 */
package com.galnovex.iuap.dao;

import com.galnovex.iuap.entity.TaskWayClass;

import java.util.List;

public interface TaskWayClassMapper {

    List<TaskWayClass> selectAll();
}

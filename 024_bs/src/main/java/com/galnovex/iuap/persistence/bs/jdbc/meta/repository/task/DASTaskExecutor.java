/*
 * Runs a list of DASPathTask objects one after another on the calling thread and merges each
 * task's rows into one list through DASResultUtils.mergeResult. Any failure is logged and rethrown
 * wrapped in a RuntimeException.
 */
package com.galnovex.iuap.persistence.bs.jdbc.meta.repository.task;

import com.galnovex.iuap.persistence.bs.jdbc.meta.util.DASResultUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DASTaskExecutor{
    private static final Logger logger = LoggerFactory.getLogger(DASTaskExecutor.class);

    public static List<Map<String,Object>> fetchData(List<DASPathTask> taskList){
        List<Map<String,Object>> resultList = new ArrayList<Map<String, Object>>();
        if(CollectionUtils.isEmpty(taskList)){
            return resultList;
        }

        // Only the first task's root key name is used for merging every task's rows.
        String rootPkFieldName = taskList.get(0).getRootPKFieldName();
        int taskCount = taskList.size();
        try{
            // An exception from any task ends the loop and is rethrown; no partial rows are returned.
            for(int i=0;i<taskCount;i++){
                List<Map<String, Object>> result = taskList.get(i).call();
                // A null result is skipped rather than merged.
                if(result!=null){
                    DASResultUtils.mergeResult(resultList,rootPkFieldName,result);
                }
            }
        }catch (InterruptedException e){
            // Restores the interrupt flag before the exception is wrapped and rethrown.
            Thread.currentThread().interrupt();
            logger.error("Fail to fetch data",e);
            throw new RuntimeException("Fail to fetch data", e);
        }catch (ExecutionException e){
            logger.error("Fail to fetch data",e);
            throw new RuntimeException("Fail to fetch data", e);
        }catch (Exception e){
            logger.error("Fail to fetch data",e);
            throw new RuntimeException("Fail to fetch data", e);
        }
        return resultList;
    }
}

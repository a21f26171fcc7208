/*
 * Validates tenant records with the default Bean Validation validator and drops invalid ones from
 * the caller's list in place. It returns one combined error text describing every rejected record.
 */
package com.galnovex.iuap.tenant.utils;

import com.galnovex.iuap.tenant.entity.TenantInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import org.apache.commons.lang.StringUtils;

/**
 * 租户信息相关操作工具类
 */
public class TenantInfoUtils {

    /**
     * The validator is built once and shared by all calls.
     */
    private static Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

    private static final String Separator = ";";
    /**
     * 校验租户基本信息，校验失败的数据从列表中移除
     * @param tenantInfoList 租户信息列表
     * @return 校验错误信息
     */
    public static String validateTenantInfo(List<TenantInfo> tenantInfoList){
        //用于记录校验错误信息
        StringBuffer errorMsg = new StringBuffer();

        // Removing through the iterator lets invalid entries be dropped during the loop, so the
        // list must support removal.
        Iterator<TenantInfo> iterator = tenantInfoList.iterator();
        while(iterator.hasNext()){
            TenantInfo tenantInfo = iterator.next();
            Set<ConstraintViolation<TenantInfo>> set = validator.validate(tenantInfo);
            if(!set.isEmpty()){
                iterator.remove();
                // The record is identified by its code, or by its name when the code is blank. If
                // both are blank, only the violation messages are appended.
                if(StringUtils.isNotBlank(tenantInfo.getTenantCode())){
                    errorMsg.append("租户编码为：" + tenantInfo.getTenantCode() + "的数据校验失败，不进行导入。原因：");
                }else if(StringUtils.isNotBlank(tenantInfo.getTenantName())){
                    errorMsg.append("租户简称为：" + tenantInfo.getTenantName() + "的数据校验失败，不进行导入。原因：");
                }

                for(ConstraintViolation<TenantInfo> constraintViolation : set){
                    // Each message ends with ";". For example, code T01 with two violations gives
                    // "租户编码为：T01的数据校验失败，不进行导入。原因：m1;m2;". The message order follows the Set's
                    // iteration order.
                    errorMsg.append(constraintViolation.getMessage() + Separator);
                }
            }
        }

        // The result is an empty string when every record passes.
        return errorMsg.toString();
    }
}

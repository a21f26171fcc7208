/*
 * Fetches one page of users for the current tenant through the workbench UserRest paging call and
 * turns each returned record into a UserEntity. getUserListBypages builds its query with
 * bulidQueryMap, which takes the tenant id from the invocation context and fills in paging
 * defaults. It then parses the response's data field and the content array inside it.
 */
package com.galnovex.iuap.user.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.iuap.user.entity.UserEntity;
import com.galnovex.iuap.user.service.UserInfoService;
import com.galnovex.uap.wb.sdk.UserRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class UserInfoServiceByWorkbench implements UserInfoService{

    private Logger logger = LoggerFactory.getLogger(getClass());
    
    @Override
    public List<UserEntity> getUserListBypages(String pageSize,String pageNum,String sortType,String search){
        Map<String, String> searchMap = bulidQueryMap(pageSize,pageNum,sortType,search);
        // 通过UserRest接口进行查询
        JSONObject jsonObj = null;
        try {
            // If this call throws, the error is logged and null is returned, so callers must treat
            // null (failed call) apart from an empty list (no matches).
            jsonObj = UserRest.pagingList(searchMap);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            return null;
        }
        // 将拿到的json字符串转成JSONObject
        String data = jsonObj.getString("data");

        // The data field is read as a string and parsed again with net.sf.json, and its content
        // entry holds the user records as an array.
        net.sf.json.JSONObject contentObj = net.sf.json.JSONObject.fromObject(data);
        String contents = contentObj.getString("content");
        JSONArray jsonArr = JSONArray.fromObject(contents);
        List<UserEntity> userList = new ArrayList<UserEntity>();

        if (jsonArr.size() > 0) {
            for (int i = 0; i < jsonArr.size(); i++) {
                UserEntity user = new UserEntity();

                net.sf.json.JSONObject userObj = jsonArr.getJSONObject(i);
                // 如果userId节点不为null，说明有数据
                Object userIdObj = userObj.get("userId");
                // Spring's isEmpty is true for null or an empty string, so records without a
                // usable userId are dropped and the list can be shorter than the page size.
                if (!StringUtils.isEmpty(userIdObj)) {
                    String userId = userObj.getString("userId");
                    String userCode = userObj.getString("userCode");
                    String userName = userObj.getString("userName");
                    // 将userId作为用户查询对象的id
                    user.setId(userId);
                    // A blank code or name leaves the entity's field unset instead of storing the
                    // blank value.
                    if (org.apache.commons.lang.StringUtils.isNotBlank(userCode)) {
                        user.setUserCode(userCode);
                    }
                    if (org.apache.commons.lang.StringUtils.isNotBlank(userName)) {
                        user.setUserName(userName);
                    }
                    userList.add(user);
                }
            }
        }
        return userList;
    }
    
    private Map<String, String> bulidQueryMap(String pageSize,String pageNum,String sortType,String search){
        Map<String, String> searchMap = new HashMap<String, String>();
        String tenantId = InvocationInfoProxyAdapter.getTenantid();
        // For example, a null pageSize and an empty pageNum become "20" and "1"; sortType is
        // passed on unchanged, even when null.
        if(StringUtils.isEmpty(pageSize))pageSize="20";
        if(StringUtils.isEmpty(pageNum))pageNum="1";
        searchMap.put("tenantId", tenantId);
        searchMap.put("pageSize", pageSize);
        searchMap.put("pageNum", pageNum);
        searchMap.put("sortType", sortType);
        // The same search term is sent under both the login-name and name keys, and both keys are
        // left out when the term is empty.
        if(!StringUtils.isEmpty(search)){
            searchMap.put("search_loginName", search);
            searchMap.put("search_name", search);
        }
        return searchMap;
    }
}

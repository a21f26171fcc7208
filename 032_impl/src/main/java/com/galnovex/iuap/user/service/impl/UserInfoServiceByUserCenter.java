/*
 * Implements UserInfoService by querying a user-center service and mapping its JSON replies onto
 * new UserEntity objects. The paged listing builds a query URL from two configured properties, the
 * current tenant id and optional parameters, fetches it with SignUtils.signAndGet, then reads
 * users from the "content" array of the first "users" element. Lookups by one id or by many ids go
 * through the UserCenter SDK instead and copy only non-blank fields. The class holds no fields, so
 * every call parses a fresh reply.
 */
package com.galnovex.iuap.user.service.impl;

import com.galnovex.iuap.generic.adapter.InvocationInfoProxyAdapter;
import com.galnovex.iuap.tenant.sdk.UserCenter;
import com.galnovex.iuap.user.entity.UserEntity;
import com.galnovex.iuap.user.service.UserInfoService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.util.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import uap.web.utils.sign.SignUtils;

public class UserInfoServiceByUserCenter implements UserInfoService{

    /**
     * Returns the users of the page. Each user has only id, code and name.
     */
    @Override
    public List<UserEntity> getUserListBypages(final String pageSize, final String pageNum,
        final String sortType, final String search) {
        // The reply must be a JSON object with a "users" key; json-lib's getString throws when the
        // key is absent.
        String usersString = getUserList(pageSize, pageNum, sortType, search);
        JSONObject obj = JSONObject.fromObject(usersString);
        // "users" is read as a string and parsed again into an array.
        String users = obj.getString("users");
        JSONArray usersJsonArr = JSONArray.fromObject(users);

        // Only the first element of "users" is read, and it must hold "content"; the array is
        // assumed to be non-empty.
        JSONObject usersObj = usersJsonArr.getJSONObject(0);

        String userContent = usersObj.getString("content");
        JSONArray jsonArr = JSONArray.fromObject(userContent);
        List<UserEntity> userList = new ArrayList<UserEntity>();
        // An empty "content" array yields an empty list, never null.
        if (jsonArr.size() > 0) {
            for (int i = 0; i < jsonArr.size(); i++) {
            	UserEntity user = new UserEntity();

                JSONObject userObj = jsonArr.getJSONObject(i);
                Object userIdObj = userObj.get("userId");
                // Entries whose userId is missing or empty are dropped, so userList can be shorter
                // than the page.
                if(!StringUtils.isEmpty(userIdObj)){
	                // The id is set even when code or name is blank; blank code and name leave
	                // those entity fields unset.
	                String userId = userObj.getString("userId");
	                String userCode = userObj.getString("userCode");
	                String userName = userObj.getString("userName");
	                user.setId(userId);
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

    /**
     * Builds the URL as base URL + list path + "?tenantId=" + tenant, then appends the optional
     * parameters. For example, pageSize "10", pageNum "2" and a blank sortType and search add
     * "&ps=10&pn=2" and nothing else.
     */
    private String getUserList(final String pageSize, final String pageNum, final String sortType,
        final String search) {

        String tenantId = InvocationInfoProxyAdapter.getTenantid();
        // An empty pageSize leaves ps null, and the isNotBlank check below then omits "ps". A
        // value of only spaces passes this check but is dropped there.
        String ps = null;
        if (!StringUtils.isEmpty(pageSize)) {
            ps = pageSize;
        }

        String pn = null;
        if (!StringUtils.isEmpty(pageNum)) {
            pn = pageNum;
        }

        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.usercenter.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.usercenter.userlist.url");

        url = baseurl + url;
        url += "?tenantId=" + tenantId;
        if (org.apache.commons.lang.StringUtils.isNotBlank(ps)) {
            url += "&ps=" + encodeParam(ps);
        }

        if (org.apache.commons.lang.StringUtils.isNotBlank(pn)) {
            url += "&pn=" + encodeParam(pn);
        }

        if (org.apache.commons.lang.StringUtils.isNotBlank(sortType)) {
            url += "&sortType=" + encodeParam(sortType);
        }

        // One search term is sent twice, as both userCode and userName.
        if (org.apache.commons.lang.StringUtils.isNotBlank(search)) {
            url += "&userCode=" + encodeParam(search);
            url += "&userName=" + encodeParam(search);
        }
        // Returns the signed request's reply unchanged for getUserListBypages to parse.
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * Uses form encoding, so a space becomes "+" and "&" becomes "%26". UTF-8 is a charset every
     * JVM must support, so the checked exception is only rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public UserEntity getUserById(String userId) {
        String userString = UserCenter.getUserById(userId);
        JSONObject obj = JSONObject.fromObject(userString);
        String user = obj.getString("user");
        JSONObject userObj = JSONObject.fromObject(user);
        // The user center marks an unknown id with an empty "user" object, which this method turns
        // into null.
        if (user.equals("{}")) {
            return null;
        }
        UserEntity userEntity = new UserEntity();
        // The id is copied as given, while email, phone, name and tenant are set only when they
        // are not blank.
        String id = userObj.getString("userId");
        String userName = userObj.getString("userName");
        String userEmail = userObj.getString("userEmail");
        String userMobile = userObj.getString("userMobile");
        String tenantId = userObj.getString("tenantId");
        userEntity.setId(id);
        if (org.apache.commons.lang.StringUtils.isNotBlank(userEmail)) {
            userEntity.setEmail(userEmail);
        }

        if (org.apache.commons.lang.StringUtils.isNotBlank(userMobile)) {
            userEntity.setPhone(userMobile);
        }

        if (org.apache.commons.lang.StringUtils.isNotBlank(userName)) {
            userEntity.setUserName(userName);
        }

        if (org.apache.commons.lang.StringUtils.isNotBlank(tenantId)) {
        	userEntity.setTenantId(tenantId);
        }
        return userEntity;
    }

    public List<UserEntity> getUsersByIds(String[] userIds) {
        // Each element of the "users" reply becomes one entity, in reply order. Unlike the paged
        // listing, entries with an empty userId are kept.
        String usersString = UserCenter.getUserByPks(userIds);
        JSONObject obj = JSONObject.fromObject(usersString);
        String users = obj.getString("users");
        JSONArray jsonArr = JSONArray.fromObject(users);

        // The result can differ in length from userIds, because it follows the reply rather than
        // the request.
        List<UserEntity> msgUserList = new ArrayList<UserEntity>();
        if (jsonArr.size() > 0) {
            for (int i = 0; i < jsonArr.size(); i++) {
            	UserEntity user = new UserEntity();

                JSONObject userObj = jsonArr.getJSONObject(i);
                String userId = userObj.getString("userId");
                String userName = userObj.getString("userName");
                String userEmail = userObj.getString("userEmail");
                String userMobile = userObj.getString("userMobile");
                String tenantId = userObj.getString("tenantId");
                user.setId(userId);
                if (org.apache.commons.lang.StringUtils.isNotBlank(userEmail)) {
                	user.setEmail(userEmail);
                }

                if (org.apache.commons.lang.StringUtils.isNotBlank(userMobile)) {
                	user.setPhone(userMobile);
                }

                if (org.apache.commons.lang.StringUtils.isNotBlank(userName)) {
                	user.setUserName(userName);
                }

                if (org.apache.commons.lang.StringUtils.isNotBlank(tenantId)) {
                	user.setTenantId(tenantId);
                }

                msgUserList.add(user);
            }
        }

        return msgUserList;
    }
}

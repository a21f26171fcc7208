/*
 * Static client for user–role links, calling a tenant-auth service at tenant.tenantauth.base.url
 * and, for paged user lists, a user-center service. Add and query methods share an endpoint key in
 * pairs: a POST adds a link, a GET with an id appended reads links, and a signed DELETE on the
 * roleuser path removes one. The two role-listing methods chain two calls: they fetch the role's
 * users from the auth service and check its status. They then post that reply to the user-center
 * page endpoint and return its answer unparsed.
 */
package com.galnovex.iuap.tenant.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;

import uap.web.utils.CasClientPropertyUtil;
import com.galnovex.iuap.tenant.utils.JsonResponse;
import uap.web.utils.sign.SignUtils;

public class UserRoleCenter {

    /**
     * userrole 参数按照以下格式传 用“,” 分隔 uuid,userid,roleid,isdelete,tenantId
     * @param json
     * @return
     */
    public static String userAddRole(String json){
        // The comma-separated text is sent as the single form parameter userrole, and its format
        // is not checked here.
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.userrole");
        url=baseurl+url;
        Map<String,String> params = new HashMap<>();
        params.put("userrole",json);
        String result = SignUtils.signAndPost(url,params);
        return result;
    }


    /**
     * Same userrole path as userAddRole, read with GET and the role id added as an extra segment.
     */
    public static String queryUserByRole(String roleId){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.userrole");
        url=baseurl+url+"/"+encode(roleId);
        String result = SignUtils.signAndGet(url);
        return result;
    }

    /**
     * roleuser 参数按照以下格式传 用“,” 分隔 uuid,userid,roleid,isdelete,tenantId
     * @param json
     * @return
     */
    public static String roleAddUser(String json){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
        // The roleuser path serves adding, querying and deleting, told apart by HTTP method and by
        // the segments appended.
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.roleuser");
        url=baseurl+url;
        Map<String,String> params = new HashMap<>();
        params.put("roleuser",json);
        String result = SignUtils.signAndPost(url,params);
        return result;
    }


    public static String queryRoleByUser(String userId){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.roleuser");
        url=baseurl+url+"/"+encode(userId);
        String result = SignUtils.signAndGet(url);
        return result;
    }


    /**
     * Delegates with a null systemCode, which leaves the query off the URL.
     */
    public static String deleUserRole(String userId,String roleId){
        return deleUserRole(userId,roleId,null);
    }

    public static String deleUserRole(String userId, String roleId, String systemCode){
        String baseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");
        String url = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.roleuser");
        url=baseurl+url+"/"+encode(userId)+"/"+encode(roleId);
        // systemCode is added as a query only when it is not blank.
        if (StringUtils.isNotBlank(systemCode)){
        	url = url+"?systemCode="+encode(systemCode);
        }
        // No body is sent with the delete.
        String result = SignUtils.signAndDelete(url,null);
        return result;
    }

    /**
     * 查询拥有指定角色的用户
     *         参数说明：
     *         tenantId : 租户id（必填）
     *         roleCode ： 角色编码（必填）
     *         userCode :  用户编码（未使用）
     *         userName ： 用户姓名
     *         ps  :每页条数（默认是20）
     *         pn ：第几页
     *         sortType ： 排序方式
     *
     */
    public static String getUserByRole(String tenantId,
                                       String roleCode, String userCode, String userName,String ps,
                                       String pn,String sortType){

        //必要的基本参数：tenantId、roleCode
        String authBaseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");  //获取auth group的配置的url
        String userBaseurl = CasClientPropertyUtil.getPropertyByKey("tenant.usercenter.base.url");

        String authUrl = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.getUserByRole");
        String userUrl = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantuser.userspage");

        userUrl=userBaseurl+userUrl;
        authUrl=authBaseurl+authUrl;

        // A blank tenantId or roleCode is answered with a failure JSON before any request goes
        // out.
        if(StringUtils.isBlank(tenantId)){
            //tenantId 不能为空
            return JSONObject.fromObject(new JsonResponse().failedWithReturn("租户ID不能为空")).toString();
        }

        if(StringUtils.isBlank(roleCode)){
            //roleCode 不能为空
            return JSONObject.fromObject(new JsonResponse().failedWithReturn("角色编码不能为空")).toString();
        }
        authUrl = authUrl + "?tenantId="+encode(tenantId) + "&roleCode=" + encode(roleCode);

        String resultUserIds = SignUtils.signAndGet(authUrl);
        // The auth reply must be a JSON object whose status is an integer. The cast unboxes it, so
        // a missing or non-integer status throws instead of falling through.
        JSONObject resultJsonObject = JSONObject.fromObject(resultUserIds);

        // A status of 1 is the only path to the user-center call; any other status ends at the
        // generic failure below.
        if((int)resultJsonObject.get("status")== 1){
            //此时可以使用用户配置的url 使用用户名查询用户集合
            if(StringUtils.isNotBlank(ps)){
                // ps always opens the query, defaulting to 20, and the other parameters follow
                // with & only when not blank. Example: ps blank, pn "2", userName "x y" give
                // ?ps=20&pn=2&userName=x%20y.
                userUrl = userUrl + "?ps="+encode(ps);
            }else{
                userUrl = userUrl + "?ps="+20;
            }

            if(StringUtils.isNotBlank(pn)){
                userUrl = userUrl + "&pn="+encode(pn);
            }

            if(StringUtils.isNotBlank(sortType)){
                userUrl = userUrl + "&sortType="+encode(sortType);
            }

            if(StringUtils.isNotBlank(userName)){
                userUrl = userUrl+"&userName="+encode(userName);
            }

            //用户配置的接口，返回的是对应使用的用户集合
            String resultUserInfo = SignUtils.signAndPost(userUrl,resultJsonObject.toString());

            // The whole auth reply, not only its user ids, is posted as the body, and the user
            // center's answer is returned raw.
            return resultUserInfo;
        }


        // Reached whenever the auth status is not 1.
        return new JsonResponse(0,"网络错误！").toString();
    }

    /**
     * 查询不拥有指定角色的租户用户
     *         参数说明：
     *         tenantId : 租户id（必填）
     *         roleCode ： 角色编码（必填）
     *         userCode :  用户编码（未使用）
     *         userName ： 用户姓名
     *         ps  :每页条数（默认是20）
     *         pn ：第几页
     *         sortType ： 排序方式
     *
     */
    public static String getUserNotByRole(String tenantId,
                                       String roleCode, String userCode, String userName,String ps,
                                       String pn,String sortType){

        //必要的基本参数：tenantId、roleCode
        String authBaseurl = CasClientPropertyUtil.getPropertyByKey("tenant.tenantauth.base.url");  //获取auth group的配置的url
        // Same flow, checks and auth endpoint as getUserByRole. The only difference is that the
        // user-center URL also gets in=false and the encoded tenantId before the POST.
        String userBaseurl = CasClientPropertyUtil.getPropertyByKey("tenant.usercenter.base.url");

        String authUrl = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantauth.userRole.getUserByRole");
        String userUrl = CasClientPropertyUtil.getInnerPropertyByKey("tenant.tenantuser.userspage");

        userUrl=userBaseurl+userUrl;
        authUrl=authBaseurl+authUrl;

        if(StringUtils.isBlank(tenantId)){
            //tenantId 不能为空
            return JSONObject.fromObject(new JsonResponse().failedWithReturn("租户ID不能为空")).toString();
        }

        if(StringUtils.isBlank(roleCode)){
            //roleCode 不能为空
            return JSONObject.fromObject(new JsonResponse().failedWithReturn("角色编码不能为空")).toString();
        }
        authUrl = authUrl + "?tenantId="+encode(tenantId) + "&roleCode=" + encode(roleCode);

        String resultUserIds = SignUtils.signAndGet(authUrl);
        JSONObject resultJsonObject = JSONObject.fromObject(resultUserIds);

        if((int)resultJsonObject.get("status")== 1){
            //此时可以使用用户配置的url 使用用户名查询用户集合
            if(StringUtils.isNotBlank(ps)){
                userUrl = userUrl + "?ps="+encode(ps);
            }else{
                userUrl = userUrl + "?ps="+20;
            }

            if(StringUtils.isNotBlank(pn)){
                userUrl = userUrl + "&pn="+encode(pn);
            }

            if(StringUtils.isNotBlank(sortType)){
                userUrl = userUrl + "&sortType="+encode(sortType);
            }

            if(StringUtils.isNotBlank(userName)){
                userUrl = userUrl+"&userName="+encode(userName);
            }

            //查询不在该角色下的用户集合
            userUrl = userUrl +"&in=false&tenantId="+encode(tenantId);


            //用户配置的接口，返回的是对应使用的用户集合
            String resultUserInfo = SignUtils.signAndPost(userUrl,resultJsonObject.toString());

            // Returns the user center's reply unparsed, as getUserByRole does.
            return resultUserInfo;
        }


        return new JsonResponse(0,"网络错误！").toString();
    }

    /**
     * Same encoding as in the other centers: UTF-8 with spaces as %20, and null becomes the text
     * null.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Implements UserInfoService with a paged user lookup that takes its paging arguments as strings
 * and returns null; the class has no @Service annotation.
 */
package com.galnovex.iuap.dispatch.server.service.impl;

import com.galnovex.iuap.user.entity.UserEntity;
import com.galnovex.iuap.user.service.UserInfoService;

import java.util.List;

public class UserInfoServiceImpl implements UserInfoService {

    /**
     * 暂未实现，始终返回null
     */
    @Override
    public List<UserEntity> getUserListBypages(String pageSize, String pageNum, String sortType, String search) {

        return null;
    }

}

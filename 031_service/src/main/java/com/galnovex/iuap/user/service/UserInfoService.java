package com.galnovex.iuap.user.service;

import com.galnovex.iuap.user.entity.UserEntity;

import java.util.List;

/**
 * @Description 用户信息服务类
 */
public interface UserInfoService{

	/**
	 * 根据用户名，分页返回用户信息
	 *
	 * @param userCode 用户名
	 * @param userName 用户信息显示名称
	 * @param pageIndex 当前页码
	 * @param pageSize 每页显示多少数据
	 * @return list集合的用户信息
	 */
	List<UserEntity> getUserListBypages(String userCode, String userName, String pageIndex, String pageSize);

}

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
	 * @param pageSize 每页显示多少数据
	 * @param pageNum 当前页码
	 * @param sortType 排序方式
	 * @param search 查询内容
	 * @return list集合的用户信息
	 */
	List<UserEntity> getUserListBypages(String pageSize, String pageNum, String sortType, String search);

}

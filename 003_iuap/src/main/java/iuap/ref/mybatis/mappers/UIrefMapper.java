/*
 * MyBatis mapper whose SQL is bound outside this interface; UIrefDAO calls every method and shapes
 * the results.
 */
package iuap.ref.mybatis.mappers;

import iuap.ref.entity.UIrefEntity;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UIrefMapper {

	void insert(UIrefEntity uirefEntity);

	List<UIrefEntity> query(@Param("md_entitypk")String md_entitypk);

	List<UIrefEntity> queryByCode(UIrefEntity uirefEntity);

	void delete(@Param("refCode")String refCode);

	void update(UIrefEntity uirefEntity);
}

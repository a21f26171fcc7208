/*
 * Data-access layer for reference definitions. Each method hands its work to the injected
 * UIrefMapper. Query methods turn empty results into null, and addSave assigns a generated primary
 * key before inserting when the entity has none.
 */
package iuap.ref.dao.impl;

import iuap.ref.entity.UIrefEntity;
import iuap.ref.mybatis.mappers.UIrefMapper;
import iuap.ref.util.GeneratePKUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public class UIrefDAO {
	
	@Autowired
	UIrefMapper uirefMapper;
	
	
	/**
	 * 根据md_entitypk项目、产品等信息获取参照列表
	 * */
	public List<UIrefEntity> query(String md_entitypk){
		// Both an empty list and a null from the mapper come back as null, so callers must test
		// for null, not for an empty list.
		List<UIrefEntity> resutlList =  uirefMapper.query(md_entitypk);
		if( resutlList!=null && resutlList.size() >0 ){
			return resutlList;
		}
		return null;
	}
	
	/**
	 * 根据refCode参照编码获取参照
	 * */
	public UIrefEntity queryByCode(String refCode){
		// A probe entity is built with only refcode set, because the mapper's queryByCode takes a
		// whole entity rather than a bare string.
		UIrefEntity uiref = new UIrefEntity();
		uiref.setRefcode( refCode );
		List<UIrefEntity> resutlList =  uirefMapper.queryByCode( uiref );
		if( resutlList!=null && resutlList.size() >0 ){
			// Only the first row is returned; if several rows share the code, the others are
			// dropped in whatever order the mapper yields them.
			return resutlList.get(0);
		}
		return null;
	}
	
	/**
	 * 添加新参照
	 * */
	public String addSave(UIrefEntity uirefEntity){
		String pk_ref = null;
		// A key is generated only when pk_ref is null or empty; setPk_ref also copies the new key
		// into the entity's datamap before the insert runs.
		if(StringUtils.isEmpty( uirefEntity.getPk_ref() )){
			pk_ref = GeneratePKUtil.generateId();
			uirefEntity.setPk_ref( pk_ref );
		}
		uirefMapper.insert(uirefEntity);
		// Returns the generated key, or null when the caller supplied one: an entity with pk_ref
		// "a1" is inserted under "a1" and this method returns null.
		return pk_ref;
	}
	
	/**
	 * 更新参照
	 * */
	public void updateSave(UIrefEntity uirefEntity ){
		uirefMapper.update(uirefEntity);
	}
	
	/**
	 * 删除参照
	 * */
	public void delete(String refCode){
		uirefMapper.delete(refCode);
	}

}

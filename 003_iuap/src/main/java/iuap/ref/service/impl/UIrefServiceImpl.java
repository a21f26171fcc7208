/*
 * Spring service that passes each reference-model operation on UIrefEntity records straight to the
 * injected UIrefDAO and returns its result unchanged. It adds no checks, so null or unknown keys
 * reach the DAO as given.
 */
package iuap.ref.service.impl;

import iuap.ref.dao.impl.UIrefDAO;
import iuap.ref.entity.UIrefEntity;
import iuap.ref.service.inf.IUIrefService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UIrefServiceImpl implements IUIrefService{
	@Autowired
	UIrefDAO uirefDAO;

	@Override
	public List<UIrefEntity> queryRefModelByPK(String md_entitypk) {
		return uirefDAO.query(md_entitypk);
	}

	@Override
	public UIrefEntity queryRefModelByCode(String refCode) {
		return uirefDAO.queryByCode(refCode);
	}

	@Override
	public String addSaveRefModel(UIrefEntity uiRefEntity) {
		return uirefDAO.addSave(uiRefEntity);
	}

	@Override
	public void updateSaveRefModel(UIrefEntity uiRefEntity) {
		uirefDAO.updateSave(uiRefEntity);
	}

	@Override
	public void deleteRefModel(String refCode) {
		uirefDAO.delete(refCode);
	}
}

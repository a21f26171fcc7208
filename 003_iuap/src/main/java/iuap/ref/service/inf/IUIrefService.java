/*
 * Contract for querying, adding, updating and deleting reference-model entities; UIrefServiceImpl
 * fulfils it through its DAO.
 */
package iuap.ref.service.inf;

import iuap.ref.entity.UIrefEntity;

import java.util.List;

public interface IUIrefService {
	public List<UIrefEntity> queryRefModelByPK(String md_entitypk);
	public UIrefEntity queryRefModelByCode(String code);
	public String addSaveRefModel(UIrefEntity uiRefEntity);
	public void updateSaveRefModel(UIrefEntity uiRefEntity);
	public void deleteRefModel(String refCode);
}

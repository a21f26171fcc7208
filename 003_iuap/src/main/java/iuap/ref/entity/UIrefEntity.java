/*
 * Plain holder for one reference definition, used as the row type by UIrefMapper and UIrefDAO.
 * Besides its fields it carries datamap, a side map into which only the primary key is copied,
 * through setPk_ref.
 */
package iuap.ref.entity;

import java.util.HashMap;
import java.util.Map;

public class UIrefEntity {
	private String pk_ref;
	private String refname;
	private String refcode;
	private String refclass;
	private String refurl;
	
	private String md_entitypk;
	private String productType;
	
	/**
	 * Starts empty per instance; setPk_ref is the only member that writes to it, so the other
	 * fields never appear here.
	 */
	private Map<String,Object> datamap = new HashMap<String, Object>();
	
	public String getPk_ref() {
		return pk_ref;
	}
	public void setPk_ref(String pk_ref) {
		this.pk_ref = pk_ref;
		// Keeps the map entry in step with the field; a null key is stored as a null value under
		// "pk_ref", since HashMap accepts nulls.
		datamap.put("pk_ref", pk_ref);
	}
	public Map<String, Object> getDatamap() {
		return datamap;
	}
	/**
	 * Swapping the map drops the earlier "pk_ref" entry unless the new map holds one, and later
	 * setPk_ref calls write into the new map.
	 */
	public void setDatamap(Map<String, Object> datamap) {
		this.datamap = datamap;
	}
	public String getRefname() {
		return refname;
	}
	public void setRefname(String refname) {
		this.refname = refname;
	}
	public String getRefcode() {
		return refcode;
	}
	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}
	public String getRefclass() {
		return refclass;
	}
	public void setRefclass(String refclass) {
		this.refclass = refclass;
	}
	public String getRefurl() {
		return refurl;
	}
	public void setRefurl(String refurl) {
		this.refurl = refurl;
	}
	public String getMd_entitypk() {
		return md_entitypk;
	}
	public void setMd_entitypk(String md_entitypk) {
		this.md_entitypk = md_entitypk;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
}

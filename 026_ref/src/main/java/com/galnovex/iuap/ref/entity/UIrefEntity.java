/*
 * A mutable bean describing one reference: its name, code, class, service address, entity key,
 * product type, tenant and the appcode, ProviderId and ServiceInterface of its metadata. A loose
 * key/value map travels alongside the typed fields. Only setPk_ref writes into that map as well as
 * its field, so pk_ref is mirrored under the key "pk_ref" until setDatamap swaps the map out.
 */
package com.galnovex.iuap.ref.entity;

import java.util.HashMap;
import java.util.Map;

public class UIrefEntity {
	private String pk_ref;
	/**
	 * 名称
	 */	
	private String refname;
	/**
	 * 编码
	 */	
	private String refcode;
	/**
	 * 参照分类
	 */	
	private String refclass;
	/**
	 * 服务地址
	 */
	private String refurl;
	/**
	 * 实体主键
	 */
	private String md_entitypk;
	/**
	 * 签发的产品类型
	 */	
	private String productType;
	/**
	 * ucf租户参数
	 */	
	private String tenantid;
	
	/**
	 * 参照元数据对应的appcode
	 */	
	private String appcode;
	
	public String getAppcode() {
		return appcode;
	}
	public void setAppcode(String appcode) {
		this.appcode = appcode;
	}
	/**
	 * 参照元数据对应的ProviderId
	 */	
	private String providerid;
	public String getProviderid() {
		return providerid;
	}
	public void setProviderid(String providerid) {
		this.providerid = providerid;
	}
	/**
	 * 参照元数据对应的ServiceInterface
	 */	
	private String serviceinterface;
	public String getServiceinterface() {
		return serviceinterface;
	}
	public void setServiceinterface(String serviceinterface) {
		this.serviceinterface = serviceinterface;
	}
	/**
	 * Starts as an empty HashMap, so getDatamap returns a usable map unless setDatamap was given
	 * null.
	 */
	private Map<String, Object> datamap = new HashMap<String, Object>();
	public String getPk_ref() {
		return pk_ref;
	}
	public void setPk_ref(String pk_ref) {
		this.pk_ref = pk_ref;
		// Also stores the key in datamap under "pk_ref", overwriting any earlier entry; a null
		// pk_ref is stored as a null value, which HashMap allows.
		this.datamap.put("pk_ref", pk_ref);
	}
	/**
	 * Returns the live map, not a copy, so a caller's puts change this entity's state.
	 */
	public Map<String, Object> getDatamap() {
		return datamap;
	}
	/**
	 * Keeps the caller's map by reference; an entry written earlier by setPk_ref is lost unless
	 * the new map has it, and later setPk_ref calls write into the caller's map.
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
	public String getTenantid() {
		return tenantid;
	}
	public void setTenantid(String tenantid) {
		this.tenantid = tenantid;
	}

}

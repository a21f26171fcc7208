/*
 * Bean for one imported tenant, holding its code and short name. Bean validation rejects either
 * field when it is null, empty or only whitespace, using the given messages.
 */
package com.galnovex.iuap.tenant.entity;

import java.io.Serializable;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 批量导入的租户基本信息
 */
public class TenantInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	@NotBlank(message = "租户编码不能为空")
	private String tenantCode;

	@NotBlank(message = "租户简称不能为空")
	private String tenantName;

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}
}

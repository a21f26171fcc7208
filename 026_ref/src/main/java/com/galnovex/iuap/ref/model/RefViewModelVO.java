/*
 * Holds a reference view's interface type as a plain bean property.
 */
package com.galnovex.iuap.ref.model;

/**
 * 参照视图模型:参照服务的请求与应答体
 */
public class RefViewModelVO {
	private RefUITypeEnum refUIType;

	public RefUITypeEnum getRefUIType() {
		return refUIType;
	}
	public void setRefUIType(RefUITypeEnum refUIType) {
		this.refUIType = refUIType;
	}
}

/*
 * Lists the four interface types a reference picker can be shown as.
 */
package com.galnovex.iuap.ref.model;

/**
 * 参照的界面类型
 */
public enum RefUITypeEnum {
	CommonRef, RefGrid, RefTree, RefGridTree
}

/*
 * The four UI kinds a reference may show; RefViewModelVO holds one.
 */
package iuap.ref.sdk.refmodel.vo;

/**
 * 参照的界面类型
 */
public enum RefUITypeEnum {
	CommonRef, RefGrid, RefTree, RefGridTree
}

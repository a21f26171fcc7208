/*
 * Implements ICompressStragety but ignores its input. A LinearCompressedData can be built directly
 * from an Object[] through its own constructor.
 */
package com.galnovex.iuap.formula.formulaset.compress;

/**
 * 线性原始数据压缩策略，目前压缩与解压均直接返回null
 */
public class LinearDataCompressStrategy implements ICompressStragety {
    public LinearCompressedData compress(Object originData) {
        return null;

    }

    public Object unCompress(ICompressedData data) {
        return null;
    }
}

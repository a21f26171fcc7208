package com.galnovex.iuap.formula.formulaset.compress;

import java.io.Serializable;

/**
 * 压缩数据接口
 */
public interface ICompressedData extends Serializable {
}

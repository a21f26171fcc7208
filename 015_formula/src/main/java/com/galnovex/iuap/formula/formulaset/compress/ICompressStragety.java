package com.galnovex.iuap.formula.formulaset.compress;

/**
 * A strategy turns an object into ICompressedData and back; unCompress expects data that the same
 * strategy produced.
 */
public interface ICompressStragety {
	/**
	 * 压缩原始数据
	 *
	 * @param data
	 * @return
	 */
	public ICompressedData compress(Object data);

	/**
	 * 解压原始数据
	 *
	 * @param data
	 * @return
	 */
	public Object unCompress(ICompressedData data);
}

/*
 * Wraps the byte array produced by a compression strategy, storing and returning the reference as
 * given.
 */
package com.galnovex.iuap.formula.formulaset.compress;

/**
 * 原始数据压缩后的数据对象
 */
public class ByteCompressedData implements ICompressedData {
	private byte[] bytes=null;
	public ByteCompressedData(byte[] bytes){
		this.bytes=bytes;
	}
	public byte[] getBytes(){
		return this.bytes;
	}
}

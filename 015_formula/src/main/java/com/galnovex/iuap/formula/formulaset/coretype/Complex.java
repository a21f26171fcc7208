/*
 * Subclass of the library complex type; div is overridden so that quotients come back as this
 * subclass.
 */
package com.galnovex.iuap.formula.formulaset.coretype;

/**
 * 复数，运算由org.nfunk.jep.type.Complex完成
 */
public class Complex extends org.nfunk.jep.type.Complex {

	public Complex(double re, double im) {
		super(re, im);
	}

	public Complex div(org.nfunk.jep.type.Complex b) {
		org.nfunk.jep.type.Complex c = super.div(b);
		return new Complex(c.re(), c.im());
	}
}

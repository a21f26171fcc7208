/*
 * Holds two values of independent types, one and two; the no-argument constructor and setters let
 * bean-based serializers create a pair empty and fill it afterwards.
 */
package com.galnovex.iuap.iweb.plugin.model;

import java.io.Serializable;

/**
 * A pair of two values.
 */
public class BrotherPair<A, B> implements Serializable {

	private static final long serialVersionUID = 1L;

	private A one;

	private B two;

	public BrotherPair() {
	}

	public BrotherPair(A one, B two) {
		this.one = one;
		this.two = two;
	}

	public A getOne() {
		return one;
	}

	public void setOne(A one) {
		this.one = one;
	}

	public B getTwo() {
		return two;
	}

	public void setTwo(B two) {
		this.two = two;
	}
}

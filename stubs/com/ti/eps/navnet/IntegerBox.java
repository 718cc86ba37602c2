package com.ti.eps.navnet;

/**
 * Replacement for the maker's network library: a mutable int used as an out-parameter.
 */
public class IntegerBox {

	private int value;

	public IntegerBox(int initial) {
		value = initial;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		value = v;
	}
}

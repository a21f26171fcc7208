/*
 * Wraps a final BigDecimal and extends Number by delegating each conversion to it; add, sub,
 * multiply, div and setScale build a new instance from the result, while trimZero, the only
 * mutable field, changes nothing but toString.
 */
package nc.vo.pub.lang;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * 高精度数值：以BigDecimal保存，运算结果均为新对象
 */
public class UFDouble extends Number {

	private static final long serialVersionUID = 1L;

	private final BigDecimal value;

	/**
	 * Results of arithmetic are built by the private constructor, so they start with false and do
	 * not inherit this flag.
	 */
	private boolean trimZero = false;

	public UFDouble(double d) {
		// Going through Double.toString keeps the shortest decimal form, so 0.1 becomes exactly
		// 0.1 rather than the long binary expansion new BigDecimal(0.1) would hold.
		this(new BigDecimal(Double.toString(d)));
	}

	public UFDouble(int i) {
		this(new BigDecimal(i));
	}

	public UFDouble(double d, int scale) {
		this(new BigDecimal(Double.toString(d)).setScale(scale, BigDecimal.ROUND_HALF_UP));
	}

	public UFDouble(String s) {
		// Surrounding whitespace is trimmed; a null string throws NullPointerException and
		// non-numeric text NumberFormatException.
		this(new BigDecimal(s.trim()));
	}

	public UFDouble(String s, int scale) {
		this(new BigDecimal(s.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP));
	}

	private UFDouble(BigDecimal value) {
		this.value = value;
	}

	public UFDouble add(UFDouble d) {
		return new UFDouble(value.add(d.value));
	}

	public UFDouble add(double d) {
		return add(new UFDouble(d));
	}

	public UFDouble sub(UFDouble d) {
		return new UFDouble(value.subtract(d.value));
	}

	public UFDouble sub(double d) {
		return sub(new UFDouble(d));
	}

	public UFDouble multiply(UFDouble d) {
		return new UFDouble(value.multiply(d.value));
	}

	public UFDouble div(UFDouble d) {
		// Quotients are rounded to 16 significant digits, half-even, so 1/3 does not throw as an
		// exact divide would; a zero divisor still throws ArithmeticException.
		return new UFDouble(value.divide(d.value, MathContext.DECIMAL64));
	}

	public UFDouble div(double d) {
		return div(new UFDouble(d));
	}

	/**
	 * @param round BigDecimal的舍入方式常量，如BigDecimal.ROUND_HALF_UP(4)
	 */
	public UFDouble setScale(int scale, int round) {
		return new UFDouble(value.setScale(scale, round));
	}

	public void setTrimZero(boolean trimZero) {
		this.trimZero = trimZero;
	}

	public Double toDouble() {
		return Double.valueOf(doubleValue());
	}

	public double doubleValue() {
		return value.doubleValue();
	}

	public float floatValue() {
		return value.floatValue();
	}

	public int intValue() {
		return value.intValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public String toString() {
		// With trimZero, 1.500 prints "1.5" and 100 prints "100" because toPlainString avoids the
		// 1E+2 form; zero is printed with its scale unchanged, so 0.00 stays "0.00".
		BigDecimal v = trimZero && value.signum() != 0 ? value.stripTrailingZeros() : value;
		return v.toPlainString();
	}
}

/*
 * Tests row-wise evaluation with parsers from NCFormulaHelper: each variable is an array with one
 * entry per row, formulas are separated by semicolons, and getValueOArray returns one result array
 * per formula. Also covers decimal rounding, widening when an int product overflows, complex
 * addition, syntax errors reported through getErrorVO rather than thrown, and the null-as-zero
 * setting, including a formulaset header that applies to one evaluation only.
 */
package com.galnovex.iuap.formula.nc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnovex.iuap.formula.formulaset.FormulaParseFather;
import com.galnovex.iuap.formula.formulaset.coretype.Complex;

import java.util.Arrays;

import org.junit.Test;

public class NCFormulaHelperTest {

	private static Object[][] eval(FormulaParseFather parser, String formula) {
		// The assert message shows the parser's error text if the formula fails to parse.
		assertTrue(parser.getErrorVO().getError(), parser.setExpress(formula));
		// The third row of a is null, which the null-as-zero tests rely on.
		parser.addVariable("a", new Object[] { 1, 2, null });
		parser.addVariable("b", new Object[] { 10, 20, 30 });
		parser.addVariable("s", new Object[] { "hello", "world", "abc" });
		parser.addVariable("x", new Object[] { 1.26, 2.5, 3.0 });
		return parser.getValueOArray();
	}

	@Test
	public void evaluatesFormulasOverRows() {
		FormulaParseFather parser = NCFormulaHelper.getFormulaParser();
		Object[][] rows = eval(parser, "y->a+b*2;iif(b>15 && b<25, \"mid\", left(s, 2));mid(s, 1, 3);"
				+ "round(x, 1);max(b, 15);y-1;DATASUM(b);sum(b, 1);endwith(s, \"d\")");
		// a+b*2 per row: 1+20=21, 2+40=42; the third row has null a yet yields 60.0, a double, so
		// this parser treats the null as zero by default.
		assertEquals(Arrays.asList(21, 42, 60.0), Arrays.asList(rows[0]));
		// iif picks "mid" only where b is 20; the other rows take the first two characters of s.
		assertArrayEquals(new Object[] { "he", "mid", "ab" }, rows[1]);
		// mid("hello", 1, 3) gives "el", so the start is a 0-based index and the third argument is
		// an end index, not a length.
		assertArrayEquals(new Object[] { "el", "or", "bc" }, rows[2]);
		// round(1.26, 1) gives 1.3.
		assertArrayEquals(new Object[] { 1.3, 2.5, 3.0 }, rows[3]);
		// max(b, 15) per row keeps 15 only where b is 10.
		assertArrayEquals(new Object[] { 15, 20, 30 }, rows[4]);
		// y-1 reads y from the first formula: 21-1, 42-1, 60.0-1.
		assertArrayEquals(new Object[] { 20, 41, 59.0 }, rows[5]);
		// DATASUM totals the whole column, 10+20+30=60; only its first entry is checked.
		assertEquals(60.0, ((Number) rows[6][0]).doubleValue(), 0);
		// sum(b, 1) adds per row, unlike DATASUM.
		assertArrayEquals(new Object[] { 11, 21, 31 }, rows[7]);
		// Only "world" ends in d.
		assertArrayEquals(new Object[] { false, true, false }, rows[8]);
	}

	@Test
	public void roundsHalfUpAndWidensOverflowingProducts() {
		FormulaParseFather parser = NCFormulaHelper.getFormulaParser();
		assertTrue(parser.setExpress("round(p, 2);q*q"));
		parser.addVariable("p", new Object[] { 2.675, 1.005 });
		parser.addVariable("q", new Object[] { 100000, 3 });
		Object[][] rows = parser.getValueOArray();
		// 2.675 and 1.005 are not exact in binary yet round up to 2.68 and 1.01, so rounding is
		// decimal half-up.
		assertArrayEquals(new Object[] { 2.68, 1.01 }, rows[0]);
		// 100000*100000 = 10^10 exceeds the int range, so that row comes back as the double 1.0E10
		// while 3*3 stays the int 9.
		assertArrayEquals(new Object[] { 1.0E10, 9 }, rows[1]);
	}

	@Test
	public void addsARealToAComplexValue() {
		FormulaParseFather parser = NCFormulaHelper.getFormulaParser();
		assertTrue(parser.setExpress("1+c;c+1"));
		parser.addVariable("c", new Object[] { new Complex(2, 3) });
		Object[][] rows = parser.getValueOArray();
		// Both 1+c and c+1 must give 3+3i, so the real operand may stand on either side.
		assertEquals(new Complex(3, 3), rows[0][0]);
		assertEquals(new Complex(3, 3), rows[1][0]);
	}

	@Test
	public void syntaxErrorIsReportedNotThrown() {
		FormulaParseFather parser = NCFormulaHelper.getEfficientButUnsafeFormulaParser();
		// "a+" is incomplete, so the whole array is rejected: an error message is set and no
		// values are produced.
		assertFalse(parser.setExpressArray(new String[] { "a+b", "a+" }));
		assertNotNull(parser.getErrorVO().getError());
		assertNull(parser.getValueOArray());
		// An unknown function name is also rejected at setExpress.
		assertFalse(parser.setExpress("nosuchfunction(a)"));
	}

	@Test
	public void nullAsZeroChangesNullOperands() {
		FormulaParseFather parser = NCFormulaHelper.getFormulaParser();
		parser.setNullAsZero(false);
		// With null-as-zero off, the null row stays null through * and through sum.
		assertArrayEquals(new Object[] { 10, 40, null }, eval(parser, "a*b")[0]);
		assertArrayEquals(new Object[] { 11, 22, null }, eval(parser, "sum(a, b)")[0]);
		parser.setNullAsZero(true);
		// With it on, the null row counts as 0, giving 0.0 and 30.0 as doubles.
		assertArrayEquals(new Object[] { 10, 40, 0.0 }, eval(parser, "a*b")[0]);
		assertArrayEquals(new Object[] { 11, 22, 30.0 }, eval(parser, "a+b")[0]);
		assertArrayEquals(new Object[] { 11, 22, 30.0 }, eval(parser, "sum(a, b)")[0]);
	}

	@Test
	public void formulaSetSettingsLastOneEvaluation() {
		FormulaParseFather parser = NCFormulaHelper.getFormulaParser();
		parser.setNullAsZero(false);
		// The formulaset header turns nullaszero on for this evaluation only: the null row yields
		// 0.0, yet the parser's own setting is still false afterwards.
		assertArrayEquals(new Object[] { 10, 40, 0.0 },
				eval(parser, "<formulaset><nullaszero>Y</nullaszero></formulaset>a*b")[0]);
		assertFalse(parser.isNullAsZero());
	}
}

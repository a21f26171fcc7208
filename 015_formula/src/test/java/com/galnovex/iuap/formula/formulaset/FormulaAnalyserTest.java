/*
 * Tests FormulaAnalyser: splitting formula strings into expressions that JEPExpressionAnalyser
 * divides into two index regions around a database function, and inferring the return type of
 * indexof.
 */
package com.galnovex.iuap.formula.formulaset;

import static org.junit.Assert.assertEquals;

import com.galnovex.iuap.formula.client.formulaparse.FormulaParse;
import com.galnovex.iuap.formula.formulaset.function.IForeDBFunction;
import com.galnovex.iuap.formula.formulaset.function.NcInnerFunction;
import com.galnovex.iuap.formula.formulaset.jep.JEPAnalyseResult;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpressionAnalyser;
import com.galnovex.iuap.formula.formulaset.service.IDBFunctionQueryData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FormulaAnalyserTest {

	/** a database function: table name first, field second */
	public static class ColumnValue extends NcInnerFunction implements IForeDBFunction {
		public ColumnValue() {
			// Four arguments, matching the getcolvalue call in the test: table, field, then two
			// more.
			numberOfParameters = 4;
		}

		/**
		 * Argument 0, bd_psndoc in the test, is the table name; argument 1, psnname, is the only
		 * field.
		 */
		public int getTableNameIndex() {
			return 0;
		}

		public int[] getFieldIndex() {
			return new int[] { 1 };
		}

		public IDBFunctionQueryData getQueryData(JEPExpression formula) {
			return null;
		}
	}

	@Test
	public void splitsFrontFromBackEnd() {
		FormulaParseFather parser = new FormulaParse();
		// The formula writes getcolvalue in lower case, so this test relies on function names
		// being matched regardless of case.
		parser.addFunction("GETCOLVALUE", new ColumnValue());
		FormulaAnalyser analyser = new FormulaAnalyser(parser, new FormulaConvertor(parser));
		List<JEPExpression> exps = analyser.split(new String[] { "n->getcolvalue(bd_psndoc, psnname, pk_psndoc, a)",
				"c->b*2", "d->n+\"x\"", "e->c+1" });

		JEPExpressionAnalyser expressionAnalyser = new JEPExpressionAnalyser();
		expressionAnalyser.setExpressions(exps);
		JEPAnalyseResult result = expressionAnalyser.analyse();
		// Indexes are positions in the split list: 0 calls the database function and 2 reads its
		// result n, so both are in the back region, while 1 and 3 need neither and are in the fore
		// region.
		assertEquals(Arrays.asList(0, 2), result.getBackExpAnalyserRegion());
		assertEquals(Arrays.asList(1, 3), result.getForeExpAnalyserRegion());
		// get(1) is the second member of the back region, index 2, whose left-hand name is d.
		assertEquals("d", result.getBackExpRegion().get(1).getLeftName());
	}

	@Test
	public void indexOfIsTypedAsAnInteger() throws Exception {
		FormulaParseFather parser = new FormulaParse();
		FormulaAnalyser analyser = new FormulaAnalyser(parser, new FormulaConvertor(parser));
		// The map from getReturnType is keyed by the left-hand variable name, here i.
		assertEquals(IFormulaValidateType.INT,
				analyser.getReturnType(new String[] { "i->indexof(\"abc\", \"b\")" }).get("i"));
	}
}

/*
 * Base class for formula functions that are evaluated on an operand stack. A subclass sets
 * numberOfParameters, or -1 with curNumberOfParameters supplied through setCurNumberOfParameters.
 * Its run calls checkStack, which normalises nulls in the top arguments, records which arguments
 * are lists, and stretches one-element lists to the common row count. runFunction then pops the
 * arguments and calls function once, or once per row when any argument is a list. checkStack and
 * runFunction share m_rowListlen and m_bParamList, so checkStack must run first on the same
 * instance and stack. The getVarValue helpers turn column lists into filtered or transposed row
 * data, and dealGetColValuelResult puts computed values back at their original row positions.
 */
package com.galnovex.iuap.formula.formulaset.function;

import com.galnovex.iuap.formula.formulaset.FormulaParseFather;
import com.galnovex.iuap.formula.formulaset.FormulaThread;
import com.galnovex.iuap.formula.formulaset.core.ASTConstant;
import com.galnovex.iuap.formula.formulaset.core.ASTVarNode;
import com.galnovex.iuap.formula.formulaset.core.Node;
import com.galnovex.iuap.formula.formulaset.core.ParseException;
import com.galnovex.iuap.formula.formulaset.jep.JEPExpression;
import com.galnovex.iuap.formula.formulaset.util.BooleanObject;
import com.galnovex.iuap.formula.formulaset.util.FormulaParseLogger;
import com.galnovex.iuap.formula.formulaset.util.FormulaUtils;
import com.galnovex.iuap.formula.formulaset.util.NullZeroNumber;
import com.galnovex.iuap.formula.ml.NCLangRes4VoTransl;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

/**
 * <p>
 * Title: 函数处理类的基类
 * </p>
 * <p>
 * Description:所有的各个函数处理类都从这个类继承下来
 * </p>
 * 支持列列表的参数。
 * 不管公式中是什么结果，对列列表情况的支持都是一样的。也就是说不管返回列表结果还是单个结果，
 * 最后都会生成一个列列表的结果。
 */

public class PostfixMathCommand implements PostfixMathCommandI {
	/**
	 * Stays -1 unless a subclass assigns a type; Right and RightStr use 0 and Random uses 1.
	 */
	protected int functionType = -1;// 函数的类型
	protected String functionDesc = "description of function";// 函数的定义

	protected int numberOfParameters; // 该运算符期望的操作数数量，目前的公式引擎，是从右边的列开始
										// 按固定的参数数量处理的。
										// 为-1时可通过curNumberOfParameters来指定实际的参数数量
	protected int curNumberOfParameters; // 该运算符指定的参数实际的数量

	protected int m_rowListlen = 0; // 如果参数有列表，那么记录相应的列表长度，并需要对不使用列表的参数扩展扩展。
	/**
	 * Indexed in argument order: index 0 is the deepest of the inspected stack entries, not the
	 * top one.
	 */
	protected boolean[] m_bParamList = null;// 当前的参数记录哪些实列表

	// 待处理的参数没有列表的情况
	// 如果处理的参数全是没有列表的，那么表示这次计算不需要按列表的方式处理
	// 同时如果参数列表中的列表长度都不匹配情况下，也在此被检出

	/**
	 * Default constructor
	 */
	public PostfixMathCommand() {
		numberOfParameters = 0;
		curNumberOfParameters = 0;
	}

	/**
	 * Helper method to ensure a stack exists.
	 * 
	 * @throws ParseException
	 *             if an argument is unmet
	 */
	protected void checkStack(Stack inStack) throws ParseException {
		checkStack(inStack, false);
	}

	/**
	 * With noNullZeroConvert set, null arguments stay null instead of becoming NullZeroNumber.
	 */
	protected void checkStack(Stack inStack, boolean noNullZeroConvert)
			throws ParseException {
		int i;
		if (null == inStack) {
			throw new ParseException("Stack argument null");
		}
		m_rowListlen = 0; // 行列表长度记录为0
		// With -1, curNumberOfParameters must already hold the real argument count, or too few or
		// too many entries are inspected.
		int stacksize = (numberOfParameters != -1) ? numberOfParameters
				: curNumberOfParameters; // 确定当前需要处理的操作数的数量
		m_bParamList = new boolean[stacksize];
		java.util.List<java.util.List> needExtendList = null;// 需要扩展的列只是一个元素的情况
		for (i = 0; stacksize > 0; stacksize--, i++) {
			// i = 0 reads the top of the stack, which is the last argument; Stack.get throws if
			// fewer entries than the argument count are present.
			Object obj = inStack.get(inStack.size() - i - 1);// 提取当前的参数
			obj = dealNullValue(obj, noNullZeroConvert);// 因为空类型有可能转换成数字0，因此需要转换
			// 替换成去除了空值的列表
			inStack.setElementAt(obj, inStack.size() - i - 1);
			if (obj instanceof java.util.List) {
				// The mirrored index puts flags in argument order; for example, with two
				// arguments, the top entry at i = 0 sets index 1.
				m_bParamList[m_bParamList.length - i - 1] = true;
				int curLen = ((java.util.List) obj).size();// 取当前参数的列表长度
				// One-element lists are deferred because the real row count may only be known
				// after later arguments are seen.
				if (curLen == 1) {// 如果当前列长度只是1，那么由于不确定在何地会出现，因此先保存在一个列表中，后面再处理
					if (needExtendList == null)
						needExtendList = new ArrayList<java.util.List>();
					needExtendList.add((java.util.List) obj);
				} else {
					// Two lists longer than 1 must agree: lengths 3 and 3 pass, while 3 then 2
					// throws.
					if (m_rowListlen > 1 && curLen != m_rowListlen)
						// 如果超过1的情况下，长度和m_rowListLen不同
						throw new ParseException(
								"incoming parameter is different!");
				}
				if (m_rowListlen < curLen)// 如果当前列长度大于目前记录的最大长度，那么更新
					m_rowListlen = curLen;
			} else {
				m_bParamList[m_bParamList.length - i - 1] = false;
			}

		}
		// -----对长度为1的列进行扩展-------------
		if (m_rowListlen > 1 && needExtendList != null) {
			for (Iterator it = needExtendList.iterator(); it.hasNext();) {
				java.util.List list = (java.util.List) it.next();
				for (int i1 = 0; i1 < (m_rowListlen - 1); i1++)
					list.add(list.get(0));
			}
		}
	}

	/**
	 * Get the number of parameters expected for this operator. In many cases
	 * the number of parameters is fixed (returned value >= 0). However a
	 * negative result means an operator may accept a arbitrary number of
	 * parameters over a minimum. So the caller has to check and test the
	 * validity of supplied parameters.
	 * 
	 * @return number of parameters
	 */
	public int getNumberOfParameters() {
		return numberOfParameters;
	}

	public void setCurNumberOfParameters(int n) {
		curNumberOfParameters = n;
	}

	public void run(Stack s) throws ParseException {
		throw new ParseException(
				"run() method of PostfixMathCommand called");
	}

	/**
	 * Maps a value to an integer flag: null-like gives 0, booleans give 1 or 0, numbers are
	 * truncated by intValue (1.9 to 1, -0.5 to 0), and lists are converted element by element into
	 * a new list.
	 */
	protected Object convertToInteger(Object condVal) throws ParseException {
		Integer val = null;
		if (FormulaUtils.isParamNull(condVal)) {
			val = 0;
		} else if (condVal instanceof BooleanObject) {
			val = ((BooleanObject) condVal).toInt();
		} else if (condVal instanceof Boolean) {
			val = ((Boolean) condVal).booleanValue() ? 1 : 0;
		} else if (condVal instanceof Number) {
			val = ((Number) condVal).intValue();
		} else if (condVal instanceof java.util.List) {
			java.util.List list1 = (java.util.List) condVal;
			java.util.List resList = new ArrayList();
			for (int i = 0; i < list1.size(); i++) {
				Object o1 = list1.get(i);
				resList.add(convertToInteger(o1));
			}
			return resList;
		} else if (((condVal instanceof String))) {
			String strval = (String) condVal;
			// Only an empty string, "0", or "N" or "FALSE" in any case give 0; any other text
			// gives 1, including "0.0" or " ".
			val = ((strval.length() == 0) || strval.equals("0")
					|| strval.equalsIgnoreCase("N") || strval
					.equalsIgnoreCase("FALSE")) ? 0 : 1;

		} else
			// error: first element of stack is not a condition
			throw new ParseException(
					"Condition in iif operator must be double or complex");
		return val;
	}

	/**
	 * 处理空值
	 * 
	 * @param param
	 * @return
	 * @throws ParseException
	 */
	private Object dealNullValue(Object param, boolean noNullZeroConvert)
			throws ParseException {
		// 如果是列表，那么递归调用自身，并替换空值
		if (param instanceof java.util.List) {
			// Rewrites list elements in place and recurses into nested lists, so the caller's list
			// object itself is changed.
			java.util.List list1 = (java.util.List) param;
			for (int i = 0; i < list1.size(); i++) {
				Object o1 = list1.get(i);
				list1.set(i, dealNullValue(o1, noNullZeroConvert));
			}
			return list1;
		} else if (FormulaUtils.isParamNull(param))// 是空值的再处理
		{ // 对于单值，如果是空那么处理为空：NULL还是0
			// isNullAsZero is evaluated first, so the current thread must have a parser even when
			// noNullZeroConvert is true.
			if (this.isNullAsZero() == true && noNullZeroConvert == false) // 判断是否需要将空值处理为0
				return new NullZeroNumber();
			else
				return null;
		} else {
			return param;
		}

	}

	/**
	 * 根据当前参数和参数是否列列表来执行相应的函数运算，并返回运算结果
	 * 
	 * @param inStack
	 * @throws ParseException
	 */
	protected Object runFunction(Stack inStack) throws ParseException {
		// Pops exactly the arguments that checkStack inspected and relies on the m_bParamList and
		// m_rowListlen it set for this stack.
		Object resobj = null;
		int stacksize = (numberOfParameters != -1) ? numberOfParameters
				: curNumberOfParameters; // 确定操作数的数量
		java.util.List params = new ArrayList(stacksize);// 保存各个参数
		for (; stacksize > 0; stacksize--) {
			Object obj = inStack.pop();
			params.add(obj);
		}
		// Popping yields the last argument first; reversing restores argument order to match
		// m_bParamList.
		Collections.reverse(params);// 先反转一下，因为从参数栈中提取出来的数据
									// 刚好是各列
		// 列表参数的正常顺序
		if (params.size() > 0 && this.isParamList()) {
			java.util.List paramlist = new ArrayList();// 保存当前行的各个参数
			resobj = new ArrayList();// 保存最终的结果列表
			for (int i = 0; i < this.m_rowListlen; i++) {
				// A single paramlist object is cleared and reused for each row, so function must
				// not keep a reference to it.
				paramlist.clear();
				for (int j = 0; j < params.size(); j++) {
					paramlist.add(this.getParamValue(params, j, i));
				}
				// A failing row is logged and stored as null so the other rows are still computed;
				// in the non-list path below, exceptions propagate instead.
				try {
					((java.util.List) resobj).add(function(paramlist));
				} catch (Exception e) {
					FormulaParseLogger.error(
							"An error occur on executing formula ", e);
					((java.util.List) resobj).add(null);
				}
			}
		} else {
			resobj = function(params);
		}
		return resobj;
	}

	/**
	 * 获得指定参数下的第npos行的值；其中如果参数不是列表，则忽略参数；参数超出下标，返回null
	 * 
	 * @param params
	 * @param nparam
	 * @param npos
	 * @return
	 */
	private Object getParamValue(java.util.List params, int nparam, int npos) {
		// Returns the row value for a list argument and the plain value for a scalar, which is how
		// scalars repeat on every row.
		if (npos < 0 || nparam >= this.m_bParamList.length)
			return null;
		if (m_bParamList[nparam]) {
			return ((java.util.List) params.get(nparam)).get(npos);
		} else
			return params.get(nparam);
	}

	/**
	 * True as soon as any argument was flagged as a list by checkStack.
	 */
	private boolean isParamList() {
		for (int i = 0; i < this.m_bParamList.length; i++)
			if (m_bParamList[i])
				return true;
		return false;
	}

	/**
	 * 函数的运算过程，具体的函数需要重写这个方法。
	 * 
	 * @param param
	 * @return
	 * @throws ParseException
	 */
	public Object function(java.util.List param) throws ParseException {
		// Default returns null; a subclass overrides this to compute one row from the argument
		// list.
		return null;
	}

	/**
	 * 获取当前的parser是否配置了将NUL转换为0
	 * 
	 * @return
	 * @throws ParseException
	 */
	protected boolean isNullAsZero() throws ParseException {
		return this.getCurrentParser().isNullAsZero();

	}

	/**
	 * Uses the parser bound to the current thread through FormulaThread and throws ParseException
	 * when none is bound.
	 */
	protected FormulaParseFather getCurrentParser() throws ParseException {
		FormulaParseFather parser = FormulaThread.getCurrentFormulaParser();
		if (parser == null) {
			throw new ParseException("\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u05b4\ufffd\ufffd\ufffd\u00fb\ufffd\ufffd\ufffd\u04b5\ufffd\ufffd\ufffd\u02bd\u05b4\ufffd\ufffd\ufffd\ufffd!");
		}
		return parser;
	}

	/**
	 * 获取列的值，空值保留在列表中
	 * 
	 * @param varvalue
	 * @return
	 */
	protected java.util.List getVarValueWithNull(Object varvalue) {
		// Returns a list argument as the same object with nulls kept; any other value is cast to
		// String, so another type throws ClassCastException, and it is then wrapped in a
		// one-element list.
		java.util.List resultValue = null;
		String curvalue;// 每行的值
		if (varvalue instanceof java.util.List) {
			resultValue = (java.util.List) varvalue;
			if (FormulaParseLogger.isLogOn())
				FormulaParseLogger.debug(MessageFormat.format(
						"param of getColValue ={0}", resultValue));
		} else {
			curvalue = (String) varvalue;
			if (FormulaParseLogger.isLogOn())
				FormulaParseLogger.debug(MessageFormat.format(
						"param of getColValue ={0}", curvalue));
			resultValue = new ArrayList();
			resultValue.add(varvalue);
		}
		return resultValue;
	}

	/**
	 * 获取列的值，并保存原始在行列表中的位置 如果参数为NULL的情况下，认为操作未通过
	 * 
	 * @param varvalue
	 * @return
	 */
	public ArrayWithInfo getVarValue(Object varvalue) {
		// Keeps only non-null values whose toString is non-empty and records their original row
		// numbers; for example, ["a", null, "", "b"] gives data [a, b], index [0, 3] and
		// arrayLength 4.
		ArrayWithInfo resArray = new ArrayWithInfo();
		java.util.List resultValue = null;
		String curvalue;// 每行的值
		if (varvalue instanceof java.util.List) {
			resultValue = (java.util.List) varvalue;
			resArray.setArrayLength(resultValue.size());
			if (FormulaParseLogger.isLogOn())
				FormulaParseLogger.debug(MessageFormat.format(
						"param of getColValue ={0}", resultValue));
			for (int i = 0; i < resultValue.size(); i++) {
				Object oCurvalue = resultValue.get(i);
				if ((oCurvalue != null) && (oCurvalue.toString().length() > 0)) {
					resArray.data.add(oCurvalue);
					resArray.index.add(new Integer(i));
				}
			}
		} else {
			resArray.setArrayLength(1);
			// A non-list value must be a String or null; a null value yields empty data with
			// arrayLength 1.
			curvalue = (String) varvalue;
			if (FormulaParseLogger.isLogOn())
				FormulaParseLogger.debug(MessageFormat.format(
						"param of getColValue ={0}", curvalue));
			if ((varvalue != null) && (curvalue.length() > 0)) {

				resArray.data.add(curvalue);
				resArray.index.add(new Integer(0));
			}
		}
		return resArray;
	}

	/**
	 * 将列列表参数值转换为行列表参数值
	 * 
	 * @param varvalueList
	 *            参数列表，要么是列表，要么是单个值
	 * @return
	 */
	protected Object[][] getVarValue(java.util.List varvalueList)
			throws ParseException {
		// Transposes arguments into rows: [[1, 2], "x"] gives {{1, "x"}, {2, "x"}}, and with no
		// list argument there is one row.
		int nvarLen = 1;// 需要传递的参数长度
		for (int i = 0; i < varvalueList.size(); i++) {
			if (varvalueList.get(i) instanceof java.util.List) {
				// The first list argument sets the row count, and any later list of a different
				// length throws below.
				nvarLen = ((java.util.List) varvalueList.get(i)).size();
				break;
			}
		}
		Object[][] resArrays = new Object[nvarLen][varvalueList.size()];
		for (int i = 0; i < varvalueList.size(); i++) {
			if (varvalueList.get(i) instanceof java.util.List) {
				if (((java.util.List) varvalueList.get(i)).size() != nvarLen)
					throw new ParseException(
							"Parameter list(array) in GetColValue2 has different length!"
									+ "Can't execute the formula!");
				for (int j = 0; j < nvarLen; j++) {
					resArrays[j][i] = ((java.util.List) varvalueList.get(i))
							.get(j);
				}
			} else {
				for (int j = 0; j < nvarLen; j++) {
					resArrays[j][i] = varvalueList.get(i);
				}
			}
		}
		return resArrays;
	}

	/**
	 * 从两个列表中获取列的值，并保存原始在行列表中的位置 如果参数为NULL的情况下，认为操作未通过
	 * 
	 * @param varvalue
	 * @return 返回一个数组，第一个记录参数1的值，第二个记录参数2的值
	 * @throws ParseException
	 */
	public ArrayWithInfo[] getVarValue(Object varvalue1, Object varvalue2)
			throws ParseException {
		// Pairs two arguments row by row, repeating a scalar side to the other side's length; two
		// lists must have equal length.
		ArrayWithInfo resArray1 = new ArrayWithInfo();
		ArrayWithInfo resArray2 = new ArrayWithInfo();
		java.util.List resultValue = null;
		java.util.List matchedList = null;
		if (varvalue1 instanceof java.util.List) {
			resultValue = (java.util.List) varvalue1;
			if (varvalue2 instanceof java.util.List) {
				matchedList = (java.util.List) varvalue2;
				if (resultValue.size() != matchedList.size())
					throw new ParseException(
							"Parameter list(array) in GetColValue2 has different length!"
									+ "Can't execute the formula!");

			} else {
				matchedList = new ArrayList();
				for (int i = 0; i < resultValue.size(); i++)
					matchedList.add(varvalue2);
			}
		} else {
			if (varvalue2 instanceof java.util.List) {
				matchedList = (java.util.List) varvalue2;
				resultValue = new ArrayList();
				for (int i = 0; i < matchedList.size(); i++)
					resultValue.add(varvalue1);
			} else {
				resultValue = new ArrayList();
				matchedList = new ArrayList();
				resultValue.add(varvalue1);
				matchedList.add(varvalue2);
			}
		}

		resArray1.setArrayLength(resultValue.size());
		resArray2.setArrayLength(resultValue.size());
		for (int i = 0; i < resultValue.size(); i++) {
			Object oCurvalue1 = resultValue.get(i);
			Object oCurvalue2 = matchedList.get(i);
			if (FormulaParseLogger.isLogOn()) {
				FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulabase",
								"PostfixMathCommand-0002",null,
								new String[] { oCurvalue1 + "" }));
				FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("formulabase",
										"PostfixMathCommand-0003",null,
										new String[] { oCurvalue2 + "" }));
			}
			// A row is kept only when both sides are non-null with non-empty text, so both results
			// share the same index list; for example, (["a", "", "c"], "x") gives data [a, c] and
			// [x, x] with index [0, 2] and arrayLength 3.
			if ((oCurvalue1 != null) && (oCurvalue1.toString().length() > 0)
					&& (oCurvalue2 != null)
					&& (oCurvalue2.toString().length() > 0)) {
				resArray1.data.add(oCurvalue1);
				resArray1.index.add(new Integer(i));
				resArray2.data.add(oCurvalue2);
				resArray2.index.add(new Integer(i));
			} else {
				if (FormulaParseLogger.isLogOn()) {
					FormulaParseLogger.debug(NCLangRes4VoTransl.getNCLangRes()
							.getStrByID("formulabase",
									"PostfixMathCommand-0004"));
				}
			}
		}
		ArrayWithInfo[] resArray = new ArrayWithInfo[2];
		resArray[0] = resArray1;
		resArray[1] = resArray2;
		return resArray;
	}

	/**
	 * 处理后续结果中同一列中出现的合并问题。例如当 SUBSTR的参数如果是列列表，那么结果也应该为列列表
	 * 
	 * @param resList
	 * @param resArr
	 * @param value
	 */
	public void dealGetColValuelResult(java.util.List resList,
			ArrayWithInfo resArr, Object[] value) {
		// Appends arrayLength nulls and then sets values at their recorded indices; resList should
		// start empty for the positions to line up, as in index [0, 2], value [X, Y] giving [X,
		// null, Y].
		for (int i = 0; i < resArr.getArrayLength(); i++)
			resList.add(null);
		// If value is null or its size differs from the kept data, the result stays all nulls.
		if (value == null || value.length != resArr.data.size())
			return;
		for (int i = 0; i < value.length; i++) {
			resList.set(((Integer) resArr.index.get(i)).intValue(), value[i]);
		}

	}

	/**
	 * Same scatter as the method above, but it returns a fresh array of arrayLength, which is all
	 * nulls on a size mismatch.
	 */
	public static Object[] dealGetColValuelResult(ArrayWithInfo resArr,
			Object[] value) {
		Object[] resultArray = new Object[resArr.getArrayLength()];
		if (value == null || value.length != resArr.data.size())
			return resultArray;
		for (int i = 0; i < value.length; i++) {
			int nrealpos = ((Integer) resArr.index.get(i)).intValue();
			resultArray[nrealpos] = value[i];
		}
		return resultArray;
	}

	/**
	 * 获取值的列表，单个值包装为只含一个元素的列表
	 * 
	 * @param varvalue
	 * @return
	 */
	protected java.util.List getVarValueAsList(Object varvalue) {
		// Like getVarValueWithNull, but it accepts a scalar of any type without a cast and does no
		// logging.
		java.util.List resultValue = null;
		if (varvalue instanceof java.util.List) { // 此处判断是单纯的列处理还是MAX等有列列表的处理
			resultValue = (java.util.List) varvalue;
		} else {
			resultValue = new ArrayList();
			resultValue.add(varvalue);
		}
		return resultValue;
	}

	public String getFunctionDesc() {
		return functionDesc;
	}

	public void setFunctionDesc(String functionDesc) {
		this.functionDesc = functionDesc;
	}

	public int getFunctionType() {
		return functionType;
	}

	public void setFunctionType(int functionType) {
		this.functionType = functionType;
	}

	/**
	 * data and index are parallel lists of kept values and their original row numbers, and
	 * arrayLength is the row count before filtering.
	 */
	public static class ArrayWithInfo {
		public java.util.List index = new ArrayList(); // 记录下新表中的值对应原来的行号

		public java.util.List data = new ArrayList(); // 记录一列新值
		public int arrayLength=0;//原列数组的长度
		
		public String[] toStringArray() {
			// Throws ArrayStoreException if data holds any non-String element.
			return (String[]) data.toArray(new String[] {});
		}

		public Object[] toArray() {
			return data.toArray(new Object[] {});
		}

		public int getArrayLength() {
			return arrayLength;
		}

		public void setArrayLength(int arrayLength) {
			this.arrayLength = arrayLength;
		}
	}
	
	/**
	 * 服务端批量模式调用公式的时候，仅支持常量和变量参数
	 * 故对应函数可以根据需要重写此方法
	 * @param node
	 * @param exp
	 * @return
	 */
	protected Object getNodeValue4BatchServerMode(Node node,JEPExpression exp) {
		// Constants give their stored value and variables their current value; any other node,
		// such as a nested function call, throws a RuntimeException that names the expression.
		Object ret = null;
		if(node instanceof ASTConstant) {
			ret = ((ASTConstant)node).getValue();
		} else if (node instanceof ASTVarNode) {
			//变量节点给出变量当前值
			ret = ((ASTVarNode)node).getVar().getValue();
		} else {
			throw new RuntimeException("Embedded function is not supported in batch server mode! Formula:"+exp.toString());
		}
		return ret;
	}
}

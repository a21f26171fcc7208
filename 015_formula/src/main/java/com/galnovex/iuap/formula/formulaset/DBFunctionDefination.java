/*
 * Eagerly created singleton that exposes a fixed set of function names as a keyword list.
 */
package com.galnovex.iuap.formula.formulaset;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 定义函数
 * </p>
 */
public class DBFunctionDefination {
  private static DBFunctionDefination dbfuncitons = new DBFunctionDefination();

  public final static String[] POST_CONVERT_FUNCTIONS = { "GETCOLVALUE",
      "GETCOLVALUE2", "GETCOLNMV", "GETCOLNMV2", "CVS", "CVN", "GETCOLVALUERES",
      "GETMLCVALUE" };

  // 关键词表
  protected List m_keywords = null;

  public List getKeyWords() {
    if (m_keywords == null) {
      // Built on first call; Arrays.asList gives a fixed-size view backed by the public array.
      m_keywords = Arrays.asList(POST_CONVERT_FUNCTIONS);
    }
    return m_keywords;
  }

  public static DBFunctionDefination getInstance() {
    return dbfuncitons;
  }
}

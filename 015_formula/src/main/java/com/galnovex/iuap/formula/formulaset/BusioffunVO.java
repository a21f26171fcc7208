package com.galnovex.iuap.formula.formulaset;

/**
 * Plain holder for a column description and a table description. Both stay null until they are
 * set.
 */
public class BusioffunVO {
  private String colDesc;

  private String tableDesc;

  /**
   * @return Returns the colDesc.
   */
  public String getColDesc() {
    return colDesc;
  }

  /**
   * @return Returns the tableDesc.
   */
  public String getTableDesc() {
    return tableDesc;
  }

  /**
   * @param col
   *          The colDesc to set.
   */
  public void setColDesc(String col) {
    colDesc = col;
  }

  /**
   * @param table
   *          The tableDesc to set.
   */
  public void setTableDesc(String table) {
    tableDesc = table;
  }
}

/*
 * Process-wide singleton that counts parse, check and compute calls and times the latest one:
 * every add call restarts the clock, and endCall stores the time elapsed since the most recent add
 * call.
 */
package com.galnovex.iuap.formula.formulaset;

/**
 * 收集解析计算过程中的一些信息
 * 
 */
public class FormulaCallInfo {
    private static FormulaCallInfo callinfo = new FormulaCallInfo();
    // 解析处理表达式的个数
    private int parsenum = 0;
    // 校验过的公式个数
    private int checknum = 0;
    // 计算过的公式个数,对于如果计算表达式相同的表达式不是每一条都计算，但都加入此计数
    private int computenum = 0;
    // 解析处理所花的时间
    private long wastetime = 0;

    /**
     * Set by each add call; endCall measures from it.
     */
    private long timestart = 0;

    public int getChecknum() {
        return checknum;
    }

    public void addChecknum() {
        this.checknum++;
        this.timestart = System.currentTimeMillis();
    }

    public int getComputenum() {
        return computenum;
    }

    public void addComputenum() {
        this.computenum++;
        this.timestart = System.currentTimeMillis();
    }

    public int getParsenum() {
        return parsenum;
    }

    public void addParsenum() {
        this.parsenum++;
        this.timestart = System.currentTimeMillis();
    }

    public void endCall() {
        wastetime = System.currentTimeMillis() - timestart;
    }

    /**
     * Leaves timestart untouched, so endCall right after initialize measures from the last add
     * call made before it.
     */
    public void initialize() {
        parsenum = 0;
        checknum = 0;
        computenum = 0;
        wastetime = 0;
    }

    /**
     * 获取公式解析执行信息
     * 
     * @return FormulaCallInfo
     */
    public static FormulaCallInfo getInstance() {
        return callinfo;
    }

    public long getWasteTime() {
        return wastetime;
    }

}

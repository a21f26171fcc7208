/*
 * One item of a metadata enumeration: the stored value, its display text, a resource id and an
 * ordering number. Nothing here sorts by sequence; items keep the order of the list that holds
 * them.
 */
package com.galnovex.metadata.spi;

/**
 * 枚举的一项：值、显示名、资源号、顺序.
 */
public class EnumItem {

    private String enumValue;
    private String enumDisplay;
    private String resid;
    private int sequence;

    public String getEnumValue() { return enumValue; }
    public void setEnumValue(String enumValue) { this.enumValue = enumValue; }
    public String getEnumDisplay() { return enumDisplay; }
    public void setEnumDisplay(String enumDisplay) { this.enumDisplay = enumDisplay; }
    public String getResid() { return resid; }
    public void setResid(String resid) { this.resid = resid; }
    public int getSequence() { return sequence; }
    public void setSequence(int sequence) { this.sequence = sequence; }
}

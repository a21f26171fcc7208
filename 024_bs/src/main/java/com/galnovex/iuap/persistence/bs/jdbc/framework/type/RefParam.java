/*
 * Parameter for translating one reference field. It holds the foreign-key field, an optional
 * QuoteTransField for the translated value, the display name, and whether the field is a reference
 * or an enum.
 */
package com.galnovex.iuap.persistence.bs.jdbc.framework.type;

import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteTransField;
import com.galnovex.iuap.persistence.bs.jdbc.framework.QuoteType;

public class RefParam {
    private String refFK;
    private QuoteTransField transFieldName;
    private String refDisplayName;
    /**
     * Defaults to REFERENCE, so an instance built with the no-argument constructor describes a
     * reference until setQuoteType changes it.
     */
    private QuoteType quoteType = QuoteType.REFERENCE;

    public RefParam() {
    }

    /**
     * Enum shortcut with no transFieldName. When JVM assertions are enabled (-ea), any type other
     * than ENUM raises AssertionError; otherwise the value is stored as passed.
     */
    public RefParam(String refFK, String refDisplayName, QuoteType quoteType) {
        this.refFK = refFK;
        this.refDisplayName = refDisplayName;
        assert QuoteType.ENUM.equals(quoteType);
        this.quoteType = quoteType;
    }

    /**
     * General form, used for either kind: the field-name argument is stored as refFK, and
     * quoteType is not checked.
     */
    public RefParam(String refFieldName, QuoteTransField tranFieldName, String refDisplayName, QuoteType quoteType) {
        this.refFK = refFieldName;
        this.transFieldName = tranFieldName;
        this.refDisplayName = refDisplayName;
        this.quoteType = quoteType;
    }

    public String getRefFK() {
        return refFK;
    }

    public void setRefFK(String refFK) {
        this.refFK = refFK;
    }

    public QuoteTransField getTransFieldName() {
        return transFieldName;
    }

    public void setTransFieldName(QuoteTransField transFieldName) {
        this.transFieldName = transFieldName;
    }

    public String getRefDisplayName() {
        return refDisplayName;
    }

    public void setRefDisplayName(String refDisplayName) {
        this.refDisplayName = refDisplayName;
    }

    public QuoteType getQuoteType() {
        return quoteType;
    }

    public void setQuoteType(QuoteType quoteType) {
        this.quoteType = quoteType;
    }

    @Override
    public String toString() {
        return "RefParam{" +
                "refFK='" + refFK + '\'' +
                ", transFieldName=" + transFieldName +
                ", refDisplayName='" + refDisplayName + '\'' +
                ", quoteType=" + quoteType +
                '}';
    }
}

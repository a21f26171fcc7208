/*
 * Records CSS operations for one selector into the shared Document: each method passes a
 * jQuery-style operation name to the record overloads of its base class, so a property map becomes
 * one record per entry and booleans are stored as the strings true or false.
 */
package com.galnovex.iuap.iweb.dom;

import java.util.Map;

public class CssOper extends AbstractDomOper implements ICssOper {

    @Override
    public void css(Map<String, String> properties) {
        record("css", properties);
    }

    @Override
    public void css(String key, String val) {
        record("css", key, val);
    }

    public CssOper(String sel, Document dom) {
        super(sel, dom);
    }

    @Override
    public void display(String val){
        record("display", val);
    }

    @Override
    public void height(String val){
        record("height", val);
    }

    @Override
    public void width(String val){
        record("width", val);
    }

    @Override
    public void outerHeight(boolean val){
        record("outerHeight", val);
    }

    @Override
    public void outerWidth(boolean val){
        record("outerWidth", val);
    }

}

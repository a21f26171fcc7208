/*
 * jQuery-style attribute, class and content operations on the elements a selector matches; each
 * call is passed to AbstractDomOper's record as an operation name plus its arguments, and nothing
 * here changes a DOM directly.
 */
package com.galnovex.iuap.iweb.dom;

import java.util.Map;

public class AttrOper extends AbstractDomOper implements IAttrOper {

    public AttrOper(String sel, Document dom) {
        super(sel, dom);
    }

    @Override
    public void attr(Map<String, String> properties) {
        // The whole map goes as one argument, unlike the key and value overload.
        record("attr", properties);
    }

    @Override
    public void attr(String key, String val) {
        record("attr", key, val);
    }

    @Override
    public void removeAttr(String at) {
        record("removeAttr", at);
    }

    @Override
    public void addClass(String cls) {
        record("addClass", cls);
    }

    @Override
    public void removeClass(String cls) {
        record("removeClass", cls);
    }

    @Override
    public void toggleClass(String cls) {
        record("toggleClass", cls);
    }

    @Override
    public void html(String html) {
        record("html", html);
    }

    @Override
    public void text(String text) {
        record("text", text);
    }

    @Override
    public void val(String val) {
        record("val", val);
    }
}

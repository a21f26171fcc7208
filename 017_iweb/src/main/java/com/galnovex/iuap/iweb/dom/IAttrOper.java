/*
 * Attribute, class and content operations for one selector, named after the matching jQuery
 * methods; DomOperFacade forwards its attribute-related calls here.
 */
package com.galnovex.iuap.iweb.dom;

import java.util.Map;

public interface IAttrOper {



    public void attr(Map<String, String> properties);

    public void attr(String key, String val);

    public void removeAttr(String at);

    public void addClass(String cls);

    public void removeClass(String cls);

    public void toggleClass(String cls);

    public void html(String html);

    public void text(String text);

    public void val(String val);
}

/*
 * CSS and size operations for one selector; CssOper implements each by recording the call into a
 * Document.
 */
package com.galnovex.iuap.iweb.dom;

import java.util.Map;

public interface ICssOper {
    public void css(Map<String, String> properties);

    public void css(String key, String val);

    public void display(String val);

    public void height(String val);

    public void width(String val);

    public void outerHeight(boolean val);

    public void outerWidth(boolean val);
}

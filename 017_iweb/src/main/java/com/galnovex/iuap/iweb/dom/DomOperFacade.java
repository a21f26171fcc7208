/*
 * Fluent front for one selector: each method forwards to the CSS, attribute or event operator
 * built for that selector and returns this, so calls chain in the order written. The constructor
 * builds all three operators from the same selector and Document; CssOper writes its records into
 * that Document, which keeps one ordered list for the whole chain.
 */
package com.galnovex.iuap.iweb.dom;

import java.util.Map;

public class DomOperFacade {
    private EventOper event;
    private CssOper css;
    private AttrOper attr;

    public DomOperFacade(String sel,Document dom) {
        super();
        // All three operators share this selector and Document, so mixing css, attr and trigger
        // calls targets the same element selection.
        event = new EventOper(sel,dom);
        css = new CssOper(sel, dom);
        attr = new AttrOper(sel,dom);
    }





    /**
     * Recorded as a display record with the given value through CssOper.
     */
    public DomOperFacade display(String val){
        css.display(val);
        return this;
    }

    public DomOperFacade trigger(String type, String[] data) {
        event.trigger(type, data);
        return this;
    }

    public DomOperFacade trigger(String type) {
        event.trigger(type);
        return this;
    }

    /**
     * One record per map entry in the map's iteration order; a null or empty map records nothing.
     */
    public DomOperFacade css(Map<String, String> properties){
        css.css(properties);
        return this;
    }

    /**
     * Recorded as css mapped to a one-entry map of key to val.
     */
    public DomOperFacade css(String key, String val){
        css.css(key, val);
        return this;
    }

    public DomOperFacade height(String val){
        css.height(val);
        return this;
    }

    public DomOperFacade width(String val){
        css.width(val);
        return this;
    }

    /**
     * The boolean reaches the record as the string true or false.
     */
    public DomOperFacade outerHeight(boolean val){
        css.outerHeight(val);
        return this;
    }

    public DomOperFacade outerWidth(boolean val){
        css.outerWidth(val);
        return this;
    }

    public DomOperFacade attr(Map<String, String> properties){
        attr.attr(properties);
        return this;
    }

    public DomOperFacade attr(String key, String val){
        attr.attr(key, val);
        return this;
    }

    public DomOperFacade removeAttr(String at){
        attr.removeAttr(at);
        return this;
    }

    public DomOperFacade addClass(String cls){
        attr.addClass(cls);
        return this;
    }

    public DomOperFacade removeClass(String cls){
        attr.removeClass(cls);
        return this;
    }

    public DomOperFacade toggleClass(String cls){
        attr.toggleClass(cls);
        return this;
    }

    public DomOperFacade html(String html){
        attr.html(html);
        return this;
    }

    public DomOperFacade text(String text){
        attr.text(text);
        return this;
    }

    public DomOperFacade val(String val){
        attr.val(val);
        return this;
    }

}

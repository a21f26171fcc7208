/*
 * Records event triggers on the selected elements through AbstractDomOper's record; the
 * one-argument trigger records a null data array.
 */
package com.galnovex.iuap.iweb.dom;

public class EventOper extends AbstractDomOper implements IEventOper {

    public EventOper(String sel, Document dom) {
        super(sel, dom);
    }

    @Override
    public void trigger(String type, String[] data) {
        record("trigger", type, data);
    }

    @Override
    public void trigger(String type) {
        record("trigger", type, (String[]) null);
    }
}

package com.galnovex.iuap.iweb.dom;

/**
 * Event triggers recorded against the current selector.
 */
public interface IEventOper {

    /**
     * trigger event on current selection
     * with extra data
     * @param type
     * @param data
     */
    public void trigger(String type, String[] data);

    /**
     * trigger event on current selection
     * @param type
     */
    public void trigger(String type);

}

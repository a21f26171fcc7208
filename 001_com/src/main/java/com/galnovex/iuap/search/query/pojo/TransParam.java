package com.galnovex.iuap.search.query.pojo;

import java.util.ArrayList;
import java.util.List;

public class TransParam {

    /**
     * Starts as an empty list in the constructor, so addParam works at once.
     */
    private List<SimpleTransParam> simpleTransParamList;

    public TransParam(){
        this.simpleTransParamList = new ArrayList<>();
    }

    public List<SimpleTransParam> getSimpleTransParamList() {
        return simpleTransParamList;
    }

    public void setSimpleTransParamList(List<SimpleTransParam> simpleTransParamList) {
        // Replaces the list: later addParam calls append to the one passed in, and passing null
        // makes them throw NullPointerException.
        this.simpleTransParamList = simpleTransParamList;
    }

    public void addParam(SimpleTransParam param){
        this.simpleTransParamList.add(param);
    }
}

/*
 * Accumulates jQuery-style operations against CSS selectors and renders them as JSON. Callers get
 * a DomOperFacade from $(selector), and the operators behind it append selector/operation pairs
 * through addJqRecord in call order. toString serialises the whole list, so the output replays the
 * operations in the order they were issued. As a Spring component it keeps this mutable list
 * across calls.
 */
package com.galnovex.iuap.iweb.dom;

import com.galnovex.iuap.iweb.plugin.model.BrotherPair;
import com.galnovex.iuap.iweb.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class Document {
    final static Logger LOGGER = LoggerFactory.getLogger(Document.class);
    /**
     * Each entry pairs a selector with one operation map; the same selector may appear many times.
     */
    private List<BrotherPair<String, Map<String, Object>>> jqRecords;
    DomOperFacade df ;

    public Document() {
        super();
    }

    /**
     * The record list is created on the first $ call, so addJqRecord only works on an instance
     * after $ has been called on it.
     */
    public DomOperFacade $(String sel) {
        if (jqRecords == null){
            jqRecords = new ArrayList<BrotherPair<String, Map<String,Object>>>();
        }
        return new DomOperFacade(sel,this);
    }

    public void addJqRecord(String sel, Map<String, Object> jqRecord){
        BrotherPair<String, Map<String, Object>> bp = new BrotherPair<String, Map<String,Object>>();
        bp.setOne(sel);
        bp.setTwo(jqRecord);
        // Appends without merging, so two css calls on the same selector give two separate entries
        // in order.
        this.jqRecords.add(bp);
    }

    @Override
    public String toString() {
        // An IOException from JSON writing yields an empty string instead of propagating.
        try {
            return JsonUtil.toJson(jqRecords);
        } catch (IOException e) {
            return "";
        }
    }

    public static void main(String[] args) {
        Document iweb = new Document();
        iweb.$("#button1").trigger("dbclick", new String[]{"test","user1"});
        iweb.$("#button1").trigger("submit").trigger("click", new String[]{"pk", "234ks23"});
        // Example: this adds one entry for #div2 whose operation map is css mapped to color red.
        iweb.$("#div2").css("color","red");
        Map<String, String> props = new LinkedHashMap<String, String>();
        props.put("height", "50px");
        props.put("width", "80px");
        // The LinkedHashMap keeps insertion order, so #div2 gets two further records, height 50px
        // then width 80px.
        iweb.$("#div2").css(props);
        iweb.$("#button1").display("none").height("500px").width("40px");

        // Booleans are recorded as strings, so #spanid gets outerHeight true then outerWidth
        // false.
        iweb.$("#spanid").outerHeight(true).outerWidth(false);
        iweb.$("#spanid2").css("size", "12");
        iweb.$("#atttest").attr("ic","test").html("<div class='test'>test</div>").text("中国");
        iweb.$("#atttest").val("45").toggleClass("newcla").removeAttr("ic").removeClass("test").addClass("tlcls");
        Map<String, String> attrs = new LinkedHashMap<String, String>();
        attrs.put("pt", "portal");
        attrs.put("menu", "oa");
        iweb.$("#atttest").attr(attrs);
        iweb.$(".form-inline attr[type=head]").attr("enable", "false");
        iweb.$(".form-inline attr[type=head] attr[name=pk_org]").attr("enable", "true");
        LOGGER.info(iweb.toString());





        // A separate Document keeps its own list; its records never appear in the output logged
        // above.
        Document iweb2 = new Document();
        iweb2.$("#test").css("test", "test");
    }
}

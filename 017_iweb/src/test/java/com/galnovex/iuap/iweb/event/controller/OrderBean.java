/*
 * A controller the tests call in two ways. changeQty is reached through /evt/dispatch by its bean
 * name and method name; it recomputes one row's amount and writes a class change for #amount into
 * the response. rows is a plain request mapping that reports what was bound from the posted tables
 * and event.
 */
package com.galnovex.iuap.iweb.event.controller;

import com.galnovex.iuap.iweb.datatable.annotation.IWebParameter;
import com.galnovex.iuap.iweb.dom.Document;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.entity.Row;
import com.galnovex.iuap.iweb.event.run.DataTableFieldEvent;
import com.galnovex.iuap.iweb.event.run.Event;
import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/** A business bean of the tests (found by 017_iweb-mvc.xml's scan of this package). */
@Controller("orderBean")
public class OrderBean {

	/**
	 * The table that changeQty reads as the request's head table; this class never assigns it.
	 */
	private DataTable head;

	public void changeQty(DataTableFieldEvent event) {
		Row row = head.getRow(event.getRowId());
		Integer qty = (Integer) row.getField("qty").getValue();
		// The casts follow the table's meta types, integer for qty and float for price, so the
		// product is 4 * 2.5 = 10.0.
		row.getField("amount").setValue(qty * (Double) row.getField("price").getValue());
		Document doc = new Document();
		doc.$("#amount").addClass("changed");
		// The document's text goes into the response beside the tables, which the dispatch test
		// reads from its custom part.
		IWebViewContext.getResponse().write(doc.toString());
	}

	@RequestMapping("/test/iweb/rows")
	@ResponseBody
	public String rows(@IWebParameter(id = "head") DataTable head, Event event) {
		// With one row in head this returns "valueChange head 1".
		return event.getType() + " " + head.getId() + " " + head.getAllRow().length;
	}
}

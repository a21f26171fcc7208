/*
 * Spring controller, created anew each time it is fetched because of prototype scope. changeQty
 * finds the event's row in the head table, checks its qty, stores qty times price in amount and
 * writes an HTML fragment showing the new amount to the response; rows answers a POST with a
 * one-line summary of the table it is given.
 */
package example.iweb;

import com.galnovex.iuap.iweb.datatable.annotation.IWebParameter;
import com.galnovex.iuap.iweb.dom.Document;
import com.galnovex.iuap.iweb.entity.DataTable;
import com.galnovex.iuap.iweb.entity.Row;
import com.galnovex.iuap.iweb.event.run.DataTableFieldEvent;
import com.galnovex.iuap.iweb.event.run.Event;
import com.galnovex.iuap.iweb.exception.SysPromptException;
import com.galnovex.iuap.iweb.exception.ValidException;
import com.galnovex.iuap.iweb.icontext.IWebViewContext;

import java.util.Collections;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The README's example business bean: POST /evt/dispatch with ctrl=orderBean&method=changeQty.
 */
@Controller("orderBean")
@Scope("prototype")
public class OrderBean {

	/** bound by the dispatch from dataTables.head */
	private DataTable head;

	public void changeQty(DataTableFieldEvent event) {
		Row row = head.getRow(event.getRowId());
		Integer qty = (Integer) row.getField("qty").getValue();
		// Null is tested first, because unboxing a null qty in the comparisons below would throw
		// NullPointerException.
		if (qty == null) {
			throw new ValidException(Collections.singletonMap("qty", "is required"));
		}
		if (qty < 0) {
			throw new ValidException(Collections.singletonMap("qty", "must not be negative"));
		}
		// Values from 0 to 100 pass; 101 or more raises the prompt exception rather than a field
		// error.
		if (qty > 100) {
			throw new SysPromptException("iweb", "E001", "1.0", 100);
		}
		// For example, qty 3 with price 2.5 gives amount 7.5; price must hold a non-null Double,
		// or this line throws.
		row.getField("amount").setValue(qty * (Double) row.getField("price").getValue());
		Document doc = new Document();
		doc.$("#amount").text(String.valueOf(row.getField("amount").getValue())).addClass("changed");
		IWebViewContext.getResponse().write(doc.toString());
	}

	/** the same tables as handler arguments */
	@RequestMapping(value = "/example/iweb/rows", method = RequestMethod.POST)
	@ResponseBody
	public String rows(@IWebParameter(id = "head") DataTable head, Event event) {
		return event.getType() + " " + head.getId() + ": " + head.getAllRow().length + " rows";
	}
}

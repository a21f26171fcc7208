/*
 * Test entity for demo.order in table demo_order. The constructor sets the namespace and
 * definition name the DAO uses to find its metadata. The bean properties hold the columns, and
 * customer holds the id of a demo.customer row.
 */
package com.galnovex.iuap.persistence.bs.example;

import com.galnovex.iuap.persistence.vo.BaseEntity;
import java.math.BigDecimal;

/**
 * The example entity demo.order (table demo_order), whose customer references a demo.customer.
 */
public class Order extends BaseEntity {

    private String id;
    private String code;
    private BigDecimal amount;
    private String state;
    /**
     * Holds the referenced customer's id as a string, not a Customer object. Reading display
     * values needs a RefParam.
     */
    private String customer;

    public Order() {
        setNamespace("demo");
        setMetaDefinedName("order");
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    public String getCustomer() { return customer; }
    public void setCustomer(String customer) { this.customer = customer; }
}

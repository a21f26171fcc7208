package com.galnovex.iuap.persistence.bs.example;

import com.galnovex.iuap.persistence.vo.BaseEntity;

/**
 * The example entity demo.customer (table demo_customer; its extension column credit is kept as an attribute).
 */
public class Customer extends BaseEntity {

    private String id;
    private String code;
    private String name;

    public Customer() {
        setNamespace("demo");
        setMetaDefinedName("customer");
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}

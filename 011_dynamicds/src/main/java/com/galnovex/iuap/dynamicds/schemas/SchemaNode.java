package com.galnovex.iuap.dynamicds.schemas;

/**
 * One schema element of the mapping document: its code (id), display name and the tenant, app
 * and business it serves, and whether it is the default.
 */
public class SchemaNode {

    private String id;
    private String showname;
    private String tenant;
    private String app;
    private String business;
    private boolean dft;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowname() {
        return showname;
    }

    public void setShowname(String showname) {
        this.showname = showname;
    }

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public boolean isDft() {
        return dft;
    }

    public void setDft(boolean dft) {
        this.dft = dft;
    }
}

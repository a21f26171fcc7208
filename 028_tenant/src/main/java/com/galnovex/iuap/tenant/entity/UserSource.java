/*
 * Gives each user source constant a fixed string id, returned by getId.
 */
package com.galnovex.iuap.tenant.entity;

public enum  UserSource {
    LOCAL ("1"),
    NC_PRIVATE_CLOUD("2");

    private String id;

    private UserSource(String id){
        this.id=id;
    }

    public String getId() {
        return id;
    }
}

package com.galnovex.iuap.portal.integration.client.www;

import java.io.Serializable;
import java.security.Principal;
import java.util.Map;

/**
 * The signed-in user that the portal's ticket names, with the attributes the portal sent.
 */
public class IntegrationPrincipal implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Map<String, String> attributes;

    public IntegrationPrincipal(String name, Map<String, String> attributes) {
        this.name = name;
        this.attributes = attributes;
    }

    @Override
    public String getName() {
        return name;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }
}

/*
 * Turns a login ticket into an IntegrationPrincipal in one static call. A new
 * IntegrationClientService with no syscode fetches the ticket response, and that same service then
 * maps the response to the principal.
 */
package com.galnovex.iuap.integration.client;

import com.galnovex.iuap.portal.integration.client.IntegrationClientService;
import com.galnovex.iuap.portal.integration.client.www.IntegrationPrincipal;

import java.util.Map;

public class IntegrationCenter {

    public static IntegrationPrincipal getPrincipal(String ticket){
        IntegrationClientService ics = new IntegrationClientService();
        Map ticketRes = ics.getTicketResponse(ticket);
        return ics.getPrincipal(ticketRes);
    }
}

/*
 * A servlet whose GET handler writes nothing, so a GET gets the container's default empty reply.
 * Other HTTP methods keep the HttpServlet defaults.
 */
package com.galnovex.iuap.portal.integration.client.www;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IntegrationServlet extends HttpServlet {

    private static final long serialVersionUID = 1692385858282752415L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
    }
}

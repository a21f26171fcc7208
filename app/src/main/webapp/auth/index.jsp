<%-- 007_auth: a page behind the stateless token sign-in --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<html><body><p>token accepted for user <%= com.galnovex.iuap.context.InvocationInfoProxy.getUserid() %>,
tenant <%= com.galnovex.iuap.context.InvocationInfoProxy.getTenantid() %></p></body></html>

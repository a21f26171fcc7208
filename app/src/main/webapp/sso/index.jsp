<%-- 002_com: a page behind the CAS sign-in: the signed-in user and the attributes of the validated ticket --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<html><body>
<p>user: <%= request.getRemoteUser() %></p>
<p>attributes: <%= ((org.jasig.cas.client.authentication.AttributePrincipal) request.getUserPrincipal()).getAttributes() %></p>
</body></html>

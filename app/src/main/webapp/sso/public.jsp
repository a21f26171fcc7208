<%-- 002_com: a page under /sso/ that the ignore pattern /sso/public lets through without sign-in --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<html><body><p>public page, user: <%= request.getRemoteUser() %></p></body></html>

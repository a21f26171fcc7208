<%@ page contentType="text/html;charset=UTF-8" %><% response.setStatus(500); %>
<!DOCTYPE html>
<html>
<head><title>Error ${resp.error_code}</title></head>
<body>
<h1>Error ${resp.error_code}</h1>
<p>${resp.error_message}</p>
</body>
</html>

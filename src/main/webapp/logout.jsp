<%@ page errorPage="error.jsp" %><%
session.invalidate();
response.sendRedirect(response.encodeRedirectURL("login.jsp"));
%>

<%@ page errorPage="error.jsp" import="com.oblaro.cachalot.uiu.WebManager" %><%
WebManager.tryToInitialize();
String target = request.getParameter("a");
response.sendRedirect(response.encodeRedirectURL(target == null || target.length() == 0 ? "login.jsp" : target));
%>

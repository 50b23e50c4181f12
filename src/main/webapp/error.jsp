<%@ page isErrorPage="true" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.form.ExceptionForm" %><%
ExceptionForm form = new ExceptionForm(pageContext, exception);
form.initNobodyView();
try {
    if (form.handle()) return;
%><!DOCTYPE html>
<html lang="<%= form.msgViewLang() %>">
<head><title><%= form.msgViewTitle() %></title></head>
<body>
<h1><%= form.msgViewHead() %></h1>
<p><%= form.uiMessage() %></p>
<% if (!form.isExceptionHandled()) { %><pre><%= form.uiStackTrace() %></pre><% } %>
<p><a href="login.jsp"><%= form.msg("login.head") %></a></p>
</body>
</html>
<% } finally { form.unlockClientAfterRead(); } %>

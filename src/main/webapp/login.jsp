<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.LoginForm" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
LoginForm form = new LoginForm(pageContext);
if (form.handle()) return;
form.initNobodyView();
try {
%><!DOCTYPE html>
<html lang="<%= form.msgViewLang() %>">
<head><title><%= form.msgViewTitle() %></title></head>
<body>
<h1><%= form.msgViewHead() %></h1>
<c:loginFailed><p><%= form.msg("login.failed") %></p></c:loginFailed>
<form method="post" action="<%= form.urlHandler() %>">
<p><label><%= form.msg("login.username") %> <input name="u" maxlength="<%= form.maxUsername() %>"></label></p>
<p><label><%= form.msg("login.password") %> <input name="p" type="password" maxlength="<%= form.maxPassword() %>"></label></p>
<p><input type="submit" value="<%= form.msg("login.submit") %>"></p>
</form>
<p><%= LoginForm.msgViewProduct() %>. <%= LoginForm.msgViewCopyright() %></p>
</body>
</html>
<% } finally { form.unlockClientAfterRead(); } %>

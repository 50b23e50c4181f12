<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
DateTimeInForm form = new DateTimeInForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<p><%= form.uiCurrentSettings() %></p>
<form method="post" action="<%= form.urlHandler() %>">
<p><c:dateInType name="<%= DateTimeInForm.parDateType() %>" selected="<%= form.uiDateType() %>"/>
<input name="<%= DateTimeInForm.parDateChar() %>" value="<%= form.uiDateChar() %>" maxlength="1">
<input type="radio" name="<%= DateTimeInForm.parTimeType() %>" value="0" <%= form.uiTime24() %>>24
<input type="radio" name="<%= DateTimeInForm.parTimeType() %>" value="1" <%= form.uiTime12() %>>12
<input name="<%= DateTimeInForm.parTimeChar() %>" value="<%= form.uiTimeChar() %>" maxlength="1"></p>
<p><input type="submit" value="<%= form.msg("common.save") %>"></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

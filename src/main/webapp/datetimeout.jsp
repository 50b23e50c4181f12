<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
DateTimeOutForm form = new DateTimeOutForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<p><%= form.uiCurrentSettings() %></p>
<form method="post" action="<%= form.urlHandler() %>">
<p><c:dateOutType name="<%= DateTimeOutForm.parDateType() %>" selected="<%= form.uiDateType() %>"/>
<% for (int i = 0; i < 2; i++) { %><input type="radio" name="<%= DateTimeOutForm.parDateDay() %>" value="<%= i %>" <%= form.uiDateDay(i) %>><% } %>
<% for (int i = 0; i < 3; i++) { %><input type="radio" name="<%= DateTimeOutForm.parDateMonth() %>" value="<%= i %>" <%= form.uiDateMonth(i) %>><% } %>
<% for (int i = 0; i < 2; i++) { %><input type="radio" name="<%= DateTimeOutForm.parDateYear() %>" value="<%= i %>" <%= form.uiDateYear(i) %>><% } %>
<input name="<%= DateTimeOutForm.parDateChar() %>" value="<%= form.uiDateChar() %>" maxlength="1">
<input type="checkbox" name="<%= DateTimeOutForm.parDateWeek() %>" <%= form.uiDateWeek() %>></p>
<p><input type="radio" name="<%= DateTimeOutForm.parTimeType() %>" value="0" <%= form.uiTime24() %>>24
<input type="radio" name="<%= DateTimeOutForm.parTimeType() %>" value="1" <%= form.uiTime12() %>>12
<% for (int i = 0; i < 2; i++) { %><input type="radio" name="<%= DateTimeOutForm.parTimeHour() %>" value="<%= i %>" <%= form.uiTimeHour(i) %>><% } %>
<% for (int i = 0; i < 2; i++) { %><input type="radio" name="<%= DateTimeOutForm.parTimeMin() %>" value="<%= i %>" <%= form.uiTimeMin(i) %>><% } %>
<input type="checkbox" name="<%= DateTimeOutForm.parTimeSeconds() %>" <%= form.uiTimeSeconds() %>>
<input name="<%= DateTimeOutForm.parTimeChar() %>" value="<%= form.uiTimeChar() %>" maxlength="1"></p>
<p><input type="radio" name="<%= DateTimeOutForm.parTimeBeforeDate() %>" value="0" <%= form.uiTimeBeforeDate() %>>
<input type="radio" name="<%= DateTimeOutForm.parTimeBeforeDate() %>" value="1" <%= form.uiDateBeforeTime() %>></p>
<p><input type="submit" value="<%= form.msg("common.save") %>"></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

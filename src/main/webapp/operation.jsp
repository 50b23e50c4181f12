<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
RegisterOperationForm form = new RegisterOperationForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="get" action="operation.jsp">
<p><c:operations name="<%= RegisterOperationForm.parID() %>" selected="<%= form.uiID() %>"/> <input type="submit" value="<%= form.msg("common.show") %>"></p>
</form>
<c:iterator for="form"><form method="post" action="<%= form.urlHandler() %>">
<p><%= form.uiName() %>: <%= form.uiDescr() %> (<%= form.uiPrice() %>)</p>
<p><input type="hidden" name="<%= RegisterOperationForm.parID() %>" value="<%= form.uiID() %>">
<input name="<%= RegisterOperationForm.parCount() %>" value="1" maxlength="<%= RegisterOperationForm.maxCount() %>">
<input type="submit" value="<%= form.msg("common.save") %>"></p>
</form></c:iterator>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

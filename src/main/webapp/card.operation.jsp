<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
OperationCard form = new OperationCard(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="get" action="card.operation.jsp">
<p><c:operations name="id" selected="<%= form.uiID() %>"/> <input type="submit" value="<%= form.msg("common.show") %>"></p>
</form>
<form method="post" action="<%= form.urlHandler() %>">
<input type="hidden" name="<%= OperationCard.parID() %>" value="<%= form.uiID() %>">
<p><input name="<%= OperationCard.parName() %>" value="<%= form.uiName() %>" maxlength="<%= OperationCard.maxName() %>">
<input name="<%= OperationCard.parPrice() %>" value="<%= form.uiPrice() %>"></p>
<p><textarea name="<%= OperationCard.parDescr() %>"><%= form.uiDescr() %></textarea></p>
<p><input type="submit" value="<%= form.msgSubmit() %>">
<input type="submit" name="<%= OperationCard.parRemove() %>" value="<%= form.msg("common.remove") %>" <%= form.uiRemove() %>></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

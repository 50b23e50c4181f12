<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
GroupCard form = new GroupCard(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="get" action="card.group.jsp">
<p><c:groups name="id" selected="<%= form.uiID() %>"/> <input type="submit" value="<%= form.msg("common.show") %>"></p>
</form>
<form method="post" action="<%= form.urlHandler() %>">
<input type="hidden" name="<%= GroupCard.parID() %>" value="<%= form.uiID() %>">
<p><input name="<%= GroupCard.parName() %>" value="<%= form.uiName() %>" maxlength="<%= GroupCard.maxName() %>">
<c:roles name="<%= GroupCard.parRole() %>" selected="<%= form.uiRole() %>"/></p>
<p><%= form.msgCoefHour() %> <input name="<%= GroupCard.parCoefHour() %>" value="<%= form.uiCoefHour() %>" maxlength="<%= GroupCard.maxCoef() %>">
<%= form.msgCoefInTraffic() %> <input name="<%= GroupCard.parCoefInTraffic() %>" value="<%= form.uiCoefInTraffic() %>" maxlength="<%= GroupCard.maxCoef() %>">
<%= form.msgCoefOutTraffic() %> <input name="<%= GroupCard.parCoefOutTraffic() %>" value="<%= form.uiCoefOutTraffic() %>" maxlength="<%= GroupCard.maxCoef() %>"></p>
<p><textarea name="<%= GroupCard.parDescr() %>"><%= form.uiDescr() %></textarea></p>
<p><input type="submit" value="<%= form.msgSubmit() %>">
<input type="submit" name="<%= GroupCard.parRemove() %>" value="<%= form.msg("common.remove") %>" <%= form.uiRemove() %>></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

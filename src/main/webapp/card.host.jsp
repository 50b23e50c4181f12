<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
HostCard form = new HostCard(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="get" action="card.host.jsp">
<p><c:hosts name="id" selected="<%= form.uiID() %>"/> <input type="submit" value="<%= form.msg("common.show") %>"></p>
</form>
<form method="post" action="<%= form.urlHandler() %>">
<input type="hidden" name="<%= HostCard.parID() %>" value="<%= form.uiID() %>">
<p><input name="<%= HostCard.parIP() %>" value="<%= form.uiIP() %>" maxlength="<%= HostCard.maxIP() %>">
<input name="<%= HostCard.parName() %>" value="<%= form.uiName() %>" maxlength="<%= HostCard.maxName() %>">
<input type="checkbox" name="<%= HostCard.parCombineTraffic() %>" <%= form.uiCombineTraffic() %>>
<input name="<%= HostCard.parPriviledgedPorts() %>" value="<%= form.uiPriviledgedPorts() %>"></p>
<p><textarea name="<%= HostCard.parDescr() %>"><%= form.uiDescr() %></textarea></p>
<p><input type="submit" value="<%= form.msgSubmit() %>">
<input type="submit" name="<%= HostCard.parRemove() %>" value="<%= form.msg("common.remove") %>" <%= form.uiRemove() %>></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

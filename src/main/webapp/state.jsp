<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
StateForm form = new StateForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><input name="<%= StateForm.parLastNHours() %>" value="<%= form.uiLastNHours() %>" maxlength="<%= StateForm.maxLastNHours() %>">
<input type="checkbox" name="<%= StateForm.parReloadOn() %>" <%= form.uiReloadOn() %>>
<input name="<%= StateForm.parReloadTime() %>" value="<%= form.uiReloadTime() %>" maxlength="<%= StateForm.maxReloadTime() %>">
<c:reloadTimeMeasures name="<%= StateForm.parReloadType() %>" selected="<%= form.uiReloadType() %>"/>
<input type="submit" name="<%= StateForm.parApply() %>" value="<%= form.msg("common.show") %>"></p>
</form>
<c:state type="active"><table>
<c:iterator for="form"><tr class="s<%= form.getRowParity() %>"><td><%= form.uiUser() %></td><td><%= form.uiHost() %></td><td><%= form.uiLogonDate() %></td><td><%= form.uiDuration() %></td><td><%= form.uiInTraffic() %></td><td><%= form.uiOutTraffic() %></td><td><%= form.uiAllTraffic() %></td></tr></c:iterator>
</table></c:state>
<c:state type="ready"><table>
<c:iterator for="form"><tr class="s<%= form.getRowParity() %>"><td><%= form.uiUser() %></td><td><%= form.uiHost() %></td><td><%= form.uiLogonDate() %></td><td><%= form.uiDuration() %></td><td><%= form.uiAllTraffic() %></td><td><%= form.uiCalculated() %></td><td><%= form.uiSessionId() %></td></tr></c:iterator>
</table></c:state>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
UserCard form = new UserCard(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="get" action="card.user.jsp">
<p><c:users name="id" selected="<%= form.uiID() %>"/> <input type="submit" value="<%= form.msg("common.show") %>"></p>
</form>
<form method="post" action="<%= form.urlHandler() %>">
<input type="hidden" name="<%= UserCard.parID() %>" value="<%= form.uiID() %>">
<p><input name="<%= UserCard.parName() %>" value="<%= form.uiName() %>" maxlength="<%= UserCard.maxName() %>">
<input name="<%= UserCard.parRealName() %>" value="<%= form.uiRealName() %>" maxlength="<%= UserCard.maxRealName() %>">
<c:groups name="<%= UserCard.parGroupID() %>" selected="<%= form.uiGroupID() %>"/></p>
<p><input type="password" name="<%= UserCard.parPassword1() %>" maxlength="<%= UserCard.maxPassword() %>">
<input type="password" name="<%= UserCard.parPassword2() %>" maxlength="<%= UserCard.maxPassword() %>"></p>
<p><%= form.msgCoefHour() %> <input name="<%= UserCard.parCoefHour() %>" value="<%= form.uiCoefHour() %>" maxlength="<%= UserCard.maxCoef() %>">
<%= form.msgCoefInTraffic() %> <input name="<%= UserCard.parCoefInTraffic() %>" value="<%= form.uiCoefInTraffic() %>" maxlength="<%= UserCard.maxCoef() %>">
<%= form.msgCoefOutTraffic() %> <input name="<%= UserCard.parCoefOutTraffic() %>" value="<%= form.uiCoefOutTraffic() %>" maxlength="<%= UserCard.maxCoef() %>"></p>
<p><textarea name="<%= UserCard.parDescr() %>"><%= form.uiDescr() %></textarea></p>
<p><input type="submit" value="<%= form.msgSubmit() %>">
<input type="submit" name="<%= UserCard.parRemove() %>" value="<%= form.msg("common.remove") %>" <%= form.uiRemove() %>></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

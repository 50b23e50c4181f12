<%@ page errorPage="/error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
RemovableForm form = (RemovableForm) session.getAttribute("q");
try {
form.initConfirm(pageContext);
%><%@ include file="top.jspf" %>
<p><%= form.msgConfirmRemove() %></p>
<p><%= form.msgConfirmRemoveNote() %></p>
<form method="post" action="<%= form.urlHandler() %>">
<p><input type="submit" name="<%= RemovableForm.parRemoveYes() %>" value="<%= form.msg("common.yes") %>">
<input type="submit" name="<%= RemovableForm.parRemoveNo() %>" value="<%= form.msg("common.no") %>"></p>
</form>
<%@ include file="bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

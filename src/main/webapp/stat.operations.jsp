<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
OperationsStatisticsForm form = new OperationsStatisticsForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><c:operationsPresets name="<%= StatisticsForm.parID() %>" selected="<%= form.uiID() %>"/>
<input type="submit" name="<%= StatisticsForm.parLoad() %>" value="<%= form.msg("common.show") %>"></p>
<p><input type="checkbox" name="<%= OperationsStatisticsForm.parCashierOn() %>" <%= form.uiCashierOn() %>>
<input name="<%= OperationsStatisticsForm.parCashier() %>" value="<%= form.uiCashier() %>" maxlength="<%= OperationsStatisticsForm.maxCashier() %>">
<input type="checkbox" name="<%= OperationsStatisticsForm.parOperationsOn() %>" <%= form.uiOperationOn() %>>
<c:operationsMultiple name="<%= OperationsStatisticsForm.parOperations() %>"/></p>
<p><input type="checkbox" name="<%= OperationsStatisticsForm.parDateOn() %>" <%= form.uiDateOn() %>>
<input type="checkbox" name="<%= OperationsStatisticsForm.parCountOn() %>" <%= form.uiCountOn() %>>
<input type="checkbox" name="<%= OperationsStatisticsForm.parAmountOn() %>" <%= form.uiAmountOn() %>></p>
<%@ include file="WEB-INF/preset.jspf" %>
</form>
<c:operationsStatistics/>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

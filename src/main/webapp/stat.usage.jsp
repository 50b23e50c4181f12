<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
UsageStatisticsForm form = new UsageStatisticsForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><c:usagePresets name="<%= StatisticsForm.parID() %>" selected="<%= form.uiID() %>"/>
<input type="submit" name="<%= StatisticsForm.parLoad() %>" value="<%= form.msg("common.show") %>"></p>
<p><input type="checkbox" name="<%= UsageStatisticsForm.parNickNameOn() %>" <%= form.uiNickNameOn() %>>
<input name="<%= UsageStatisticsForm.parNickName() %>" value="<%= form.uiNickName() %>" maxlength="<%= UsageStatisticsForm.maxNickName() %>">
<input type="checkbox" name="<%= UsageStatisticsForm.parGroupOn() %>" <%= form.uiGroupOn() %>>
<input name="<%= UsageStatisticsForm.parGroup() %>" value="<%= form.uiGroup() %>" maxlength="<%= UsageStatisticsForm.maxGroup() %>">
<input type="checkbox" name="<%= UsageStatisticsForm.parHostFromOn() %>" <%= form.uiHostFromOn() %>>
<input name="<%= UsageStatisticsForm.parHostFrom() %>" value="<%= form.uiHostFrom() %>" maxlength="<%= UsageStatisticsForm.maxHostFrom() %>">
<input type="checkbox" name="<%= UsageStatisticsForm.parHostToOn() %>" <%= form.uiHostToOn() %>>
<input name="<%= UsageStatisticsForm.parHostTo() %>" value="<%= form.uiHostTo() %>" maxlength="<%= UsageStatisticsForm.maxHostTo() %>">
<input type="checkbox" name="<%= UsageStatisticsForm.parPortToOn() %>" <%= form.uiPortToOn() %>>
<input name="<%= UsageStatisticsForm.parPortTo() %>" value="<%= form.uiPortTo() %>" maxlength="<%= UsageStatisticsForm.maxPortTo() %>"></p>
<p><input type="radio" name="<%= UsageStatisticsForm.parRecordType() %>" value="0" <%= form.uiRecordTypeSession() %>>
<input type="radio" name="<%= UsageStatisticsForm.parRecordType() %>" value="1" <%= form.uiRecordTypeTotal() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parLogonDateOn() %>" <%= form.uiLogonDateOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parLogoffDateOn() %>" <%= form.uiLogoffDateOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parTimeOn() %>" <%= form.uiTimeOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parTrafficInOn() %>" <%= form.uiTrafficInOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parTrafficOutOn() %>" <%= form.uiTrafficOutOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parTrafficAllOn() %>" <%= form.uiTrafficAllOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parCalculatedOn() %>" <%= form.uiCalculatedOn() %>>
<input type="checkbox" name="<%= UsageStatisticsForm.parCollectedOn() %>" <%= form.uiCollectedOn() %>></p>
<%@ include file="WEB-INF/preset.jspf" %>
</form>
<c:usageStatistics/>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

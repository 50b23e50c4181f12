<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
TrafficStatisticsForm form = new TrafficStatisticsForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><c:trafficPresets name="<%= StatisticsForm.parID() %>" selected="<%= form.uiID() %>"/>
<input type="submit" name="<%= StatisticsForm.parLoad() %>" value="<%= form.msg("common.show") %>"></p>
<p><input type="checkbox" name="<%= TrafficStatisticsForm.parHostFromOn() %>" <%= form.uiHostFromOn() %>>
<input name="<%= TrafficStatisticsForm.parHostFrom() %>" value="<%= form.uiHostFrom() %>" maxlength="<%= TrafficStatisticsForm.maxHostFrom() %>">
<input type="checkbox" name="<%= TrafficStatisticsForm.parHostToOn() %>" <%= form.uiHostToOn() %>>
<input name="<%= TrafficStatisticsForm.parHostTo() %>" value="<%= form.uiHostTo() %>" maxlength="<%= TrafficStatisticsForm.maxHostTo() %>">
<input type="checkbox" name="<%= TrafficStatisticsForm.parPortToOn() %>" <%= form.uiPortToOn() %>>
<input name="<%= TrafficStatisticsForm.parPortTo() %>" value="<%= form.uiPortTo() %>" maxlength="<%= TrafficStatisticsForm.maxPortTo() %>"></p>
<p><input type="checkbox" name="<%= TrafficStatisticsForm.parTrafficInOn() %>" <%= form.uiTrafficInOn() %>>
<input type="checkbox" name="<%= TrafficStatisticsForm.parTrafficOutOn() %>" <%= form.uiTrafficOutOn() %>>
<input type="checkbox" name="<%= TrafficStatisticsForm.parTrafficAllOn() %>" <%= form.uiTrafficAllOn() %>></p>
<%@ include file="WEB-INF/preset.jspf" %>
</form>
<c:trafficStatistics/>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

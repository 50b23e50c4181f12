<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
PricesForm form = new PricesForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><input name="<%= PricesForm.parHour() %>" value="<%= form.uiHour() %>" maxlength="<%= PricesForm.maxHour() %>">
<input name="<%= PricesForm.parInTraffic() %>" value="<%= form.uiInTraffic() %>" maxlength="<%= PricesForm.maxInTraffic() %>">
<input name="<%= PricesForm.parOutTraffic() %>" value="<%= form.uiOutTraffic() %>" maxlength="<%= PricesForm.maxOutTraffic() %>">
<input name="<%= PricesForm.parDifference() %>" value="<%= form.uiDifference() %>" maxlength="<%= PricesForm.maxDifference() %>"></p>
<p><input type="submit" value="<%= form.msg("common.save") %>"></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

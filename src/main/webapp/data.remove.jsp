<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
RemoveDataForm form = new RemoveDataForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><input name="<%= RemoveDataForm.parFromDate() %>"> <input name="<%= RemoveDataForm.parToDate() %>"></p>
<p><input type="submit" value="<%= form.msg("common.remove") %>"></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

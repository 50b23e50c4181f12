<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
PrefsForm form = new PrefsForm(pageContext);
if (form.handle()) return;
try {
form.initView();
%><%@ include file="WEB-INF/top.jspf" %>
<form method="post" action="<%= form.urlHandler() %>">
<p><c:locales name="<%= PrefsForm.parLocale() %>" selected="<%= form.uiLocaleID() %>"/>
<c:precision name="<%= PrefsForm.parPrecision() %>" selected="<%= form.uiPrecision() %>"/>
<c:menuTypes name="<%= PrefsForm.parMenuType() %>" selected="<%= form.uiMenuType() %>"/>
<input type="checkbox" name="<%= PrefsForm.parShowNotes() %>" <%= form.uiShowNotes() %>></p>
<p><input type="submit" value="<%= form.msg("common.save") %>"></p>
</form>
<form method="post" action="<%= form.urlHandler() %>">
<input type="hidden" name="<%= PrefsForm.parSetPassword() %>" value="1">
<p><input type="password" name="<%= PrefsForm.parOldPassword() %>" maxlength="<%= PrefsForm.maxPassword() %>">
<input type="password" name="<%= PrefsForm.parNewPassword1() %>" maxlength="<%= PrefsForm.maxPassword() %>">
<input type="password" name="<%= PrefsForm.parNewPassword2() %>" maxlength="<%= PrefsForm.maxPassword() %>"></p>
<p><input type="submit" value="<%= form.msg("common.save") %>"></p>
</form>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

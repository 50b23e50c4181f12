<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
RegisterOperationForm form = (RegisterOperationForm) session.getAttribute("op");
if (form == null) { response.sendRedirect(response.encodeRedirectURL("operation.jsp")); return; }
try {
form.setPageContext(pageContext);
form.initRegisteredView();
%><%@ include file="WEB-INF/top.jspf" %>
<p><%= form.msgOperationRegistered() %></p>
<p><a href="<%= form.urlView() %>"><%= form.msg("nav.operation") %></a></p>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

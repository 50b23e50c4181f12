<%@ page errorPage="error.jsp" contentType="text/html;charset=utf-8"
    import="com.oblaro.cachalot.uiu.WebManager, com.oblaro.cachalot.uiu.form.*" %>
<%@ taglib uri="/WEB-INF/cachalot.tld" prefix="c" %><%
WebManager.tryToInitialize();
RemoveDataForm form = (RemoveDataForm) session.getAttribute("r");
if (form == null) { response.sendRedirect(response.encodeRedirectURL("data.remove.jsp")); return; }
try {
form.setPageContext(pageContext);
form.initRemovedView();
%><%@ include file="WEB-INF/top.jspf" %>
<p><%= form.msgDataRemoved() %></p>
<%@ include file="WEB-INF/bottom.jspf" %><% } finally { form.unlockClientAfterRead(); } %>

/*
 * Writes the navigation menu for the session's Client as HTML in one of three layouts. doStartTag
 * picks a menu tree by role and records the current page name. It then hands the tree to one of
 * three recursive writers, chosen by the menu type the Client's preferences hold. The writers
 * share the currentPage field, which doStartTag sets before rendering and clears after it, also
 * when writing fails. Message keys start at "nav", and each level adds "." plus the item's title.
 */
package com.oblaro.cachalot.uiu.taglib;

import com.oblaro.cachalot.uiu.Client;
import com.oblaro.cachalot.uiu.GlobalVariables;
import com.oblaro.cachalot.uiu.WebConstants;
import com.oblaro.util.web.URLTreeItem;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class MenuTag extends TagSupport implements WebConstants {

    /**
     * File name of the requested page, compared with each item's url to show that item as current;
     * when it is null no url equals it, so no item is marked.
     */
    private String currentPage = null;

    public int doStartTag() throws JspException {
        JspWriter out = pageContext.getOut();

        Client u = (Client)pageContext.getSession().getAttribute("u");
        HttpServletResponse resp =
            (HttpServletResponse)pageContext.getResponse();

        URLTreeItem[] menu = null;
        // ROLE_ADMIN, ROLE_OBSERVER and ROLE_USER get the admin, observer and user menus; any other
        // role, including ROLE_NONE, throws.
        if (u.getRole() == ROLE_ADMIN) {
            // SQLException is checked and doStartTag may throw only JspException, so each lookup
            // wraps it in a RuntimeException.
            try {
                menu = GlobalVariables.db.getAdminMenu();
            } catch (SQLException e) {
                throw new RuntimeException(
                    "cannot get ADMIN's menu: " + e);
            }
        } else if (u.getRole() == ROLE_OBSERVER) {
            try {
                menu = GlobalVariables.db.getObserverMenu();
            } catch (SQLException e) {
                throw new RuntimeException(
                    "cannot get OBSERVERS's menu: " + e);
            }
        } else if (u.getRole() == ROLE_USER) {
            try {
                menu = GlobalVariables.db.getUserMenu();
            } catch (SQLException e) {
                throw new RuntimeException(
                    "cannot get USERS's menu: " + e);
            }
        } else {
            throw new RuntimeException(
                "no menu for role " + u.getRole());
        }

        // On POST no item is marked current. Otherwise only the last path segment is kept: the
        // path "/admin/hosts.jsp" gives "hosts.jsp", and a path without '/' stays whole because
        // lastIndexOf returns -1 and -1 + 1 is 0.
        if (((HttpServletRequest)pageContext.getRequest())
            .getMethod().equals("POST"))
            currentPage = null;
        else {
            currentPage = ((HttpServletRequest)pageContext.getRequest())
                .getServletPath();
            currentPage = currentPage.substring(
            currentPage.lastIndexOf('/') + 1);
        }

        try {
            // MENU_LIST gives the list, MENU_ICONS the icons, and any other value the combo.
            byte type = u.getPrefs().getMenuType();
            if (type == MENU_LIST) {
                out.print("<div id='cls' onclick='collapse()'>&#171;</div>");
                out.print("<div id='ml'>");
                outListSubMenu(out, resp, u, menu, "nav", "");
                out.print("</div>");
            } else if (type == MENU_ICONS) {
                out.print("<div id='mi'>");
                outIconsSubMenu(out, resp, u, menu, "nav", "i/");
                out.print("</div>");
            } else {    /* combo */
                out.print("<form action='dispatcher.jsp'>");
                out.print("<div>");
                out.print("<select id='mc' name='a' onchange='go(this)'>");
                outComboSubMenu(out, resp, u, menu, "nav", true);
                out.print("</select>");
                out.print("<input id='mbn' type='submit' value='&#187;'/>");
                out.print("</div>");
                out.print("</form>");
            }
        } catch (IOException e) {
            // The field is cleared before rethrowing so it does not keep this request's page.
            currentPage = null;
            throw new JspTagException(e.toString());
        }

        // Reset after a successful render, matching the reset on the error path.
        currentPage = null;

        return SKIP_BODY;
    }

    /**
     * Writes one ul per level. An li id is the parent id followed by the title with no separator,
     * and its key adds "." plus the title: child "list" of "hosts" gets id "hostslist" and key
     * "nav.hosts.list". Items with no url, or with the current page's url, are plain text. Other
     * items are links through encodeURL.
     */
    private void outListSubMenu(JspWriter out, HttpServletResponse resp,
        Client u, URLTreeItem[] menu, String parentMsgTitle,
        String parentElemId)
        throws IOException
    {
        int menuLen = menu.length;

        out.print("<ul>");
        for (int i = 0; i < menuLen; i++) {
            String id = new StringBuffer(parentElemId).append(menu[i].title)
                .toString();

            out.print("<li id='"); out.print(id); out.print("'>");
            String msgTitle = new StringBuffer(parentMsgTitle)
                .append('.').append(menu[i].title).toString();

            if (menu[i].url == null || menu[i].url.equals(currentPage)) {   /* label individualna ili pasivna. */
                out.print(u.getString(msgTitle));
            } else {        /* hiperlink */
                out.print("<a href='"); out.print(resp.encodeURL(menu[i].url));
                out.print("'>");
                out.print(u.getString(msgTitle));
                out.print("</a>");
            }

            // The child list is written inside the parent's li, so the li is closed only after the
            // recursion.
            if (menu[i].getChildren() != null)
                outListSubMenu(out, resp, u, menu[i].getChildren(), msgTitle,
                    id);

            out.print("</li>");
        }
        out.print("</ul>");
    }

    /**
     * Only items with a url get an image; an item without one adds just its children. The src is
     * the id plus ".gif", and the caller's "i/" prefix makes child "list" of "hosts" read
     * "i/hostslist.gif". The tooltip is the parent's text, a backslash, then the item's text.
     */
    private void outIconsSubMenu(JspWriter out, HttpServletResponse resp,
        Client u, URLTreeItem[] menu, String parentMsgTitle,
        String parentElemId)
        throws IOException
    {
        int menuLen = menu.length;

        for (int i = 0; i < menuLen; i++) {
            String id = new StringBuffer(parentElemId).append(menu[i].title)
                .toString();

            String msgTitle = new StringBuffer(parentMsgTitle)
                .append('.').append(menu[i].title).toString();

            if (menu[i].url != null) {
                StringBuffer buf = new StringBuffer(u.getString(parentMsgTitle));
                // The backslash is added only when the parent's text is non-empty, so an item
                // whose parent text is empty shows its own text alone.
                if (buf.length() != 0)  // not top-level title?
                    buf.append('\\');
                buf.append(u.getString(msgTitle));

                String title = buf.toString();

                // The current page's icon gets id 'si' and no link.
                if (menu[i].url.equals(currentPage)) {    /* pasivna */
                    out.print("<img id='si' src='"); out.print(id);
                        out.print(".gif' title='"); out.print(title);

                        out.print("' alt='"); out.print(title);
                        out.print("'/>");
                } else {    /* aktivna */
                    out.print("<a href='"); out.print(resp.encodeURL(menu[i].url));
                    out.print("'>");
                    out.print("<img src='"); out.print(id);
                        out.print(".gif' title='"); out.print(title);
                        out.print("' alt='"); out.print(title);
                        out.print("'/>");
                    out.print("</a>");
                }
            }

            if (menu[i].getChildren() != null) {
                outIconsSubMenu(out, resp, u, menu[i].getChildren(), msgTitle,
                    id);
                // An hr follows each item's child icons, so every group of children ends with a
                // rule.
                out.print("<hr />");
            }
        }
    }

    /**
     * Only top-level items without a URL become optgroups; groupItem is false below the top, so
     * every nested item with a URL is printed as an option, and one without contributes just its
     * children.
     */
    private void outComboSubMenu(JspWriter out, HttpServletResponse resp,
        Client u, URLTreeItem[] menu, String parentMsgTitle,
        boolean groupItem)
        throws IOException
    {
        int menuLen = menu.length;

        for (int i = 0; i < menuLen; i++) {
            String msgTitle = new StringBuffer(parentMsgTitle)
                .append('.').append(menu[i].title).toString();

            boolean isGroup = groupItem && menu[i].url == null;
            if (isGroup) {
                out.print("<optgroup label='");
                out.print(u.getString(msgTitle));
                out.print("'>");
            } else if (menu[i].url != null) {
                // The option value is the encoded URL, and the current page's option is marked
                // selected.
                out.print("<option value='"); out.print(resp.encodeURL(menu[i].url));
                if (menu[i].url.equals(currentPage)) out.print("' selected='selected'>");
                else out.print("'>");
                out.print(u.getString(msgTitle));
                out.print("</option>");
            }

            if (menu[i].getChildren() != null)
                outComboSubMenu(out, resp, u, menu[i].getChildren(), msgTitle,
                    false);

            // The optgroup is closed after the recursion, so the group's nested options sit inside
            // it.
            if (isGroup) out.print("</optgroup>");
        }
    }
}

// Stand-in for the app's web host (AppConfig.H5_BASE_URL): the web tab's home page and the me tab's page, as plain HTML.
package com.cyvenex.hoho.standin;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The pages the main screen's web tabs load (MainWebFragment): "/" (web tab) and "/myprofile" (me tab). Their links
 * are the app's own routes, in the form the tabs' BBWebViewClient hands to HohoJumpUtil: scheme://href/path, where
 * the scheme is the one HohoJumpUtil takes in the development environment (HH_ENV ENV_DEV), whose web host this is.
 * The me page is the signed-in user's (SESSIONID cookie): its first figure, the one the app signs in as.
 */
class WebPages {
    static final String LINK = "hohodev://href";

    private final Backend backend;

    WebPages(Backend backend) {
        this.backend = backend;
    }

    static boolean serves(String path) {
        return path.equals("/") || path.equals("/myprofile");
    }

    /** The page at path, or null when it is the me page and no user is signed in with the session. */
    String page(String path, String sessionId) {
        if (path.equals("/")) {
            return html("Hoho", link("/world/everyone", "Everyone's topics")
                    + link("/world/network/company", "Join a company circle")
                    + link("/world/network/school", "Join a school circle")
                    + link("/group/create", "Create a group")
                    + link("/contacts/add", "Add friends")
                    + link("/scan", "Scan a QR code"));
        }
        String userId = sessionId == null ? null : backend.sessions.get(sessionId);
        List<JSONObject> figures = backend.figuresOf(userId);
        if (figures.isEmpty()) {
            return null;
        }
        JSONObject figure = figures.get(0);
        String figureId = figure.getString("figureId");
        return html("Me", "<h1>" + escape(figure.getString("nickName")) + "</h1>"
                + link("/myprofile/figures/figure?figureId=" + figureId, "My profile")
                + link("/myprofile/figures", "My figures")
                + link("/contacts?figureId=" + figureId, "Contacts")
                + link("/myprofile/balance", "Wallet")
                + link("/myprofile/favorate", "Favourites")
                + link("/myprofile/mytopics", "My topics")
                + link("/myprofile/viewedtopics", "Topics I viewed")
                + link("/myprofile/todo", "All todos")
                + link("/myprofile/mytodo", "My todos")
                + link("/settings/devices", "My devices")
                + link("/settings", "Settings"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    private static String link(String route, String text) {
        return "<p><a href=\"" + LINK + route + "\">" + text + "</a></p>\n";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Builds night-theme scripts: each public method joins the shared base CSS with site-specific
 * selectors and wraps the result, through inject, in one self-invoking function. The caller picks
 * facebookScript, googleScript or defaultScript and runs the returned text on the page.
 */
package com.elrinex.ambrowser.errorpage;

/**
 * Night-theme scripts run on a loaded page. Each adds one style sheet (once per page) that paints
 * the page in the dark colours #282c34 / #abb2bf. The "javascript:" prefix lets the same text go
 * through WebView.loadUrl; evaluateJavascript reads it as a statement label.
 */
public final class ThemeScripts {

    /**
     * Every colour rule uses !important so these colours win over the page's own; the media rule
     * only dims images and video and leaves their colours.
     */
    private static final String BASE_CSS =
            "html,body{background-color:#282c34 !important;color:#abb2bf !important;}"
                    + "a,a *{color:#61afef !important;}"
                    + "input,textarea,select,button{background-color:#21252b !important;color:#abb2bf !important;border-color:#3e4451 !important;}"
                    + "img,video,canvas,svg image{opacity:0.85;}";

    private ThemeScripts() {
    }

    public static String facebookScript() {
        return inject(BASE_CSS
                + "#page,#root,#viewport,#header,#MChromeHeader,header,article,section,[role=main],[role=article],"
                + "div,span,footer,nav,ul,li{background-color:#282c34 !important;color:#abb2bf !important;border-color:#3e4451 !important;}");
    }

    public static String googleScript() {
        return inject(BASE_CSS
                + "#main,#cnt,#rcnt,#center_col,#search,#sfcnt,#tsf,#searchform,header,footer,.g,.mnr-c,.srg,"
                + "div,span,form,table,td,nav{background-color:#282c34 !important;color:#abb2bf !important;border-color:#3e4451 !important;}"
                + "h3,h3 *{color:#61afef !important;}");
    }

    public static String defaultScript() {
        // Unlike the site scripts, this one gives block elements a transparent background, so only
        // html and body paint the dark colour behind them.
        return inject(BASE_CSS
                + "div,section,article,header,footer,nav,aside,main,table,tr,td,th,ul,ol,li,p,span,form,pre,code,blockquote"
                + "{background-color:transparent !important;color:#abb2bf !important;border-color:#3e4451 !important;}");
    }

    private static String inject(String css) {
        // The css is pasted into a single-quoted JavaScript string, so it must contain no single
        // quote or backslash; the sheet goes into document.head, or into the root element when a
        // page has no head.
        return "javascript:(function(){"
                + "var id='night-theme-style';"
                + "if(document.getElementById(id)){return;}"
                + "var s=document.createElement('style');"
                + "s.id=id;s.type='text/css';"
                + "s.appendChild(document.createTextNode('" + css + "'));"
                + "(document.head||document.documentElement).appendChild(s);"
                + "})()";
    }
}

/*
 * Application-wide constant values: preference file names, server and survey addresses, CSS for
 * web content, brand colors, a tracking key and a timeout. The server URLs contain a literal
 * [LANG] token that nothing here replaces, so each caller must substitute it before a request.
 */
package com.velmerio.mhgap.utils;

import android.graphics.Color;

public class Constants {

    public static final String LOG_TAG = "mhgap";
    public static final String PREFS = "mhgap_prefs";
    public static final String PREFS_ASSES = "mhgap_assess";
    public static final String PREFS_MANAG = "mhgap_manag";

    /**
     * The content server's base. The system property mhgap.server points a run at another server.
     */
    public static final String SERVER_URL = System.getProperty("mhgap.server", "https://app-server.example");

    /**
     * Built once when the class loads, so setting mhgap.server after that has no effect on this or
     * DOWNLOAD_URL.
     */
    public static final String VERSION_URL = SERVER_URL + "/application/version/[LANG]/1";
    public static final String DOWNLOAD_URL = SERVER_URL + "/application/download/zip/[LANG]/1";

    /**
     * The survey is offered from this start count on, until App.surveyDone() writes 10.
     */
    public static final int SURVEY_START = 5;
    public static final String SURVEY_URL = "https://survey.example/mhgap";

    public static final String FONTFACE_CSS = "@font-face { font-family: 'GothamRounded-Book'; src: url('./fonts/GothamRnd-Book.otf') format('opentype'); } " +
            "@font-face { font-family: 'GothamRounded-Bold'; src: url('./fonts/GothamRnd-Bold.otf') format('opentype'); } " +
            "@font-face { font-family: 'GothamRounded-Light'; src: url('./fonts/GothamRnd-Light.otf') format('opentype'); } ";

    /**
     * The font-face rules come first so the body rule can name their families, and their relative
     * ./fonts/ paths resolve against the base URL of whatever page embeds this CSS.
     */
    public static final String GENERAL_CSS = FONTFACE_CSS +
            "body {font-family:\"GothamRounded-Book\",\"GothamRounded-Light\", sans-serif;color: #545454;} " +
            "h6, h5, h4, h3, h2, h1 {text-align: center;} " +
            "ul {line-height: 2;} " +
            "ul, p {padding-right: 1em;} " +
            "li + ul {padding-left: 1em;} " +
            "div#accordion div div h4 {text-align: left;} " +
            "div.panel-list div h4 {text-align: left;}";

    /**
     * parseColor turns a six-digit hex string into an opaque ARGB int, for example #21377d becomes
     * 0xFF21377D.
     */
    public static final int COLOR_Blue = Color.parseColor("#21377d");
    public static final int COLOR_Green = Color.parseColor("#009a89");
    public static final int COLOR_Gray = Color.parseColor("#f6f6f6");
    public static final int COLOR_DarkGray = Color.parseColor("#191919");

    public static final String GA_KEY = "UA-00000000-0";

    public static final int DEFAULT_TIMEOUT = 0;

}

/*
 * Wraps a server HTML fragment in a full page with a device-width viewport and CSS that keeps
 * images and tables inside the screen, then escapes it for loadData.
 */
package com.dravevel.android.emergentpro.common;

/**
 * 网页内容处理
 */
public class Utils {

    /**
     * 把服务器给的HTML片段包成完整页面：按屏幕宽度显示，图片、表格不超出屏幕。
     * 调用处用loadData(..., null)，内容按URL编码解析，所以"%"、"#"要转义
     */
    public static String getNewContent(String html) {
        if (html == null) {
            html = "";
        }
        String page = "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0\">"
                + "<style>body{margin:8px;word-wrap:break-word;}"
                + "img{max-width:100%;height:auto;}table{max-width:100%;}</style>"
                + "</head><body>" + html + "</body></html>";
        // "%" is replaced before "#", otherwise the "%23" just written would become "%2523"; for
        // example "50%#" becomes "50%25%23".
        return page.replace("%", "%25").replace("#", "%23");
    }
}

/*
 * Holds one bookmark's title, id, URL and colour, all as strings. TinyDB stores lists of these as
 * JSON through Gson.
 */
package com.ixsafen.webtopdf.bookmarks;

public class Bookmark {

    private String title;
    private String id;
    private String url;
    /**
     * The tests store the colour as the decimal text of an ARGB int, such as
     * String.valueOf(0xFF4CAF50).
     */
    private String hex;

    public Bookmark(String title, String id, String url, String hex) {
        this.title = title;
        this.id = id;
        this.url = url;
        this.hex = hex;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getHex() {
        return hex;
    }
}

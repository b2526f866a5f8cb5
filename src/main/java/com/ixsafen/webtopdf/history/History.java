/*
 * Holds one history entry. The timestamp is epoch milliseconds kept as text, and the tests turn it
 * into a date with new Date(long).
 */
package com.ixsafen.webtopdf.history;

public class History {

    private String url;
    /**
     * No getter reads this or favIconUrl, but Gson still stores both with the entry.
     */
    private String originalUrl;
    private String title;
    private String timestamp;
    private String favIconUrl;

    public History(String url, String originalUrl, String title, String timestamp, String favIconUrl) {
        this.url = url;
        this.originalUrl = originalUrl;
        this.title = title;
        this.timestamp = timestamp;
        this.favIconUrl = favIconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

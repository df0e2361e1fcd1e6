/*
 * Mutable holder for one download's settings; DownloadManager's setters write it and execute reads
 * it.
 */
package app.network.http.download;

import java.util.Map;

public class RequestModel {
    public String url;
    public String filePath;
    public DownloadCallback callback;
    public Object tag;
    /**
     * No setter is defined here, so headers stays null unless the field is assigned directly;
     * execute skips it when null or empty.
     */
    public Map<String, String> headers;

    public String getUrl() {
        return url;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getFilePath() {
        return filePath;
    }

    public Object getTag() {
        return tag;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}

package com.lorvivo.adaptor;

/**
 * One lesson media item: its URL and type ("image", "video" or "vimeo").
 */
public class LessonMediaData {

    String url;
    String type;

    public LessonMediaData(String url, String type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}

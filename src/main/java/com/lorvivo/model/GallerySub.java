package com.lorvivo.model;

import java.io.Serializable;

/**
 * One picture of an album, by URL.
 */
public class GallerySub implements Serializable {

    String url;

    public GallerySub(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

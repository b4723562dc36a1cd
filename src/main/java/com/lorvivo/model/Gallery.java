package com.lorvivo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album: its id, title and pictures.
 */
public class Gallery implements Serializable {

    String id;
    String title;
    ArrayList<GallerySub> gallerySubs;

    public Gallery(String id, String title, ArrayList<GallerySub> gallerySubs) {
        this.id = id;
        this.title = title;
        this.gallerySubs = gallerySubs;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<GallerySub> getGallerySubs() {
        return gallerySubs;
    }
}

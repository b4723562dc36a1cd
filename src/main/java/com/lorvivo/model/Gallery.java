/*
 * Pairs an album title with its picture list. The constructor stores the list object itself and
 * getGallerySubs returns that same object, so any change made through it shows in the album.
 */
package com.lorvivo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One album: its title and pictures.
 */
public class Gallery implements Serializable {

    String title;
    ArrayList<GallerySub> gallerySubs;

    public Gallery(String title, ArrayList<GallerySub> gallerySubs) {
        this.title = title;
        this.gallerySubs = gallerySubs;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<GallerySub> getGallerySubs() {
        return gallerySubs;
    }
}

package com.lorvivo.model;

/**
 * One menu entry: its title, icon resource and colour.
 */
public class MenuData {

    String title;
    int image;
    int color;

    public MenuData(String title, int image, int color) {
        this.title = title;
        this.image = image;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}

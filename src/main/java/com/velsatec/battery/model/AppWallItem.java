/*
 * A plain mutable holder with no checks. A new instance has position 0 and a null title and
 * imageName until the setters run, and nothing here ties position to a broadcast code.
 */
package com.velsatec.battery.model;

/**
 * One entry of the app wall grid: the ad slot it came from, its title and its icon url.
 */
public class AppWallItem {
    private int position;
    private String title;
    private String imageName;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}

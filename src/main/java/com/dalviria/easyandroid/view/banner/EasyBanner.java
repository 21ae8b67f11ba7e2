/*
 * Plain data holder for one banner: four string fields, each read and written through its own
 * getter and setter with no checks, so any of them stays null until its setter runs.
 */
package com.dalviria.easyandroid.view.banner;

/**
 * One banner: its image and the type/action/args that EasyTypeAction runs when it is tapped.
 */
public class EasyBanner {
    private String banner;
    private String type;
    private String action;
    private String args;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getArgs() {
        return args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}

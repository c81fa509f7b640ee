package com.pelvolix.zzb.wyzzb.entity;

import java.io.Serializable;

/**
 * One item of a category section: picture, name, subtitle, courseflag (what a tap opens),
 * categoryid (the owning category), isfree ("1" free) and liveid (the live stream, null before it
 * starts).
 */
public class Video implements Serializable {
    private String img;
    private String name;
    private String smalltite;
    private String courseflag;
    private String categoryid;
    private String isfree;
    private String liveid;

    public Video() {
    }

    public Video(String img, String name, String smalltite, String courseflag, String categoryid, String isfree, String liveid) {
        this.img = img;
        this.name = name;
        this.smalltite = smalltite;
        this.courseflag = courseflag;
        this.categoryid = categoryid;
        this.isfree = isfree;
        this.liveid = liveid;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSmalltite() {
        return smalltite;
    }

    public String getCourseflag() {
        return courseflag;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getIsfree() {
        return isfree;
    }

    public String getLiveid() {
        return liveid;
    }
}

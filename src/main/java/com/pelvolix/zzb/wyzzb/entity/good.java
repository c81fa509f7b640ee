package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobFile;

/**
 * A product of the shop: name, price, picture, number sold, a state line and two button labels.
 */
public class good extends BmobObject {
    private String menu_name;
    private Integer price;
    private Integer salesum;
    private String state1;
    private String button1;
    private String button2;
    private BmobFile menu_logo;

    public String getMenu_name() {
        return menu_name;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getSalesum() {
        return salesum;
    }

    public String getState1() {
        return state1;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public BmobFile getMenu_logo() {
        return menu_logo;
    }
}

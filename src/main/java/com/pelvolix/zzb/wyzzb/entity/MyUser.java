package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobUser;

/**
 * The app's user. Each flag is "1" once the user has access: the computer and English question
 * banks (computerku, englishku) and the computer, English, maths and Chinese courses.
 */
public class MyUser extends BmobUser {
    private String userPic;
    private String computerku;
    private String englishku;
    private String computerlesson;
    private String englishlesson;
    private String mathlesson;
    private String chineselesson;

    public String getUserPic() {
        return userPic;
    }

    public String getComputerku() {
        return computerku;
    }

    public String getEnglishku() {
        return englishku;
    }

    public String getComputerlesson() {
        return computerlesson;
    }

    public String getEnglishlesson() {
        return englishlesson;
    }

    public String getMathlesson() {
        return mathlesson;
    }

    public String getChineselesson() {
        return chineselesson;
    }
}

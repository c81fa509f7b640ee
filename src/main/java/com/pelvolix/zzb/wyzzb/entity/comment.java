/*
 * Backend object for a comment: its text, like count (zan) and pointers to the writing user and to
 * the problem. The problem pointer has only a setter, so it is set when posting but cannot be read
 * back through this class.
 */
package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

/**
 * A user's comment on a problem, with its number of likes (zan).
 */
public class comment extends BmobObject {
    private String content;
    private Integer zan;
    private MyUser user_id;
    private problem problem_id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getZan() {
        return zan;
    }

    public void setZan(Integer zan) {
        this.zan = zan;
    }

    public MyUser getUser_id() {
        return user_id;
    }

    public void setUser_id(MyUser user_id) {
        this.user_id = user_id;
    }

    public void setProblem_id(problem problem_id) {
        this.problem_id = problem_id;
    }
}

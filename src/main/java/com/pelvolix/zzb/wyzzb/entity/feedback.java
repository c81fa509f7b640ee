package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

import java.util.List;

/**
 * An error report on a problem: the chosen reasons (tagcontent) and the user's text.
 */
public class feedback extends BmobObject {
    private String content;
    private List<String> tagcontent;
    private MyUser user_id;
    private problem problem_id;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser_id(MyUser user_id) {
        this.user_id = user_id;
    }

    public void setProblem_id(problem problem_id) {
        this.problem_id = problem_id;
    }
}

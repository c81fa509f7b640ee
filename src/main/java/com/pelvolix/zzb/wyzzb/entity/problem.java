package com.pelvolix.zzb.wyzzb.entity;

import cn.bmob.v3.BmobObject;

import java.io.Serializable;
import java.util.List;

/**
 * A question of a chapter: the stem (problem), its options (choices; none for fill-in), the correct
 * answers (letters such as "A", "C", or the fill-in text), analysis, summary note and knowledge
 * point (coreid). dosum and wronsum count how often it was answered and answered wrongly.
 */
public class problem extends BmobObject implements Serializable {
    private String problem;
    private List<choices> choices;
    private List<String> answer;
    private String analysis;
    private String summary;
    private chapter chapterId;
    private category categoryid;
    private core coreid;
    private Integer index;
    private Integer count;
    private Integer dosum;
    private Integer wronsum;

    public String getProblem() {
        return problem;
    }

    public List<choices> getChoices() {
        return choices;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getSummary() {
        return summary;
    }

    public chapter getChapterId() {
        return chapterId;
    }

    public category getCategoryid() {
        return categoryid;
    }

    public core getCoreid() {
        return coreid;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getDosum() {
        return dosum;
    }

    public Integer getWronsum() {
        return wronsum;
    }
}

package com.pelvolix.zzb.wyzzb.entity;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * A problem kept on the device: errorflag "1" is a favourite, "2" a wrongly answered one.
 * objectId is the problem's backend id; chapterId and categoryid are the ids of its pointers.
 */
public class LocalProblems extends DataSupport {
    private String objectId;
    private String errorflag;
    private String chapterId;
    private String categoryid;
    private String problem;
    private String analysis;
    private List<String> answer;
    private List<choices> choices;
    private Integer count;
    private Integer index;

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setErrorflag(String errorflag) {
        this.errorflag = errorflag;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    public void setChoices(List<choices> choices) {
        this.choices = choices;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }
}

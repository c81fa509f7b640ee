package com.pelvolix.zzb.wyzzb.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * One cell of the answer card: the 1-based question index, the answer given and the correct one
 * (both as letter strings such as "AC", or the fill-in text). Kept locally per chapter.
 */
public class AnswerCard extends DataSupport implements Serializable {
    private int index;
    private String mySelected;
    private String correcAnswer;
    private String chapterId;
    private String problemid;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMySelected() {
        return mySelected;
    }

    public void setMySelected(String mySelected) {
        this.mySelected = mySelected;
    }

    public String getCorrecAnswer() {
        return correcAnswer;
    }

    public void setCorrecAnswer(String correcAnswer) {
        this.correcAnswer = correcAnswer;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getProblemid() {
        return problemid;
    }

    public void setProblemid(String problemid) {
        this.problemid = problemid;
    }
}

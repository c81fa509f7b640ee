/*
 * LitePal row holding one chapter's progress (chapterId): the index the user stopped at and the
 * answer cards collected so far.
 */
package com.pelvolix.zzb.wyzzb.entity;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the user stopped in a chapter (currentindex) and the answer cards given so far.
 */
public class LocalProblemsRecord extends DataSupport {
    private String chapterId;
    private int currentindex;
    private List<AnswerCard> answerCards = new ArrayList<>();

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getCurrentindex() {
        return currentindex;
    }

    public void setCurrentindex(int currentindex) {
        this.currentindex = currentindex;
    }

    public List<AnswerCard> getAnswerCards() {
        // The list is recreated when null, so callers always get a non-null list they can add to
        // directly, and additions land in this record.
        if (answerCards == null) {
            answerCards = new ArrayList<>();
        }
        return answerCards;
    }
}

/*
 * Carries the text of one campaign comment in a single public, mutable field.
 */
package com.fenvivia.campus.data.EventMessage;

public class CampaignCommentEvent {

    public String commentContent;

    public CampaignCommentEvent(String commentContent) {
        this.commentContent = commentContent;
    }
}

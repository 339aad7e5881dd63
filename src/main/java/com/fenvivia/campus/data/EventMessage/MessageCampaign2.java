/*
 * Same shape as MessageCampaign, a final public Campaign reference set once, but a separate type,
 * so the two cannot be swapped for each other.
 */
package com.fenvivia.campus.data.EventMessage;

import com.fenvivia.campus.data.bean.Campaign;

/**
 * 发表web端
 */
public class MessageCampaign2 {
    public final Campaign message;

    public MessageCampaign2(Campaign message) {
        this.message = message;
    }
}

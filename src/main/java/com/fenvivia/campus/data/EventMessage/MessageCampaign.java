/*
 * Holds one Campaign reference in a final public field that the constructor sets once.
 */
package com.fenvivia.campus.data.EventMessage;

import com.fenvivia.campus.data.bean.Campaign;

public class MessageCampaign {
    public final Campaign message;

    public MessageCampaign(Campaign message) {

        this.message = message;
    }
}

/*
 * Holds one string in a final public field fixed at construction.
 */
package com.fenvivia.campus.data.EventMessage;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}

/*
 * Stand-in for the framework's coded message: a type from 1 (information) to 5 (fatal) and a text.
 */
package com.ralnoro.ibiomatics.common;

public class CodedMessage {
    private final int messageType;
    private final String text;

    public CodedMessage(int messageType, String text) {
        this.messageType = messageType;
        this.text = text;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return messageType + ": " + text;
    }
}

/*
 * Stand-in for the framework's coded message helper: the most serious type, the text, and a
 * message dialog for one message or many.
 */
package com.ralnoro.ibiomatics.framework.client;

import com.ralnoro.ibiomatics.common.CodedMessage;

import java.awt.Component;

import javax.swing.JOptionPane;

public class CodedMessageHelper {
    public static int getMostSeriousType(CodedMessage[] messages) {
        int type = 0;
        for (int i = 0; i < messages.length; i++) {
            type = Math.max(type, messages[i].getMessageType());
        }
        return type;
    }

    public static String getMessage(CodedMessage message) {
        return message.getText();
    }

    public static void showMessageDialog(Component parent, String title, CodedMessage message) {
        showMessageDialog(parent, title, new CodedMessage[]{message});
    }

    public static void showMessageDialog(Component parent, String title, CodedMessage[] messages) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < messages.length; i++) {
            text.append(getMessage(messages[i])).append('\n');
        }
        int type = getMostSeriousType(messages);
        int optionType = type >= 4 ? JOptionPane.ERROR_MESSAGE
                : type >= 2 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JOptionPane.showMessageDialog(parent, text.toString(), title, optionType);
    }
}

/*
 * Pairs a mutable int index, starting at 0, with a String text, starting null, each behind a
 * getter and setter.
 */
package com.callelin.routefinder;

public class ValueHolder {

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    private int index;
    private String text;

}

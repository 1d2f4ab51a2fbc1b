/*
 * Plain mutable holder for one privacy policy section: a heading and its body text, both null
 * until the setters are called.
 */
package com.callelin.routefinder.privacypolicy;

public class PrivacyPolicyItem {
    private String heading;
    private String text;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getText() {
        return text;
    }

    public void setText(String string) {
        text = string;
    }
}

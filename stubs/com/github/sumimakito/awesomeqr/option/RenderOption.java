/*
 * Stand-in for the AwesomeQRCode library (not served here): what to render, with the library's
 * defaults; only the options the app sets.
 */
package com.github.sumimakito.awesomeqr.option;

public final class RenderOption {
    private String content = "";
    private int size = 800;
    private float patternScale = 0.4f;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public float getPatternScale() {
        return patternScale;
    }

    public void setPatternScale(float patternScale) {
        this.patternScale = patternScale;
    }
}

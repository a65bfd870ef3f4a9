package model;

import android.view.View;

/**
 * The editor's record of one text on the canvas: its view, colour and alpha bar positions, size,
 * opacity, the text, its style flags and the index of its font.
 */
public class TextItem {
    private View view;
    private int colorBarPosition;
    private int textSize;
    private int alphaBarPosition;
    private int opacity;
    private String text;
    private Boolean shadow;
    private Boolean outline;
    private Boolean italic;
    private Boolean bold;
    private int fontIndex;

    public TextItem(View view, int colorBarPosition, int textSize, int alphaBarPosition, int opacity, String text,
                    Boolean shadow, Boolean outline, Boolean italic, Boolean bold, int fontIndex) {
        this.view = view;
        this.colorBarPosition = colorBarPosition;
        this.textSize = textSize;
        this.alphaBarPosition = alphaBarPosition;
        this.opacity = opacity;
        this.text = text;
        this.shadow = shadow;
        this.outline = outline;
        this.italic = italic;
        this.bold = bold;
        this.fontIndex = fontIndex;
    }

    public View getView() {
        return view;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColorBarPosition(int colorBarPosition) {
        this.colorBarPosition = colorBarPosition;
    }

    public void setAlphaBarPosition(int alphaBarPosition) {
        this.alphaBarPosition = alphaBarPosition;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public void setOutline(Boolean outline) {
        this.outline = outline;
    }

    public void setItalic(Boolean italic) {
        this.italic = italic;
    }

    public void setBold(Boolean bold) {
        this.bold = bold;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }
}

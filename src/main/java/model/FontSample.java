package model;

/**
 * One online text sample for the editor's sample pager: its title and the text it shows.
 */
public class FontSample {
    private String name;
    private String text;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }
}

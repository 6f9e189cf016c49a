/*
 * Holds the texts, link target and optional click action that AuthorView shows for one author
 * entry.
 */
package sk.melverio.ilive.about.author;

public class AuthorInfo {

    public String description;
    public String linkText;
    public String url;
    public Runnable action;

    public AuthorInfo(String description, String linkText, String url, Runnable action) {
        this.description = description;
        this.linkText = linkText;
        this.url = url;
        this.action = action;
    }
}

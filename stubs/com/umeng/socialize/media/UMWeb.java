package com.umeng.socialize.media;

/**
 * Stand-in for the share and sign-in SDK's shared link: no registry serves the SDK.
 */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The text handed to the platform's app: title, description and link, a line each.
     */
    @Override
    public String toString() {
        return title + "\n" + description + "\n" + url;
    }
}

package com.belnolix.allooradios.bean;

/**
 * One station (or recording) of a play list: its name, stream link, image path and server id.
 */
public class CurrentPlayListBean {
    private String title;
    private String link;
    /**
     * Image and track id start empty, so their getters give "" rather than null when never set.
     * Title and link stay null until set.
     */
    private String image = "";
    private String track_id = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }
}

/*
 * Holds the metadata of one video, such as path, folder, title, codec, resolution, duration and a
 * media id, with a selection flag that starts false. Because it implements Serializable, instances
 * can be placed in Bundles or Intents.
 */
package com.hd.mxvideo.player.models;

import java.io.Serializable;

public class VideoInfo implements Serializable {

    private String name,  path, album, resolution, folder, title, mimeType, codec;
    private long duration, id;
    private boolean selected;

    /**
     * Only the selection flag is set here. Every other field stays null or zero until its setter
     * is called, so callers must fill it through the setters.
     */
    public VideoInfo(String name, String path, String album,
                     String resolution, String folder, String title, String mimeType,
                     String codec, String size) {
        selected = false;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public long getId() {
        return id;
    }

    /**
     * The value is stored as given, so its unit is whatever the caller used.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodec() {
        return codec;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getName() {
        return name;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFolder() {
        return folder;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getResolution() {
        return resolution;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getPath() {
        return path;
    }

}

/*
 * Represents one folder of videos: a name and a path, plus a byte total and a video count that
 * callers build up with addSize and incrementVideoCount. Equality depends on the name alone.
 */
package com.hd.mxvideo.player.models;

public class VideoFile {
    private String name, path;
    private long size, videoCount;
    private boolean selected;

    public VideoFile () {
        selected = false;
        name = null;
        videoCount = 0;
        size = 0;
    }


    public void addSize(long size) {
        this.size += size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public long getVideoCount() {
        return videoCount;
    }

    public String getPath() {
        return path;
    }

    public void incrementVideoCount() {
        videoCount++;
    }

    /**
     * Two folders with the same name but different paths are equal. Two null names are also equal,
     * and an instance of any VideoFile subclass can match.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (VideoFile.class.isAssignableFrom(o.getClass())) {


                VideoFile videoFile = (VideoFile) o;

                if (name != null)
                    return name.equals(videoFile.name);
                else if (videoFile.name == null)
                    return true;
            }
        }
        return false;
    }
}

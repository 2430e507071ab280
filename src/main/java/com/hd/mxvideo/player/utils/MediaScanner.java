/*
 * Reads the video rows of MediaStore's external content Uri with one fixed projection and turns
 * them into either per-directory summaries or VideoInfo objects. scan() stores its result in the
 * folders field, and getVideos() returns that field. getVideos(path) and getAllVideos() query
 * again on every call and keep nothing. deleteVideos() uses the ids that getAllVideos() sets on
 * each VideoInfo, so lists from those two methods are the expected input.
 */
package com.hd.mxvideo.player.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.hd.mxvideo.player.models.VideoFile;
import com.hd.mxvideo.player.models.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's video index (MediaStore). scan() groups the videos into one folder per
 * directory that holds them; the other queries return the videos themselves.
 */
public class MediaScanner {

    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * Every cursor read below picks columns by position, so this order is a contract: 0 id, 1 file
     * path, 2 display name, 3 title, 4 size in bytes, 5 duration, 6 resolution, 7 mime type, 8
     * album.
     */
    private static final String[] COLUMNS = {
            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.ALBUM
    };

    private ContentResolver contentResolver;
    /**
     * Empty until the first scan(). Each scan() assigns a new list rather than clearing this one.
     */
    private List<VideoFile> folders = new ArrayList<>();

    public MediaScanner(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * Rebuilds the folder list: one entry per directory, named after it, with its video count and
     * the byte total of its videos.
     */
    public void scan() {
        // Keyed by the full directory path, so two directories with the same name, such as Movies
        // and old/Movies, stay separate entries. The linked map keeps entries in the order their
        // first video comes back from the query.
        Map<String, VideoFile> byPath = new LinkedHashMap<>();
        Cursor cursor = contentResolver.query(VIDEOS, COLUMNS, null, null, null);
        while (cursor.moveToNext()) {
            // Groups by the immediate parent only: a file in Movies/sub makes its own Movies/sub
            // entry and adds nothing to Movies.
            File directory = new File(cursor.getString(1)).getParentFile();
            VideoFile folder = byPath.get(directory.getPath());
            if (folder == null) {
                folder = new VideoFile();
                folder.setName(directory.getName());
                folder.setPath(directory.getPath());
                byPath.put(directory.getPath(), folder);
            }
            folder.incrementVideoCount();
            folder.addSize(cursor.getLong(4));
        }
        cursor.close();
        // A list returned by an earlier getVideos() keeps the old result, because a fresh list is
        // assigned here.
        folders = new ArrayList<>(byPath.values());
    }

    /**
     * The folders found by the last scan().
     */
    public List<VideoFile> getVideos() {
        // Returns the field itself, so the caller's changes to it show up in later calls until the
        // next scan().
        return folders;
    }

    /**
     * The videos directly inside the directory at path.
     */
    public List<VideoInfo> getVideos(String path) {
        List<VideoInfo> videos = new ArrayList<>();
        for (VideoInfo video : getAllVideos()) {
            // Compares the parent path as an exact string, so path must be written the way
            // MediaStore stores its paths. Files in subdirectories never match.
            if (new File(video.getPath()).getParent().equals(path)) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * Every video. The title serves as the editable name (codec) and the formatted size as the
     * text the player's details show as its size (folder).
     */
    public List<VideoInfo> getAllVideos() {
        List<VideoInfo> videos = new ArrayList<>();
        Cursor cursor = contentResolver.query(VIDEOS, COLUMNS, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(1);
            String name = cursor.getString(2);
            String title = cursor.getString(3);
            // The size becomes display text here, for example "10 B" for a 10-byte file, so a
            // VideoInfo carries no raw byte count.
            String size = FormatUtils.formatFileSize(cursor.getLong(4), false);
            String resolution = cursor.getString(6);
            String mimeType = cursor.getString(7);
            String album = cursor.getString(8);
            VideoInfo video = new VideoInfo(name, path, album, resolution, size, title, mimeType,
                    title, size);
            // Id and duration are not constructor arguments, so only these setters fill them.
            video.setId(cursor.getLong(0));
            video.setName(name);
            video.setPath(path);
            video.setAlbum(album);
            video.setResolution(resolution);
            video.setFolder(size);
            video.setTitle(title);
            video.setMimeType(mimeType);
            video.setCodec(title);
            video.setDuration(cursor.getLong(5));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }

    /**
     * Removes the index rows of the given videos; their files are left alone.
     */
    public void deleteVideos(List<VideoInfo> videos) {
        for (VideoInfo video : videos) {
            // One delete per video, by its MediaStore id. The returned row count is ignored, so an
            // id with no row simply deletes nothing.
            contentResolver.delete(ContentUris.withAppendedId(VIDEOS, video.getId()), null, null);
        }
    }
}

/*
 * Backs a list of videos for an AdapterView, building a fresh row per getView call. Each row shows
 * the title, a formatted duration, the resolution, a grey background when selected and, while the
 * shared useThumbnails flag is set, a MediaStore thumbnail. setVideos copies the given list and
 * refreshes. removeItem also refreshes, but removeVideos edits the list without refreshing.
 */
package com.hd.mxvideo.player.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.models.VideoInfo;
import com.hd.mxvideo.player.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private List<VideoInfo> videos;
    /**
     * The flag is static, so changing it affects every VideoAdapter instance.
     */
    public static Boolean useThumbnails = true;
    /**
     * This field is reassigned on each getView call, so it holds the title view of the most
     * recently built row.
     */
    TextView name;

    public VideoAdapter(Context context, List<VideoInfo> videos){
        this.context = context;
        this.videos = videos;
    }

    /**
     * Fetches the MediaStore micro thumbnail on the calling thread for every bound row while
     * useThumbnails is set. id must be a MediaStore video id, and inSampleSize 1 decodes at full
     * size.
     */
    private void loadThumbnail(long id, ImageView thumb){

        ContentResolver contentResolver = context.getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        Bitmap bitmaps = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                id, MediaStore.Video.Thumbnails.MICRO_KIND, options);

        thumb.setImageBitmap(bitmaps);

    }

    /**
     * This follows List.remove(int), so a position outside 0..count-1 throws. When the list came
     * from the constructor, the caller's list shrinks too.
     */
    public void removeItem(int position) {
        videos.remove(position);
        this.notifyDataSetChanged();
    }

    public void setVideos(List<VideoInfo> videos){
        this.videos = new ArrayList<>();
        this.videos.addAll(videos);
        this.notifyDataSetChanged();
    }

    /**
     * Each given video removes its first equal entry, if there is one. No refresh is issued here,
     * so the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void removeVideos(List<VideoInfo> videos) {
        for(int i=0; i < videos.size(); i++){
            this.videos.remove(videos.get(i));
            Log.d("Check this out", "Removed");
        }
    }

    public int getCount(){
        return videos.size();
    }

    public Object getItem(int i){
        return videos.get(i);
    }

    public long getItemId(int position){
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.video_item, null);
        name = (TextView ) view.findViewById(R.id.name);
        TextView duration = (TextView ) view.findViewById(R.id.duration);
        TextView resolution = (TextView ) view.findViewById(R.id.resolution);
        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.background);

        if(videos.get(position).isSelected()){
            background.setBackgroundColor(Color.parseColor("#FFE6E6E6"));
        }else{
            background.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

        name.setText(videos.get(position).getTitle());
        // The duration is turned into a string before FormatUtils formats it.
        duration.setText(FormatUtils.formatDuration(videos.get(position).getDuration() + ""));
        resolution.setText(videos.get(position).getResolution());

        // The thumbnail is decoded on the calling thread, inside getView.
        if(useThumbnails){
            loadThumbnail(videos.get(position).getId(), thumb);
        }

        return view;
    }

}

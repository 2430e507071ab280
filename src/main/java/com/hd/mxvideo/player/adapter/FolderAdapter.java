/*
 * Backs a list of folder entries for an AdapterView. getView inflates a new row on every call
 * without reusing convertView. It shades selected entries grey and fills in each entry's name and
 * video count. The constructor keeps the caller's list as given, while setFolders copies the
 * entries into a new list and refreshes the view.
 */
package com.hd.mxvideo.player.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.models.VideoFile;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends BaseAdapter {

    private Context context;
    private List<VideoFile> folders;

    public FolderAdapter(Context context, List<VideoFile> folders){
        this.context = context;
        this.folders = folders;
    }

    /**
     * Copying means later changes to the caller's list do not reach the adapter until setFolders
     * is called again.
     */
    public void setFolders(List<VideoFile> folders){
        this.folders = new ArrayList<>();
        this.folders.addAll(folders);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return folders.size();
    }

    public Object getItem(int i) {
        return folders.get(i);
    }

    /**
     * Every row reports id 0, so nothing can tell rows apart by id.
     */
    public long getItemId(int position){
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated with no parent, so layout attributes on the row's root element are
        // ignored.
        View view = inflater.inflate(R.layout.folder_item, null);
        TextView name = (TextView ) view.findViewById(R.id.name);
        TextView videoCount = (TextView ) view.findViewById(R.id.videoCount);
        LinearLayout background = (LinearLayout) view.findViewById(R.id.background);

        if(folders.get(position).isSelected()){
            background.setBackgroundColor(Color.parseColor("#FFE6E6E6"));
        }else{
            background.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

        name.setText(folders.get(position).getName());
        videoCount.setText("Videos : " + folders.get(position).getVideoCount());
        return view;
    }

}

/*
 * Lists the video folders found on the device and opens a folder's videos when its row is tapped.
 * The fragment first shows its ListView over an empty list. LoadFoldersTask then scans media off
 * the main thread and swaps in a new adapter over the scanned list. Search in the options menu
 * filters that list by name into the adapter, and the sort items reorder it in place. A native ad
 * is requested in onCreate when a network is connected, and an interstitial ad is requested on
 * each folder tap and shown once it loads.
 */
package com.hd.mxvideo.player.fragments;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.hd.mxvideo.player.Activities.MainActivity;
import com.hd.mxvideo.player.R;
import com.hd.mxvideo.player.adapter.FolderAdapter;
import com.hd.mxvideo.player.models.VideoFile;
import com.hd.mxvideo.player.utils.MediaScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderListFragment extends Fragment {

    LinearLayout natsLayout;
    private NativeAdsManager nativeAd;
    private NativeAdScrollView nativeAdView;

    /**
     * Holds the full scan result: search filters it and the sort methods reorder it.
     * LoadFoldersTask replaces this reference rather than filling the existing list.
     */
    private List<VideoFile> videos;
    private ListView listView;
    private FolderAdapter adapter;
    private List<VideoFile> cachedVideos;
    private List<String> folderNames;
    private String placementId;

    /**
     * Sorts the folders in place by name, ascending and ignoring case, then asks the adapter to
     * redraw.
     */
    private void sortByName() {
        Collections.sort(videos, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile o1, VideoFile o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void sortByNameDescending() {
        Collections.sort(videos, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile o1, VideoFile o2) {
                return o2.getName().compareToIgnoreCase(o1.getName());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * Uses case-sensitive String order, so "/Movies" sorts before "/music" because uppercase
     * letters have lower character codes.
     */
    private void sortByPath() {
        Collections.sort(videos, new Comparator<VideoFile>() {
            @Override
            public int compare(VideoFile o1, VideoFile o2) {
                return o1.getPath().compareTo(o2.getPath());
            }
        });
        adapter.notifyDataSetChanged();
    }

    /**
     * The lists are created here so the first adapter and the search filter never see null before
     * the scan finishes.
     */
    public FolderListFragment() {
        videos = new ArrayList<>();
        cachedVideos = new ArrayList<>();
        folderNames = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View folderView = inflater.inflate(R.layout.fragment_folders, container, false);

        listView = (ListView) folderView.findViewById(R.id.listview);
        // Until the scan ends, search and sort work on an empty list.
        adapter = new FolderAdapter(getActivity(), videos);
        listView.setAdapter(adapter);
        // Runs the scan in the background; onPostExecute replaces the adapter set above.
        new LoadFoldersTask().execute();

        ((MainActivity) getActivity()).active = false;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Open the videos of the selected folder, as the adapter shows it after a search
                VideoFile folder = (VideoFile) adapter.getItem(position);
                // Replaces the content container and adds the change to the back stack, so Back
                // returns to this folder list.
                getFragmentManager().beginTransaction()
                        .replace(R.id.flContent, VideoFolderFragment.newInstance(folder.getPath(), folder.getName()))
                        .addToBackStack(null)
                        .commit();

                // Each tap requests a new interstitial, which shows only if its load succeeds.
                showInterstitialAd();

            }
        });

        return folderView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.listsearch));
        searchView.setIconifiedByDefault(true);

        ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_button);
        closeButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_search_black_24dp));

        EditText et = (EditText) searchView.findViewById(R.id.search_src_text);

        et.setTextColor(Color.WHITE);
        et.setHintTextColor(Color.WHITE);

        ImageView img = (ImageView) searchView.findViewById(R.id.search_close_btn);
        img.setImageResource(R.drawable.ic_close_black_24dp);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Both sides are lowercased, so "Cam" finds "Camera". An empty query matches every
                // folder and restores the full list.
                String userInput = newText.toLowerCase();
                ArrayList<VideoFile> newList = new ArrayList<>();

                for (VideoFile videoFile : videos) {
                    if (videoFile.getName().toLowerCase().contains(userInput)) {
                        newList.add(videoFile);
                    }
                }

                // The filtered list goes only to the adapter, and videos keeps every folder, so
                // each keystroke filters again from the full set.
                adapter.setFolders(newList);

                // Returning false leaves any default handling to the SearchView.
                return false;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known item sorts the list and then shows as checked, and other ids go to the
        // superclass. The date item sorts by name descending, and the size item sorts by path.
        switch (item.getItemId()) {
            case R.id.video_name:
                sortByName();
                break;
            case R.id.video_date:
                sortByNameDescending();
                break;
            case R.id.video_size:
                sortByPath();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        item.setCheckable(true);
        item.setChecked(true);
        return true;
    }


    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. The lookup is repeated for each check.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null  && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    /**
     * Requests a single native ad under the placement id from resources. Once it loads, it is
     * added to the ad_container view inside this fragment's layout. Load errors are ignored, which
     * leaves the container empty.
     */
    protected void loadNativeAd() {
        placementId = getActivity().getString(R.string.fb_native_placement_id);
        nativeAd = new NativeAdsManager(getActivity(), placementId, 1);
        nativeAd.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Add the loaded native ad to the ad container
                nativeAdView = new NativeAdScrollView(getActivity(), nativeAd, NativeAdView.Type.HEIGHT_120);
                LinearLayout adView = (LinearLayout) getView().findViewById(R.id.ad_container);
                adView.addView(nativeAdView);
            }

            @Override
            public void onAdError(AdError error) {
            }

        });
        // Request an ad
        nativeAd.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    public void showInterstitialAd() {
        // Each call builds a new ad object from the fb_full string resource, and it loads
        // asynchronously after loadAd below.
        final InterstitialAd interstitialAd = new InterstitialAd(getActivity(), getResources().getString(R.string.fb_full));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Show the interstitial ad once it is loaded
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }

                interstitialAd.show();
            }

            // Failures are ignored, so navigation goes on with no ad.
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu is not called, and search and sorting never get
        // set up.
        setHasOptionsMenu(true);
        natsLayout = (LinearLayout) getActivity().findViewById(R.id.nats);

        // The native ad is requested only if a network is connected at creation, and nothing
        // retries later.
        if (isNetworkAvailable()) {
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        getActivity().setTitle("HD MAX Player");
        getActivity().setTitleColor(getResources().getColor(R.color.DefultColor));


        super.onResume();
    }

    /**
     * Scans media off the main thread and hands the result to the list back on the main thread.
     */
    private class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPostExecute(Void result) {
            // A new adapter is needed because doInBackground replaced the videos reference, while
            // the adapter from onCreateView still holds the old empty list.
            adapter = new FolderAdapter(getActivity(), videos);
            listView.setAdapter(adapter);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... params) {
            MediaScanner mediaScanner = new MediaScanner(getContext());
            mediaScanner.scan();

            // Assigned on the background thread, and read on the main thread once onPostExecute
            // runs.
            videos = mediaScanner.getVideos();

            return null;
        }
    }
}

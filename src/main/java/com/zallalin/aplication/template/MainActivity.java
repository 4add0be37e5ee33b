/*
 * Sets up a frame picker and a filter picker, each driven by its own adapter, which gets the
 * picker width in pixels and the result of its own call to CMSAdSource.getNativeAds(). The
 * activity registers itself as the tap listener of both adapters. Each tap writes the chosen
 * number into txtChosen, so the last tap in either picker is what the text shows.
 */
package com.zallalin.aplication.template;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSAdSource;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallalin.aplication.template.adapters.FilterAdapter;
import com.zallalin.aplication.template.adapters.FrameAdapter;

/**
 * Shows the frame and filter pickers, with the CMS native ads, and the frame or filter chosen.
 */
public class MainActivity extends Activity implements FrameAdapter.FrameAdapterInterface, FilterAdapter.FrameAdapterInterface {

    TextView txtChosen;
    FrameAdapter frameAdapter;
    FilterAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad holders load their images with Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // The image loader is set up above, before the layout and adapters exist, so ad holders
        // bound below already have a loader to use.
        setContentView(R.layout.activity_main);
        txtChosen = (TextView) findViewById(R.id.txtChosen);
        int width = getResources().getDimensionPixelSize(R.dimen.picker_width);

        frameAdapter = new FrameAdapter(this, width, CMSAdSource.getNativeAds());
        frameAdapter.setMyInstance(this);
        ((RecyclerView) findViewById(R.id.rvFrames)).setAdapter(frameAdapter);

        filterAdapter = new FilterAdapter(this, width, CMSAdSource.getNativeAds());
        filterAdapter.setMyInstance(this);
        ((RecyclerView) findViewById(R.id.rvFilters)).setAdapter(filterAdapter);
    }

    /**
     * frameNumber counts regular items only, starting at 0 for the first, and skips ad slots: with
     * ads, the fifth item reports Frame 3.
     */
    @Override
    public void onClick(int frameNumber) {
        txtChosen.setText("Frame " + frameNumber);
    }

    @Override
    public void onClickFilter(int filterNumber) {
        txtChosen.setText("Filter " + filterNumber);
    }
}

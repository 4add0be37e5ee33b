/*
 * Fills a RecyclerView with 21 filter preview tiles. When a non-empty ad list is given, it places
 * a native ad tile at every third position. The constructor sets tile sizes from the width and
 * builds the types list through getItemsTypes. getItemCount and getItemViewType read that list,
 * onCreateViewHolder picks the holder class by type, and onBindViewHolder hands the position to
 * that holder's setData. setData turns the adapter position into either an ad index or a filter
 * index. Tapping a filter tile reports its filter index to the listener set with setMyInstance.
 */
package com.zallalin.aplication.template.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.R;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.UniversalHolder> {

    /**
     * View-type codes stored in types. onCreateViewHolder treats any value other than ELEMENT as a
     * native ad.
     */
    public static final int ELEMENT = 0;
    public static final int NATIVE = 1;
    /**
     * These colours are static, so every instance shares them. They are read only in the
     * NativeHolder constructor, so a change affects only holders created after it.
     */
    public static int nativeAdTitleColor = Color.WHITE;
    public static int nativeAdBottomTitleColor = Color.WHITE;
    /**
     * Number of filter tiles. This also fixes which drawables are needed, filter_0 through
     * filter_20.
     */
    int numOfElements = 21;
    private LayoutInflater inflater;
    private Context context;
    Paint p;
    FrameAdapterInterface myInstance;
    FrameLayout.LayoutParams params, nativeParams;
    /**
     * Holds one view-type code per adapter position, filled by getItemsTypes. Its size is the item
     * count.
     */
    public ArrayList<Integer> types;
    public ArrayList<CMSAd> nativeAds;

    /**
     * c must be an Activity, because NativeHolder.setData casts it when registering an ad.
     */
    public FilterAdapter(Context c, int width, ArrayList<CMSAd> nativeAds) {
        inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
        context = c;

        p = new Paint();
        p.setAntiAlias(false);
        p.setFilterBitmap(true);
        p.setDither(false);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // A width of 0 or less leaves both params null, and holders then keep their layout's own
        // params. For example, a width of 100 gives ad tiles of 140 by 100 and filter tiles of 150
        // by 100 after the int cast.
        if (width > 0) {
            nativeParams = new FrameLayout.LayoutParams((int) (width * 1.4f), width);
            params = new FrameLayout.LayoutParams((int) ((width) * 1.503f), width);
        }

        types = new ArrayList<>();
        this.nativeAds = nativeAds;
        getItemsTypes();
    }

    /**
     * Rebuilds types from nativeAds as the list is now. Nothing else recomputes it, so after
     * nativeAds changes this must run before the RecyclerView is notified.
     */
    public void getItemsTypes() {
        types.clear();
        if (nativeAds != null && nativeAds.size() > 0) {
            // every third item is a native ad
            for (int i = 0; i < numOfElements + numOfElements / 2; i++) {
               // With 21 elements the loop runs 21 + 10 = 31 times. Indices 2, 5, … 29 become
               // NATIVE, which is 10 ads and leaves exactly 21 ELEMENT slots.
               if ((i+1) % 3 == 0) types.add(NATIVE);
               else types.add(ELEMENT);
            }
        } else {
            for (int i = 0; i < numOfElements; i++) {
                types.add(ELEMENT);
            }
        }
    }

    @Override
    public int getItemCount() {
        return types.size();
    }


    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == ELEMENT)
                ? new ViewHolder(inflater.inflate(R.layout.item_frame, parent, false))
                : new NativeHolder(inflater.inflate(R.layout.my_item_native, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final UniversalHolder holder, final int position) {
        // The base UniversalHolder.setData does nothing, so each subclass supplies the real
        // binding.
        holder.setData(position);
    }

    class NativeHolder extends UniversalHolder {

        LinearLayout llNativeItemRoot;
        ImageView imgNativeAd;
        RelativeLayout rlMustViewHolder;
        ProgressBar pbLoading;
        AutofitTextView txtNativeAdTitle, txtNativeAdButtonTitle, txtAdText;
        public NativeHolder(View itemView) {
            super(itemView);

            imgNativeAd = (ImageView) itemView.findViewById(R.id.imgNativeAd);
            txtNativeAdButtonTitle = (AutofitTextView) itemView.findViewById(R.id.txtNativeAdButtonTitle);
            txtNativeAdTitle = (AutofitTextView) itemView.findViewById(R.id.txtNativeAdTitle);
            txtAdText = (AutofitTextView) itemView.findViewById(R.id.txtAdText);
            rlMustViewHolder = (RelativeLayout) itemView.findViewById(R.id.rlMustViewHolder);
            llNativeItemRoot = (LinearLayout) itemView.findViewById(R.id.llNativeItemRoot);
            pbLoading  =(ProgressBar) itemView.findViewById(R.id.pgLoading);

            txtNativeAdButtonTitle.setTextColor(nativeAdBottomTitleColor);
            txtNativeAdTitle.setTextColor(nativeAdTitleColor);

            if (nativeParams != null) itemView.setLayoutParams(nativeParams);
        }

        /**
         * Null or empty titles come back unchanged. Longer than 20 characters, a title is cut to
         * 20 and gets an ellipsis, so a 26-character name shows as 21 characters.
         */
        private String formatTitleText(String titleText) {
            String formatedText = titleText;
            if (titleText == null || titleText.equalsIgnoreCase("")) return formatedText;
            if (titleText.length() > 20) {
                formatedText = titleText.subSequence(0, 20) + "…";
            }
            return formatedText;
        }

        /**
         * Uses the same rule as the title, but with a limit of 25 and no ellipsis.
         */
        private String formatCallToActionText(String callToActionText) {
            String formatedText = callToActionText;
            if (callToActionText == null || callToActionText.equalsIgnoreCase("")) return formatedText;
            if (callToActionText.length() > 25) {
                formatedText = callToActionText.subSequence(0, 25).toString();
            }
            return formatedText;
        }

        @Override
        public void setData(int position) {
            // With no ads, binding returns early and the holder's views are not touched.
            if (nativeAds == null || nativeAds.size() == 0) return;

            // Ads are reused round-robin by native slot, so the same ad can appear in several
            // slots; with 2 ads, positions 2, 5 and 8 use ads 0, 1 and 0.
            int nativeAdPosition = (position / 3) % nativeAds.size();
            txtNativeAdTitle.setText(formatTitleText(nativeAds.get(nativeAdPosition).getName()));
            txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(nativeAdPosition).getCallToAction()));

            // The ad body is hidden and the spinner shown until the image loader reports
            // completion, so a recycled holder does not show the previous ad meanwhile.
            llNativeItemRoot.setVisibility(View.INVISIBLE);
            pbLoading.setVisibility(View.VISIBLE);

            final String link = nativeAds.get(nativeAdPosition).splashHorizontalLink();
            ImageLoader.getInstance().displayImage(link, imgNativeAd, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    pbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (pbLoading != null && llNativeItemRoot != null) {
                        pbLoading.setVisibility(View.INVISIBLE);
                        llNativeItemRoot.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // The cast throws ClassCastException if the adapter was built with a context that is
            // not an Activity.
            nativeAds.get(nativeAdPosition).registerViewForInteraction((Activity)context, llNativeItemRoot);

            View mustView = nativeAds.get(nativeAdPosition).mustIncludeView(context);
            // Holders are reused across ads, so a view added for an earlier ad is cleared before
            // this ad's own view, if any, is added.
            if (rlMustViewHolder != null && rlMustViewHolder.getChildCount() > 0) rlMustViewHolder.removeAllViews();
            if (mustView != null) {
                rlMustViewHolder.addView(mustView);
            }
        }
    }

    public class ViewHolder extends UniversalHolder {

        private ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);

            imagePreview = (ImageView) itemView.findViewById(R.id.imagePreview);

            if (params != null) itemView.setLayoutParams(params);

        }

        @Override
        public void setData(int position) {
            // skip the native ad slots that precede this position
            if (nativeAds != null && nativeAds.size() > 0) {
                // Ad slots sit at positions 2, 5, 8 and so on, so position/3 of them come before
                // this one. For example, position 7 has 2 ads before it and shows filter_5.
                int nativeAdsNumber = position/3;
                position = position - nativeAdsNumber;
            }
                // The drawable is looked up by name at run time, so a drawable named filter_N must
                // exist for each index from 0 to numOfElements - 1.
                imagePreview.setImageResource(context.getResources().getIdentifier("filter_" + String.valueOf(position), "drawable", context.getPackageName()));
                // The tag carries the filter index rather than the adapter position, so the click
                // listener can report it without redoing the mapping.
                imagePreview.setTag(position);
                imagePreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks do nothing until setMyInstance has set a listener.
                        if (myInstance != null) myInstance.onClickFilter((Integer)v.getTag());
                    }
                });
        }
    }

    /**
     * A common base lets the adapter hold both holder kinds and bind them through a single setData
     * call.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {

        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {
        }
    }

    /**
     * The listener is read when a tile is clicked, not when it is bound, so it can be set or
     * replaced at any time.
     */
    public void setMyInstance(FrameAdapterInterface myInstance) {
        this.myInstance = myInstance;
    }

    public interface FrameAdapterInterface {
        void onClickFilter(int filterNumber);
    }

}

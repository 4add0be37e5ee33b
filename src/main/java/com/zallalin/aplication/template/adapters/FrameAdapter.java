/*
 * Fills a RecyclerView with frame preview tiles, where tile 0 shows the filter_0 drawable and
 * later tiles show frame drawables. When a non-empty ad list is given, a native ad tile takes
 * every third position. The tile count comes from the shared frame list in Constants, read once in
 * the constructor. getItemsTypes then lays out the types list that drives the item count and view
 * types. Each holder's setData maps the adapter position to an ad or a frame index. A tap reports
 * the frame index to the listener registered with setMyInstance.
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
import com.zallalin.aplication.template.helpers.Constants;

import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.UniversalHolder> {

    /**
     * These type codes fill types. onCreateViewHolder makes a NativeHolder for any code other than
     * ELEMENT.
     */
    public static final int ELEMENT = 0;
    public static final int NATIVE = 1;
    /**
     * These colours are shared by all instances and applied only when a NativeHolder is
     * constructed.
     */
    public static int nativeAdTitleColor = Color.WHITE;
    public static int nativeAdBottomTitleColor = Color.WHITE;
    /**
     * This is only a default, which the constructor replaces.
     */
    int numOfElements = 21;
    private LayoutInflater inflater;
    private Context context;
    Paint p;
    FrameAdapterInterface myInstance;
    FrameLayout.LayoutParams params, nativeParams;
    public ArrayList<Integer> types;
    public ArrayList<CMSAd> nativeAds;

    /**
     * The context must be an Activity, since binding an ad casts it to one.
     */
    public FrameAdapter(Context c, int width, ArrayList<CMSAd> nativeAds) {
        inflater = (LayoutInflater) c.getSystemService(c.LAYOUT_INFLATER_SERVICE);
        context = c;

        p = new Paint();
        p.setAntiAlias(false);
        p.setFilterBitmap(true);
        p.setDither(false);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        // The extra slot is index 0. With 20 frames this gives 21 tiles, or 31 items once 10 ad
        // slots are added. The frame list must already be filled, because its size is taken only
        // here.
        numOfElements = Constants.getInstance().frames.size() + 1;

        // With a positive width, ad tiles are 1.4 times as wide as they are tall and frame tiles
        // 1.503 times. A width of 200 gives 280 by 200 and 300 by 200.
        if (width > 0) {
            nativeParams = new FrameLayout.LayoutParams((int) (width * 1.4f), width);
            params = new FrameLayout.LayoutParams((int) ((width) * 1.503f), width);
        }

        types = new ArrayList<>();
        this.nativeAds = nativeAds;
        getItemsTypes();
    }

    /**
     * Must be called again after nativeAds changes, because getItemCount and getItemViewType only
     * read the list it builds.
     */
    public void getItemsTypes() {
        types.clear();
        if (nativeAds != null && nativeAds.size() > 0) {
            // every third item is a native ad
            for (int i = 0; i < numOfElements + numOfElements / 2; i++) {
               // The position i is NATIVE when i + 1 is a multiple of 3. With 21 elements, 31
               // items result, of which 10 are ads.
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
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == ELEMENT)
                ? new ViewHolder(inflater.inflate(R.layout.item_frame, parent, false))
                : new NativeHolder(inflater.inflate(R.layout.my_item_native, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final UniversalHolder holder, final int position) {
        // All per-item work happens in the holder's own setData.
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
         * Keeps null or empty titles as they are. Anything longer than 20 characters becomes its
         * first 20 characters plus "…".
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
         * Cuts call-to-action text to 25 characters with no ellipsis. Null or empty text passes
         * through unchanged.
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
            if (nativeAds == null || nativeAds.size() == 0) return;

            // Ads cycle by native slot, so one ad may fill several slots.
            int nativeAdPosition = (position / 3) % nativeAds.size();
            // For example, with 3 ads, positions 2, 5, 8 and 11 use ads 0, 1, 2 and 0.
            txtNativeAdTitle.setText(formatTitleText(nativeAds.get(nativeAdPosition).getName()));
            txtNativeAdButtonTitle.setText(formatCallToActionText(nativeAds.get(nativeAdPosition).getCallToAction()));

            // Hiding the ad body until the image loads keeps a reused holder from briefly showing
            // another ad's content.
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
            // Throws ClassCastException unless the adapter's context is an Activity.
            nativeAds.get(nativeAdPosition).registerViewForInteraction((Activity)context, llNativeItemRoot);

            View mustView = nativeAds.get(nativeAdPosition).mustIncludeView(context);
            // Clearing first stops views added for earlier ads from piling up in a recycled
            // holder.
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
                // Counts the ad slots before this position. For example, position 4 has one ad
                // before it and maps to index 3, which is frame_3.
                int nativeAdsNumber = position/3;
                position = position - nativeAdsNumber;
            }
            // Index 0 uses the fixed filter_0 resource instead of a frame drawable.
            if (position == 0) {
                imagePreview.setImageResource(R.drawable.filter_0);
                imagePreview.setTag(0);
            } else {
                // Looked up by name, so drawables frame_1 through frame_(numOfElements - 1) must
                // exist.
                imagePreview.setImageResource(context.getResources().getIdentifier("frame_" + String.valueOf(position), "drawable", context.getPackageName()));
                imagePreview.setTag(position);
            }
            // The listener reads the index from the tag at click time, so it reports the frame
            // index rather than the adapter position.
            imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while no listener is set.
                    if (myInstance != null) myInstance.onClick((Integer) v.getTag());
                }
            });

        }
    }

    /**
     * A shared parent type lets onBindViewHolder call setData without knowing which holder it has.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {

        public UniversalHolder(View itemView) {
            super(itemView);
        }

        public void setData(int position) {
        }
    }

    /**
     * Can be called before or after binding, since the listener is looked up only when a tile is
     * tapped.
     */
    public void setMyInstance(FrameAdapterInterface myInstance) {
        this.myInstance = myInstance;
    }

    public interface FrameAdapterInterface {
        void onClick(int frameNumber);
    }


}

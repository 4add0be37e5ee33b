/*
 * Feeds native ads into both pickers through the stub ad source's shared SENT list, then checks
 * where ad slots fall, what they show before and after their image loads, how their texts are cut,
 * their sizes and colours, and the link a tap opens. launch() must run after the ads are added,
 * because MainActivity reads them in onCreate. Static state shared between tests is reset after
 * each one: the SENT list, the ImageLoader singleton and the adapters' title colours.
 */
package com.zallalin.aplication.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSAdSource;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallalin.aplication.template.adapters.FilterAdapter;
import com.zallalin.aplication.template.adapters.FrameAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {

    static final String IMAGE = "drawable://" + R.drawable.filter_5;

    /**
     * Each call builds a fresh list. The tests rely on its order, since the first ad, Sea, fills
     * the first ad slot.
     */
    static ArrayList<CMSAd> twoAds() {
        return new ArrayList<>(Arrays.asList(
                new CMSAd("Sea", "Install", IMAGE, "https://ads.test/sea"),
                new CMSAd("Sky", "Open", IMAGE, "https://ads.test/sky")));
    }

    /**
     * setup() drives the activity through create, start and resume. By then the adapters have read
     * SENT and the pickers hold their children.
     */
    static MainActivity launch(ArrayList<CMSAd> sent) {
        CMSAdSource.SENT.addAll(sent);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * The ImageLoader is destroyed so that a later test's init takes effect. The colours go back
     * to white because one test sets them and they are static.
     */
    @After
    public void resetSharedState() {
        CMSAdSource.SENT.clear();
        ImageLoader.getInstance().destroy();
        FrameAdapter.nativeAdTitleColor = FrameAdapter.nativeAdBottomTitleColor = Color.WHITE;
        FilterAdapter.nativeAdTitleColor = FilterAdapter.nativeAdBottomTitleColor = Color.WHITE;
    }

    @Test
    public void bothPickersShowAnAdInEveryThirdSlotThatOpensItsLinkOnceItsImageLoaded() throws Exception {
        // Loads wait while the loader is paused, so the ads are seen before their image arrives.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // While paused, display tasks wait until resume(), so the holders can be checked in their
        // loading state.
        ImageLoader.getInstance().pause();
        MainActivity activity = launch(twoAds());
        ViewGroup frames = activity.findViewById(R.id.rvFrames), filters = activity.findViewById(R.id.rvFilters);

        // Ad slots sit where (i + 1) % 3 == 0, that is at 2, 5, 8 and so on. For frames this gives
        // 9 regular items plus 4 slots, 13 in all. For filters it gives 21 plus 10, 31 in all,
        // more slots than the two ads.
        assertEquals(13, frames.getChildCount());
        assertEquals(31, filters.getChildCount());
        for (ViewGroup picker : new ViewGroup[]{frames, filters}) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                assertEquals((i + 1) % 3 == 0, picker.getChildAt(i).findViewById(R.id.llNativeItemRoot) != null);
            }
        }
        // Child 4 comes after the ad at 2, so it is the fourth regular item, reported as number 3.
        // The same holds in the filter picker.
        frames.getChildAt(4).performClick();
        assertEquals("Frame 3", text(activity.getWindow().getDecorView(), R.id.txtChosen));
        filters.getChildAt(4).performClick();
        assertEquals("Filter 3", text(activity.getWindow().getDecorView(), R.id.txtChosen));

        // Until its image arrives, the ad body is hidden and the progress view pgLoading shows.
        View body = frames.getChildAt(2).findViewById(R.id.llNativeItemRoot);
        assertEquals(View.INVISIBLE, body.getVisibility());
        assertEquals(View.VISIBLE, frames.getChildAt(2).findViewById(R.id.pgLoading).getVisibility());
        ImageLoader.getInstance().resume();
        // Polls at most 200 times, every 10 ms, idling the main looper so the loader's posted
        // display callbacks run. Child 29 is the last ad slot of the filter picker, so the loop
        // waits for the last ad body to show. If it never shows, the assertions below fail.
        for (int i = 0; i < 200 && filters.getChildAt(29).findViewById(R.id.llNativeItemRoot).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (ViewGroup picker : new ViewGroup[]{frames, filters}) {
            View ad = picker.getChildAt(2);
            assertEquals("Sea", text(ad, R.id.txtNativeAdTitle));
            assertEquals("Install", text(ad, R.id.txtNativeAdButtonTitle));
            assertEquals(View.VISIBLE, ad.findViewById(R.id.llNativeItemRoot).getVisibility());
            assertEquals(View.INVISIBLE, ad.findViewById(R.id.pgLoading).getVisibility());
            // A BitmapDrawable shows the decoded image was set on the view, not a placeholder.
            assertTrue(((ImageView) ad.findViewById(R.id.imgNativeAd)).getDrawable() instanceof BitmapDrawable);
            ad.findViewById(R.id.llNativeItemRoot).performClick();
            // Robolectric records the intent instead of starting an activity, so the ACTION_VIEW
            // and its URL can be read here.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://ads.test/sea", opened.getDataString());
        }
    }

    @Test
    public void adsThatArriveAfterThePickersShowAddTheirSlots() {
        MainActivity activity = launch(new ArrayList<CMSAd>());

        // Replaces the ad list and calls getItemsTypes() before notifying, so the rebuild sees the
        // new slots and the count grows from 9 to 13.
        activity.frameAdapter.nativeAds = twoAds();
        activity.frameAdapter.getItemsTypes();
        activity.frameAdapter.notifyDataSetChanged();
        assertEquals(13, ((ViewGroup) activity.findViewById(R.id.rvFrames)).getChildCount());
    }

    @Test
    public void adTextsAreCutAndEachAdSlotTakesTheNextAd() {
        // The first ad's title is cut to 20 characters plus an ellipsis, and its call to action to
        // 25 characters with no ellipsis. The empty title stays empty. Slots 2, 5 and 8 take the
        // first, second and third ads in turn.
        MainActivity activity = launch(new ArrayList<>(Arrays.asList(
                new CMSAd("A title that runs over twenty", "A call to action over twenty-five", IMAGE, "https://ads.test/a"),
                new CMSAd("", "Go", IMAGE, "https://ads.test/b"),
                new CMSAd("Third", "Try", IMAGE, "https://ads.test/c"))));

        for (int picker : new int[]{R.id.rvFrames, R.id.rvFilters}) {
            ViewGroup items = activity.findViewById(picker);
            assertEquals("A title that runs ov…", text(items.getChildAt(2), R.id.txtNativeAdTitle));
            assertEquals("A call to action over twe", text(items.getChildAt(2), R.id.txtNativeAdButtonTitle));
            assertEquals("", text(items.getChildAt(5), R.id.txtNativeAdTitle));
            assertEquals("Go", text(items.getChildAt(5), R.id.txtNativeAdButtonTitle));
            assertEquals("Third", text(items.getChildAt(8), R.id.txtNativeAdTitle));
        }
    }

    /**
     * Builds one ad holder with the FrameAdapter.NATIVE value for either adapter and binds
     * position 2 into it twice. A count of one child in rlMustViewHolder means a second bind
     * replaces the ad's must-include view instead of adding another.
     */
    static <H extends RecyclerView.ViewHolder> int mustViewsAfterTwoBinds(RecyclerView.Adapter<H> adapter, ViewGroup parent) {
        H holder = adapter.onCreateViewHolder(parent, FrameAdapter.NATIVE);
        adapter.onBindViewHolder(holder, 2);
        adapter.onBindViewHolder(holder, 2);
        return ((ViewGroup) holder.itemView.findViewById(R.id.rlMustViewHolder)).getChildCount();
    }

    @Test
    public void bindingAnAdHolderAgainLeavesOneMustIncludeView() {
        MainActivity activity = launch(twoAds());
        ViewGroup frames = activity.findViewById(R.id.rvFrames);

        assertEquals(1, mustViewsAfterTwoBinds(activity.frameAdapter, frames));
        assertEquals(1, mustViewsAfterTwoBinds(activity.filterAdapter, frames));
    }

    @Test
    public void itemsAndAdSlotsAreSizedFromTheWidth() {
        MainActivity activity = launch(twoAds());
        int width = activity.getResources().getDimensionPixelSize(R.dimen.picker_width);

        for (int picker : new int[]{R.id.rvFrames, R.id.rvFilters}) {
            ViewGroup items = activity.findViewById(picker);
            // Regular items are width * 1.503 wide and ad slots width * 1.4, with the int cast
            // dropping the fraction. Both are width tall. For a width of 100 px, that is 150 and
            // 140 wide.
            assertEquals((int) (width * 1.503f), items.getChildAt(0).getLayoutParams().width);
            assertEquals(width, items.getChildAt(0).getLayoutParams().height);
            assertEquals((int) (width * 1.4f), items.getChildAt(2).getLayoutParams().width);
            assertEquals(width, items.getChildAt(2).getLayoutParams().height);
        }
    }

    @Test
    public void adTitleColoursReachHoldersMadeAfterTheyAreSet() {
        // The colours are set before launch because the test checks holders made after they
        // change. @After sets them back to white.
        FrameAdapter.nativeAdTitleColor = FilterAdapter.nativeAdTitleColor = Color.YELLOW;
        FrameAdapter.nativeAdBottomTitleColor = FilterAdapter.nativeAdBottomTitleColor = Color.CYAN;
        MainActivity activity = launch(twoAds());

        for (int picker : new int[]{R.id.rvFrames, R.id.rvFilters}) {
            View ad = ((ViewGroup) activity.findViewById(picker)).getChildAt(2);
            assertEquals(Color.YELLOW, ((TextView) ad.findViewById(R.id.txtNativeAdTitle)).getCurrentTextColor());
            assertEquals(Color.CYAN, ((TextView) ad.findViewById(R.id.txtNativeAdButtonTitle)).getCurrentTextColor());
        }
    }
}

/*
 * Starts MainActivity under Robolectric with nothing added to the ad source, so both pickers hold
 * only their regular items. It checks the drawables at chosen positions and the text a tap leaves
 * in txtChosen.
 */
package com.zallalin.aplication.template;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads, through Robolectric's shadow, the resource id the drawable was made from. It casts
     * the child itself to ImageView, so it fits only items whose whole view is the image.
     */
    static int shownDrawable(ViewGroup picker, int position) {
        return shadowOf(((ImageView) picker.getChildAt(position)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void framePickerShowsNoFrameThenEightFramesAndReportsTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup frames = activity.findViewById(R.id.rvFrames);

        // Nine children, filter_0 and then frame_1 to frame_8, so each frame's number equals its
        // position.
        assertEquals(9, frames.getChildCount());
        assertEquals(R.drawable.filter_0, shownDrawable(frames, 0));
        assertEquals(R.drawable.frame_1, shownDrawable(frames, 1));
        assertEquals(R.drawable.frame_8, shownDrawable(frames, 8));
        frames.getChildAt(3).performClick();
        assertEquals("Frame 3", ((TextView) activity.findViewById(R.id.txtChosen)).getText().toString());
    }

    @Test
    public void filterPickerShowsTwentyOneFiltersAndReportsTheTappedOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup filters = activity.findViewById(R.id.rvFilters);

        // Twenty-one children, filter_0 to filter_20, so the tapped position 12 reports Filter 12.
        assertEquals(21, filters.getChildCount());
        assertEquals(R.drawable.filter_0, shownDrawable(filters, 0));
        assertEquals(R.drawable.filter_20, shownDrawable(filters, 20));
        filters.getChildAt(12).performClick();
        assertEquals("Filter 12", ((TextView) activity.findViewById(R.id.txtChosen)).getText().toString());
    }
}

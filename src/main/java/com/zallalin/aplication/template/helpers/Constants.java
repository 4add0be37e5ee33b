package com.zallalin.aplication.template.helpers;

import java.util.ArrayList;

/**
 * The app's shared values: the frame drawables, frame_1 to frame_8.
 */
public class Constants {

    private static Constants instance;
    public ArrayList<String> frames = new ArrayList<>();

    private Constants() {
        for (int i = 1; i <= 8; i++) frames.add("frame_" + i);
    }

    /**
     * Built on first call, and every caller shares the one mutable frames list.
     */
    public static Constants getInstance() {
        if (instance == null) instance = new Constants();
        return instance;
    }
}

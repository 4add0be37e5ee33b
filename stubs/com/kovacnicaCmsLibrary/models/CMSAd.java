/*
 * Stand-in for the CMS ad library's native ad, which can't be had here: it holds what the ad
 * server would send. A tap on the registered view opens the ad's link.
 */
package com.kovacnicaCmsLibrary.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

public class CMSAd {

    private final String name, callToAction, imageLink, link;

    public CMSAd(String name, String callToAction, String imageLink, String link) {
        this.name = name;
        this.callToAction = callToAction;
        this.imageLink = imageLink;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String splashHorizontalLink() {
        return imageLink;
    }

    public void registerViewForInteraction(final Activity activity, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    public View mustIncludeView(Context context) {
        TextView adChoices = new TextView(context);
        adChoices.setText("AdChoices");
        return adChoices;
    }
}

/*
 * Checks that the about screen shows the app's title and the belong line, and that tapping the
 * privacy entry starts WebViewActivity titled with the privacy-policy string.
 */
package com.weldario.app.article.controller;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.weldario.app.article.R;
import com.weldario.app.unit.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AboutUsControllerTest {

    @Test
    public void showsTheAppsTitleAndOpensThePrivacyPage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(R.string.title_about_article), about.tv_title.getText().toString());
        assertEquals(View.VISIBLE, about.tv_belong.getVisibility());
        about.ll_privacy_policy.performClick();
        // The start is only recorded by Robolectric, so WebViewActivity itself is never built
        // here.
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(about.getString(R.string.title_privacy_policy), page.getStringExtra("dataTitle"));
    }
}

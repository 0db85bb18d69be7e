/*
 * Drives the launcher screen through both of its start-up paths. With nothing saved, it hands off
 * to the guide pages, and tapping the last guide image leads to a login screen that stays open
 * with its phone fields. With a saved guide flag and user id, it closes itself, opens the main
 * frame and fills the shared user info.
 */
package com.valnenix.ishare_shop;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.valnenix.ishare_shop.Frame.MainFrameActivity;
import com.valnenix.ishare_shop.activity.GuideActivity;
import com.valnenix.ishare_shop.activity.LogInActivity;

import data.Data;

import org.junit.Test;

import utils.SharedPreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppTest {
    @Test
    public void firstStartShowsTheGuideThenTheLoginTabs() throws Exception {
        LogInActivity first = start(LogInActivity.class);
        assertTrue(first.isFinishing());
        GuideActivity guide = next(first);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        ImageView three = (ImageView) guide.findViewById(R.id.three);
        waitFor(() -> three.getDrawable() != null);
        three.performClick();
        LogInActivity login = next(guide);
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.logonPhone));
        assertNotNull(login.findViewById(R.id.phoneNum));
    }

    @Test
    public void rememberedShopGoesStraightToTheMainScreen() throws Exception {
        SharedPreferencesUtils.put(app(), "guide", "0000");
        SharedPreferencesUtils.put(app(), "userId", login().getUserId());
        // The cached user info is cleared so that the name check below can only pass if the
        // launcher loaded the user again from the remembered id.
        Data.getInstance().userInfo = null;
        LogInActivity login = start(LogInActivity.class);
        waitFor(() -> login.isFinishing());
        assertTrue(next(login) instanceof MainFrameActivity);
        assertEquals("小林便利店", Data.getInstance().userInfo.getUserName());
    }
}

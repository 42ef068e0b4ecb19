package com.easy.screenshot.capture.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.easy.screenshot.capture.pro.TestSupport.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.easy.screenshot.capture.pro.bean.ScreenShotMessage;
import com.easy.screenshot.capture.pro.service.ScreenShotService;
import com.easy.screenshot.capture.pro.ui.activity.HomeActivity;
import com.easy.screenshot.capture.pro.ui.activity.ImageStitchActivity;
import com.easy.screenshot.capture.pro.ui.activity.MarkupActivity;
import com.easy.screenshot.capture.pro.ui.activity.SettingActivity;
import com.easy.screenshot.capture.pro.utils.SPUtil;
import com.suke.widget.SwitchButton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity activity;

    public static class MessageCatcher {
        public final List<ScreenShotMessage> messages = new ArrayList<>();

        @Subscribe
        public void onMessage(ScreenShotMessage msg) {
            messages.add(msg);
        }
    }

    @Before
    public void setUp() {
        ShadowSettings.setCanDrawOverlays(true);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // drops the storage-permission request of the start
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    @Test
    public void onOffTapStoresFlagsStartsServiceAndSecondTapPostsStop() {
        SwitchButton sbFloat = activity.findViewById(R.id.sb_float);
        TextView tvOnOff = activity.findViewById(R.id.tv_on_off);
        sbFloat.setChecked(true);
        // the switch flips at the end of its animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        click(tvOnOff);
        assertEquals(true, SPUtil.get(activity, "home_button_status", false));
        assertEquals(true, SPUtil.get(activity, "home_float_status", false));
        assertEquals(false, SPUtil.get(activity, "home_shakestatus", true));
        assertEquals(activity.getString(R.string.home_button_off), tvOnOff.getText().toString());
        assertTrue(sbFloat.isChecked());
        assertFalse(sbFloat.isEnabled());
        View cover = activity.findViewById(R.id.view_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // the cover stays on the switches: both entries are still on the screen below it
        assertTrue(top(activity.findViewById(R.id.ll_stitch)) >= top(cover) + cover.getHeight());
        View markup = activity.findViewById(R.id.ll_markup);
        assertTrue(top(markup) + markup.getHeight() <= activity.getWindow().getDecorView().getHeight());
        assertEquals(ScreenShotService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        MessageCatcher catcher = new MessageCatcher();
        EventBus.getDefault().register(catcher);
        try {
            click(tvOnOff);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        assertEquals(1, catcher.messages.size());
        assertFalse(catcher.messages.get(0).isOn());
        assertEquals(false, SPUtil.get(activity, "home_button_status", true));
        assertEquals(activity.getString(R.string.home_button_on), tvOnOff.getText().toString());
        assertTrue(sbFloat.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.view_cover).getVisibility());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void entriesOpenSettingsStitchAndMarkup() {
        click(activity.findViewById(R.id.iv_left));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.iv_left));
        assertTrue(setting.isFinishing());

        click(activity.findViewById(R.id.ll_stitch));
        assertEquals(ImageStitchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.ll_markup));
        assertEquals(MarkupActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeQuitting() {
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_ok));
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}

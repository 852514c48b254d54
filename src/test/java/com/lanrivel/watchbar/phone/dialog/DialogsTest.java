/*
 * Checks the app's dialogs on a Robolectric activity: which panes, icons, texts and buttons each
 * call leaves visible, and which listener each button reaches. Button callbacks are recorded as
 * words in calls and compared as a list. View state is read straight after each call, except the
 * deal image, which is polled for.
 */
package com.lanrivel.watchbar.phone.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.common.statusview.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A resumed plain Activity, built fresh for each test, that owns each dialog's window.
     */
    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The shadow remembers which resource the drawable was inflated from, so an icon can be
     * compared with an R.mipmap id.
     */
    private static int iconOf(ImageView iv) {
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void commonAlertDialogShowsLoadingThenEachStatus() {
        CommonAlertDialog dialog = new CommonAlertDialog(activity);
        View alert = dialog.findViewById(R.id.rl_alert);
        View loading = dialog.findViewById(R.id.loading_rl);
        TextView loadingText = (TextView) dialog.findViewById(R.id.tv_loading);
        TextView message = (TextView) dialog.findViewById(R.id.tv_alert);
        ImageView icon = (ImageView) dialog.findViewById(R.id.iv_alert);

        dialog.setLoadingText("正在登录");
        dialog.showShort("", Status.LOADING);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals("正在登录", loadingText.getText().toString());
        // Null restores the default alert_loading text instead of blanking the label.
        dialog.setLoadingText(null);
        assertEquals(activity.getString(R.string.alert_loading), loadingText.getText().toString());

        // Each status paired with the icon it must show; every one of them switches back to the
        // alert pane and shows the message.
        int[][] cases = {{Status.ERROR, R.mipmap.failure_alert}, {Status.COMPLETE, R.mipmap.success_alert},
                {Status.ALERT, R.mipmap.alert_yellow}};
        for (int[] c : cases) {
            dialog.showShort("消息" + c[0], c[0]);
            assertTrue(dialog.isShowing());
            assertEquals(View.VISIBLE, alert.getVisibility());
            assertEquals(View.GONE, loading.getVisibility());
            assertEquals(c[1], iconOf(icon));
            assertEquals("消息" + c[0], message.getText().toString());
        }

        // IDLE closes an open dialog.
        dialog.showShort("ignored", Status.IDLE);
        assertFalse(dialog.isShowing());
        // IDLE on a closed dialog does not open it
        dialog.showShort("ignored", Status.IDLE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonAlertDialogButtonsAndBackground() {
        CommonAlertDialog dialog = new CommonAlertDialog(activity);
        Button confirm = (Button) dialog.findViewById(R.id.coomon_alert_bt);
        Button cancel = (Button) dialog.findViewById(R.id.coomon_alert_cancle);
        View main = dialog.findViewById(R.id.coomon_alertA_rl_main);
        // The cancel button starts hidden until it is given text.
        assertEquals(View.GONE, cancel.getVisibility());

        dialog.setButtonStr("重试");
        dialog.setConfirmListener(v -> calls.add("confirm"));
        dialog.setConfirmListener(null); // ignored: the listener stays
        assertEquals(View.VISIBLE, confirm.getVisibility());
        assertEquals("重试", confirm.getText().toString());
        confirm.performClick();
        // The first listener fires once, so the null call left it in place.
        assertEquals(Arrays.asList("confirm"), calls);
        dialog.setButtonStr("再试");         // new text drops the old listener
        confirm.performClick();
        // Still one call: the click after the new text reached no listener.
        assertEquals(1, calls.size());

        // the cancel button cancels by default, a listener set afterwards replaces that
        dialog.setCancleButtonStr("算了");
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals("算了", cancel.getText().toString());
        dialog.showShort("问", Status.ALERT);
        cancel.performClick();
        // The default cancel action closes the dialog.
        assertFalse(dialog.isShowing());
        dialog.setCancleListener(v -> calls.add("cancel"));
        dialog.showShort("问", Status.ALERT);
        cancel.performClick();
        // The custom listener replaces closing, so the dialog stays open and the click is only
        // recorded.
        assertTrue(dialog.isShowing());
        assertEquals("cancel", calls.get(1));

        // Passing true swaps in a transparent ColorDrawable, colour 0.
        dialog.setDialogBackGround(true);
        Drawable bg = main.getBackground();
        assertTrue(bg instanceof ColorDrawable);
        assertEquals(0, ((ColorDrawable) bg).getColor());

        // init resets the background to a GradientDrawable and both buttons to INVISIBLE with
        // their default texts, unlike the GONE cancel button of a new dialog.
        dialog.init();
        assertTrue(main.getBackground() instanceof GradientDrawable);
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        assertEquals("确定", confirm.getText().toString());
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        assertEquals("取消", cancel.getText().toString());
    }

    @Test
    public void dealDialogShowsTheDealImage() throws Exception {
        DealDialog dialog = new DealDialog(activity);
        dialog.show();
        // The progress bar is gone once the dialog is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.app_list_pb).getVisibility());
        ImageView deal = (ImageView) dialog.findViewById(R.id.iv_deal);
        // The image arrives after show returns, so it is polled for rather than read at once.
        TestSupport.until(() -> deal.getDrawable() != null);
        // deal.png is 100 x 160: portrait
        assertTrue(deal.getDrawable().getIntrinsicHeight() > deal.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void isOutDialogReportsItsButtons() {
        IsOutDialog.IsOutListener listener = new IsOutDialog.IsOutListener() {
            public void onOut() { calls.add("out"); }
            public void onCancel() { calls.add("cancel"); }
        };
        IsOutDialog dialog = new IsOutDialog(activity, listener);
        dialog.show();
        // Runs the main-looper work due within 200 ms, after which the out button holds focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(dialog.findViewById(R.id.bt_out).isFocused());
        dialog.findViewById(R.id.bt_out).performClick();
        // Out closes the dialog and calls only onOut.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("out"), calls);

        calls.clear();
        // The same dialog can be shown again; cancel closes it and calls only onCancel.
        dialog.show();
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("cancel"), calls);
    }

    @Test
    public void simpleAlertDialogShowsItsTextAndReportsItsButtons() {
        SimpleAlertDialog.SimpleAlertCallBack callBack = new SimpleAlertDialog.SimpleAlertCallBack() {
            public void onConfirm() { calls.add("confirm"); }
            public void onCancel() { calls.add("cancel"); }
        };
        SimpleAlertDialog dialog = new SimpleAlertDialog("删除这个地址吗？", activity, callBack);
        dialog.show();
        // The given text fills tv_content.
        assertEquals("删除这个地址吗？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.bt_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("confirm"), calls);

        // With null text the dialog falls back to a default question; cancel closes it and calls
        // onCancel.
        SimpleAlertDialog plain = new SimpleAlertDialog(null, activity, callBack);
        plain.show();
        assertEquals("确定执行此操作吗？", ((TextView) plain.findViewById(R.id.tv_content)).getText().toString());
        plain.findViewById(R.id.bt_cancel).performClick();
        assertFalse(plain.isShowing());
        assertEquals(Arrays.asList("confirm", "cancel"), calls);
    }
}

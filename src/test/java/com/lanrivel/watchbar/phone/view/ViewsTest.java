/*
 * Exercises the share popup, two share callback activities, the custom cut image view and the
 * Glide loading helpers under Robolectric, with real native drawing so pixels can be compared.
 * Each test gets a fresh activity as its context and a local HTTP server that serves one small red
 * PNG and records every request path. The Glide tests point the loaders at that server or at a
 * temp file and wait on progress-bar visibility to know when a load has ended. The popup tests
 * show the popup, idle the main looper, and then drive it through clicks and raw touch events.
 */
package com.lanrivel.watchbar.phone.view;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.lanrivel.watchbar.phone.R;
import com.lanrivel.watchbar.phone.TestSupport;
import com.lanrivel.watchbar.phone.common.glide.GlideUtil;
import com.lanrivel.watchbar.phone.common.share.SharePopupWindow;
import com.lanrivel.watchbar.phone.common.share.apshare.ShareEntryActivity;
import com.lanrivel.watchbar.phone.common.share.ddshare.DDShareActivity;
import com.lanrivel.watchbar.phone.constant.MyConfigConstant;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode makes Canvas drawing produce real pixels, which getPixel and Bitmap.sameAs
 * in the cut-view test depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private Activity activity;
    private HttpServer server;
    private String base;
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * the list.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Taking the activity through setup gives it a window, which showSharePopup anchors to
        // through its decor view.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a red 40 x 20 PNG at /img.png, 404 elsewhere; each request's path and query is kept
        byte[] png = png();
        // Port 0 lets the OS choose a free port, which is read back into base once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestURI().toString());
            // Only the path is compared, so the resize query the loaders append still gets the
            // image.
            boolean found = ex.getRequestURI().getPath().equals("/img.png");
            // A length of -1 tells HttpServer that the 404 has no body.
            ex.sendResponseHeaders(found ? 200 : 404, found ? png.length : -1);
            try (OutputStream out = ex.getResponseBody()) {
                if (found) out.write(png);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) for (int y = 0; y < 20; y++) image.setRGB(x, y, 0xffff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The 120 x 80 layout gives loaders a target size; it is what produces w/120/h/80 in the
     * request URLs and the 120 x 60 fitted result below.
     */
    private ImageView imageView() {
        ImageView iv = new ImageView(activity);
        iv.layout(0, 0, 120, 80);
        return iv;
    }

    /**
     * Returns the resource id the drawable was inflated from, so placeholders and icons can be
     * matched to R ids.
     */
    private static int resOf(Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    private SharePopupWindow showSharePopup(List<Integer> tapped) {
        SharePopupWindow popup = new SharePopupWindow(activity, (parent, view, pos, id) -> tapped.add(pos));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Idling the main looper runs the show and layout work that is still pending, so the grid
        // has children and sizes before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void sharePopupShowsNinePlatformsAndReportsTheTappedOne() {
        List<Integer> tapped = new ArrayList<>();
        SharePopupWindow popup = showSharePopup(tapped);
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.share_grid_view);
        ListAdapter adapter = grid.getAdapter();
        assertEquals(9, adapter.getCount());
        assertTrue(grid.getChildAt(8).getBottom() <= grid.getHeight()); // the third row is not cut off
        String[] names = "腾讯微博 QQ空间 微信好友 微信朋友圈 微信收藏 QQ 支付宝好友 支付宝生活圈 钉钉".split(" ");
        String[] icons = "tencentweibo qzone wechat wechatmoments wechatfavorite qq alipay alipaymoments dingding".split(" ");
        for (int i = 0; i < 9; i++) {
            View item = adapter.getView(i, null, grid);
            assertEquals(names[i], ((TextView) item.findViewById(R.id.share_item_name)).getText().toString());
            // Each icon's drawable must come from the resource named by the prefix plus the
            // matching word in icons, in the same order as names.
            assertEquals(activity.getResources().getIdentifier("ssdk_oks_classic_" + icons[i], "drawable",
                    activity.getPackageName()), resOf(((ImageView) item.findViewById(R.id.share_item_icon)).getDrawable()));
        }
        // Clicking position 8 must reach the listener passed to the constructor, which records the
        // position in tapped.
        grid.performItemClick(adapter.getView(8, null, grid), 8, adapter.getItemId(8));
        assertEquals(Arrays.asList(8), tapped);

        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void sharePopupClosesOnlyOnATouchLiftedAboveThePanel() {
        SharePopupWindow popup = showSharePopup(new ArrayList<>());
        View content = popup.getContentView();
        int top = content.findViewById(R.id.pop_layout).getTop();
        assertTrue("space above the panel: " + top, top > 0);
        // An UP inside the panel (top + 1) is consumed but leaves the popup open.
        assertTrue(touch(content, MotionEvent.ACTION_UP, top + 1));
        // A DOWN above the panel is consumed too, and it still does not close the popup, as the
        // next line checks.
        assertTrue(touch(content, MotionEvent.ACTION_DOWN, top - 1));
        assertTrue(popup.isShowing());
        touch(content, MotionEvent.ACTION_UP, top - 1);
        assertFalse(popup.isShowing());
    }

    private static boolean touch(View v, int action, float y) {
        // The arguments are down time, event time, action, x, y and meta state; x is fixed at 10
        // and only y varies.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
        boolean handled = v.dispatchTouchEvent(e);
        e.recycle();
        return handled;
    }

    @Test
    public void shareCallbackActivitiesOpenOnTheSdkStandIns() {
        // Each callback activity must already have called finish by the end of its setup.
        assertTrue(Robolectric.buildActivity(ShareEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(DDShareActivity.class).setup().get().isFinishing());
    }

    // 200 x 100, bottom-left corner raised by 30, a 40 high green band, red 10px text, blue image
    private Bitmap drawCutView(String xmlText, String setText) {
        CutImageView view = new CutImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.real_text, xmlText).addAttribute(R.attr.offset_b_left_y, "-30")
                .addAttribute(R.attr.textView_height, "40").addAttribute(R.attr.bg_color, "#ff00ff00")
                .addAttribute(R.attr.real_text_color, "#ffff0000").addAttribute(R.attr.real_text_size, "10px")
                .addAttribute(R.attr.left_padding, "4px").build());
        // The getter must return the XML attribute text before any setter is called.
        assertEquals(xmlText, view.getmTextContent());
        // A null setText keeps the XML text, so the same attributes can be drawn with either
        // source of text.
        if (setText != null) view.setmTextContent(setText);
        view.setImageDrawable(new ColorDrawable(Color.BLUE));
        // An exact measure and a layout give the view its 200 x 100 size before draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);
        // A new ARGB_8888 bitmap starts fully transparent (0), so any pixel still 0 after draw was
        // never painted.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi") // the design size: attribute values are not rescaled
    public void cutImageViewClipsItsShapeAndDrawsItsBandAndShortenedText() {
        Bitmap twenty = drawCutView("ABCDEFGHIJKLMNOPQRST", null);
        assertEquals(Color.BLUE, twenty.getPixel(100, 10)); // the image inside the shape
        assertEquals(0xff00ff00, twenty.getPixel(195, 85)); // the band along the slanted bottom
        // The pixel is 0 because the bitmap's initial transparent value was never painted over,
        // which places (3, 97) outside the clipped shape.
        assertEquals(0, twenty.getPixel(3, 97));            // the cut-off corner stays clear
        // more than 16 characters: the first 14 and "..." are drawn; 16 are drawn whole
        assertTrue(drawCutView("x", "ABCDEFGHIJKLMN...").sameAs(twenty));
        // Sixteen characters must not be shortened, so their drawing differs from the shortened
        // form.
        assertFalse(drawCutView("ABCDEFGHIJKLMNOP", null).sameAs(drawCutView("x", "ABCDEFGHIJKLMN...")));
    }

    @Test
    public void glideLoadsTheResizedUrlAndHidesTheProgressBar() throws Exception {
        // GlideConfiguration, declared in the manifest, sized Glide's bitmap pool
        assertEquals(MyConfigConstant.GLIDE_MEMERY_CACHE_SIZE, Glide.get(activity).getBitmapPool().getMaxSize());

        ImageView iv = imageView();
        ProgressBar pb = new ProgressBar(activity);
        // The bar starts INVISIBLE so the next assertion proves that loadPic itself makes it
        // VISIBLE before the load ends.
        pb.setVisibility(View.INVISIBLE);
        GlideUtil.loadPic(base + "/img.png", iv, pb);
        assertEquals(View.VISIBLE, pb.getVisibility());
        // GONE is expected only once the request has finished, so this waits instead of asserting
        // at once.
        TestSupport.until(() -> pb.getVisibility() == View.GONE);
        // Exactly one request, carrying the view's 120 x 80 size as the imageView2 query.
        assertEquals(Arrays.asList("/img.png?imageView2/0/w/120/h/80"), requests);
        // The 40 x 20 image is scaled by min(120 / 40, 80 / 20) = 3 to fit the view, giving 120 x
        // 60.
        assertEquals(120, iv.getDrawable().getIntrinsicWidth()); // fitted into the view
        assertEquals(60, iv.getDrawable().getIntrinsicHeight());

        ImageView missing = imageView();
        ProgressBar pb2 = new ProgressBar(activity);
        // This overload takes the placeholder resource first; /none.png gets a 404.
        GlideUtil.loadPic(R.mipmap.loading_nomal, base + "/none.png", missing, pb2);
        // The placeholder is set right after the call, before the failing request completes.
        assertEquals(R.mipmap.loading_nomal, resOf(missing.getDrawable()));
        TestSupport.until(() -> pb2.getVisibility() == View.GONE); // hidden on failure too
        // contains rather than equals, because requests still holds the /img.png request from
        // earlier in this test.
        assertTrue(requests.contains("/none.png?imageView2/0/w/120/h/80"));
    }

    @Test
    public void glideRotateLoaderShowsItsOwnBitmap() throws Exception {
        ImageView iv = imageView();
        ProgressBar pb = new ProgressBar(activity);
        // The overload with three leading ints and a placeholder; with 90 among them, the test's
        // name calls it the rotate loader.
        GlideUtil.loadPic(0, 0, 90, R.mipmap.loading_nomal, base + "/img.png", iv, pb);
        assertEquals(R.mipmap.loading_nomal, resOf(iv.getDrawable()));
        TestSupport.until(() -> pb.getVisibility() == View.GONE);
        // the listener's bitmap stays, not Glide's drawable (Robolectric's graphics Camera does not turn it)
        assertTrue(iv.getDrawable() instanceof BitmapDrawable);
        // A red pixel shows the bitmap holds the served image's content rather than the
        // placeholder.
        assertEquals(Color.RED, ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(60, 30));
    }

    @Test
    public void glideDiskAndGifLoaders() throws Exception {
        // A temp file holding the same red PNG feeds the disk loader.
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), png());
        ImageView iv = imageView();
        ProgressBar pb = new ProgressBar(activity);
        // The bar starts GONE and is VISIBLE after the load, so loadPicFromDisk shows it and, with
        // a null listener, nothing hides it.
        pb.setVisibility(View.GONE);
        GlideUtil.loadPicFromDisk(file.getPath(), iv, pb, null);
        // The loading placeholder shows until the file is decoded.
        assertEquals(R.mipmap.loading_nomal, resOf(iv.getDrawable()));
        // a 30% thumbnail may come first
        TestSupport.until(() -> iv.getDrawable().getIntrinsicWidth() == 120);
        assertEquals(View.VISIBLE, pb.getVisibility()); // only a listener hides it
        // The temp file is removed once its final image has been shown.
        file.delete();

        // a PNG is no GIF: the error image is shown and the bar hidden
        ImageView gif = imageView();
        ProgressBar pb2 = new ProgressBar(activity);
        // The URL serves a PNG, so the GIF load fails and the error path runs.
        GlideUtil.loadGif(base + "/img.png", gif, pb2);
        TestSupport.until(() -> pb2.getVisibility() == View.GONE);
        assertEquals(R.mipmap.load_error, resOf(gif.getDrawable()));
    }
}

/*
 * Exercises separate SDK pieces under Robolectric. Each test builds its objects directly, drives
 * them with calls and records what comes back in local lists or counters. Where a piece posts work
 * to the main thread, the test runs the shadow main looper before asserting, sometimes for a set
 * number of milliseconds. Layout tests attach their views to a real activity built by Robolectric.
 */
package com.belritra.datacapture.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer.BarcodePickDrawer;
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightdrawer.PartsDrawer;
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickHighlightStyleIconsHolder;
import com.belritra.datacapture.barcode.internal.module.pick.ui.highlightstyle.BarcodePickIcon;
import com.belritra.datacapture.barcode.internal.module.spark.ui.SparkScanViewPresenter;
import com.belritra.datacapture.barcode.internal.module.tracking.capture.TrackedObject;
import com.belritra.datacapture.barcode.pick.capture.BarcodePick;
import com.belritra.datacapture.barcode.pick.capture.BarcodePickState;
import com.belritra.datacapture.barcode.pick.ui.BarcodePickView;
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyle;
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyleRequest;
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewHighlightStyleCustomViewCallback;
import com.belritra.datacapture.barcode.pick.ui.BarcodePickViewSettings;
import com.belritra.datacapture.barcode.tracking.capture.BarcodeTracking;
import com.belritra.datacapture.barcode.tracking.capture.BarcodeTrackingSession;
import com.belritra.datacapture.barcode.tracking.capture.TrackedBarcode;
import com.belritra.datacapture.core.capture.DataCaptureContext;
import com.belritra.datacapture.core.data.FrameData;
import com.belritra.datacapture.core.internal.sdk.ui.viewfinder.NativeLaserlineViewfinderStyle;
import com.belritra.datacapture.core.internal.sdk.ui.viewfinder.NativeRectangularViewfinderStyle;
import com.belritra.datacapture.core.source.CameraSettings;
import com.belritra.datacapture.core.ui.viewfinder.LaserlineViewfinderStyle;
import com.belritra.datacapture.core.ui.viewfinder.LaserlineViewfinderStyleKt;
import com.belritra.datacapture.core.ui.viewfinder.RectangularViewfinderStyle;
import com.belritra.datacapture.core.ui.viewfinder.RectangularViewfinderStyleKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/** The Kotlin pieces of the Belritra SDK kept in the project. */
@RunWith(RobolectricTestRunner.class)
public class BelritraPiecesTest {

    /**
     * Every constant of both viewfinder style enums must convert to a native constant of the same
     * name and back to the same instance, so a constant added on only one side fails here.
     */
    @Test
    public void viewfinderStylesMapToTheirNativeNamesAndBack() {
        for (LaserlineViewfinderStyle style : LaserlineViewfinderStyle.values()) {
            NativeLaserlineViewfinderStyle nativeStyle = LaserlineViewfinderStyleKt.toNative(style);
            assertEquals(style.name(), nativeStyle.name());
            assertSame(style, LaserlineViewfinderStyleKt.fromNative(nativeStyle));
        }
        for (RectangularViewfinderStyle style : RectangularViewfinderStyle.values()) {
            NativeRectangularViewfinderStyle nativeStyle = RectangularViewfinderStyleKt.toNative(style);
            assertEquals(style.name(), nativeStyle.name());
            assertSame(style, RectangularViewfinderStyleKt.fromNative(nativeStyle));
        }
    }

    /**
     * Builds a session whose tracked barcodes are keyed 0 to tracked-1, with the first added of
     * them also listed as added and none removed; frame(1, 2) has two tracked barcodes, one of
     * them new.
     */
    private static BarcodeTrackingSession frame(int added, int tracked) {
        List<TrackedBarcode> addedList = new ArrayList<>();
        Map<Integer, TrackedBarcode> trackedMap = new java.util.HashMap<>();
        for (int i = 0; i < tracked; i++) {
            TrackedBarcode barcode = new TrackedBarcode();
            trackedMap.put(i, barcode);
            if (i < added) addedList.add(barcode);
        }
        return new BarcodeTrackingSession(addedList, Collections.emptyList(), trackedMap);
    }

    /**
     * With delay 0 the callback is expected on the first session that adds nothing while two
     * barcodes are tracked, and not while sessions still add barcodes.
     */
    @Test
    public void idleNotifierFiresOnceTrackingStaysUnchanged() {
        // An array so the lambda can change the count.
        int[] fired = {0};
        BarcodeTrackingIdleNotifier notifier = new BarcodeTrackingIdleNotifier();
        notifier.setOnStableCallback(() -> fired[0]++);
        notifier.setDelayMillis(0);
        BarcodeTracking mode = new BarcodeTracking();
        notifier.onSessionUpdated(mode, frame(2, 2), new FrameData());
        notifier.onSessionUpdated(mode, frame(1, 2), new FrameData());
        assertEquals(0, fired[0]);
        notifier.onSessionUpdated(mode, frame(0, 2), new FrameData());
        assertEquals(1, fired[0]);
        // Repeating the same stable session does not fire it again, and sessions with nothing
        // tracked do not fire it either.
        notifier.onSessionUpdated(mode, frame(0, 2), new FrameData());
        assertEquals(1, fired[0]);
        notifier.onSessionUpdated(mode, frame(0, 0), new FrameData());
        notifier.onSessionUpdated(mode, frame(0, 0), new FrameData());
        assertEquals(1, fired[0]);

        // With an hour's delay, two unchanged sessions in a row are expected not to fire it.
        notifier.setDelayMillis(3_600_000);
        notifier.onSessionUpdated(mode, frame(0, 2), new FrameData());
        notifier.onSessionUpdated(mode, frame(0, 2), new FrameData());
        assertEquals(1, fired[0]);
    }

    /**
     * Only the DefaultPickIcon marker is swapped for the provider's icon; an own icon passes
     * through, and a state with no entry gives null rather than the default.
     */
    @Test
    public void pickIconsFallBackToDefaultsOnlyForTheMarker() {
        // Two distinct anonymous icons let assertSame tell which source answered.
        BarcodePickIcon own = new BarcodePickIcon() { };
        BarcodePickIcon fallback = new BarcodePickIcon() { };
        BarcodePickHighlightStyleIconsHolder overrides = new BarcodePickHighlightStyleIconsHolder();
        // DefaultPickIcon.INSTANCE marks a state that should take the provider's icon.
        overrides.getPickIcons().put(BarcodePickState.PICKED, DefaultPickIcon.INSTANCE);
        overrides.getPickIcons().put(BarcodePickState.TO_PICK, own);
        overrides.getHighlightIcons().put(BarcodePickState.PICKED, DefaultPickIcon.INSTANCE);
        BarcodePickIconProvider defaults = new BarcodePickIconProvider() {
            public BarcodePickIcon getPickIcon(BarcodePickState state) { return fallback; }
            public BarcodePickIcon getHighlightIcon(BarcodePickState state) { return fallback; }
        };
        BarcodePickIconFallback icons = new BarcodePickIconFallback(overrides, defaults);
        assertSame(fallback, icons.getPickIcon(BarcodePickState.PICKED));
        assertSame(own, icons.getPickIcon(BarcodePickState.TO_PICK));
        assertNull(icons.getPickIcon(BarcodePickState.IGNORE));
        assertSame(fallback, icons.getHighlightIcon(BarcodePickState.PICKED));
        // The highlight map has no TO_PICK entry, so null comes back even though the pick map has
        // one; the two maps are looked up separately.
        assertNull(icons.getHighlightIcon(BarcodePickState.TO_PICK));
    }

    /** A drawer that writes down each call it gets. */
    static class RecordingDrawer implements BarcodePickDrawer {
        /**
         * Each call except start and stop is logged as a short string such as draw 7 PICKED, which
         * records both order and arguments.
         */
        final List<String> calls = new ArrayList<>();
        boolean active;
        @Override public void start() { active = true; }
        @Override public void stop() { active = false; }
        @Override public boolean isActive() { return active; }
        @Override public void drawHighlight(TrackedObject track, BarcodePickState state) { calls.add("draw " + track.getIdentifier() + " " + state); }
        @Override public void removeHighlight(TrackedObject track, BarcodePickState state) { calls.add("remove " + track.getIdentifier()); }
        @Override public void setOpacity(int opacity) { calls.add("opacity " + opacity); }
        @Override public void updateTracks(List<TrackedObject> tracks) { calls.add("tracks " + tracks.size()); }
        @Override public void clearAll() { calls.add("clear"); }
        @Override public void setHighlightStyle(BarcodePickViewHighlightStyle style) { calls.add("style"); }
    }

    /**
     * Every call is expected to reach both drawers in the same order with the same arguments.
     */
    @Test
    public void compositeDrawerForwardsEveryCall() {
        RecordingDrawer first = new RecordingDrawer();
        RecordingDrawer second = new RecordingDrawer();
        BarcodePickDrawer composite = BarcodePickDrawer.Companion.createCompositeDrawer(new BarcodePickDrawer[]{first, second});
        TrackedObject track = new TrackedObject(7);
        composite.drawHighlight(track, BarcodePickState.PICKED);
        composite.removeHighlight(track, BarcodePickState.PICKED);
        composite.setOpacity(128);
        composite.updateTracks(new ArrayList<>(Collections.singletonList(track)));
        composite.clearAll();
        composite.setHighlightStyle(new BarcodePickViewHighlightStyle.Dot());
        List<String> expected = List.of("draw 7 PICKED", "remove 7", "opacity 128", "tracks 1", "clear", "style");
        assertEquals(expected, first.calls);
        assertEquals(expected, second.calls);

        // Active means at least one inner drawer is active: starting only the second one is
        // enough, stop on the composite makes it inactive again, and an empty composite is
        // inactive.
        assertFalse(composite.isActive());
        second.start();
        assertTrue(composite.isActive());
        composite.stop();
        assertFalse(composite.isActive());
        assertFalse(BarcodePickDrawer.Companion.createCompositeDrawer(new BarcodePickDrawer[0]).isActive());
    }

    /**
     * Two identical requests both reach the provider, each carrying item data, enrichment and
     * state; the cache does not merge them.
     */
    @Test
    public void highlightCacheRequestsViewsThroughTheProvider() {
        List<BarcodePickViewHighlightStyleRequest> requests = new ArrayList<>();
        List<BarcodePickViewHighlightStyleCustomViewCallback> callbacks = new ArrayList<>();
        BarcodePickHighlightCache cache = new BarcodePickHighlightCache((request, callback) -> {
            requests.add(request);
            callbacks.add(callback);
        });
        int[] done = {0};
        cache.requestView("item-1", "extra", BarcodePickState.TO_PICK, () -> { done[0]++; return Unit.INSTANCE; });
        cache.requestView("item-1", "extra", BarcodePickState.TO_PICK, () -> { done[0]++; return Unit.INSTANCE; });
        assertEquals(2, requests.size());
        assertEquals("item-1", requests.get(0).getItemData());
        assertEquals("extra", requests.get(0).getEnrichment());
        assertEquals(BarcodePickState.TO_PICK, requests.get(0).getState());
        // Completing the first request with a null view runs only that request's completion, and
        // only once.
        callbacks.get(0).onCustomViewReady(null);
        assertEquals(1, done[0]);

        // With a null provider the completion is expected never to run, so the count stays 1.
        new BarcodePickHighlightCache(null).requestView("item-2", null, BarcodePickState.PICKED, () -> { done[0]++; return Unit.INSTANCE; });
        assertEquals(1, done[0]);
    }

    @Test
    public void sparkScanHandlerRoutesMessagesToThePresenter() {
        List<String> calls = new ArrayList<>();
        // Each override records a labelled string, so the list shows the order of calls and their
        // arguments.
        SparkScanViewPresenter presenter = new SparkScanViewPresenter() {
            @Override public void i(boolean animated) { calls.add("inactive " + animated); }
            @Override public void h(boolean animated) { calls.add("idle " + animated); }
            @Override public void a(String text) { calls.add("text " + text); }
        };
        SparkScanViewHandler handler = new SparkScanViewHandler(presenter);
        // The idle message is due after 100 ms; the test expects the negative-delay inactive
        // request to have produced nothing by then.
        handler.sendIdle(100);
        handler.sendInactive(-1);
        // At 99 ms nothing has run, and one more millisecond delivers the idle message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("idle true"), calls);
        handler.sendInactive(0);
        // Direct handleMessage calls run at once, ahead of the inactive message queued with delay
        // 0, which only runs when the looper idles; that gives the final order.
        handler.handleMessage(Message.obtain(handler, 20, "hello"));
        handler.handleMessage(Message.obtain(handler, SparkScanViewHandler.SWITCH_TO_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("idle true", "text hello", "idle false", "inactive true"), calls);
    }

    /**
     * Builds a set-up activity and makes a fresh RelativeLayout its content, so the presenters add
     * their buttons to an attached parent.
     */
    private RelativeLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void buttonPresentersLayOutTheirButtonsLeftToRight() {
        RelativeLayout container = container();
        SingleScanButtonPresenter single = new SingleScanButtonPresenter(new CountViewLayoutHelper(30, 12), container);
        single.setShouldShowButton(true);
        single.setButtonDescription("Scan one");
        single.showButton();
        // The presenter's work is expected to appear only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        View button = container.findViewById(ViewIdProvider.INSTANCE.singleScanButtonId());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Scan one", button.getContentDescription());
        // In left-to-right layout the helper's second value, 12, is used as the bottom margin.
        assertEquals(12, ((RelativeLayout.LayoutParams) button.getLayoutParams()).bottomMargin);

        ClearHighlightsButtonPresenter clear = new ClearHighlightsButtonPresenter(new CountViewLayoutHelper(30, 12), container);
        clear.showButton();
        shadowOf(Looper.getMainLooper()).idle();
        ClearHighlightsButton clearButton = clear.getButton();
        // Without setShouldShowButton(true), the clear button is laid out but kept invisible.
        assertEquals(View.INVISIBLE, clearButton.getVisibility());
        // getRule returns 0 for an unset rule, so a non-zero value means the button is centered
        // horizontally.
        assertTrue(((RelativeLayout.LayoutParams) clearButton.getLayoutParams()).getRule(RelativeLayout.CENTER_HORIZONTAL) != 0);
    }

    /**
     * The ar-ldrtl qualifiers run this test in Arabic with right-to-left layout.
     */
    @Test
    @Config(qualifiers = "ar-ldrtl")
    public void buttonPresentersMirrorRightToLeft() {
        RelativeLayout container = container();
        SingleScanButtonPresenter single = new SingleScanButtonPresenter(new CountViewLayoutHelper(30, 12), container);
        single.showButton();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                container.findViewById(ViewIdProvider.INSTANCE.singleScanButtonId()).getLayoutParams();
        // Mirrored, the helper's 30 becomes the bottom margin and 12 the end margin, whereas
        // left-to-right put 12 at the bottom.
        assertEquals(30, params.bottomMargin);
        assertEquals(12, params.getMarginEnd());

        ClearHighlightsButtonPresenter clear = new ClearHighlightsButtonPresenter(new CountViewLayoutHelper(30, 12), container);
        clear.setShouldShowButton(true);
        clear.showButton();
        shadowOf(Looper.getMainLooper()).idle();
        // In right-to-left layout the clear button is turned 270 degrees and centered vertically
        // instead.
        assertEquals(270f, clear.getButton().getRotation(), 0f);
        assertTrue(((RelativeLayout.LayoutParams) clear.getButton().getLayoutParams()).getRule(RelativeLayout.CENTER_VERTICAL) != 0);
    }

    /**
     * Each highlight style should give a view whose highlight drawer is made of drawers of the
     * listed kinds, in order, and becomes active on start.
     */
    @Test
    public void pickViewFactoryBuildsAViewForEachStyle() {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        DataCaptureContext context = DataCaptureContext.forLicenseKey("none");
        BarcodePickViewHighlightStyle[] styles = {
                new BarcodePickViewHighlightStyle.DotWithIcons(null, false),
                new BarcodePickViewHighlightStyle.RectangularWithIcons(null, false),
                new BarcodePickViewHighlightStyle.CustomView(null, true)};
        String[][] kinds = {{"refreshable", "rectangular", "icon"},
                {"refreshable", "rectangular", "icon"}, {"customView", "rectangular", "icon"}};
        for (int i = 0; i < styles.length; i++) {
            BarcodePickView view = BarcodePickViewFactory.INSTANCE.createPickView(
                    parent, context, new BarcodePick(), new BarcodePickViewSettings(styles[i]), new CameraSettings());
            List<String> drawn = new ArrayList<>();
            // drawers is read by reflection through its field name, so renaming that field breaks
            // this test at run time, not at compile time.
            List<PartsDrawer> drawers = ReflectionHelpers.getField(view.getHighlightDrawer(), "drawers");
            for (PartsDrawer drawer : drawers) drawn.add(drawer.getKind());
            view.getHighlightDrawer().start();
            assertTrue(view.getHighlightDrawer().isActive());
            // For the custom-view style, built with true as its second argument, the first
            // drawer's last part is expected to be that true.
            if (i == 2) assertEquals(true, drawers.get(0).getParts().get(drawers.get(0).getParts().size() - 1));
            assertEquals(List.of(kinds[i]), drawn);
        }
    }
}

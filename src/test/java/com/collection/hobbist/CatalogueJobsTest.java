/*
 * Drives the catalogue screens under Robolectric against the in-process Backend. Each test
 * launches real activities, finds views by text or id, taps them, and checks what they show and
 * which Intents they start against the counts and rows in Backend.data(). Tests that add rows to
 * that shared data remove them in finally blocks, so later tests in the same JVM see the seeded
 * state. CreateJobsTest imports several of the static helpers here, so changing one affects that
 * class too.
 */
package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.TestSupport.findText;
import static com.collection.hobbist.TestSupport.launch;
import static com.collection.hobbist.TestSupport.settle;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.collection.hobbist.common.adapter.GridImageAdapter;
import com.collection.hobbist.common.customiDialog.PostResumeCustomDialog;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.CollWorldActivity;
import com.collection.hobbist.view.HomeActivity;
import com.collection.hobbist.view.PostCollectionActivity;
import com.collection.hobbist.view.PostEntryActivity;
import com.collection.hobbist.view.PostEntrySecondActivity;
import com.collection.hobbist.view.TapeListActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.youth.banner.Banner;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The catalogue, one class, an item's page, publishing a post about an item. */
@RunWith(AppTestRunner.class)
public class CatalogueJobsTest {
    /** The view with the given id in the nearest ancestor of v (v included) that holds one. */
    static View near(View v, int id) {
        // Searches the whole subtree at each level going up, so the first hit is the closest
        // enclosing layout that has the id. A view in the same row card therefore wins over one
        // with the same id elsewhere in the list. The walk ends when a parent is not a View, as at
        // the top of the hierarchy.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            View found = p.findViewById(id);
            if (found != null) return found;
        }
        // Null when no ancestor up to the top holds the id; callers that dereference the result at
        // once fail there.
        return null;
    }

    /** The list row (child of a RecyclerView) that holds v. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Here v's parent is the RecyclerView, so v is the row's item view. v must lie inside a
        // RecyclerView, because the upward walk has no other stop.
        return v;
    }

    /** Scrolls the list as a user would to row position and looks for text there. */
    static boolean shown(RecyclerView list, int position, String text) {
        // Only bound rows exist as views for findText to search, so the position is brought on
        // screen first.
        list.scrollToPosition(position);
        return findText(list, text) != null;
    }

    /**
     * Each call pops one Intent from Robolectric's record of started activities, oldest first, or
     * returns null when none is left.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Empties that record so the next call to next() returns the Intent of the following action,
     * not one started by an earlier tap.
     */
    static void drain(Activity a) {
        while (next(a) != null) ;
    }

    /** A finger tap through the touch path, which honours isClickable (performClick does not). */
    static void tap(View v) {
        // DOWN and UP at (5, 5) in v's own coordinates share downTime t and are 50 ms apart, as a
        // quick real tap would be. settle lets the click it produces run.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settle(100);
    }

    /**
     * Sends one event at (x, y) relative to v. Callers build a gesture from separate DOWN, MOVE
     * and UP calls.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Counts items with verified == 1 of the given type; a null cls counts the whole type,
     * otherwise only that class. For example, approved("tape", null) is the total the Cassettes
     * tile must show.
     */
    static long approved(String type, String cls) {
        return Backend.data().items.stream().filter(i -> i.verified == 1 && i.item_type.equals(type) && (cls == null || cls.equals(i.cls))).count();
    }

    /** Picture files as the picker app hands them over: PNGs in the app's cache dir. */
    static List<LocalMedia> pictures(String... names) throws IOException {
        // Every picture gets these same bytes; only the file name differs.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);
        List<LocalMedia> out = new ArrayList<>();
        for (String name : names) {
            // Files go into the application's cache dir, and a repeated name overwrites the
            // earlier file.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            try (FileOutputStream o = new FileOutputStream(f)) {
                o.write(png);
            }
            LocalMedia m = new LocalMedia();
            // Path and real path both point at the written file, and width and height are set to 1
            // so the media entry has dimensions without any decoding.
            m.setPath(f.getPath());
            m.setRealPath(f.getPath());
            m.setFileName(name);
            m.setMimeType("image/png");
            m.setWidth(1);
            m.setHeight(1);
            out.add(m);
        }
        return out;
    }

    /** Taps the popup's album entry and answers as the picker does, through the forResult listener. */
    static void pickFromAlbum(List<LocalMedia> picked) {
        // Clearing the static listener first lets the assert below prove the album tap set a new
        // one, rather than finding one left by an earlier test.
        PictureSelectionConfig.listener = null;
        settle(900); // the picker ignores a second open within 800 ms
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.choose_picture_album).performClick();
        assertNotNull("album opened", PictureSelectionConfig.listener);
        // Calls the listener as the picker does on confirm, with picked as the selection; settle
        // lets the app's handling of the result finish.
        PictureSelectionConfig.listener.onResult(picked);
        settle(200);
    }

    /**
     * Each call signs in with a value unique to that call, so tests do not share an account's
     * posts or creations.
     */
    static HomeActivity signedInHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        signIn(home, "x-" + UUID.randomUUID());
        return home;
    }

    @Test
    public void catalogueListsTypesRefreshesAndOpensClassOrAddEntry() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This tap switches the home screen to the catalogue list.
        home.findViewById(R.id.collection_txt).performClick();
        RecyclerView list = home.findViewById(R.id.home_recycler_view);
        waitFor("catalogue", () -> findText(list, "Cassettes") != null);
        TextView total = (TextView) near(findText(list, "Cassettes"), R.id.item_home_coll_allCount_txt);
        // The Cassettes tile's total must equal the number of approved tape items in Backend, and
        // the Rock row's hint shows the count for that class alone.
        assertEquals(String.valueOf(approved("tape", null)), total.getText().toString());
        assertNotNull(findText(list, str(R.string.model_hint, approved("tape", "Rock"))));

        Backend.Cls added = new Backend.Cls();
        added.item_type = "tape";
        added.cls = "Cls-" + UUID.randomUUID().toString().substring(0, 6);
        // A new class goes straight into the backend data, so it can appear only after the list
        // reloads.
        Backend.data().classes.add(added);
        try {
            // A DOWN near the top followed by an UP half the list's height lower is a downward
            // pull that triggers the refresh.
            touch(list, MotionEvent.ACTION_DOWN, 50, 10);
            touch(list, MotionEvent.ACTION_UP, 50, 10 + list.getHeight() / 2f);
            waitFor("refreshed catalogue", () -> findText(list, added.cls) != null);
        } finally {
            // Removed even if the wait fails, so other tests see the original set of classes.
            Backend.data().classes.remove(added);
        }

        // Tapping the Rock image opens that class. The extras carry class, type, 3 columns and an
        // image ratio of 1.0.
        near(findText(list, "Rock"), R.id.home_coll_img).performClick();
        Intent world = next(home);
        assertEquals(CollWorldActivity.class.getName(), world.getComponent().getClassName());
        assertEquals("Rock", world.getStringExtra("intent_coll_world_classes"));
        assertEquals("tape", world.getStringExtra("intent_coll_world_type"));
        assertEquals(3, world.getIntExtra("intent_col_num", 0));
        assertEquals(1.0, world.getDoubleExtra("intent_img_ratio", 0), 0);

        // The add text's parent is the clickable tile.
        View add = (View) findText(list, str(R.string.add_title)).getParent();
        add.performClick();
        // The first tap, while signed out, must lead to a completed sign-in; drain then discards
        // whatever that tap started.
        waitFor("sign-in from the add tile", AccountManageUtils::isLogin);
        drain(home);
        // Signed in, the same tile opens the new-entry form for the Cassettes type.
        add.performClick();
        Intent entry = next(home);
        assertEquals(PostEntryActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("Cassettes", entry.getStringExtra("intent_world_detail_name"));
        assertEquals("tape", entry.getStringExtra("intent_coll_world_type"));
    }

    /**
     * Builds the same extras the catalogue sends when a class is opened, as checked in the first
     * test.
     */
    static Intent worldIntent(String cls, String type, int cols) {
        return new Intent(RuntimeEnvironment.getApplication(), CollWorldActivity.class).putExtra("intent_coll_world_classes", cls)
                .putExtra("intent_coll_world_type", type).putExtra("intent_col_num", cols).putExtra("intent_img_ratio", 1.0);
    }

    @Test
    public void classShowsTabsAndGroupsOpensItemsAndAsksToSignInForAdd() {
        CollWorldActivity world = launch(CollWorldActivity.class, worldIntent("Rock", "tape", 3));
        // The title is the class and the type on two lines.
        assertEquals("Rock\ntape", world.getTitle().toString());
        View tabs = world.findViewById(R.id.coll_world_tab);
        ViewPager2 pager = world.findViewById(R.id.coll_world_viewPager);
        // Tabs are labelled with a decade and a count, such as "1990s 1". The first tab's page
        // must also show its item, 1985, before the test goes on.
        waitFor("tabs", () -> findText(tabs, "1990s 1") != null && findText(pager, "1985") != null);
        assertNotNull(findText(tabs, "1980s 1"));
        findText(tabs, "1990s 1").performClick();
        waitFor("second tab", () -> findText(pager, "1992") != null);

        // The 1992 item on the second tab opens as item id "2" on the item page.
        near(findText(pager, "1992"), R.id.coll_world_second_img).performClick();
        Intent item = next(world);
        assertEquals(TapeListActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("2", item.getStringExtra("intent_info_item_id"));
        assertEquals("tape", item.getStringExtra("intent_coll_world_type"));

        // The right header image is the add button. Like the catalogue's add tile, it must bring
        // about a sign-in on the first tap and open the new-item form on the second.
        world.getRightImg().performClick();
        waitFor("sign-in from +", AccountManageUtils::isLogin);
        drain(world);
        world.getRightImg().performClick();
        Intent entry = next(world);
        assertEquals(PostEntrySecondActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("Rock", entry.getStringExtra("intent_world_detail_name"));

        // Pop is a class whose items show in one list with no tabs, in coll_world_recycler; its
        // 1988 item is id "3".
        CollWorldActivity flat = launch(CollWorldActivity.class, worldIntent("Pop", "tape", 3));
        RecyclerView groups = flat.findViewById(R.id.coll_world_recycler);
        waitFor("class without tabs", () -> findText(groups, "1988") != null);
        near(findText(groups, "1988"), R.id.coll_world_second_img).performClick();
        assertEquals("3", next(flat).getStringExtra("intent_info_item_id"));
    }

    static TapeListActivity itemPage(String id, String type) {
        return launch(TapeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TapeListActivity.class)
                .putExtra("intent_info_item_id", id).putExtra("intent_coll_world_type", type));
    }

    @Test
    public void itemPageShowsBannerInfoSheetIdPopupAndPosts() {
        // Uses the first seeded item; the assertions below depend on the backend's seed order.
        Backend.Item night = Backend.data().items.get(0);
        String creator = Backend.data().users.stream().filter(u -> u.uid.equals(night.uid)).findFirst().get().nickname;
        TapeListActivity page = itemPage(night.id, night.item_type);
        RecyclerView posts = page.findViewById(R.id.tape_detail_recycler);
        waitFor("item header", () -> findText(posts, "Rock Night Drive") != null);
        assertNotNull(findText(posts, "C60 | 1980s"));
        assertNotNull(findText(posts, str(R.string.create_coll_hint, creator, night.create_dt)));
        // Counts this item's posts, and takes the last one appended, which must appear at position
        // 2 as the newest.
        long ownPosts = Backend.data().posts.stream().filter(p -> p.item_id.equals(night.id)).count();
        String content = Backend.data().posts.stream().filter(p -> p.item_id.equals(night.id)).reduce((a, b) -> b).get().content;
        waitFor("posts", () -> shown(posts, 2, content));
        // Two rows precede the posts, and one page holds at most 10 posts. So an item with 3 posts
        // has 5 rows, and one with 25 posts has 12 until more are loaded.
        assertEquals(Math.min(ownPosts, 10) + 2, posts.getAdapter().getItemCount());

        RecyclerView thumbs = page.findViewById(R.id.item_horizontal_recycler);
        Banner<?, ?> banner = page.findViewById(R.id.tape_detail_banner);
        assertTrue(thumbs.getAdapter().getItemCount() > 1);
        // The thumbnail strip and the banner show the same pictures.
        assertEquals(thumbs.getAdapter().getItemCount(), banner.getRealCount());
        thumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_banner_img).performClick();
        settle(200);
        assertTrue(thumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_banner_img).isSelected());
        // The banner loops, so its current item is mapped back to a real index; the tapped
        // thumbnail 1 must be banner index 1.
        assertEquals(1, com.youth.banner.util.BannerUtils.getRealPosition(true, banner.getCurrentItem(), banner.getRealCount()));

        View info = page.findViewById(R.id.tape_detail_info_layout);
        info.performClick();
        settle(200);
        DialogFragment sheet = null;
        // Keeps the last resume dialog the fragment manager holds; if none is there, the next line
        // fails with a NullPointerException.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof PostResumeCustomDialog) sheet = (DialogFragment) f;
        assertNotNull(findText(sheet.getDialog().getWindow().getDecorView(), "Northway"));
        assertNotNull(findText(sheet.getDialog().getWindow().getDecorView(), night.item_desc));
        sheet.dismiss();

        // A long press shows the item's id in a popup.
        info.performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        TextView id = pop.getContentView().findViewById(R.id.pop_text_view);
        assertEquals(night.id, id.getText().toString());
        int fit = id.getMeasuredWidth();
        // Measuring with UNSPECIFIED gives the text's natural width. Equality with the laid-out
        // width means the popup neither cuts off nor pads the id.
        id.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals("the id popup is as wide as the id", id.getMeasuredWidth(), fit);

        // only two more_info rows or more open the sheet
        TapeListActivity plain = itemPage("2", "tape");
        waitFor("plain header", () -> findText(plain.findViewById(R.id.tape_detail_recycler), "Open Road") != null);
        // Item 2 has too few more_info rows, so the resume hint is hidden and a tap on the info
        // area opens nothing.
        assertEquals(View.GONE, plain.findViewById(R.id.tape_detail_resume_txt).getVisibility());
        plain.findViewById(R.id.tape_detail_info_layout).performClick();
        settle(200);
        assertTrue(plain.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PostResumeCustomDialog));
    }

    @Test
    public void itemPageLoadsMorePostsAtTheEndAndRefreshStartsAtTheFirstPage() {
        String tag = "page-" + UUID.randomUUID();
        List<Backend.Post> added = new ArrayList<>();
        // 21 posts on item 2 fill two pages of 10 and a third page of 1.
        for (int i = 0; i < 21; i++) {
            Backend.Post p = new Backend.Post();
            p.id = tag + "-" + i;
            p.uid = "3";
            p.item_id = "2";
            p.content = tag + " #" + i + ".";
            p.create_dt = "2024-05-01 10:00:00";
            added.add(p);
        }
        Backend.data().posts.addAll(added);
        try {
            RecyclerView posts = itemPage("2", "tape").findViewById(R.id.tape_detail_recycler);
            // The first page is 10 posts plus the two leading rows.
            waitFor("first page", () -> posts.getAdapter().getItemCount() == 12);
            waitFor("all three pages", () -> {
                // Each poll scrolls far past the end to trigger the next page load. 23 rows is 21
                // posts plus 2, after pages of 10, 10 and 1.
                posts.scrollBy(0, 100000);
                return posts.getAdapter().getItemCount() == 23;
            });
            // The first post appended, #0, ends up last, so the list shows these posts in reverse
            // of the order they were added.
            assertTrue(shown(posts, 22, tag + " #0."));
            posts.scrollToPosition(0);
            // The list must be back at the top before the pull, or it scrolls instead of
            // refreshing.
            settle(200);
            FeedJobsTest.pull(posts);
            // After the refresh the list has 12 rows again with #20 at position 2, so a refresh
            // drops the later pages and starts over from page one.
            waitFor("first page again", () -> posts.getAdapter().getItemCount() == 12 && shown(posts, 2, tag + " #20."));
        } finally {
            Backend.data().posts.removeAll(added);
        }
    }

    @Test
    public void publishingAPostUploadsPicturesAndShowsItOnTheItemPage() throws IOException {
        // Storage permissions are granted up front so opening the album is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signedInHome();
        String me = AccountManageUtils.getStringUid();
        Backend.Item item = Backend.data().items.get(2);
        TapeListActivity page = itemPage(item.id, item.item_type);
        waitFor("item header", () -> findText(page.findViewById(R.id.tape_detail_recycler), item.item_name) != null);
        // The build button starts the post form for result with request code 11 and passes the
        // item's id.
        page.findViewById(R.id.tape_detail_build).performClick();
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        Intent build = started.intent;
        assertEquals(PostCollectionActivity.class.getName(), build.getComponent().getClassName());
        assertEquals(item.id, build.getStringExtra("intent_world_detail_id"));

        // Robolectric does not start the recorded activity, so the test launches it with the
        // captured Intent.
        PostCollectionActivity post = launch(PostCollectionActivity.class, build);
        TextView submit = post.getRightTxt();
        // tap goes through the touch path, so a submit that is not clickable does nothing, and no
        // toast appears.
        tap(submit);
        assertNull("submit is off until there is text or a picture", TestSupport.latestToast());
        String text = "on the shelf " + UUID.randomUUID();
        ((TextView) post.findViewById(R.id.post_coll_edit)).setText(text);
        // With text but no picture the submit reacts, but refuses with the check_avatar_hint
        // toast.
        tap(submit);
        assertEquals(str(R.string.check_avatar_hint), TestSupport.latestToast());

        RecyclerView grid = post.findViewById(R.id.post_coll_recycler);
        // Position 0 of the empty grid is the add tile.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        pickFromAlbum(pictures("a.png", "b.png", "c.png"));
        GridImageAdapter adapter = (GridImageAdapter) grid.getAdapter();
        // 3 pictures plus the add tile; names() later shows the pictures at positions 0 to 2, so
        // the add tile comes last.
        assertEquals(4, adapter.getItemCount());
        // tapping a picked picture previews the picked pictures, before any submit
        drain(post);
        // Waits out the picker's 800 ms guard against a second open, since the preview counts as
        // one.
        settle(900);
        // Position 1 is b.png, so the preview opens at index 1 of the 3 picked pictures.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = next(post);
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(3, preview.getParcelableArrayListExtra("previewSelectList").size());

        // long-press a picture and drag it onto the third place, then the third one into the delete bar
        drag(post, grid, 0, grid.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("b.png c.png a.png", names(adapter));
        // The lifted picture is scaled while dragged, and each one must be back to scale 1 after
        // the drop.
        for (int i = 0; i < 3; i++) assertEquals("back to its size once let go", 1f, grid.findViewHolderForAdapterPosition(i).itemView.getScaleX(), 0.01f);
        View bar = post.findViewById(R.id.tv_delete_text);
        // Position 2 now holds a.png; dropping it on the delete bar removes it from the grid.
        drag(post, grid, 2, bar);
        assertEquals("b.png c.png", names(adapter));
        for (int i = 0; i < adapter.getItemCount(); i++) assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(i).itemView.getVisibility());

        int before = Backend.data().posts.size();
        tap(submit);
        // The form finishes once the upload and the post have gone through.
        waitFor("post sent", post::isFinishing);
        Backend.Post sent = Backend.data().posts.get(Backend.data().posts.size() - 1);
        assertEquals(before + 1, Backend.data().posts.size());
        assertEquals(me, sent.uid);
        assertEquals(text, sent.content);
        // Only the 2 pictures left after the delete are uploaded, in grid order, so the first URL
        // ends with b.png.
        assertEquals(2, sent.imgs.size());
        String store = System.getProperty("hobbist.oss.endpoint") + "/hobbist/";
        assertTrue(sent.imgs.get(0).img_url, sent.imgs.get(0).img_url.startsWith(store) && sent.imgs.get(0).img_url.endsWith("b.png"));
        // The Backend files key is the URL without the endpoint and its slash. With endpoint E,
        // store is E + "/hobbist/", and cutting "hobbist/".length() from that leaves len(E) + 1.
        assertTrue(Backend.data().files.containsKey(sent.imgs.get(1).img_url.substring(store.length() - "hobbist/".length())));
        assertEquals(11, shadowOf(post).getResultCode());

        // Hands the form's result back to the item page, as the system would, and the page must
        // then show the new post at the top of the posts.
        shadowOf(page).receiveResult(build, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        waitFor("post on the item page", () -> shown(page.findViewById(R.id.tape_detail_recycler), 2, text));
    }

    static String names(GridImageAdapter adapter) {
        StringBuilder b = new StringBuilder();
        // Joins the adapter's file names in display order, with single spaces between them.
        for (LocalMedia m : adapter.getData()) b.append(b.length() == 0 ? "" : " ").append(m.getFileName());
        return b.toString();
    }

    /** Long-presses picture from and drags it with a finger onto target, drawing the screen as it goes. */
    static void drag(Activity a, RecyclerView grid, int from, View target) {
        View v = grid.findViewHolderForAdapterPosition(from).itemView;
        int[] g = new int[2], t = new int[2];
        grid.getLocationInWindow(g);
        target.getLocationInWindow(t);
        // The picture's centre in grid coordinates.
        float x0 = v.getLeft() + v.getWidth() / 2f, y0 = v.getTop() + v.getHeight() / 2f;
        // The target's centre moved from window coordinates into grid coordinates by subtracting
        // the grid's window position.
        float x1 = t[0] - g[0] + target.getWidth() / 2f, y1 = t[1] - g[1] + target.getHeight() / 2f;
        x1 += Math.signum(x1 - x0) * v.getWidth() / 4f; // just past the target's middle, as a finger does
        y1 += Math.signum(y1 - y0) * v.getHeight() / 4f;
        // Robolectric never draws on its own, so the decor view is drawn into this off-screen
        // bitmap after each step.
        Canvas c = new Canvas(Bitmap.createBitmap(1080, 2400, Bitmap.Config.ARGB_8888));
        // The finger goes down on the picture before the long press, so the MOVE events that
        // follow belong to a gesture the grid is already tracking.
        touch(grid, MotionEvent.ACTION_DOWN, x0, y0);
        v.performLongClick();
        // Math.min(i, 10) / 10 reaches the target at step 10 and holds it for steps 11 to 13,
        // letting the drag settle there. For example, step 5 is halfway and step 12 is on the
        // target.
        for (int i = 1; i <= 13; i++) {
            float y = y0 + (y1 - y0) * Math.min(i, 10) / 10;
            touch(grid, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * Math.min(i, 10) / 10, y);
            // past the list's edge the list scrolls itself every frame while the finger stays: lift it at once there
            if (y + v.getHeight() / 2f > grid.getHeight()) {
                // Below the grid's edge before step 10, the finger keeps moving without idling.
                // From step 10 on, the loop stops and the finger lifts at once.
                if (i < 10) continue;
                break;
            }
            // Each step gives the main looper 50 ms of time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            a.getWindow().getDecorView().draw(c);
        }
        // Lifts at the final point, on or just past the target.
        touch(grid, MotionEvent.ACTION_UP, x1, y1);
        // Twenty more frames of 50 ms let the drop and the scale-back animations finish before the
        // caller checks the grid.
        for (int i = 0; i < 20; i++) {
            a.getWindow().getDecorView().draw(c);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

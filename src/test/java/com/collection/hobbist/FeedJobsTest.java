/*
 * Robolectric tests that drive the home feed, an item's tape list, a user's post page and the post
 * detail through their views, and check each outcome against the Backend.data() lists. Most tests
 * sign in under "x-" plus a random UUID and create posts through TestSupport.post with another
 * random tag, so rows left by earlier tests cannot match. They then pull the feed to refresh,
 * click and assert. Row lookups poll through waitFor, scrolling a step and wrapping to the top
 * between polls, so rows off screen are found. PostJobsTest reuses the static helpers, and every
 * test shares one Backend.data().
 */
package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.fragment;
import static com.collection.hobbist.TestSupport.post;
import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.TestSupport.findText;
import static com.collection.hobbist.TestSupport.launch;
import static com.collection.hobbist.TestSupport.settle;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.KeyboardUtils;
import com.collection.hobbist.common.utils.PopWindowUtils;
import com.collection.hobbist.common.utils.StringUtils;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.HomeActivity;
import com.collection.hobbist.view.PersonalPostActivity;
import com.collection.hobbist.view.PostDetailActivity;
import com.collection.hobbist.view.TapeListActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The feed, likes, a post's detail, its comments and likes, writing a comment. */
@RunWith(AppTestRunner.class)
public class FeedJobsTest {
    static String nickname() {
        // Linear scan of the Backend users for the signed-in uid; returns null when no user record
        // carries that uid.
        for (Backend.User u : Backend.data().users) if (u.uid.equals(AccountManageUtils.getStringUid())) return u.nickname;
        return null;
    }

    static boolean liked(String postId, String uid) {
        // True if any like record pairs this post with this uid, so tapLike's wait for an unlike
        // only ends once every matching record is gone.
        for (Backend.Like l : Backend.data().likes) if (l.post_id.equals(postId) && l.uid.equals(uid)) return true;
        return false;
    }

    /** The shown list row holding text, waiting for it. */
    static View row(RecyclerView list, String text) {
        // A one-slot array lets the lambda hand back the row it found.
        View[] found = {null};
        waitFor("row " + text, () -> {
            // Every shown child is checked and a later match overwrites an earlier one, so with
            // several matches the lowest row on screen is the one returned.
            for (int i = 0; i < list.getChildCount(); i++) if (findText(list.getChildAt(i), text) != null) found[0] = list.getChildAt(i);
            // Scrolling happens only after a failed poll, so each retry shows a further 100 pixels
            // of the list, wrapping back to the top after the end, until the row turns up.
            if (found[0] == null) scrollOn(list);
            return found[0] != null;
        });
        return found[0];
    }

    /** Scrolls the list on, back to its top once at its end. */
    static void scrollOn(RecyclerView list) {
        // canScrollVertically(1) asks whether the list can still move down; once it cannot, the
        // jump to position 0 lets the search start over from the top.
        if (list.canScrollVertically(1)) list.scrollBy(0, 100);
        else list.scrollToPosition(0);
    }

    /** The first shown list row holding the view id. */
    static View card(RecyclerView list, int id) {
        View[] found = {null};
        waitFor("a row", () -> {
            // Walking children from last to first leaves the match with the lowest child index in
            // found, which is the first shown row holding the id.
            for (int i = list.getChildCount() - 1; i >= 0; i--) if (list.getChildAt(i).findViewById(id) != null) found[0] = list.getChildAt(i);
            if (found[0] == null) scrollOn(list);
            return found[0] != null;
        });
        // Returns the view with the id inside that row, not the row itself.
        return found[0].findViewById(id);
    }

    static String text(View root, int id) {
        TextView t = root.findViewById(id);
        // A view not shown, itself or through a hidden ancestor, reads as "", so assertions can
        // expect "" both for a hidden count view and for an empty one.
        return t.isShown() ? t.getText().toString() : "";
    }

    static int icon(View root, int id) {
        // The Robolectric shadow of the ImageView's drawable gives the resource id it was created
        // from, which the tests compare with the like icon mipmaps.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** A finger pulling the list down from its top. */
    static void pull(RecyclerView list) {
        // All three events share the down time t; the move and the up follow 100 and 200 ms later.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // Pressing at y = 5, just under the list's top edge, then dragging to the middle makes a
        // downward pull; on an 800-pixel-high list that is a 395-pixel drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    static HomeActivity home() {
        // Starts HomeActivity with no intent.
        return launch(HomeActivity.class, null);
    }

    static RecyclerView feedList(Activity home) {
        RecyclerView list = home.findViewById(R.id.dynamics_recycler_view);
        // Waits for more than one shown child, so callers do not act on a list that has not been
        // filled.
        waitFor("feed", () -> list.getChildCount() > 1);
        return list;
    }

    static Intent opened(Activity from, Class<?> cls) {
        // Robolectric hands out each started intent once, so a later call sees the next start or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        // Comparing class names makes a failure show which activity was started instead.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void feedShowsPostsRefreshesPagesAndEmpty() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        // A fresh user, so the like and comment below are the only ones on the new posts.
        signIn(home, "x-" + UUID.randomUUID());
        String tag = "feed-" + UUID.randomUUID();
        // Ten plain posts plus a top one made with true, which the card later shows with two
        // pictures: 11 new posts, one more than the first page holds.
        for (int i = 0; i < 10; i++) post(tag + "-" + i, false);
        String top = post(tag + "-top", true);
        Map<String, Object> like = new HashMap<>();
        like.put("uid", AccountManageUtils.getStringUid());
        like.put("post_id", top);
        like.put("unlike", 0);
        // The like, with unlike set to 0, and the comment go straight through the app's home API;
        // blockingFirst waits for each reply, so both records exist before the pull.
        CollecWorldApplication.Companion.getApp().getHomeApi().postLike(like).blockingFirst();
        Map<String, String> comment = new HashMap<>();
        comment.put("uid", AccountManageUtils.getStringUid());
        comment.put("post_id", top);
        comment.put("content", "first");
        CollecWorldApplication.Companion.getApp().getHomeApi().postComment(comment).blockingFirst();

        // Pulls to refresh, since these posts were made after the feed first loaded.
        pull(list);
        View card = row(list, tag + "-top");
        assertEquals(nickname(), text(card, R.id.item_dynamics_name));
        // The top post was added last, so the last post in Backend.data() supplies the expected
        // time text.
        assertEquals(Backend.data().posts.get(Backend.data().posts.size() - 1).create_dt, text(card, R.id.item_dynamics_time));
        assertEquals("# " + Backend.data().items.get(0).item_name, text(card, R.id.item_dynamics_desc_normal));
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.item_dynamics_recycler)).getAdapter().getItemCount());
        assertEquals("1", text(card, R.id.item_dynamics_like_txt));
        assertEquals("1", text(card, R.id.item_dynamics_comment_txt));
        // The list's ConcatAdapter holds the posts at index 1, and the first page stops at 10 even
        // though 11 new posts exist.
        RecyclerView.Adapter<?> posts = ((androidx.recyclerview.widget.ConcatAdapter) list.getAdapter()).getAdapters().get(1);
        assertEquals(10, posts.getItemCount());

        // Scrolling far past the end reaches the bottom and must load the next page, after which
        // more than 10 posts are held.
        list.scrollBy(0, 100000);
        waitFor("next page", () -> posts.getItemCount() > 10);

        // A copy, so the finally block puts every post back even if the empty check fails, keeping
        // the shared data whole for later tests.
        List<Backend.Post> all = new ArrayList<>(Backend.data().posts);
        try {
            Backend.data().posts.clear();
            // Back to the top and settled before pulling, since the pull gesture starts at the
            // list's top edge.
            list.scrollToPosition(0);
            settle(200);
            pull(list);
            // With no posts the refresh must leave the posts adapter empty and show the empty-data
            // hint.
            waitFor("empty view", () -> posts.getItemCount() == 0 && findText(list, str(R.string.base_none_data_hint)) != null);
        } finally {
            Backend.data().posts.clear();
            Backend.data().posts.addAll(all);
        }
    }

    @Test
    public void longPostTextCollapsesBehindItsSuffixAndExpandsAndBigCountsShorten() {
        HomeActivity home = home();
        // A TextView 300 pixels wide, added to the activity's content so it is laid out and its
        // lines can be measured.
        TextView shown = new TextView(home);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(shown, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 100 copies make 1,000 characters, far more than two lines at that width.
        String content = String.join("", Collections.nCopies(100, "long post "));
        StringUtils.toggleEllipsize(home, shown, 2, content, "more", Color.BLUE, false);
        settle(200);
        CharSequence collapsed = shown.getText();
        // The collapsed text must be shorter than the content and end with the "more" suffix.
        assertTrue(collapsed.toString(), collapsed.length() < content.length() && collapsed.toString().endsWith("more"));
        // The suffix carries the only ClickableSpan, and clicking it must put the full content
        // back.
        ClickableSpan[] more = ((Spanned) collapsed).getSpans(0, collapsed.length(), ClickableSpan.class);
        assertEquals(1, more.length);
        more[0].onClick(shown);
        assertEquals(content, shown.getText().toString());

        // A big count is shortened: "1500" must read "1.5k".
        assertEquals("1.5k", StringUtils.formatBigNum("1500"));
    }

    /** Taps like on the row of text and waits for the stand-in to record the new state. */
    static void tapLike(View card, int layout, String postId, boolean like) {
        // layout is the id of the clickable like area inside card.
        card.findViewById(layout).performClick();
        String me = AccountManageUtils.getStringUid();
        // Waits until Backend.data() holds a like from the signed-in uid when liking, or none when
        // unliking, then settles so the views catch up.
        waitFor(like ? "like" : "unlike", () -> liked(postId, me) == like);
        settle(200);
    }

    @Test
    public void likeFollowsInFeedItemAndUserPagesAndLoggedOutIsAskedToSignIn() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        // Intent for the tape list of the first item, which also lists the posts created below.
        Intent item = new Intent().putExtra("intent_info_item_id", Backend.data().items.get(0).id).putExtra("intent_coll_world_type", Backend.data().items.get(0).item_type);
        // Like count before the logged-out taps, to show they add nothing.
        int likes = Backend.data().likes.size();
        // A logged-out tap on the first feed row's like; the wait ends only once
        // AccountManageUtils reports a login, and the logout after it makes the next tap logged
        // out too.
        card(list, R.id.item_dynamics_like_layout).performClick();
        waitFor("sign-in asked", AccountManageUtils::isLogin);
        AccountManageUtils.logOut();
        View heart = card(launch(TapeListActivity.class, item).findViewById(R.id.tape_detail_recycler), R.id.item_tape_list_like_layout);
        heart.performClick();
        waitFor("sign-in asked", AccountManageUtils::isLogin);
        settle(300);
        // Neither logged-out tap added a like, and the tape list heart kept its normal icon.
        assertEquals(likes, Backend.data().likes.size());
        assertEquals(R.mipmap.ic_feed_zan_normal, icon(heart, R.id.item_tape_list_like_img));

        signIn(home, "x-" + UUID.randomUUID());
        // The author posts, then a second sign-in makes every like below come from someone else.
        String author = AccountManageUtils.getStringUid(), tag = "like-" + UUID.randomUUID(), id = post(tag, false);
        signIn(home, "x-" + UUID.randomUUID());
        pull(list);
        tapLike(row(list, tag), R.id.item_dynamics_like_layout, id, true);
        View card = row(list, tag);
        assertEquals(R.mipmap.ic_feed_zan_selected, icon(card, R.id.item_dynamics_like_img));
        assertEquals("1", text(card, R.id.item_dynamics_like_txt));
        // Unliking in the feed must turn the icon back to normal.
        tapLike(card, R.id.item_dynamics_like_layout, id, false);
        assertEquals(R.mipmap.ic_feed_zan_normal, icon(row(list, tag), R.id.item_dynamics_like_img));

        // The same post is liked again from the first item's tape list, then unliked from the
        // author's page; each screen reads and changes the one like record.
        RecyclerView itemList = launch(TapeListActivity.class, item).findViewById(R.id.tape_detail_recycler);
        tapLike(row(itemList, tag), R.id.item_tape_list_like_layout, id, true);
        assertEquals(R.mipmap.ic_feed_zan_selected, icon(row(itemList, tag), R.id.item_tape_list_like_img));
        assertEquals("1", text(row(itemList, tag), R.id.item_tape_list_like_txt));

        RecyclerView userList = launch(PersonalPostActivity.class, new Intent().putExtra("intent_uid", author)).findViewById(R.id.personal_post_recycler);
        tapLike(row(userList, tag), R.id.item_dynamics_like_layout, id, false);
        assertEquals(R.mipmap.ic_feed_zan_normal, icon(row(userList, tag), R.id.item_dynamics_like_img));
    }

    @Test
    public void likeInTheDetailFollowsThereAndBackInTheFeed() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        signIn(home, "x-" + UUID.randomUUID());
        String tag = "dlike-" + UUID.randomUUID(), id = post(tag, false);
        signIn(home, "x-" + UUID.randomUUID());
        // The second user's nickname is what the likes tab must list.
        String fan = nickname();
        pull(list);
        row(list, tag).findViewById(R.id.item_dynamics_layout).performClick();
        // Launches the detail with the exact intent the card click started.
        PostDetailActivity detail = launch(PostDetailActivity.class, opened(home, PostDetailActivity.class));
        View root = detail.getWindow().getDecorView();
        tapLike(root, R.id.post_detail_like_layout, id, true);
        assertEquals(R.mipmap.ic_feed_zan_selected, icon(root, R.id.post_detail_like_img));
        assertEquals("1", text(root, R.id.post_detail_like_txt));
        ((ViewPager2) detail.findViewById(R.id.post_detail_viewpager)).setCurrentItem(1, false);
        // After switching the pager, without smooth scroll, to page 1, the likes tab, the second
        // user's nickname must appear.
        waitFor("liker listed", () -> findText(root, fan) != null);
        // Finishing the detail and settling lets the feed show the like made there.
        detail.finish();
        settle(300);
        assertEquals(R.mipmap.ic_feed_zan_selected, icon(row(list, tag), R.id.item_dynamics_like_img));
        assertEquals("1", text(row(list, tag), R.id.item_dynamics_like_txt));

        // root still holds the finished detail's views; unliking there must reset the icon and
        // leave the count text empty or hidden.
        tapLike(root, R.id.post_detail_like_layout, id, false);
        assertEquals(R.mipmap.ic_feed_zan_normal, icon(root, R.id.post_detail_like_img));
        assertEquals("", text(root, R.id.post_detail_like_txt));
    }

    @Test
    public void detailOpensFromCardCommentIconAndNotification() {
        Intent item = new Intent().putExtra("intent_info_item_id", Backend.data().items.get(0).id).putExtra("intent_coll_world_type", Backend.data().items.get(0).item_type);
        // Starts signed out, from the tape list of the first item.
        TapeListActivity page = launch(TapeListActivity.class, item);
        card(page.findViewById(R.id.tape_detail_recycler), R.id.item_tape_list_layout).performClick();
        Intent first = opened(page, PostDetailActivity.class);
        PostDetailActivity loggedOut = launch(PostDetailActivity.class, first);
        // Signed out, the detail stays open instead of finishing.
        assertFalse(loggedOut.isFinishing());
        // nothing loaded yet: avatar and menu taps do nothing, and a like that goes through (once signed in) is shown
        View blank = loggedOut.getWindow().getDecorView();
        blank.findViewById(R.id.post_detail_avatar).performClick();
        blank.findViewById(R.id.post_detail_more).performClick();
        // Neither tap started an activity.
        assertNull(shadowOf(loggedOut).getNextStartedActivity());
        signIn(loggedOut, "x-" + UUID.randomUUID());
        // The post id comes from the intent the tape list row started.
        tapLike(blank, R.id.post_detail_like_layout, first.getStringExtra("intent_post_id"), true);
        assertEquals(R.mipmap.ic_feed_zan_selected, icon(blank, R.id.post_detail_like_img));
        tapLike(blank, R.id.post_detail_like_layout, first.getStringExtra("intent_post_id"), false);

        HomeActivity home = home();
        RecyclerView list = feedList(home);
        signIn(home, "x-" + UUID.randomUUID());
        // A post with pictures, two of which the detail must list.
        String author = nickname(), tag = "detail-" + UUID.randomUUID(), id = post(tag, true);
        pull(list);
        row(list, tag).findViewById(R.id.item_dynamics_layout).performClick();
        Intent card = opened(home, PostDetailActivity.class);
        assertEquals(id, card.getStringExtra("intent_post_id"));
        PostDetailActivity detail = launch(PostDetailActivity.class, card);
        View root = detail.getWindow().getDecorView();
        waitFor("detail", () -> findText(root, tag) != null);
        assertEquals(author, text(root, R.id.post_detail_name));
        assertEquals("# " + Backend.data().items.get(0).item_name, text(root, R.id.post_detail_desc_normal));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.post_detail_recycler)).getAdapter().getItemCount());
        // Opened from the card, the detail starts on tab 0 with no comment sheet.
        assertEquals(0, ((ViewPager2) detail.findViewById(R.id.post_detail_viewpager)).getCurrentItem());
        assertNull(detail.getSupportFragmentManager().findFragmentByTag("CommentCustomDialog"));

        // Tapping the card's comment icon opens the detail with its CommentCustomDialog sheet
        // already showing.
        row(list, tag).findViewById(R.id.item_dynamics_comment_layout).performClick();
        PostDetailActivity withSheet = launch(PostDetailActivity.class, opened(home, PostDetailActivity.class));
        DialogFragment sheet = (DialogFragment) withSheet.getSupportFragmentManager().findFragmentByTag("CommentCustomDialog");
        assertTrue(sheet.getDialog().isShowing());

        // intent_show_msg_fragment set to 1 makes the detail open on tab 1, the likes tab.
        PostDetailActivity fromNotice = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", id).putExtra("intent_show_msg_fragment", 1));
        waitFor("like tab", () -> ((ViewPager2) fromNotice.findViewById(R.id.post_detail_viewpager)).getCurrentItem() == 1);
    }

    @Test
    public void commentsAndLikesListOpenTheirAuthorsPages() {
        HomeActivity home = home();
        signIn(home, "x-" + UUID.randomUUID());
        String id = post("lists-" + UUID.randomUUID(), false);
        signIn(home, "x-" + UUID.randomUUID());
        String fan = nickname(), fanUid = AccountManageUtils.getStringUid();
        Map<String, Object> like = new HashMap<>();
        like.put("uid", fanUid);
        like.put("post_id", id);
        like.put("unlike", 0);
        // The fan likes and comments through the home API before the detail opens, so both lists
        // hold the fan's row on their first load.
        CollecWorldApplication.Companion.getApp().getHomeApi().postLike(like).blockingFirst();
        Map<String, String> comment = new HashMap<>();
        comment.put("uid", fanUid);
        comment.put("post_id", id);
        comment.put("content", "lovely tape");
        CollecWorldApplication.Companion.getApp().getHomeApi().postComment(comment).blockingFirst();

        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", id));
        ViewPager2 pager = detail.findViewById(R.id.post_detail_viewpager);
        // Tab 0 holds CommentFragment and tab 1 LikeFragment, and both lay their rows out in
        // comment_recycler_view.
        for (int tab = 0; tab < 2; tab++) {
            pager.setCurrentItem(tab, false);
            settle(300);
            RecyclerView rows = ((Fragment) (tab == 0 ? fragment(detail, com.collection.hobbist.view.fragment.CommentFragment.class)
                    : fragment(detail, com.collection.hobbist.view.fragment.LikeFragment.class))).requireView().findViewById(R.id.comment_recycler_view);
            View r = row(rows, fan);
            // Only the comment row carries content; a like row reads as "".
            assertEquals(tab == 0 ? "lovely tape" : "", text(r, R.id.like_comment_content));
            r.findViewById(R.id.like_comment_avatar).performClick();
            // Each avatar tap must start PersonalPostActivity for the fan's uid; opened consumes
            // the intent, so each pass checks its own start.
            assertEquals(fanUid, opened(detail, PersonalPostActivity.class).getStringExtra("intent_uid"));
        }
    }

    @Test
    public void writtenCommentIsListedAndEmptyOneRefused() {
        HomeActivity home = home();
        signIn(home, "x-" + UUID.randomUUID());
        String id = post("talk-" + UUID.randomUUID(), false);
        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", id));
        // Opens the comment sheet.
        detail.findViewById(R.id.post_detail_post_comment).performClick();
        settle(200);
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CommentCustomDialog");
        // Posting with nothing typed is refused with the none_data toast, and the sheet stays
        // open.
        sheet.getDialog().findViewById(R.id.comment_dialog_post_txt).performClick();
        assertEquals(str(R.string.none_data), TestSupport.latestToast());
        assertTrue(sheet.getDialog().isShowing());

        ((EditText) sheet.getDialog().findViewById(R.id.comment_dialog_comment_txt)).setText("great find");
        // Posting typed text must list it in the comments tab.
        sheet.getDialog().findViewById(R.id.comment_dialog_post_txt).performClick();
        RecyclerView rows = fragment(detail, com.collection.hobbist.view.fragment.CommentFragment.class).requireView().findViewById(R.id.comment_recycler_view);
        assertEquals("great find", text(row(rows, "great find"), R.id.like_comment_content));
        // Exactly one comment on the new post, so the refused empty post stored nothing.
        assertEquals(1, Backend.data().comments.stream().filter(c -> c.post_id.equals(id)).count());
        // Sending removes the sheet.
        assertFalse(sheet.isAdded());
    }

    @Test
    public void keyboardHelpersHideOrShowWhateverTheKeyboardWas() {
        // Any existing post will do, since only the comment sheet and the keyboard matter here.
        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", Backend.data().posts.get(0).id));
        detail.findViewById(R.id.post_detail_post_comment).performClick();
        settle(200);
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("CommentCustomDialog");
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) detail.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Opening the comment sheet brings up the keyboard.
        assertTrue(keyboard.isSoftInputVisible());
        // Hiding twice: the second call, made on an already hidden keyboard, must leave it hidden.
        KeyboardUtils.hideKeyBoardFragment(detail, sheet);
        KeyboardUtils.hideKeyBoardFragment(detail, sheet);
        assertFalse(keyboard.isSoftInputVisible());

        // Builds and shows a popup so the popup variants are driven with a showing window.
        PopupWindow pop = PopWindowUtils.buildPopWindow(LayoutInflater.from(detail).inflate(R.layout.layout_choose_pickture, null), true);
        pop.showAtLocation(detail.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        KeyboardUtils.hideKeyBoard(detail, pop);
        assertFalse(keyboard.isSoftInputVisible());
        // Showing twice keeps the keyboard visible, as does the fragment variant called while it
        // is already visible.
        KeyboardUtils.showKeyBoard(detail, pop);
        KeyboardUtils.showKeyBoard(detail, pop);
        assertTrue(keyboard.isSoftInputVisible());
        KeyboardUtils.showKeyBoardFragment(detail, sheet);
        assertTrue(keyboard.isSoftInputVisible());

        // Nothing has focus, and hideSoft given a null view must still hide the keyboard.
        assertNull(detail.getCurrentFocus());
        KeyboardUtils.hideSoft(detail, null);
        assertFalse(keyboard.isSoftInputVisible());
    }
}

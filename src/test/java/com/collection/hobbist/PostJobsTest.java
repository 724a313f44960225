/*
 * Robolectric tests of what can be done to a post: deleting one's own, reporting it, blocking its
 * author, sharing it, opening its pictures full screen, and paging through a user's posts. They
 * reuse FeedJobsTest's static helpers to launch screens, find rows and pull to refresh, and they
 * check results in Backend.data(). The private helpers confirm a dialog found by its text, pick a
 * line of the report sheet, wait for a row to leave a list, and look up a stored report. Posts
 * carry random tags and users random names, so data shared with other tests cannot match.
 */
package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.dialogWith;
import static com.collection.hobbist.TestSupport.fragment;
import static com.collection.hobbist.TestSupport.post;
import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.FeedJobsTest.card;
import static com.collection.hobbist.FeedJobsTest.feedList;
import static com.collection.hobbist.FeedJobsTest.home;
import static com.collection.hobbist.FeedJobsTest.nickname;
import static com.collection.hobbist.FeedJobsTest.opened;
import static com.collection.hobbist.FeedJobsTest.pull;
import static com.collection.hobbist.FeedJobsTest.row;
import static com.collection.hobbist.FeedJobsTest.text;
import static com.collection.hobbist.TestSupport.findText;
import static com.collection.hobbist.TestSupport.launch;
import static com.collection.hobbist.TestSupport.latestToast;
import static com.collection.hobbist.TestSupport.settle;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.collection.hobbist.common.customiDialog.ReportDetailCustomDialog;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.HomeActivity;
import com.collection.hobbist.view.ImagePagerActivity;
import com.collection.hobbist.view.PersonalPostActivity;
import com.collection.hobbist.view.PostDetailActivity;
import com.collection.hobbist.view.ShareActivity;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Delete, report, block, share, pictures full screen, a user's page. */
@RunWith(AppTestRunner.class)
public class PostJobsTest {
    private static void confirm(String text) {
        // Polls until a dialog shows the text, then looks it up again to click its confirm button.
        waitFor("dialog " + text, () -> dialogWith(text) != null);
        dialogWith(text).findViewById(R.id.base_dialog_confirm).performClick();
    }

    /** Chooses a line of the report sheet the activity shows. */
    private static void report(FragmentActivity a, int choice) {
        // The sheet is found as a ReportDetailCustomDialog fragment; choice is the id of the line
        // clicked in its dialog.
        waitFor("report sheet", () -> fragment(a, ReportDetailCustomDialog.class) != null);
        fragment(a, ReportDetailCustomDialog.class).getDialog().findViewById(choice).performClick();
    }

    private static void gone(RecyclerView list, String text) {
        // Requiring more than one shown row stops an empty or unloaded list from counting as the
        // row being gone.
        waitFor(text + " gone", () -> findText(list, text) == null && list.getChildCount() > 1);
    }

    private static boolean reported(String postId, String uid, int type) {
        // The report type must match exactly; the tests expect 1 after the dislike line and 2
        // after the post line.
        for (Backend.Report r : Backend.data().reports) if (r.post_id.equals(postId) && r.uid.equals(uid) && r.report_type == type) return true;
        return false;
    }

    @Test
    public void ownPostIsDeletedAfterConfirmAndLeavesTheLists() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        signIn(home, "x-" + UUID.randomUUID());
        // Two own posts: one is deleted from the feed, the other from the detail reached through
        // the author's page.
        String tag = "del-" + UUID.randomUUID(), first = post(tag + "-a", false), second = post(tag + "-b", false);
        pull(list);
        // On one's own post the more button asks to confirm deletion.
        row(list, tag + "-b").findViewById(R.id.item_dynamics_more).performClick();
        confirm(str(R.string.delete_post_hint));
        waitFor("deleted", () -> Backend.data().posts.stream().noneMatch(p -> p.id.equals(second)));
        // The record goes first, then the row must leave the feed.
        gone(list, tag + "-b");

        row(list, tag + "-a").findViewById(R.id.item_dynamics_avatar).performClick();
        PersonalPostActivity page = launch(PersonalPostActivity.class, opened(home, PersonalPostActivity.class));
        RecyclerView pageList = page.findViewById(R.id.personal_post_recycler);
        row(pageList, tag + "-a").findViewById(R.id.item_dynamics_layout).performClick();
        PostDetailActivity detail = launch(PostDetailActivity.class, opened(page, PostDetailActivity.class));
        waitFor("detail", () -> findText(detail.getWindow().getDecorView(), tag + "-a") != null);
        detail.findViewById(R.id.post_detail_more).performClick();
        confirm(str(R.string.delete_post_hint));
        // Deleting from the detail closes it, and the post must leave both the user's page list
        // and the feed.
        waitFor("detail closed", detail::isFinishing);
        assertTrue(Backend.data().posts.stream().noneMatch(p -> p.id.equals(first)));
        gone(pageList, tag + "-a");
        gone(list, tag + "-a");
    }

    @Test
    public void reportAndDislikeAreRecordedAndAcknowledged() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        signIn(home, "x-" + UUID.randomUUID());
        String tag = "rep-" + UUID.randomUUID(), id = post(tag, false);
        // Reports come from a second user, whose uid the stored reports must carry.
        signIn(home, "x-" + UUID.randomUUID());
        String me = AccountManageUtils.getStringUid();
        pull(list);
        row(list, tag).findViewById(R.id.item_dynamics_more).performClick();
        // The dislike line stores report type 1 and shows a success hint dialog, which is then
        // confirmed away.
        report(home, R.id.view_report_dislike);
        waitFor("report hint", () -> dialogWith(str(R.string.report_success_hint)) != null);
        assertTrue(reported(id, me, 1));
        confirm(str(R.string.report_success_hint));

        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", id));
        waitFor("detail", () -> findText(detail.getWindow().getDecorView(), tag) != null);
        detail.findViewById(R.id.post_detail_more).performClick();
        // Reporting from the detail's more button with the post line stores type 2.
        report(detail, R.id.view_report_post);
        waitFor("report hint", () -> dialogWith(str(R.string.report_success_hint)) != null);
        assertTrue(reported(id, me, 2));
    }

    @Test
    public void blockHidesTheAuthorsPostsAndSelfBlockIsRefused() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        // Two named users, so the test can switch between them with signIn.
        String author = "x-" + UUID.randomUUID(), fan = "x-" + UUID.randomUUID();
        signIn(home, author);
        String authorUid = AccountManageUtils.getStringUid(), tag = "blk-" + UUID.randomUUID();
        post(tag, false);
        signIn(home, fan);
        String fanUid = AccountManageUtils.getStringUid();
        pull(list);
        row(list, tag).findViewById(R.id.item_dynamics_more).performClick();
        // Blocking asks for confirmation in a dialog, and who is blocking is checked only when
        // that dialog is confirmed.
        report(home, R.id.view_report_block);
        waitFor("block tips", () -> dialogWith(str(R.string.block_tips_hint)) != null);
        // Signing in as the author before confirming makes it a self-block: refused with the
        // no_block_self toast, and the dialog stays.
        signIn(home, author);
        confirm(str(R.string.block_tips_hint));
        assertEquals(str(R.string.no_block_self), latestToast());
        assertNotNull(dialogWith(str(R.string.block_tips_hint)));

        signIn(home, fan);
        // Confirming as the fan stores the fan blocking the author, shows the blocked hint and
        // removes the author's post from the feed.
        confirm(str(R.string.block_tips_hint));
        waitFor("blocked", () -> Backend.data().blocks.stream().anyMatch(b -> b.uid.equals(fanUid) && b.block_uid.equals(authorUid)));
        waitFor("blocked hint", () -> str(R.string.blocked_hint).equals(latestToast()));
        gone(list, tag);
    }

    @Test
    public void shareShowsTheGeneratedImageAndHandsItOn() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        signIn(home, "x-" + UUID.randomUUID());
        String tag = "share-" + UUID.randomUUID(), id = post(tag, true);
        pull(list);
        row(list, tag).findViewById(R.id.item_dynamics_share_layout).performClick();
        // The share intent carries the post data, whose text holds the tag.
        Intent intent = opened(home, ShareActivity.class);
        assertTrue(intent.getStringExtra("intent_share_data").contains(tag));
        ShareActivity share = launch(ShareActivity.class, intent);
        // The share page shows the generated image and lists the post's two pictures.
        waitFor("share image", () -> share.findViewById(R.id.view_share_img).getVisibility() == View.VISIBLE);
        assertEquals(2, ((RecyclerView) share.findViewById(R.id.view_share_recycler)).getAdapter().getItemCount());
        // Sharing starts a chooser whose wrapped intent sends text ending in the image path: for
        // post id abc, share/post-abc.png.
        share.findViewById(R.id.view_share_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String sent = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(sent, sent.endsWith("share/post-" + id + ".png"));
    }

    @Test
    public void picturesOpenFullScreenFromTheCardAndTheDetail() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        signIn(home, "x-" + UUID.randomUUID());
        String tag = "pic-" + UUID.randomUUID(), id = post(tag, true);
        pull(list);
        // card searches the card's own picture list for its first item_img; tapping it opens a
        // two-page pager on the first page, titled 1/2.
        card(row(list, tag).findViewById(R.id.item_dynamics_recycler), R.id.item_img).performClick();
        ImagePagerActivity pager = launch(ImagePagerActivity.class, opened(home, ImagePagerActivity.class));
        assertEquals(2, ((ViewPager2) pager.findViewById(R.id.view_image_pager)).getAdapter().getItemCount());
        assertEquals("1/2", pager.getTitle().toString());

        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", id));
        RecyclerView pictures = detail.findViewById(R.id.post_detail_recycler);
        waitFor("pictures", () -> pictures.getChildCount() == 2);
        // Tapping the second picture in the detail opens the pager at index 1, titled 2/2.
        pictures.getChildAt(1).findViewById(R.id.item_img).performClick();
        ImagePagerActivity second = launch(ImagePagerActivity.class, opened(detail, ImagePagerActivity.class));
        assertEquals(1, ((ViewPager2) second.findViewById(R.id.view_image_pager)).getCurrentItem());
        assertEquals("2/2", second.getTitle().toString());
    }

    @Test
    public void aSinglePortraitPictureInTheDetailFitsTheScreenWidth() {
        signIn(home(), "x-" + UUID.randomUUID());
        String id = post("portrait-" + UUID.randomUUID(), true);
        // The new post is the last in Backend.data(); trimming it to one 3000 by 4000 picture
        // before the detail loads makes the detail lay out a single portrait picture.
        Backend.Post p = Backend.data().posts.get(Backend.data().posts.size() - 1);
        p.imgs.subList(1, p.imgs.size()).clear();
        p.imgs.get(0).width = "3000"; // a 3:4 phone photo, taller than the screen
        p.imgs.get(0).height = "4000";
        PostDetailActivity detail = launch(PostDetailActivity.class, new Intent().putExtra("intent_post_id", id));
        RecyclerView pictures = detail.findViewById(R.id.post_detail_recycler);
        waitFor("picture", () -> pictures.getChildCount() == 1);
        View picture = pictures.getChildAt(0).findViewById(R.id.item_img);
        // Usable width is the screen width less the dp_24 dimension; with 1000 usable pixels the
        // picture may be at most 1000 wide and about 1333 high.
        int usable = detail.getResources().getDisplayMetrics().widthPixels - (int) detail.getResources().getDimension(R.dimen.dp_24);
        assertTrue(picture.getLayoutParams().width + " > " + usable, picture.getLayoutParams().width <= usable);
        // Height over width must stay 4/3 within 0.01.
        assertEquals(4 / 3.0, picture.getLayoutParams().height / (double) picture.getLayoutParams().width, 0.01);
    }

    @Test
    public void userPageShowsHeaderAndPostsWithRefreshAndPaging() {
        HomeActivity home = home();
        RecyclerView list = feedList(home);
        String author = "x-" + UUID.randomUUID();
        signIn(home, author);
        String name = nickname(), tag = "page-" + UUID.randomUUID();
        // Eleven posts by one author, one more than a page; another user then taps the newest,
        // "-10", from the feed.
        for (int i = 0; i < 11; i++) post(tag + "-" + i, false);
        signIn(home, "x-" + UUID.randomUUID());
        pull(list);
        row(list, tag + "-10").findViewById(R.id.item_dynamics_avatar).performClick();
        PersonalPostActivity page = launch(PersonalPostActivity.class, opened(home, PersonalPostActivity.class));
        RecyclerView pageList = page.findViewById(R.id.personal_post_recycler);
        // The header must show the author's nickname once loaded.
        waitFor("header", () -> name.equals(text(page.getWindow().getDecorView(), R.id.personal_post_name)));
        row(pageList, tag + "-10");
        // The posts adapter, index 1 of the ConcatAdapter, first holds 10; scrolling to the end
        // loads the eleventh, the oldest, "-0".
        RecyclerView.Adapter<?> posts = ((ConcatAdapter) pageList.getAdapter()).getAdapters().get(1);
        assertEquals(10, posts.getItemCount());
        pageList.scrollBy(0, 100000);
        waitFor("next page", () -> posts.getItemCount() == 11);
        row(pageList, tag + "-0");

        // A new post by the author, then a pull from the top, must reset the list to a first page
        // of 10 that includes it.
        signIn(home, author);
        post(tag + "-new", false);
        pageList.scrollToPosition(0);
        settle(200);
        pull(pageList);
        waitFor("refreshed", () -> posts.getItemCount() == 10);
        row(pageList, tag + "-new");
    }
}

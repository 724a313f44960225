/*
 * Robolectric tests that drive account screens end to end against Backend's data. They cover phone
 * and WeChat sign-in, leaving the sign-in page, the mine tab's details, unread count and links,
 * the creations list with status badges and paging, notification rows, avatar upload and nickname
 * editing. Helpers read the sign-in helper's static instance by reflection, inflate the page
 * layout it registered, and read Glide's requested model from a view tag. Most tests build
 * HomeActivity, switch users through TestSupport.signIn and poll with waitFor, because app work
 * finishes asynchronously.
 */
package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.fragment;
import static com.collection.hobbist.TestSupport.like;
import static com.collection.hobbist.TestSupport.post;
import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.TestSupport.findText;
import static com.collection.hobbist.TestSupport.settle;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.common.utils.StringUtils;
import com.collection.hobbist.entity.UserEntity;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.HomeActivity;
import com.collection.hobbist.view.MineBuildActivity;
import com.collection.hobbist.view.MsgActivity;
import com.collection.hobbist.view.PersonalPostActivity;
import com.collection.hobbist.view.PostDetailActivity;
import com.collection.hobbist.view.PostEntryActivity;
import com.collection.hobbist.view.TapeListActivity;
import com.collection.hobbist.view.UserEditNameActivity;
import com.collection.hobbist.view.UserInfoActivity;
import com.collection.hobbist.view.fragment.MineFragment;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, the mine tab, my creations, notifications, avatar, nickname. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {
    /**
     * Each call builds and runs a new HomeActivity through create, start, resume and visible.
     * Earlier instances stay alive.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The stand-in sign-in page the app configured (the page keeps it while shown). */
    private static PhoneNumberAuthHelper authPage() throws Exception {
        // Reads the helper's static field named "instance" by reflection, so a test can reach the
        // page the app configured without holding a reference to it.
        java.lang.reflect.Field f = PhoneNumberAuthHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        return (PhoneNumberAuthHelper) f.get(null);
    }

    /**
     * Inflates the first registered XML page layout and lets its delegate bind the views. Each
     * call yields a new view tree, so clicks made on it reach only the listeners the delegate
     * attached.
     */
    private static View pageView(PhoneNumberAuthHelper page) {
        AuthRegisterXmlConfig cfg = page.getAuthRegisterXmlConfigs().get(0);
        View v = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(cfg.layoutId, null);
        cfg.delegate.attach(v);
        return v;
    }

    /** The address Glide was last asked to show in the view. */
    private static Object shownImage(View v) throws Exception {
        // The tag holds the view's current Glide request; its private model field is the value
        // handed to load().
        Object request = v.getTag(R.id.glide_custom_view_target_tag);
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /**
     * Walks up through parents with no stop at the root. The id must be on the view itself or on
     * one of its ancestors.
     */
    private static View ancestor(View v, int id) {
        while (v.getId() != id) v = (View) v.getParent();
        return v;
    }

    /**
     * Linear scan of Backend users by uid; returns null when none matches.
     */
    private static Backend.User user(String uid) {
        for (Backend.User u : Backend.data().users) if (u.uid.equals(uid)) return u;
        return null;
    }

    @Test
    public void phoneSignInFromTheMineTabKeepsTheUserAndBindsPush() {
        HomeActivity home = home();
        ViewPager2 pager = home.findViewById(R.id.coll_content_layout);
        // Signed out, this click starts sign-in instead of switching tabs. waitFor polls until the
        // account manager reports a session.
        home.findViewById(R.id.mine_layout).performClick();
        waitFor("phone sign-in", AccountManageUtils::isLogin);
        UserEntity user = AccountManageUtils.getUserInfo();
        assertEquals(user.uid, AccountManageUtils.getStringUid());
        assertTrue(user.loginName.length() > 0);
        home.findViewById(R.id.mine_layout).performClick();
        // The same click, now signed in, moves the pager to page index 2.
        assertEquals(2, pager.getCurrentItem());

        // A fresh HomeActivity is built before waiting for the push service's bound account to
        // equal the signed-in uid.
        home();
        waitFor("push account bound", () -> user.uid.equals(PushServiceFactory.getCloudPushService().getBoundAccount()));
    }

    @Test
    public void weChatSignInFromTheAddTile() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.collection_txt).performClick();
        waitFor("catalog", () -> findText(home.getWindow().getDecorView(), "+ Add") != null);
        // Signed out, the Add tile opens the sign-in page instead of the post editor.
        ancestor(findText(home.getWindow().getDecorView(), "+ Add"), R.id.item_home_coll_add_layout).performClick();
        pageView(authPage()).findViewById(R.id.login_weixin_img).performClick();
        waitFor("WeChat sign-in", AccountManageUtils::isLogin);
        // The Backend record made by the WeChat path has a login name starting with "wx-".
        assertTrue(user(AccountManageUtils.getStringUid()).login.startsWith("wx-"));
        settle(300);
        ancestor(findText(home.getWindow().getDecorView(), "+ Add"), R.id.item_home_coll_add_layout).performClick();
        // After signing in and settling, the same tile starts PostEntryActivity.
        assertEquals(PostEntryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void signInPageOffsetsAreInDpOnADenseScreen() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.mine_layout).performClick();
        PhoneNumberAuthHelper page = authPage();
        // At xxhdpi the density is 3.0, and it scales the expected pixel margin.
        float density = home.getResources().getDisplayMetrics().density;
        int button = (Integer) page.getAuthUIConfig().get("logBtnOffsetY");
        int otherLogin = ((RelativeLayout.LayoutParams) pageView(page).findViewById(R.id.other_login_layout).getLayoutParams()).topMargin;
        // The button sits 3 units down in dp, the other-login block 12 units down in pixels.
        assertEquals(otherLogin, button * 4 * density, 1);
        // Compared as the raw integer stored in the UI config map.
        assertEquals(23, page.getAuthUIConfig().get("privacyOffsetY_B"));
    }

    @Test
    public void leavingTheSignInPageChangesNothing() throws Exception {
        HomeActivity home = home();
        ViewPager2 pager = home.findViewById(R.id.coll_content_layout);
        home.findViewById(R.id.mine_layout).performClick();
        // Covers the first way out: the page's own control code reaches the click listener
        // directly, with no view involved.
        authPage().getUIClickListener().onClick("700000", home, "");
        settle(500);
        assertFalse(AccountManageUtils.isLogin());
        // No dialog is left showing after the page closes, and the pager is still on page 0.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, pager.getCurrentItem());

        home.findViewById(R.id.mine_layout).performClick();
        // Covers the second way out: the close button inflated on the page view.
        pageView(authPage()).findViewById(R.id.btn_close).performClick();
        settle(500);
        assertFalse(AccountManageUtils.isLogin());
        // Still signed out, so the dynamics tab leaves the pager on page 0.
        home.findViewById(R.id.dynamics_txt).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void mineTabShowsTheUserTheUnreadCountAndItsLinks() {
        HomeActivity home = home();
        String owner = "owner-" + UUID.randomUUID();
        signIn(home, owner);
        String uid = AccountManageUtils.getStringUid();
        // The Backend record's mobile is changed, then the owner signs in again. The tab later
        // shows exactly this masked value.
        user(uid).mobile = "138****4321";
        signIn(home, owner);
        String postId = post("mine tab", false);
        signIn(home, "fan-" + UUID.randomUUID());
        // A like from a second user gives the owner exactly one unread notification.
        like(postId);
        signIn(home, owner);

        home = home();
        home.findViewById(R.id.mine_layout).performClick();
        View mine = fragment(home, MineFragment.class).getView();
        assertEquals(user(uid).nickname, ((TextView) mine.findViewById(R.id.mine_name_txt)).getText().toString());
        assertEquals("138****4321", ((TextView) mine.findViewById(R.id.mine_phone_txt)).getText().toString());
        TextView unread = mine.findViewById(R.id.mine_msg_num);
        waitFor("unread count", () -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());

        // Pairs each link id with the screen it should start, by index. Only the posts link (index
        // 3) must also pass the owner's uid as intent_uid.
        int[] ids = {R.id.mine_build_txt, R.id.mine_layout, R.id.mine_msg_layout, R.id.mine_post_txt};
        Class<?>[] screens = {MineBuildActivity.class, UserInfoActivity.class, MsgActivity.class, PersonalPostActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 3) assertEquals(uid, next.getStringExtra("intent_uid"));
        }
    }

    @Test
    public void myCreationsShowTheReviewBadgeAndOpenTheItem() {
        HomeActivity home = home();
        signIn(home, "maker-" + UUID.randomUUID());
        String[] names = {"Reviewing " + UUID.randomUUID(), "Rejected " + UUID.randomUUID()};
        String oldest = "Oldest " + UUID.randomUUID();
        // Nine creations come first, with index 0 named as the oldest. The two named ones follow,
        // for eleven in all, so the oldest lies beyond the first page.
        for (int i = 0; i < 9; i++) {
            Map<String, String> item = new HashMap<>();
            item.put("item_type", Backend.data().types.get(0).item_type);
            item.put("uid", AccountManageUtils.getStringUid());
            item.put("item_name", i == 0 ? oldest : "Filler " + i);
            CollecWorldApplication.Companion.getApp().getHomeApi().createItem(item).blockingFirst();
        }
        for (String name : names) {
            Map<String, String> item = new HashMap<>();
            item.put("item_type", Backend.data().types.get(0).item_type);
            item.put("uid", AccountManageUtils.getStringUid());
            item.put("item_name", name);
            CollecWorldApplication.Companion.getApp().getHomeApi().createItem(item).blockingFirst();
        }
        // Assumes createItem appends to Backend's item list, so the last entry is the rejected one
        // just created. Setting verified to 2 is what gives it the rejected badge.
        Backend.Item rejected = Backend.data().items.get(Backend.data().items.size() - 1);
        rejected.verified = 2;

        MineBuildActivity builds = TestSupport.launch(MineBuildActivity.class, null);
        View root = builds.getWindow().getDecorView();
        waitFor("my creations", () -> findText(root, names[0]) != null);
        View reviewing = ancestor(findText(root, names[0]), R.id.mine_build_layout);
        View refused = ancestor(findText(root, names[1]), R.id.mine_build_layout);
        assertNotNull(findText(reviewing, str(R.string.reviewed_title)));
        assertNotNull(findText(refused, str(R.string.rejected_title)));

        // Opening a creation starts TapeListActivity with that item's id and type as extras.
        refused.performClick();
        Intent open = shadowOf(builds).getNextStartedActivity();
        assertEquals(TapeListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(rejected.id, open.getStringExtra("intent_info_item_id"));
        assertEquals(rejected.item_type, open.getStringExtra("intent_coll_world_type"));

        // the eleventh creation is on the second page
        RecyclerView list = builds.findViewById(R.id.mine_build_recycler_view);
        // Each poll scrolls far down, which lets the list load its next page until the oldest name
        // appears.
        waitFor("second page", () -> {
            list.scrollBy(0, 100000);
            return findText(root, oldest) != null;
        });
    }

    @Test
    public void notificationsOpenThePostAndComingBackClearsThem() {
        HomeActivity home = home();
        String owner = "owner-" + UUID.randomUUID();
        signIn(home, owner);
        String postId = post("notify me", false);
        String fan = "fan-" + UUID.randomUUID();
        signIn(home, fan);
        like(postId);
        String fanName = user(AccountManageUtils.getStringUid()).nickname;
        signIn(home, owner);

        // The owner's message list is expected to show one row for the fan, with a count of 1.
        MsgActivity msgs = TestSupport.launch(MsgActivity.class, null);
        View root = msgs.getWindow().getDecorView();
        waitFor("notification row", () -> findText(root, fanName) != null);
        View row = ancestor(findText(root, fanName), R.id.msg_layout);
        TextView num = row.findViewById(R.id.msg_num);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("1", num.getText().toString());

        row.performClick();
        Intent open = shadowOf(msgs).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(postId, open.getStringExtra("intent_post_id"));
        // Extra 1 asks the detail screen to open on its message part. The -1 default makes a
        // missing extra fail the assertion.
        assertEquals(1, open.getIntExtra("intent_show_msg_fragment", -1));

        PostDetailActivity detail = TestSupport.launch(PostDetailActivity.class, open);
        detail.onBackPressed();
        // The row is looked up again on each poll because the list may rebind after returning. The
        // badge must end up GONE.
        waitFor("cleared badge", () -> {
            TextView n = findText(root, fanName);
            return n != null && ancestor(n, R.id.msg_layout).findViewById(R.id.msg_num).getVisibility() == View.GONE;
        });
    }

    @Test
    public void pickedAvatarIsUploadedAndShownHereAndInTheMineTab() throws Exception {
        signIn(home(), "face-" + UUID.randomUUID());
        HomeActivity home = home();
        home.findViewById(R.id.mine_layout).performClick();
        // Storage permissions are granted up front so the picker path goes on. An 8x8 PNG in the
        // cache directory is the picked file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        UserInfoActivity info = TestSupport.launch(UserInfoActivity.class, null);
        info.findViewById(R.id.mine_avatar_layout).performClick();
        // Opens the avatar popup and picks the album choice, which registers the picker's result
        // listener.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_picture_album).performClick();
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(png.getPath());
        picked.setCut(true);
        // Marked as cut with the cut path pointing at the same PNG, so whichever path the app
        // uploads, the file exists.
        picked.setCutPath(png.getPath());
        picked.setFileName("face.png");
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));

        String uid = AccountManageUtils.getStringUid();
        // Stored avatars end in "/<uid>/face.png".
        waitFor("new avatar saved", () -> user(uid).avatar.endsWith("/" + uid + "/face.png"));
        String url = user(uid).avatar;
        assertTrue(url, url.startsWith(System.getProperty("hobbist.oss.endpoint") + "/"));
        // The object key is the URL minus the endpoint and slash. For example, an endpoint E and a
        // URL "E/u1/face.png" give the key "u1/face.png", which must be among Backend's files.
        assertTrue(Backend.data().files.containsKey(url.substring(System.getProperty("hobbist.oss.endpoint").length() + 1)));
        waitFor("user refreshed", () -> url.equals(AccountManageUtils.getUserInfo().avatar));
        assertEquals(str(R.string.update_success), TestSupport.latestToast());
        // Both the info screen and the mine tab must have asked Glide for the new URL.
        assertEquals(url, shownImage(info.findViewById(R.id.mine_avatar)));
        assertEquals(url, shownImage(fragment(home, MineFragment.class).getView().findViewById(R.id.mine_avatar_img)));
    }

    @Test
    public void newNicknameIsSavedThroughUpUser() {
        signIn(home(), "named-" + UUID.randomUUID());
        HomeActivity home = home();
        home.findViewById(R.id.mine_layout).performClick();
        String uid = AccountManageUtils.getStringUid();
        UserInfoActivity info = TestSupport.launch(UserInfoActivity.class, null);
        info.findViewById(R.id.mine_name_layout).performClick();
        // The nickname editor is started for a result, carrying the current nickname as nick_name.
        // Peeking leaves the intent queued.
        Intent ask = shadowOf(info).peekNextStartedActivityForResult().intent;
        assertEquals(user(uid).nickname, ask.getStringExtra("nick_name"));

        UserEditNameActivity edit = TestSupport.launch(UserEditNameActivity.class, ask);
        String name = "Nick " + uid;
        ((EditText) edit.findViewById(R.id.user_edit_name)).setText(name);
        edit.getRightTxt().performClick();
        assertTrue(edit.isFinishing());
        // The editor's result is handed back by hand, as the framework would on return. waitFor
        // then checks Backend, the mine tab and the info screen.
        shadowOf(info).receiveResult(ask, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("nickname saved", () -> name.equals(user(uid).nickname));
        TextView mineName = fragment(home, MineFragment.class).getView().findViewById(R.id.mine_name_txt);
        waitFor("mine tab renamed", () -> name.equals(mineName.getText().toString()));
        assertEquals(name, ((TextView) info.findViewById(R.id.mine_name)).getText().toString());
    }

    @Test
    public void nicknameTextLosesItsEmojiAndChineseIsFound() {
        // The all-escaped input filters to empty, and the plain prefix survives.
        assertEquals("", StringUtils.filterEmoji("\uD83D\uDE00\uD83C\uDF89"));
        assertEquals("Tom", StringUtils.filterEmoji("Tom\uD83D\uDE00"));
        // One matching character in a mixed string is enough for true.
        assertTrue(StringUtils.isChinese("Tom \u6C64\u59C6"));
        assertFalse(StringUtils.isChinese("Tom"));
    }

    @Test
    public void newNicknameAfterAnAvatarLeftUnuploadedKeepsTheSavedAvatar() throws Exception {
        signIn(home(), "shy-" + UUID.randomUUID());
        String uid = AccountManageUtils.getStringUid();
        String avatar = user(uid).avatar;
        UserInfoActivity info = TestSupport.launch(UserInfoActivity.class, null);
        info.findViewById(R.id.mine_avatar_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_picture_album).performClick();
        // The picture list comes from CatalogueJobsTest.pictures.
        PictureSelectionConfig.listener.onResult(CatalogueJobsTest.pictures("shy.png"));
        // the gallery permission is refused, so the picked avatar is never uploaded
        waitFor("gallery permission asked", () -> shadowOf(info).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(info).getLastRequestedPermission();
        // Returns a single denial to the activity's permission callback.
        info.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        while (shadowOf(info).getNextStartedActivityForResult() != null) ;

        // The loop above drained every queued for-result start, so the peek below sees the
        // nickname editor rather than an earlier launch.
        info.findViewById(R.id.mine_name_layout).performClick();
        Intent ask = shadowOf(info).peekNextStartedActivityForResult().intent;
        UserEditNameActivity edit = TestSupport.launch(UserEditNameActivity.class, ask);
        String name = "Shy " + uid;
        ((EditText) edit.findViewById(R.id.user_edit_name)).setText(name);
        edit.getRightTxt().performClick();
        shadowOf(info).receiveResult(ask, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor("nickname saved", () -> name.equals(user(uid).nickname));
        // Saving the name leaves the Backend avatar equal to the one recorded before the picker
        // ran.
        assertEquals(avatar, user(uid).avatar);
    }

    @Test
    public void emptyOrUnchangedNicknameIsRefused() {
        Intent ask = new Intent().putExtra("nick_name", "Same");
        UserEditNameActivity edit = TestSupport.launch(UserEditNameActivity.class, ask);
        // Submitting the unchanged text shows the nick_name_same toast.
        edit.getRightTxt().performClick();
        assertEquals(str(R.string.nick_name_same), TestSupport.latestToast());
        edit.findViewById(R.id.user_edit_delete).performClick();
        // After the delete control clears the field, submitting shows the nickName_none toast.
        // Neither refusal finishes the activity.
        edit.getRightTxt().performClick();
        assertEquals(str(R.string.nickName_none), TestSupport.latestToast());
        assertFalse(edit.isFinishing());
    }
}

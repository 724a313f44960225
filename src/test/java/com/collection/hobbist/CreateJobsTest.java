/*
 * Fills in the new-entry and new-item forms as a user would and checks what reaches Backend. It
 * covers refusals while the form is incomplete, the item row a submit creates, and the cover file,
 * which is stored and served back over HTTP. The helpers find a form row by its label, scrolling
 * through the form because only bound rows can be found, and submitAccepted expects a new item
 * appended at the end of Backend.data().items. Tests that change shared Backend data undo the
 * change in finally.
 */
package com.collection.hobbist;

import static com.collection.hobbist.TestSupport.str;
import static com.collection.hobbist.CatalogueJobsTest.pickFromAlbum;
import static com.collection.hobbist.CatalogueJobsTest.pictures;
import static com.collection.hobbist.CatalogueJobsTest.row;
import static com.collection.hobbist.CatalogueJobsTest.signedInHome;
import static com.collection.hobbist.TestSupport.findText;
import static com.collection.hobbist.TestSupport.launch;
import static com.collection.hobbist.TestSupport.settle;
import static com.collection.hobbist.TestSupport.signIn;
import static com.collection.hobbist.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.collection.hobbist.common.utils.AccountManageUtils;
import com.collection.hobbist.entity.MineBuildEntity;
import com.collection.hobbist.standin.Backend;
import com.collection.hobbist.view.PostEntryActivity;
import com.collection.hobbist.view.PostEntrySecondActivity;
import com.collection.hobbist.view.base.BaseActivity;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Proposing a new entry in a type and a new item in a class. */
@RunWith(AppTestRunner.class)
public class CreateJobsTest {
    /** The form row whose label contains desc, scrolled into view. */
    static View rowOf(RecyclerView form, String desc) {
        // The label is checked before each scroll, so a row already on screen costs no scroll. The
        // form is walked one position at a time, up to itemCount + 1 tries.
        for (int p = 0; p <= form.getAdapter().getItemCount(); p++) {
            TextView label = findText(form, desc);
            if (label != null) return row(label);
            form.scrollToPosition(p);
            settle(60);
        }
        // The label was not found at any scroll position.
        throw new AssertionError("no row " + desc);
    }

    /**
     * The text is set on the row's edit field directly, with no key events.
     */
    static void type(RecyclerView form, String desc, String text) {
        ((EditText) rowOf(form, desc).findViewById(R.id.view_add_entry_edit)).setText(text);
    }

    static void choose(RecyclerView form, String desc, int option) {
        // Tapping a choice row opens a list dialog, and the option is picked by index. In these
        // tests, Length option 1 gives C60 and option 2 gives C90.
        rowOf(form, desc).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        settle(100);
    }

    static void submitRefused(BaseActivity screen, int hint) {
        // Old toasts are cleared so the assertion sees only the toast from this click.
        ShadowToast.reset();
        screen.getRightTxt().performClick();
        assertEquals(str(hint), TestSupport.latestToast());
    }

    /** Submits, waits for the under-review notice, confirms it and returns the created item. */
    static Backend.Item submitAccepted(Activity screen) {
        int before = Backend.data().items.size();
        ((BaseActivity) screen).getRightTxt().performClick();
        // Waits until the latest dialog is showing and holds the under-review text.
        waitFor("under review", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), str(R.string.reviewing_hing)) != null);
        // Confirming the notice must finish the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_confirm).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(before + 1, Backend.data().items.size());
        // The new item is taken to be the one appended at index before.
        return Backend.data().items.get(before);
    }

    static void pickCover(RecyclerView form, String desc) throws IOException {
        rowOf(form, desc).performClick();
        // A unique file name per call keeps covers from different tests apart in the cache dir and
        // the store.
        pickFromAlbum(pictures("cover-" + UUID.randomUUID() + ".png"));
    }

    static Intent entryIntent(Class<?> cls, String name, String type) {
        // Carries the type, or class, name and the item type, as the catalogue and class screens
        // pass them.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intent_world_detail_name", name).putExtra("intent_coll_world_type", type);
    }

    @Test
    public void newEntryFormIsFilledUploadedUnderReviewAndInMyCreations() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signedInHome();
        String me = AccountManageUtils.getStringUid();
        PostEntryActivity entry = launch(PostEntryActivity.class, entryIntent(PostEntryActivity.class, "Cassettes", "tape"));
        RecyclerView form = entry.findViewById(R.id.entry_recycler_view);
        waitFor("form", () -> findText(form, "Class") != null);
        // An empty form is refused with the content hint.
        submitRefused(entry, R.string.check_content_hint);

        String name = "Entry " + UUID.randomUUID();
        type(form, "Class", "Boxed sets");
        type(form, "Name", name);
        choose(form, "Length", 1);
        assertEquals("C60", ((TextView) rowOf(form, "Length").findViewById(R.id.view_add_entry_value)).getText().toString());
        rowOf(form, "Release date").performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 4 is May and the row shows "1987.05".
        date.updateDate(1987, 4, 10);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        assertEquals("1987.05", ((TextView) rowOf(form, "Release date").findViewById(R.id.view_add_entry_value)).getText().toString());
        submitRefused(entry, R.string.check_content_hint); // the cover is required too
        pickCover(form, "Cover");

        Backend.Item made = submitAccepted(entry);
        assertEquals(me, made.uid);
        assertEquals(name, made.item_name);
        assertEquals("Boxed sets", made.cls);
        assertEquals("C60", made.type_tag);
        assertEquals("1987.05", made.release_year);
        // A new entry stays unapproved, with verified 0, so approved() in CatalogueJobsTest does
        // not count it.
        assertEquals(0, made.verified);

        // Page 1 of the user's creations, read through the app's own API; blockingFirst waits for
        // the response, and the newest creation is first.
        MineBuildEntity mine = CollecWorldApplication.Companion.getApp().getMineApi().getMineBuild(1, me).blockingFirst().data.get(0);
        assertEquals(name, mine.item_name);
        assertEquals(0, mine.verified);
        assertEquals(made.cover, mine.oss_url);
        assertTrue(mine.oss_url.startsWith(System.getProperty("hobbist.oss.endpoint") + "/hobbist/"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        // Fetches the cover over HTTP and compares it byte for byte with what Backend stored under
        // the URL's path.
        try (InputStream in = new URL(mine.oss_url).openStream()) {
            for (int b; (b = in.read()) >= 0; ) served.write(b);
        }
        assertArrayEquals(Backend.data().files.get(mine.oss_url.substring(System.getProperty("hobbist.oss.endpoint").length() + 1)), served.toByteArray());
    }

    @Test
    public void newEntryWithoutAClassNameIsPostedWhenSubmittedAgainAfterSigningIn() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // No name extra, and no sign-in before the form is filled.
        PostEntryActivity entry = launch(PostEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), PostEntryActivity.class).putExtra("intent_coll_world_type", "tape"));
        RecyclerView form = entry.findViewById(R.id.entry_recycler_view);
        waitFor("form", () -> findText(form, "Class") != null);
        String name = "Entry " + UUID.randomUUID();
        type(form, "Class", "Boxed sets");
        type(form, "Name", name);
        choose(form, "Length", 0);
        pickCover(form, "Cover");
        // signed out, the server refuses the entry once its cover is uploaded; signed in, the second submit goes through
        ShadowToast.reset();
        entry.getRightTxt().performClick();
        // The refusal shows as the generic fail_request toast.
        waitFor("refused", () -> str(R.string.fail_request).equals(TestSupport.latestToast()));
        // Signs in on the same screen; the filled form, cover included, is submitted again
        // unchanged.
        signIn(entry, "x-" + UUID.randomUUID());
        Backend.Item made = submitAccepted(entry);
        assertEquals(name, made.item_name);
        assertTrue(Backend.data().files.containsKey(made.cover.substring(System.getProperty("hobbist.oss.endpoint").length() + 1)));
    }

    @Test
    public void newItemInAClassNeedsItsRequiredRowsAndIsUnderReview() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signedInHome();
        PostEntrySecondActivity entry = launch(PostEntrySecondActivity.class, entryIntent(PostEntrySecondActivity.class, "Rock", "tape"));
        RecyclerView form = entry.findViewById(R.id.entry_recycler_view);
        waitFor("form", () -> findText(form, "Name") != null);
        // A form for an item in a class has no Class row.
        assertEquals(null, findText(form, "Class"));
        choose(form, "Length", 2);
        pickCover(form, "Cover");
        submitRefused(entry, R.string.check_content_hint); // no name yet

        String name = "Item " + UUID.randomUUID();
        type(form, "Name", name);
        Backend.Item made = submitAccepted(entry);
        assertEquals(name, made.item_name);
        assertEquals("Rock", made.cls);
        // Length option 2 is stored as C90.
        assertEquals("C90", made.type_tag);
        assertEquals(AccountManageUtils.getStringUid(), made.uid);
        assertTrue(made.cover.startsWith(System.getProperty("hobbist.oss.endpoint") + "/hobbist/"));
    }

    @Test
    public void newItemFormThatFailsToLoadEndsItsSpinnerAndSaysSo() {
        Backend.Type broken = new Backend.Type();
        broken.item_type = "broken-" + UUID.randomUUID();
        broken.options = null; // the stand-in answers HTTP 500 for this type's form
        Backend.data().types.add(broken);
        try {
            PostEntrySecondActivity entry = launch(PostEntrySecondActivity.class, entryIntent(PostEntrySecondActivity.class, "Rock", broken.item_type));
            RecyclerView form = entry.findViewById(R.id.entry_recycler_view);
            // A failed form load leaves the no-data view in the list.
            waitFor("no-data view", () -> findText(form, str(R.string.base_none_data_hint)) != null);
            // The loading dialog must be closed, not left spinning.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(str(R.string.none_data), TestSupport.latestToast());
        } finally {
            Backend.data().types.remove(broken);
        }
    }

    @Test
    public void newItemWhoseRowsAreAllOptionalIsAccepted() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        signedInHome();
        List<Backend.Option> rows = Backend.data().types.stream().filter(t -> t.item_type.equals("tape")).findFirst().get().options;
        // Each tape option's optional value goes up by one and back down in finally, so the shared
        // tape form is unchanged for later tests.
        rows.forEach(o -> o.optional++);
        try {
            PostEntrySecondActivity entry = launch(PostEntrySecondActivity.class, entryIntent(PostEntrySecondActivity.class, "Rock", "tape"));
            RecyclerView form = entry.findViewById(R.id.entry_recycler_view);
            waitFor("form", () -> findText(form, "Name") != null);
            String name = "Item " + UUID.randomUUID();
            type(form, "Name", name);
            pickCover(form, "Cover");
            // With only a name and a cover, the submit must still be accepted.
            assertEquals(name, submitAccepted(entry).item_name);
        } finally {
            rows.forEach(o -> o.optional--);
        }
    }
}

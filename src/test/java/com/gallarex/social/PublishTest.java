/*
 * Walks the post-publishing flow under Robolectric against the test backend. Photos enter a fake
 * MediaStore, the image picker lists them, the publish screen uploads them into a topic, and the
 * server's feed lists are read back. MediaProvider is registered before every test and stores the
 * rows addPhoto inserts. It answers the picker newest first, which fixes which grid cell holds
 * which photo. Each step builds the next screen from the intent popped by next, and results are
 * forged with receiveResult, since the picker and the topic list are never returned from on their
 * own. find and rowWith search the view trees those screens render.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elrimex.picker.ImageGridActivity;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.ExploreImageActivity;
import com.gallarex.social.view.activity.PublishActivity;
import com.gallarex.social.view.activity.TopicActivity;
import com.gallarex.social.view.activity.feed.ListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.feed.Topic;
import app.feed.model.Feed;

/** J10: publish a post with photos from the image picker into a topic. */
public class PublishTest extends TestBackend {

    /** The device's media provider: keeps inserted rows and answers the picker's query, newest first. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Newest row first: index 0 always holds the latest insert.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A copy is stored, so later changes to the caller's values do not reach the row.
            rows.add(0, new ContentValues(values));
            // The id is the count after inserting, so three inserts get ids 1, 2 and 3 even though
            // the third sits at index 0.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection; selection and sort order are ignored, so
            // rows come back in the reverse of insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                // A column the row never set comes back as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() {
        // Registered afresh before each test, so every test starts with an empty list of rows.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** Saves a photo file and adds it to the MediaStore, as the camera app would. */
    static String addPhoto(String name) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // The file's content is only the text "jpeg " plus the name, so files differ by content
        // and size.
        File file = new File(app.getExternalFilesDir("DCIM"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("jpeg " + name).getBytes());
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "DCIM");
        // DATE_ADDED is in seconds, hence the millisecond clock divided by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        // Inserting through the resolver lands in MediaProvider and puts this photo at the head of
        // its rows.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    /** Location allowed and a network fix known, so lists can page and reload. */
    static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        locatedAt(120.19, 30.26);
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent next;
        do {
            // permission requests show up as started intents without a component
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // If the queue runs out, next is null here; a wrong class fails the assertion.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static ViewGroup list(Activity a, int id) {
        return a.findViewById(id);
    }

    /** The first view of that type (with that text) under root, depth first. */
    static <T extends View> T find(View root, Class<T> type, String... text) {
        // Root is checked before its children, so the first match in a depth-first pre-order walk
        // wins; when text is given, root is cast to TextView, so T must be a TextView type such as
        // Button.
        if (type.isInstance(root) && (text.length == 0 || ((TextView) root).getText().toString().equals(text[0]))) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list's row showing that text. */
    static View rowWith(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // The list's direct child is returned even when the matching text sits deep inside the
            // row.
            if (find(list.getChildAt(i), TextView.class, text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static List<Feed> topicFeeds(long topicId) {
        // Reads the feed straight from the backend, bypassing the screens.
        return ApiClient.instance.getApiService().getTopicFeedList(0, topicId, 0, 20).toBlocking().single().getData();
    }

    @Test
    public void picksTwoPhotosChoosesATopicAndPublishes() throws IOException {
        signIn("13730000011", "小发", "女");
        allowLocation();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Inserted as a, b, c, so the provider holds c, b, a in that order.
        addPhoto("a.jpg");
        addPhoto("b.jpg");
        addPhoto("c.jpg");
        // Two topics: the post starts in here and is moved to there before publishing.
        long here = SERVER.addTopic("晒晒周末", "周末做了什么", "");
        long there = SERVER.addTopic("看书", "最近在读", "");
        Topic topic = ApiClient.instance.getApiService().getTopic(here).toBlocking().single().getData();

        TopicActivity topicActivity = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("data", topic)).setup().get();
        topicActivity.findViewById(R.id.mPublishLayout).performClick();
        // Tapping publish inside a topic opens the picker first.
        Intent pick = next(topicActivity, ImageGridActivity.class);

        // the picker: grid of the MediaStore's images, newest first after the camera tile
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ViewGroup cells = list(grid, R.id.recyclerView);
        // Four cells: the camera tile plus the three photos.
        waitFor(() -> cells.getChildCount() == 4);
        // Cells 2 and 3 are b.jpg and a.jpg, the two older photos.
        cells.getChildAt(2).findViewById(R.id.imageView).performClick();
        cells.getChildAt(3).findViewById(R.id.imageView).performClick();
        grid.findViewById(R.id.doneButton).performClick();
        assertTrue(grid.isFinishing());
        // 1004 is the picker's result code; its intent is passed unchanged to the topic screen.
        assertEquals(1004, shadowOf(grid).getResultCode());
        shadowOf(topicActivity).receiveResult(pick, 1004, shadowOf(grid).getResultIntent());

        // the publish screen with both photos and the topic preset
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, next(topicActivity, PublishActivity.class)).setup().get();
        ViewGroup photos = list(publish, R.id.mList);
        // Two photos plus the add tile.
        assertEquals(3, photos.getChildCount());
        photos.getChildAt(1).findViewById(R.id.mImage).performClick();
        ExploreImageActivity preview = Robolectric.buildActivity(ExploreImageActivity.class, next(publish, ExploreImageActivity.class)).setup().get();
        // The tapped cell is the second photo of two, and the preview counts from 1.
        assertEquals("2 / 2", ((TextView) preview.findViewById(R.id.mTitleText)).getText().toString());

        // members only
        publish.findViewById(R.id.mSecretMenu).performClick();
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Setting the wheel to 1 and confirming makes the post secret, which getSecret checks
        // after publishing.
        find(picker, NumberPicker.class).setValue(1);
        find(picker, Button.class, publish.getString(R.string.text_confirm)).performClick();

        // choose the other topic from the list of all topics
        publish.findViewById(R.id.mTopicMenu).performClick();
        Intent choose = next(publish, ListActivity.class);
        ListActivity topics = Robolectric.buildActivity(ListActivity.class, choose).setup().get();
        ViewGroup rows = list(topics, R.id.mList);
        waitFor(() -> rows.getChildCount() > 0);
        // Topic rows show the title wrapped in # signs.
        rowWith(rows, "#看书#").performClick();
        assertTrue(topics.isFinishing());
        // The list's result reaches the publish screen and replaces the preset topic, which is why
        // here ends up empty.
        shadowOf(publish).receiveResult(choose, Activity.RESULT_OK, shadowOf(topics).getResultIntent());

        ((TextView) publish.findViewById(R.id.mContentInput)).setText("读完一本书");
        publish.findViewById(R.id.txt_fb).performClick();
        // Publishing runs asynchronously; the screen finishes only after it succeeds.
        waitFor(publish::isFinishing);
        List<Feed> posted = topicFeeds(there);
        assertEquals(1, posted.size());
        assertEquals(2, posted.get(0).getMedium().size());
        // Media entries are server paths under "files/", so the photos were uploaded and not sent
        // as local paths.
        assertTrue(posted.get(0).getMedium().get(0).startsWith("files/"));
        assertTrue(posted.get(0).getSecret());
        assertEquals(0, topicFeeds(here).size());

        // the chosen topic's page lists the post
        TopicActivity chosen = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("data",
                ApiClient.instance.getApiService().getTopic(there).toBlocking().single().getData())).setup().get();
        // The chosen topic's list shows the tag and the text joined into one string.
        waitFor(() -> find(list(chosen, R.id.mList), TextView.class, "#看书#读完一本书") != null);
        assertEquals("1", ((TextView) chosen.findViewById(R.id.mJoinCount)).getText().toString());
    }

    @Test
    public void aPostNeedsAPhotoAndTakesAtMostNine() throws IOException {
        long me = signIn("13730000012", "小空", "男").getId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> nine = new ArrayList<>();
        // Inserting at index 0 builds the list newest first, p9 down to p0; dropping the head
        // leaves p8 to p0, nine paths, while the provider still holds all ten.
        for (int i = 0; i < 10; i++) nine.add(0, addPhoto("p" + i + ".jpg"));
        nine.remove(0);

        // no photo: refused, nothing is sent
        PublishActivity empty = Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("data", new ArrayList<String>())).setup().get();
        ((TextView) empty.findViewById(R.id.mContentInput)).setText("只有文字");
        empty.findViewById(R.id.txt_fb).performClick();
        // With no photo the screen refuses before sending anything, so the member's own feed list
        // stays empty.
        assertEquals(empty.getString(R.string.text_publish_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        assertEquals(0, ApiClient.instance.getApiService().getFeedList(0, 0, me, null, 20, 0, 0).toBlocking().single().getData().size());

        // nine photos leave no add tile; removing one brings it back
        PublishActivity full = Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("data", nine)).setup().get();
        ViewGroup photos = list(full, R.id.mList);
        // Nine photos fill every cell, and the ninth shows its remove button, so there is no add
        // tile.
        assertEquals(9, photos.getChildCount());
        assertEquals(View.VISIBLE, photos.getChildAt(8).findViewById(R.id.mRemoveImage).getVisibility());
        // Removing p8 keeps nine cells: eight photos plus the add tile in the ninth cell, which
        // has no remove button.
        photos.getChildAt(0).findViewById(R.id.mRemoveImage).performClick();
        assertEquals(9, photos.getChildCount());
        assertEquals(View.GONE, photos.getChildAt(8).findViewById(R.id.mRemoveImage).getVisibility());

        // the picker gets the eight, takes one more and refuses a tenth
        photos.getChildAt(8).findViewById(R.id.mImage).performClick();
        Intent pick = next(full, ImageGridActivity.class);
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ViewGroup cells = list(grid, R.id.recyclerView);
        // Eleven cells: the camera tile and all ten photos.
        waitFor(() -> cells.getChildCount() == 11);
        // Cells 1 and 2 are p9 and p8, both unselected; the first raises the picker's selection
        // from eight to nine, the second hits the limit, so the latest toast is the max-selected
        // message for 9.
        cells.getChildAt(1).findViewById(R.id.imageView).performClick();
        cells.getChildAt(2).findViewById(R.id.imageView).performClick();
        assertEquals(grid.getString(R.string.picker_max_selected, 9), ShadowToast.getTextOfLatestToast());
        grid.findViewById(R.id.doneButton).performClick();
        shadowOf(full).receiveResult(pick, 1004, shadowOf(grid).getResultIntent());
        // Back to nine photos, and no add tile.
        assertEquals(9, photos.getChildCount());
        assertEquals(View.VISIBLE, photos.getChildAt(8).findViewById(R.id.mRemoveImage).getVisibility());
    }

    @Test
    public void aFailedPublishShowsWhyAndStays() throws IOException {
        long me = signIn("13730000013", "小封", "女").getId();
        ArrayList<String> photos = new ArrayList<>(List.of(addPhoto("x.jpg"), addPhoto("y.jpg")));
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("data", photos)).setup().get();

        // a picked file that has gone away fails the upload
        new File(photos.get(1)).delete();
        publish.findViewById(R.id.txt_fb).performClick();
        // The progress dialog closes when the attempt ends; the toast then names the missing file.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("y.jpg"));
        assertFalse(publish.isFinishing());

        // the backend refuses a banned member's post
        list(publish, R.id.mList).getChildAt(1).findViewById(R.id.mRemoveImage).performClick();
        // The backend now refuses this member; the screen shows the server's message and stays
        // open.
        SERVER.banUser(me, false);
        publish.findViewById(R.id.txt_fb).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("账号已被封禁", ShadowToast.getTextOfLatestToast());
        assertFalse(publish.isFinishing());
    }
}

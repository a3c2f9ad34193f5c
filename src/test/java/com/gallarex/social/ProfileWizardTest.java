package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.register.BirthdayActivity;
import com.gallarex.social.view.activity.register.GenderSelectActivity;
import com.gallarex.social.view.activity.register.HeadImgActivity;
import com.gallarex.social.view.activity.register.NickActivity;
import com.gallarex.social.view.activity.user.JoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.model.filter.Auth;
import app.model.filter.User;

/** J3: create a profile (gender, birthday, avatar upload, nick) after a first sign-in. */
public class ProfileWizardTest extends TestBackend {

    /** The gallery: one image row per content uri, its DATA column the file a test wrote. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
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

    /** A first sign-in: the new user (status 1) as SmsActivity2 hands it to the wizard. */
    static User newUser(String phone) {
        ImRepository api = ApiClient.instance.getApiService();
        api.getAuthCode(phone).toBlocking().single();
        Auth auth = api.getAuth(phone, SERVER.lastSmsCode(phone)).toBlocking().single().getData();
        AuthStore.INSTANCE.saveAuth(auth);
        return api.getUser(auth.getUserId()).toBlocking().single().getData();
    }

    static Intent next(Activity from, Class<?> expected) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the avatar, "photo" in the popup, and hands back a gallery pick of a real file. */
    static void pickAvatar(HeadImgActivity head, byte[] image) throws Exception {
        File file = new File(head.getCacheDir(), "avatar.jpg");
        Files.write(file.toPath(), image);
        Gallery.path = file.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        head.findViewById(R.id.img_head_img).performClick();
        head.findViewById(R.id.txt_photo).performClick();
        Intent pick = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    @Test
    public void wizardSavesTheProfileAndLeadsToTheJoinFee() throws Exception {
        User user = newUser("13700000301");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenderSelectActivity.class).putExtra("user", user);
        GenderSelectActivity gender = Robolectric.buildActivity(GenderSelectActivity.class, intent).setup().get();
        gender.findViewById(R.id.img_girl).performClick();
        gender.findViewById(R.id.txt_next).performClick();

        BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, next(gender, BirthdayActivity.class)).setup().get();
        birthday.findViewById(R.id.txt_next).performClick();

        HeadImgActivity head = Robolectric.buildActivity(HeadImgActivity.class, next(birthday, HeadImgActivity.class)).setup().get();
        pickAvatar(head, new byte[]{1, 2, 3, 4});
        waitFor(() -> {
            head.findViewById(R.id.txt_next).performClick();
            return shadowOf(head).peekNextStartedActivity() != null;
        });

        NickActivity nick = Robolectric.buildActivity(NickActivity.class, next(head, NickActivity.class)).setup().get();
        ((EditText) nick.findViewById(R.id.edit_nick)).setText("小雨");
        nick.findViewById(R.id.txt_next).performClick();
        next(nick, JoinActivity.class);

        User saved = ApiClient.instance.getApiService().getUser(user.getId()).toBlocking().single().getData();
        assertEquals("女", saved.getGender());
        assertEquals("小雨", saved.getNick());
        assertEquals(4, saved.getStatus());
        assertEquals(2001, 1900 + new java.util.Date(saved.getBirthday()).getYear());
        assertEquals(4, new java.net.URL(SERVER.baseUrl() + saved.getAvatar()).openStream().readAllBytes().length);
        // the paywall opens once
        assertNull(shadowOf(nick).getNextStartedActivity());
    }

    @Test
    public void failedUploadKeepsNextDisabled() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadImgActivity.class)
                .putExtra("birthday", "2001-01-01 00:00:00").putExtra("user", newUser("13700000302"));
        HeadImgActivity head = Robolectric.buildActivity(HeadImgActivity.class, intent).setup().get();
        pickAvatar(head, new byte[0]);
        waitFor(() -> head.findViewById(R.id.mbMessage) != null);
        assertEquals("上传失败 (400)", ((TextView) head.findViewById(R.id.mbMessage)).getText().toString());
        head.findViewById(R.id.txt_next).performClick();
        assertNull(shadowOf(head).getNextStartedActivity());
    }
}

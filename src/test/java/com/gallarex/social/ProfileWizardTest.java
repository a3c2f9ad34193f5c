/*
 * Drives the profile-creation screens of a newly signed-in user under Robolectric, then checks
 * what the test backend stored. Each test builds a screen from the intent the previous screen
 * started, taking that intent off the shadow's queue with next. The shadow's started-activity
 * queue therefore links the steps. newUser produces the status-1 user that every flow but the last
 * starts from, and pickAvatar feeds a real file through the Gallery provider. edit and pick answer
 * the one-form screen's editors and dialogs. Results are read back through the API client or
 * UserSession, and the failure tests check that no next screen was started.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrimex.picker.ImageGridActivity;
import com.gallarex.social.common.internal.AppConfigStore;
import com.gallarex.social.common.internal.AuthStore;
import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.common.network.ImRepository;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.register.BirthdayActivity;
import com.gallarex.social.view.activity.register.GenderSelectActivity;
import com.gallarex.social.view.activity.register.HeadImgActivity;
import com.gallarex.social.view.activity.register.NickActivity;
import com.gallarex.social.view.activity.register.second.InformationActivity;
import com.gallarex.social.view.activity.register.second.MyTagActivity;
import com.gallarex.social.view.activity.register.second.SchoolActivity;
import com.gallarex.social.view.activity.register.second.SocialNumActivity;
import com.gallarex.social.view.activity.register.second.UserResultActivity;
import com.gallarex.social.view.activity.user.InitActivity;
import com.gallarex.social.view.activity.user.JoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.filter.Auth;
import app.model.filter.User;

/** J3: create a profile after a first sign-in: the wizard, the one-form variant, the second wizard. */
public class ProfileWizardTest extends TestBackend {

    /** The gallery: one image row per content uri, its DATA column the file a test wrote. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so pickAvatar can set it before Robolectric creates the provider; each pick
         * overwrites it, and every query answers with the file written last.
         */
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
        // Order matters: the code must be requested before the test server can report it through
        // lastSmsCode, and the auth is stored before the user is fetched.
        ImRepository api = ApiClient.instance.getApiService();
        api.getAuthCode(phone).toBlocking().single();
        Auth auth = api.getAuth(phone, SERVER.lastSmsCode(phone)).toBlocking().single().getData();
        AuthStore.INSTANCE.saveAuth(auth);
        return api.getUser(auth.getUserId()).toBlocking().single().getData();
    }

    static Intent next(Activity from, Class<?> expected) {
        // A screen may start its successor only after asynchronous work, so the queue is polled
        // without consuming it before the intent is popped below.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so a later call on the same activity sees
        // only activities started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the avatar, "photo" in the popup, and hands back a gallery pick of a real file. */
    static void pickAvatar(HeadImgActivity head, byte[] image) throws Exception {
        // The bytes go to a real file because the provider hands back only its path; tests later
        // compare the served avatar's length with this array's length.
        File file = new File(head.getCacheDir(), "avatar.jpg");
        Files.write(file.toPath(), image);
        Gallery.path = file.getPath();
        // Registering under the authority "media" makes the content uri handed back below resolve
        // to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        head.findViewById(R.id.img_head_img).performClick();
        head.findViewById(R.id.txt_photo).performClick();
        // The first intent started after the two taps must be the gallery pick, which is answered
        // with RESULT_OK and a content uri.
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
        // The girl choice is what makes the saved gender "女" at the end.
        gender.findViewById(R.id.img_girl).performClick();
        gender.findViewById(R.id.txt_next).performClick();

        BirthdayActivity birthday = Robolectric.buildActivity(BirthdayActivity.class, next(gender, BirthdayActivity.class)).setup().get();
        // the layout's own year wheel is the one that shows the date
        assertEquals(2001, ((android.widget.NumberPicker) birthday.findViewById(R.id.year)).getValue());
        // The year wheel is left untouched, so next keeps 2001, which the saved birthday is
        // checked against.
        birthday.findViewById(R.id.txt_next).performClick();

        HeadImgActivity head = Robolectric.buildActivity(HeadImgActivity.class, next(birthday, HeadImgActivity.class)).setup().get();
        pickAvatar(head, new byte[]{1, 2, 3, 4});
        // The avatar upload runs in the background, so next is tapped repeatedly until a tap
        // starts the nick screen; failedUploadKeepsNextDisabled shows that a tap without a
        // successful upload starts nothing.
        waitFor(() -> {
            head.findViewById(R.id.txt_next).performClick();
            return shadowOf(head).peekNextStartedActivity() != null;
        });

        NickActivity nick = Robolectric.buildActivity(NickActivity.class, next(head, NickActivity.class)).setup().get();
        ((EditText) nick.findViewById(R.id.edit_nick)).setText("小雨");
        nick.findViewById(R.id.txt_next).performClick();
        // Reaching the join-fee screen ends the wizard; only then is the stored profile read back.
        next(nick, JoinActivity.class);

        User saved = ApiClient.instance.getApiService().getUser(user.getId()).toBlocking().single().getData();
        assertEquals("女", saved.getGender());
        assertEquals("小雨", saved.getNick());
        // The status moves from the 1 that newUser starts with to 4.
        assertEquals(4, saved.getStatus());
        // Date.getYear counts from 1900, so a birthday in 2001 yields 101 and adding 1900 gives
        // 2001 back.
        assertEquals(2001, 1900 + new java.util.Date(saved.getBirthday()).getYear());
        // The avatar path is relative to the server's base url; fetching it and counting 4 bytes
        // shows that the picked file itself was uploaded.
        assertEquals(4, new java.net.URL(SERVER.baseUrl() + saved.getAvatar()).openStream().readAllBytes().length);
        // the paywall opens once
        assertNull(shadowOf(nick).getNextStartedActivity());
    }

    @Test
    public void failedUploadKeepsNextDisabled() throws Exception {
        // The screen is opened directly with the extras the birthday screen would pass, skipping
        // gender and birthday.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeadImgActivity.class)
                .putExtra("birthday", "2001-01-01 00:00:00").putExtra("user", newUser("13700000302"));
        HeadImgActivity head = Robolectric.buildActivity(HeadImgActivity.class, intent).setup().get();
        // An empty file, whose upload the backend is expected to answer with 400, the code shown
        // in the message view.
        pickAvatar(head, new byte[0]);
        // The message view exists only once a message is shown, so its appearance marks the end of
        // the upload.
        waitFor(() -> head.findViewById(R.id.mbMessage) != null);
        assertEquals("上传失败 (400)", ((TextView) head.findViewById(R.id.mbMessage)).getText().toString());
        head.findViewById(R.id.txt_next).performClick();
        assertNull(shadowOf(head).getNextStartedActivity());
    }

    @Test
    public void failedGenderSaveIsShownAndTheWizardStays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenderSelectActivity.class).putExtra("user", newUser("13700000305"));
        GenderSelectActivity gender = Robolectric.buildActivity(GenderSelectActivity.class, intent).setup().get();
        // This is set after the screen is built, so only the save on next fails; the pattern is a
        // regex matching a gender POST for any numeric user id.
        SERVER.failRequests("POST user/\\d+/gender");
        // No gender is tapped; the failing save must show the message view and start nothing.
        gender.findViewById(R.id.txt_next).performClick();
        waitFor(() -> gender.findViewById(R.id.mbMessage) != null);
        assertNull(shadowOf(gender).getNextStartedActivity());
    }

    /** Opens a field's text editor and hands back what was typed. */
    private static void edit(Activity form, int menu, String text) {
        form.findViewById(menu).performClick();
        // The editor is never built; its result is forged with the typed text under the "content"
        // extra.
        Intent editor = shadowOf(form).getNextStartedActivity();
        shadowOf(form).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", text));
    }

    /** Opens a field's picker and confirms its first choice. */
    private static void pick(Activity form, int menu) {
        form.findViewById(menu).performClick();
        // Robolectric records the last dialog shown, which is the picker the menu tap just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Views are matched by the app's confirm string; if none carries it, found stays empty and
        // get(0) throws.
        dialog.findViewsWithText(found, form.getString(R.string.text_confirm), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void oneFormProfileIsSaved() throws Exception {
        // This variant takes the user under the "data" extra, not "user" as the wizard screens do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitActivity.class).putExtra("data", newUser("13700000303"));
        InitActivity form = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
        File avatar = new File(form.getCacheDir(), "me.jpg");
        Files.write(avatar.toPath(), new byte[]{5, 6, 7});
        form.findViewById(R.id.mAvatarLayout).performClick();
        // The avatar tap starts ImageGridActivity; its answer is forged with result code 1004 and
        // the path list under "extra_result_items", the same shape RealVerifyTest uses for the
        // picker.
        Intent grid = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        shadowOf(form).receiveResult(grid, 1004, new Intent().putStringArrayListExtra("extra_result_items", new ArrayList<>(List.of(avatar.getPath()))));
        edit(form, R.id.mNickMenu, "小林");
        edit(form, R.id.mIntroMenu, "喜欢爬山");
        // Each picker is confirmed at its first choice; gender comes before occupation in this
        // array, and the checks below expect "男" and the first entry of the male occupation list.
        for (int menu : new int[]{R.id.mBirthMenu, R.id.mLocationMenu, R.id.mGenderMenu, R.id.mOccMenu, R.id.mIncomeMenu}) {
            pick(form, menu);
        }
        form.findViewById(R.id.mActionText).performClick();
        next(form, JoinActivity.class);

        // Read from the local session, not the server.
        User saved = UserSession.INSTANCE.getUser();
        assertEquals("小林", saved.getNick());
        assertEquals("喜欢爬山", saved.getIntro());
        assertEquals("男", saved.getGender());
        assertEquals(AppConfigStore.INSTANCE.readConfig().getOption().getOccupationMale().get(0), saved.getOccupation());
        // Three bytes written and three bytes served back: the picked file is the one uploaded.
        assertEquals(3, new java.net.URL(SERVER.baseUrl() + saved.getAvatar()).openStream().readAllBytes().length);
    }

    @Test
    public void secondWizardSavesSchoolContactAndTags() {
        // signIn gives a member who is already past the first wizard.
        User member = signIn("13700000304", "小周", "女");
        // the home screen as the entry-fee page opens it: the "registered" popup leads on
        MainActivity host = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("survey", true)).setup().get();
        host.findViewById(R.id.txt_sure).performClick();
        // The popup's button must start the school screen, the first step of the second wizard.
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, next(host, SchoolActivity.class)).setup().get();
        ((EditText) school.findViewById(R.id.edit_school)).setText("浙江大学");
        school.findViewById(R.id.txt_sure).performClick();

        SocialNumActivity social = Robolectric.buildActivity(SocialNumActivity.class, next(school, SocialNumActivity.class)).setup().get();
        // The type row opens a chooser; choosing QQ makes the typed number land in the QQ field,
        // as the qq assertion checks.
        social.findViewById(R.id.lin_num_type).performClick();
        social.findViewById(R.id.lin_qq_select).performClick();
        ((EditText) social.findViewById(R.id.edit_social)).setText("123456");
        social.findViewById(R.id.txt_sure).performClick();

        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, next(social, InformationActivity.class)).setup().get();
        ((EditText) info.findViewById(R.id.edit_infor)).setText("周末去爬山");
        info.findViewById(R.id.txt_sure).performClick();

        UserResultActivity result = Robolectric.buildActivity(UserResultActivity.class, next(info, UserResultActivity.class)).setup().get();
        // Choosing the woman image starts the tag screen.
        result.findViewById(R.id.img_woman).performClick();

        MyTagActivity tags = Robolectric.buildActivity(MyTagActivity.class, next(result, MyTagActivity.class)).setup().get();
        ViewGroup choices = tags.findViewById(R.id.tag_bottom);
        // Tags load asynchronously, so the test waits for at least two before reading their
        // labels.
        waitFor(() -> choices.getChildCount() > 1);
        // Labels are captured before tapping so the saved list can be compared in tap order.
        String first = ((TextView) choices.getChildAt(0)).getText().toString();
        String second = ((TextView) choices.getChildAt(1)).getText().toString();
        choices.getChildAt(0).performClick();
        choices.getChildAt(1).performClick();
        tags.findViewById(R.id.txt_sure).performClick();
        next(tags, MainActivity.class);

        User saved = ApiClient.instance.getApiService().getUser(member.getId()).toBlocking().single().getData();
        assertEquals("123456", saved.getQq());
        assertEquals("周末去爬山", saved.getIntro());
        // The school is typed but not checked; contact, intro and tags are, the tags as the two
        // labels in the order tapped.
        assertEquals(List.of(first, second), saved.getTag());
    }
}

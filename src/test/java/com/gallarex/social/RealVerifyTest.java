/*
 * Exercises real-person verification through the "me" tab, the token upload screen and the result
 * screen. It checks the verified flag both on the server and in UserSession. The upload screen
 * starts a photo request as soon as it is set up, and the tests answer it with picked, shaped like
 * the image picker's 1004 result. The server's verify token reaches the result screen in the
 * "paths" extra. One test tears the upload screen down mid-upload, and another passes the token on
 * the server and sets RPVerify's next result to cover the success path.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.gallarex.social.common.internal.UserSession;
import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.user.AuthCenterActivity;
import com.gallarex.social.view.activity.user.CertificationResultActivity;
import com.gallarex.social.view.activity.user.UpTokenActivity;

import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.model.filter.User;

/** J20: real-person verification from the "me" tab. */
public class RealVerifyTest extends TestBackend {

    /** A photo the picker hands back, as ImageGridActivity answers. */
    static Intent picked() throws Exception {
        // Five bytes go to a temp file so the screen finds a real file at the returned path.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ArrayList<String> paths = new ArrayList<>(List.of(photo.getPath()));
        // The same extra key and list shape as the picker's answer.
        return new Intent().putStringArrayListExtra("extra_result_items", paths);
    }

    @Test
    public void notPassedLeavesTheUserUnverified() throws Exception {
        User me = signIn("13770000201", "real", "女");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        // The tab's content appears asynchronously, so the test waits for the verification row.
        waitFor(() -> main.findViewById(R.id.lin_real) != null);
        main.findViewById(R.id.lin_real).performClick();
        AuthCenterActivity center = Robolectric.buildActivity(AuthCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.txt_goto_rz2).performClick();
        UpTokenActivity upload = Robolectric.buildActivity(UpTokenActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();

        // Set-up alone already started this intent; it is popped and answered before any button is
        // pressed.
        Intent camera = shadowOf(upload).getNextStartedActivity();
        shadowOf(upload).receiveResult(camera, 1004, picked());
        // mPath is read from the screen directly; it is set once the picked photo has been
        // handled.
        waitFor(() -> upload.mPath != null);
        upload.findViewById(R.id.txt_goto_h5).performClick();
        waitFor(() -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent next = shadowOf(upload).getNextStartedActivity();
        assertEquals(CertificationResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen must receive the server's latest verify token for this user under
        // "paths".
        assertEquals(SERVER.lastVerifyToken(me.getId()), next.getStringExtra("paths"));

        CertificationResultActivity result = Robolectric.buildActivity(CertificationResultActivity.class, next).setup().get();
        TextView text = result.findViewById(R.id.txt_result_rz);
        // With no passed token on the server, the screen ends on the failure text, and neither the
        // server user nor the session is marked real.
        waitFor(() -> result.getString(R.string.text_identification_fail).contentEquals(text.getText()));
        assertFalse(ApiClient.instance.getApiService().getUser(me.getId()).toBlocking().single().getData().getReal());
        assertFalse(UserSession.INSTANCE.getUser().getReal());
    }

    @Test
    public void leavingWhileThePhotoUploadsIsNoCrash() throws Exception {
        signIn("13770000203", "real3", "女");
        ActivityController<UpTokenActivity> screen = Robolectric.buildActivity(UpTokenActivity.class, new Intent().putExtra("data", "0")).setup();
        shadowOf(screen.get()).receiveResult(shadowOf(screen.get()).getNextStartedActivity(), 1004, picked());
        // The screen is torn down right after the pick, before the upload can finish.
        screen.pause().stop().destroy();
        // No assertion follows: the test passes if the teardown and the wait throw nothing.
        waitOutClickThrottle();
    }

    @Test
    public void passedVerificationMarksTheUserRealAndTheCenterOnlyToasts() {
        User me = signIn("13770000202", "real2", "女");
        // A token is requested directly for a server path instead of through the upload screen.
        String token = ApiClient.instance.getApiService().getCheckToken(me.getId(), "files/x").toBlocking().single().getData().getVerifyToken();
        // The server marks the token passed and RPVerify is set to report AUDIT_PASS; both are in
        // place before the result screen is built.
        SERVER.passRealVerify(token);
        RPVerify.setNextResultForTest(RPResult.AUDIT_PASS);
        Intent intent = new Intent().putExtra("paths", token).putExtra("data", "0");
        CertificationResultActivity result = Robolectric.buildActivity(CertificationResultActivity.class, intent).setup().get();
        // The session's flag flips asynchronously after the result screen's check.
        waitFor(() -> UserSession.INSTANCE.getUser().getReal());
        assertEquals(result.getString(R.string.text_identification_success), ((TextView) result.findViewById(R.id.txt_result_rz)).getText().toString());

        AuthCenterActivity center = Robolectric.buildActivity(AuthCenterActivity.class).setup().get();
        // A fresh center for an already verified user: the button shows a message and starts
        // nothing.
        center.findViewById(R.id.txt_goto_rz2).performClick();
        waitFor(() -> true);
        assertEquals("您已通过认证", ((TextView) center.findViewById(R.id.mbMessage)).getText().toString());
        assertNull(shadowOf(center).getNextStartedActivity());
    }
}

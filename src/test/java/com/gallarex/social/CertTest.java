/*
 * Walks the certification flows reached from the me tab: job certification by photo plus text,
 * video certification through the recorder, a recorder that cannot save, and photo certification
 * with a displayed code. Each flow advances by clicking, accepting the latest AlertDialog with
 * confirm, and handing each started activity's result back with receiveResult, so the order of
 * these steps matters. Outcomes are checked in the certification screen's status texts and also by
 * reading the stored certification back through the API.
 */
package com.gallarex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallarex.social.common.network.ApiClient;
import com.gallarex.social.view.activity.CertActivity;
import com.gallarex.social.view.activity.FemaleCertActivity;
import com.gallarex.social.view.activity.MainActivity;
import com.gallarex.social.view.activity.TextEditorActivity;
import com.gallarex.social.view.activity.VideoRecorderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.feed.model.Certificate;
import app.feed.model.PhotoCertificationModel;
import app.model.filter.User;

/** J21: certifications from the "me" tab. */
public class CertTest extends TestBackend {

    /**
     * Builds MainActivity afresh and switches to the me tab, returning only once the certification
     * menu item can be found.
     */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTabMine).performClick();
        waitFor(() -> main.findViewById(R.id.mCertMenu) != null);
        return main;
    }

    /**
     * Presses the positive button of the most recently shown dialog, so the dialog to accept must
     * be the latest one when this runs.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void jobCertificationWithPhotoAndTextGoesToReview() throws Exception {
        User me = signIn("13770000301", "cert", "男");
        MainActivity main = mineTab();
        main.findViewById(R.id.mCertMenu).performClick();
        CertActivity cert = Robolectric.buildActivity(CertActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView occ = cert.findViewById(R.id.mOccText);
        // The job status must first read as none, so the review status seen later can only come
        // from this submission.
        waitFor(() -> cert.getString(R.string.text_cert_none).contentEquals(occ.getText()));

        // Tapping the action shows a dialog; accepting it starts the picker, whose request is
        // answered on the next line.
        cert.findViewById(R.id.mOccAction).performClick();
        waitFor(() -> true);
        confirm();
        // RealVerifyTest.picked() supplies the picker result, and after it the text editor is
        // started for the job title.
        shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivity(), 1004, RealVerifyTest.picked());
        Intent editor = shadowOf(cert).getNextStartedActivity();
        assertEquals(TextEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The title comes back as the content extra, and one more confirm submits the
        // certification.
        shadowOf(cert).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "工程师"));
        confirm();

        // The status turns to review, and the action button now shows the submitted title.
        waitFor(() -> cert.getString(R.string.text_cert_review).contentEquals(occ.getText()));
        assertEquals("工程师", ((TextView) cert.findViewById(R.id.mOccAction)).getText().toString());
        // Exactly one certification is stored. It has type 0 for this job entry and the title as
        // extra.
        List<Certificate> stored = ApiClient.instance.getApiService().getCertification(me.getId()).toBlocking().single().getData();
        assertEquals(1, stored.size());
        assertEquals(0, stored.get(0).getType());
        assertEquals("工程师", stored.get(0).getExtra());
    }

    @Test
    public void tenSecondVideoFromTheRecorderGoesToReview() {
        signIn("13770000303", "video", "女");
        // Camera and audio permissions are granted before any screen is built, so the recorder
        // starts with both already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = mineTab();
        main.findViewById(R.id.mCertMenu).performClick();
        CertActivity cert = Robolectric.buildActivity(CertActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView vid = cert.findViewById(R.id.mVidText);
        waitFor(() -> cert.getString(R.string.text_cert_none).contentEquals(vid.getText()));

        // As in the job flow, the tap shows a dialog, and accepting it starts the recorder.
        cert.findViewById(R.id.mVidAction).performClick();
        waitFor(() -> true);
        confirm();
        Intent record = shadowOf(cert).getNextStartedActivity();
        // The recorder is built from the intent that cert started. After one tap on record, ten
        // seconds of main-looper time are enough for it to finish on its own.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, record).setup().get();
        recorder.findViewById(R.id.mRecordImage).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(recorder.isFinishing());
        // The recorder's own result code and intent are handed back to cert as the answer to that
        // same intent.
        shadowOf(cert).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        confirm();
        waitFor(() -> cert.getString(R.string.text_cert_review).contentEquals(vid.getText()));
    }

    @Test
    public void recorderWhoseVideoCannotBeSavedSaysSoAndCloses() throws Exception {
        // The recorder is built with no intent, outside any certification flow.
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class).setup().get();
        // the storage refuses the video folder: a plain file holds its name
        new java.io.File(recorder.getCacheDir(), "video").createNewFile();
        // Because saving fails, the recorder finishes with RESULT_CANCELED and a toast that
        // carries the error code -1.
        recorder.findViewById(R.id.mRecordImage).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
        assertEquals("视频录制出错: -1", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoCertificationCarriesTheShownCodeAndMayRetryOnlyAfterRejection() throws Exception {
        User me = signIn("13770000302", "photo", "女");
        MainActivity main = mineTab();
        main.findViewById(R.id.mPhotoCertMenu).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The open intent is kept so the same page can be rebuilt later to see how it reacts to
        // each review state.
        FemaleCertActivity page = Robolectric.buildActivity(FemaleCertActivity.class, open).setup().get();
        TextView code = page.findViewById(R.id.tv_code);
        // The code is filled in only after the screen is set up, so the test waits for a non-empty
        // value.
        waitFor(() -> code.length() > 0);
        page.findViewById(R.id.iv_auth).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 1004, RealVerifyTest.picked());
        page.findViewById(R.id.tv_commit).performClick();
        waitFor(page::isFinishing);
        PhotoCertificationModel stored = ApiClient.instance.getApiService().getPhotoCertStatus().toBlocking().single().getData();
        // The stored code must equal the one shown on screen when the photo was submitted.
        assertEquals(code.getText().toString(), stored.getCode());

        // under review: no new photo, no commit
        FemaleCertActivity review = Robolectric.buildActivity(FemaleCertActivity.class, open).setup().get();
        TextView tip = review.findViewById(R.id.tv_tip);
        // While the certification is under review, the commit button is gone and tapping the photo
        // starts nothing.
        waitFor(() -> "审核中".contentEquals(tip.getText()));
        assertEquals(View.GONE, review.findViewById(R.id.tv_commit).getVisibility());
        review.findViewById(R.id.iv_auth).performClick();
        assertNull(shadowOf(review).getNextStartedActivity());

        // rejected: a fresh code and the commit button again
        SERVER.reviewPhotoCert(me.getId(), false);
        // After the server rejects the certification, a rebuilt page gets a new code, the rejected
        // tip and a visible commit button again.
        FemaleCertActivity rejected = Robolectric.buildActivity(FemaleCertActivity.class, open).setup().get();
        TextView newCode = rejected.findViewById(R.id.tv_code);
        waitFor(() -> newCode.length() > 0);
        assertEquals("被驳回", ((TextView) rejected.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_commit).getVisibility());
    }
}

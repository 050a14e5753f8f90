/*
 * Runs the Scoreloop core UI the way the game uses it. ScoreloopManager is set up in @Before with
 * an activity, credentials and 4 modes; scores are submitted from a separate thread, and the main
 * looper is then idled so the posted dialogs and results are applied. The later tests open
 * HighscoresActivity, ProfileActivity, AccountActivity and PostScoreActivity and check what the
 * session and views hold after clicks.
 */
package com.scoreloop.android.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsavio.android.R;
import com.scoreloop.client.android.core.model.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreloopTest {

    @Before
    public void init() {
        ScoreloopManager.init(Robolectric.buildActivity(Activity.class).setup().get(), "game", "secret");
        ScoreloopManager.setNumberOfModes(4);
    }

    /**
     * Joining the thread before idling makes sure submitScore has posted its work before the main
     * looper runs it.
     */
    private static void submit(final int result, final int mode) throws InterruptedException {
        // as the game does: from its render thread
        final Thread renderThread = new Thread(new Runnable() {
            public void run() {
                ScoreloopManager.submitScore(result, mode, ScoreloopManager.getSubmitObserver());
            }
        });
        renderThread.start();
        renderThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void submitShowsWaitDialogThenDismissesItWithSuccess() throws Exception {
        submit(150, 2);
        // The wait dialog was shown at some point during the submit and is dismissed once the
        // success alert appears.
        assertTrue(ShadowDialog.getShownDialogs().contains(ScoreloopManager.m_wait_dialog));
        assertFalse(ScoreloopManager.m_wait_dialog.isShowing());
        assertEquals("Submit success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(150, ScoreloopManager.getScore().getResult());
    }

    private static String row(final ListView list, final int i) {
        // Each row is a plain string "rank. login: score".
        return (String) list.getAdapter().getItem(i);
    }

    @Test
    public void highscoresListBestFirstPerMode() throws Exception {
        submit(50, 2);
        submit(120, 2);
        submit(70, 1);
        final HighscoresActivity activity = Robolectric.buildActivity(HighscoresActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = activity.findViewById(R.id.sl_hs_list);
        // There is one mode button per configured mode, here 4.
        assertEquals(4, activity.modesView.getChildCount());
        // The mode shown on opening has no scores, so the list is empty and the empty view is
        // visible.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sl_hs_empty).getVisibility());

        final String login = Session.getCurrentSession().getUser().getLogin();
        // The button's child index is the mode number: child 2 lists the two mode-2 scores,
        // highest first.
        activity.modesView.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1. " + login + ": 120", row(list, 0));
        assertEquals("2. " + login + ": 50", row(list, 1));

        activity.modesView.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("1. " + login + ": 70", row(list, 0));
    }

    @Test
    public void profileSegmentSwitchesContentAndLeadsToAccount() {
        final ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        final ViewGroup segments = activity.findViewById(R.id.sl_profile_segments);
        final ViewGroup content = activity.findViewById(R.id.sl_profile_content);
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        // Only the content page of the selected segment is visible; the others are GONE.
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());

        segments.getChildAt(1).performClick();
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());

        activity.findViewById(R.id.sl_profile_edit).performClick();
        assertEquals(AccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountSavesAndAnErrorPutsTheOldValuesBack() {
        final AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The surrounding spaces are trimmed before the login is saved.
        activity.loginView.setText(" ace ");
        activity.emailView.setText("ace@example.com");
        activity.findViewById(R.id.sl_account_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ace", Session.getCurrentSession().getUser().getLogin());
        // The fields are disabled while saving and enabled again when the result arrives.
        assertTrue(activity.loginView.isEnabled());

        activity.loginView.setText("bob");
        // An invalid email fails the save: both fields go back to the last saved values, the
        // session keeps "ace", and the error is shown on the email field.
        activity.emailView.setText("not-an-email");
        activity.findViewById(R.id.sl_account_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ace", activity.loginView.getText().toString());
        assertEquals("ace@example.com", activity.emailView.getText().toString());
        assertEquals("ace", Session.getCurrentSession().getUser().getLogin());
        assertNotNull(activity.emailView.getError());
        assertTrue(activity.loginView.isEnabled());
    }

    @Test
    public void messageIsSentOnlyWithAProviderTicked() throws Exception {
        submit(90, 2);
        final PostScoreActivity activity = Robolectric.buildActivity(PostScoreActivity.class).setup().get();
        // With no provider ticked, submit does nothing and the activity stays open.
        activity.findViewById(R.id.sl_post_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.sl_post_facebook).performClick();
        activity.findViewById(R.id.sl_post_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Shows the session user's profile under two segments. onCreate adds the segments, gives the tap
 * listener both the activity and the segmented view, and shows only the content child that matches
 * the selected segment. onResume refills the login and e-mail every time the activity comes back,
 * for example after AccountActivity, which the edit button opens.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsavio.android.R;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

/** The current user (segment 0) and the way to edit the account (segment 1). */
public class ProfileActivity extends Activity {

    ViewGroup contentView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_profile);
        final SegmentedView segmentedView = (SegmentedView) findViewById(R.id.sl_profile_segments);
        segmentedView.addSegment(getString(R.string.sl_profile));
        segmentedView.addSegment(getString(R.string.sl_account));
        segmentedView.setOnSegmentClickListener(new ProfileSegmentClickListener(this, segmentedView));
        contentView = (ViewGroup) findViewById(R.id.sl_profile_content);
        findViewById(R.id.sl_profile_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                startActivity(new Intent(ProfileActivity.this, AccountActivity.class));
            }
        });
        setSubContent(segmentedView.getSelectedSegment());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Looked up on every resume, since the session's user may have changed in the meantime.
        final User user = Session.getCurrentSession().getUser();
        ((TextView) findViewById(R.id.sl_profile_login)).setText(user.getLogin());
        ((TextView) findViewById(R.id.sl_profile_email)).setText(user.getEmailAddress());
    }

    void setSubContent(final int segment) {
        // Content children are matched to segments by index: segment 1 shows the second child and
        // hides the rest, and an index with no matching child hides them all.
        for (int i = 0; i < contentView.getChildCount(); i++) {
            contentView.getChildAt(i).setVisibility(i == segment ? View.VISIBLE : View.GONE);
        }
    }
}

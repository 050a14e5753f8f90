/*
 * Lists the scores for one mode. onCreate builds one segment per mode from ScoreloopManager's mode
 * count. Every load, at start and on each segment tap, asks a fresh ScoresController for the
 * selected mode. The activity observes that controller, so its callbacks refill the adapter, and
 * the list shows its empty view when nothing comes back.
 */
package com.scoreloop.android.coreui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsavio.android.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

/** The stored scores of the mode picked above the list, best first. */
public class HighscoresActivity extends Activity implements RequestControllerObserver {

    SegmentedView modesView;
    ArrayAdapter<String> scoresAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sl_highscores);
        modesView = (SegmentedView) findViewById(R.id.sl_hs_modes);
        final String[] labels = getResources().getStringArray(R.array.sl_modes);
        for (int mode = 0; mode < ScoreloopManager.getNumberOfModes(); mode++) {
            // Modes beyond the label array fall back to their number; for example, three modes
            // with two labels give a third segment titled 2.
            modesView.addSegment(mode < labels.length ? labels[mode] : String.valueOf(mode));
        }
        modesView.setOnSegmentClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                loadScores();
            }
        });
        final ListView list = (ListView) findViewById(R.id.sl_hs_list);
        list.setEmptyView(findViewById(R.id.sl_hs_empty));
        scoresAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(scoresAdapter);
        loadScores();
    }

    void loadScores() {
        final ScoresController controller = new ScoresController(this);
        // The selected segment index is used directly as the mode number.
        controller.setMode(modesView.getSelectedSegment());
        controller.loadScores();
    }

    public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
        // A failure empties the list, so scores of a previously selected mode do not stay on
        // screen.
        scoresAdapter.clear();
    }

    public void requestControllerDidReceiveResponse(final RequestController requestController) {
        scoresAdapter.clear();
        for (final Score score : ((ScoresController) requestController).getScores()) {
            // Each row is formatted from sl_score_row with rank, login and result, in the order
            // the controller returned the scores.
            scoresAdapter.add(getString(R.string.sl_score_row, score.getRank(), score.getUser().getLogin(),
                    score.getResult()));
        }
    }
}

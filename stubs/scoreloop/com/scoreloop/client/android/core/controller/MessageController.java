// Stand-in for the leaderboard service's client library: keeps a message about a score, for the
// providers ticked, in the app's private storage (nothing is posted to the providers).
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class MessageController extends RequestController {

    private Score target;
    private String text;
    private final Set<String> receivers = new LinkedHashSet<String>();

    public MessageController(final RequestControllerObserver observer) {
        super(observer);
    }

    public void setTarget(final Score target) {
        this.target = target;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public void addReceiver(final String provider) {
        receivers.add(provider);
    }

    public void removeReceiver(final String provider) {
        receivers.remove(provider);
    }

    /** A score to tell of and at least one provider to tell it to. */
    public boolean isSubmitAllowed() {
        return target != null && !receivers.isEmpty();
    }

    public void submitMessage() {
        run(new Request() {
            public boolean perform() throws Exception {
                final JSONObject message = new JSONObject().put("user", target.getUser().getIdentifier())
                        .put("mode", target.getMode()).put("result", target.getResult()).put("text", text)
                        .put("receivers", new JSONArray(receivers)).put("time", System.currentTimeMillis());
                write("messages", readArray("messages").put(message).toString());
                return true;
            }
        });
    }
}

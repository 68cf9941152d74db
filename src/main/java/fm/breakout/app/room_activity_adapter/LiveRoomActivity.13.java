package fm.breakout.app.room_activity_adapter;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.message_actions.PNAddMessageActionResult;
import com.pubnub.api.models.consumer.message_actions.PNMessageAction;
import com.pubnub.api.models.consumer.message_actions.PNRemoveMessageActionResult;

import fm.breakout.app.App;
import fm.breakout.app.chatmodule.MessagePojo;
import fm.breakout.app.inter_face.CallReceiverCheck;
import fm.breakout.app.inter_face.ConnectivityReceiverListener;
import fm.breakout.app.restapi.Utils;

public class LiveRoomActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiverListener, CallReceiverCheck {

    public static LiveRoomActivity roomActivity;

    // Replaces the current user's reaction on the message with the given value, or adds it.
    public void ReactionAddRemove(MessagePojo model, String value) {

        App.getInstance();
        // The shared client is fetched again before every call, using the static activity instance
        // as context rather than this.
        App.pubNub = App.getPubNub(roomActivity);

        // A message with no reactions yet gets the new reaction added directly.
        if (model.getReactionList().size() != 0) {
            for (int i = 0; i < model.getReactionList().size(); i++) {
                // Entries are matched to the current user by the stored user id against the
                // reaction's UUID; each match starts its own request.
                if (Utils.getStringPref(getApplicationContext(), Utils.userId).equals(model.getReactionList().get(i).getReactionUUID())) {
                    // A blank reaction name counts as no prior reaction, so the new value is added
                    // without removing anything first.
                    if (!(model.getReactionList().get(i).getReaction_name().equals(""))) {
                        App.pubNub.removeMessageAction()
                                .channel(model.getChannelID())
                                .messageTimetoken(model.getTimetoken())
                                .actionTimetoken(Long.valueOf(model.getReactionList().get(i).getActionTimetoken()))
                                .async(new PNCallback<PNRemoveMessageActionResult>() {
                                    @Override
                                    public void onResponse(PNRemoveMessageActionResult result, PNStatus status) {
                                        // The new reaction is added only after the removal
                                        // succeeds, so a failed removal leaves the old reaction in
                                        // place and adds nothing.
                                        if (!status.isError()) {

                                            App.pubNub.addMessageAction()
                                                    .channel(model.getChannelID())
                                                    .messageAction(new PNMessageAction()
                                                            .setType("reaction")
                                                            .setValue(value)
                                                            .setMessageTimetoken(model.getTimetoken()))
                                                    .async(new PNCallback<PNAddMessageActionResult>() {
                                                        @Override
                                                        public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                                                            // Success and failure are both ignored here, as they
                                                            // are in the other add callbacks.
                                                            if (!status.isError()) {

                                                            } else {

                                                            }
                                                        }
                                                    });
                                        } else {
                                            // A failed removal is only logged; the caller gets no
                                            // signal.
                                            status.getErrorData().getThrowable().printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        App.pubNub.addMessageAction()
                                .channel(model.getChannelID())
                                .messageAction(new PNMessageAction()
                                        .setType("reaction")
                                        .setValue(value)
                                        .setMessageTimetoken(model.getTimetoken()))
                                .async(new PNCallback<PNAddMessageActionResult>() {
                                    @Override
                                    public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                                        if (!status.isError()) {

                                        } else {

                                        }
                                    }
                                });
                    }
                }
            }
        } else {
            App.pubNub.addMessageAction()
                    .channel(model.getChannelID())
                    .messageAction(new PNMessageAction()
                            .setType("reaction")
                            .setValue(value)
                            .setMessageTimetoken(model.getTimetoken()))
                    .async(new PNCallback<PNAddMessageActionResult>() {
                        @Override
                        public void onResponse(PNAddMessageActionResult result, PNStatus status) {
                            if (!status.isError()) {

                            } else {

                            }
                        }
                    });
        }
    }

    @Override
    public void onUsbConnect(boolean isConnected) {

    }
}

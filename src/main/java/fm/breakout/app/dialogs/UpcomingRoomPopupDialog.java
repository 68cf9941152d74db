/*
 * Shows a bottom sheet for an upcoming room. onCreateView reads all of its data from the fragment
 * arguments, lists the hosting users in a three-column grid, formats the event date and time, and
 * picks which payment sections to show from the room type. When an in-app product id is supplied,
 * it creates an INAppCommunication with this dialog as the HelpInterface callback, and
 * onSKUListResponse writes the returned price into the dollar label. The arguments bundle must be
 * set before the view is created, because every lookup reads it directly.
 */
package fm.breakout.app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.adapters.UpcomingPopupAdapter;
import fm.breakout.app.inapp.INAppCommunication;

import java.util.ArrayList;
import java.util.List;

public class UpcomingRoomPopupDialog extends BottomSheetDialogFragment implements INAppCommunication.HelpInterface {

RecyclerView speakers_RVList;
LinearLayout llPremum, llMPremum;
LinearLayout llCoins, llStripe, llBarber;
TextView tv_Date,tv_time;
TextView tv_totalDollar,tvOR,tv_totalCoin,tvMessage;
GridLayoutManager manager;
 UpcomingPopupAdapter upcomingPopupAdapter;
INAppCommunication inAppCommunication;
/**
 * Product ids handed to INAppCommunication; filled only with the single upc_inapp_id value when
 * one is given.
 */
List<String> pList;
ArrayList<SkuDetails> skuDetailsList;
String eventID;

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // STYLE_NO_FRAME drops the default dialog frame so the sheet's look comes from
    // MyBottomSheetDialogTheme; setStyle has to run before the dialog is built, which is why it
    // sits in onCreate.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyBottomSheetDialogTheme);

}
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.upcoming_room_speakers_dialog_item, container, false);


    eventID = getArguments().getString("speaker_event_id");
    // The hosts arrive as a Serializable, are cast to a raw List and go straight to
    // UpcomingPopupAdapter below.
    List hostedUsers = (List) getArguments().getSerializable("speaker_event_HostedUser");
    speakers_RVList = view.findViewById(R.id.speakers_RVList);
       llMPremum =  view.findViewById(R.id.llMPremum);
    llBarber = view.findViewById(R.id.llBarber);
    llStripe =  view.findViewById(R.id.llStripe);
    llCoins =  view.findViewById(R.id.llCoins);
       tv_totalDollar =  view.findViewById(R.id.tv_totalDollar);
       tvOR =  view.findViewById(R.id.tvOR);

       tv_totalCoin =  view.findViewById(R.id.tv_totalCoin);
    llPremum = view.findViewById(R.id.llPremum);
    tv_time = view.findViewById(R.id.tv_time);
    tv_Date = view.findViewById(R.id.tv_date);
    tvMessage = view.findViewById(R.id.tvMessage);


       // The billing lookup starts only for a non-null, non-empty product id; otherwise no
       // INAppCommunication is created here and tv_totalDollar keeps its layout text.
       if (getArguments().getString("upc_inapp_id") != null && !getArguments().getString("upc_inapp_id").equals("")) {
           pList = new ArrayList<>();
           skuDetailsList = new ArrayList<>();
           pList.add(getArguments().getString("upc_inapp_id"));
           inAppCommunication = new INAppCommunication(getActivity(), (INAppCommunication.HelpInterface) UpcomingRoomPopupDialog.this,pList );

       }

       // roomType picks the payment rows: "0" hides the premium sections, "1" or "4" shows card
       // only, "2" shows tokens only, and "3" or "5" shows both joined by tvOR; any other non-null
       // value leaves every view as inflated.
       if (getArguments().getString("roomType") != null){
           if (getArguments().getString("roomType").equals("0")) {
               llMPremum.setVisibility(View.GONE);
               llBarber.setVisibility(View.GONE);
               tvMessage.setText("");
               // Free rooms keep the plain rounded background, while each premium case below
               // switches to the premium variant.
               llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners));

           } else if (getArguments().getString("roomType").equals("1") || getArguments().getString("roomType").equals("4")) {
               llStripe.setVisibility(View.VISIBLE);
               llCoins.setVisibility(View.GONE);
               tvOR.setVisibility(View.GONE);
               tv_totalCoin.setVisibility(View.GONE);
               llBarber.setVisibility(View.VISIBLE);
               tvMessage.setText("Premium Rooms are paid rooms on Breakout. You can join live room by paying with your card. \uD83D\uDE80");
               llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));

           } else if (getArguments().getString("roomType").equals("2")) {
               llStripe.setVisibility(View.GONE);
               llCoins.setVisibility(View.VISIBLE);
               tvOR.setVisibility(View.GONE);
               tv_totalDollar.setVisibility(View.GONE);
               llBarber.setVisibility(View.VISIBLE);
               tvMessage.setText("Premium Rooms are paid rooms on Breakout. You can join live room with Breakout Tokens. \uD83D\uDE80");
               // The token amount is shown exactly as the btokens argument string, with no number
               // formatting.
               tv_totalCoin.setText("" + getArguments().getString("btokens"));
               llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));

           } else if (getArguments().getString("roomType").equals("3") || getArguments().getString("roomType").equals("5")) {
               llStripe.setVisibility(View.VISIBLE);
               llBarber.setVisibility(View.VISIBLE);
               llCoins.setVisibility(View.VISIBLE);
               tvOR.setVisibility(View.VISIBLE);
               tvMessage.setText("Premium rooms are paid rooms on Breakout. You can join with Breakout tokens or pay with\n your card. \uD83D\uDE80");
               tv_totalCoin.setText("" + getArguments().getString("btokens"));
               llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners_premium));

           }
       } else {
           // With no roomType at all, every payment view and the message are hidden, which goes
           // further than the "0" case, where only the premium rows and message text are cleared.
           llStripe.setVisibility(View.GONE);
           llBarber.setVisibility(View.GONE);
           llCoins.setVisibility(View.GONE);
           tvOR.setVisibility(View.GONE);
           tvMessage.setVisibility(View.GONE);
           tv_totalCoin.setVisibility(View.GONE);
           tv_totalDollar.setVisibility(View.GONE);
           llPremum.setBackground(getActivity().getResources().getDrawable(R.drawable.top_round_32_corners));
       }



       String eventDate = getArguments().getString("upc_event_Date");
    String eventTime = getArguments().getString("upc_event_time");

    // Formatting needs a Context, so it is skipped when the fragment is detached, and the two
    // labels keep their layout text.
    if (getContext() != null) {
        App.dateTimeFormat(eventDate,tv_Date,eventTime,tv_time,getContext());
    }

        // setHasFixedSize tells RecyclerView that changes to the adapter's contents won't resize
        // the list view itself.
        manager = new GridLayoutManager(getContext(), 3);
        speakers_RVList.setLayoutManager(manager);
        speakers_RVList.setHasFixedSize(true);
    upcomingPopupAdapter = new UpcomingPopupAdapter(getActivity(), hostedUsers);
    speakers_RVList.setAdapter(upcomingPopupAdapter);
    return view;
    }

    @Override
    public void onSKUListResponse(ArrayList<SkuDetails> skuDetailsList) {
       FragmentActivity activity = getActivity();
       if (activity == null) {
           return;
       }
       // Each SKU posts its own update, so when the list holds several entries the price from the
       // last one posted is the one left showing.
       for (SkuDetails sku : skuDetailsList){
           activity.runOnUiThread(() -> {
           // Both branches write the SKU's formatted price string, so the room type does not
           // change the text shown.
           if (getArguments().getString("roomType").equals("1") || getArguments().getString("roomType").equals("4")) {
               tv_totalDollar.setText(sku.getPrice()+"");
           } else {
               tv_totalDollar.setText(sku.getPrice()+"");
           }
           });
       }
    }

}

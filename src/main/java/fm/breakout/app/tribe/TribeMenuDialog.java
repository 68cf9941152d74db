/*
 * Bottom-sheet menu of tribe actions whose visible options depend on whether the logged-in user
 * owns the tribe and, for other users, on their join status. The creator stores the owner id and
 * join status in the fragment arguments, and onCreate reads them back and binds the host activity
 * as the callTribeCurd receiver. onCreateView then sets each option's visibility. Tapping an
 * option dismisses the sheet and hands a fixed operation word to the host; Cancel only dismisses.
 */
package fm.breakout.app.tribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import fm.breakout.app.R;
import fm.breakout.app.restapi.Utils;

public class TribeMenuDialog  extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Filled from the arguments in onCreate, so they stay unset until the fragment is created.
     */
    String userID,joinStatus;
    /**
     * The host activity, which receives every chosen operation.
     */
    callTribeCurd callTribeCurd;
    /**
     * userID is compared with the logged-in user to decide ownership. joinStatus only matters when it
     * equals "joined", which allows leaving.
     */
    public  TribeMenuDialog(String userID,String joinStatus){
        // Kept in the arguments, which outlive the sheet's re-creation; read back in onCreate.
        Bundle args = new Bundle();
        args.putString("userID", userID);
        args.putString("joinStatus", joinStatus);
        setArguments(args);
    }

    /**
     * Used when the framework re-creates the fragment, which then restores the arguments set by
     * the other constructor.
     */
    public TribeMenuDialog(){
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the sheet without the default frame, in the CoffeeDialog style.
        setStyle(STYLE_NO_FRAME, R.style.CoffeeDialog);
        userID = getArguments().getString("userID");
        joinStatus = getArguments().getString("joinStatus");
        try {
            // Fails at creation with a ClassCastException if the host activity does not implement
            // callTribeCurd, since every option reports through it.
            callTribeCurd =(callTribeCurd)getActivity();
        }catch (ClassCastException e){
            throw new ClassCastException("Classcast Execption");
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tribe_menu,container,false);




        // get the views from edit bottom sheet dialog

        TextView tvEditTribe = (TextView)view.findViewById(R.id.tvEditTribe);
        TextView tvInviteMembers = (TextView)view.findViewById(R.id.tvInviteMembers);
        TextView tvShareTribe = (TextView)view.findViewById(R.id.tvShareTribe);
        TextView tvLeaveTribe = (TextView)view.findViewById(R.id.tvLeaveTribe);
        TextView tvDeleteTribe = (TextView)view.findViewById(R.id.tvDeleteTribe);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);

        View viewEdit = view.findViewById(R.id.viewEdit);
        View viewDelete = view.findViewById(R.id.viewDelete);
        View viewRemove = view.findViewById(R.id.viewRemove);
        View viewLeave = view.findViewById(R.id.viewLeave);


        //setting click listener to the views
        tvEditTribe.setOnClickListener(this);
        tvInviteMembers.setOnClickListener(this);
        tvShareTribe.setOnClickListener(this);
        tvLeaveTribe.setOnClickListener(this);
        tvDeleteTribe.setOnClickListener(this);
        tvCancel.setOnClickListener(this);


        // Ownership is a case-insensitive match between the stored login id and userID; an owner
        // gets edit, invite, share and delete with their divider views, but never leave.
        if (Utils.getStringPref(getActivity(),Utils.userId).equalsIgnoreCase(userID)){
            tvEditTribe.setVisibility(View.VISIBLE);
            tvInviteMembers.setVisibility(View.VISIBLE);
            tvShareTribe.setVisibility(View.VISIBLE);
            tvDeleteTribe.setVisibility(View.VISIBLE);
            viewEdit.setVisibility(View.VISIBLE);
            viewDelete.setVisibility(View.VISIBLE);
            viewRemove.setVisibility(View.VISIBLE);
            viewLeave.setVisibility(View.VISIBLE);
            tvLeaveTribe.setVisibility(View.GONE);
        }else{
            // Non-owners always see share. Leave appears only when joinStatus is "joined".
            tvEditTribe.setVisibility(View.GONE);
            tvInviteMembers.setVisibility(View.GONE);
            tvShareTribe.setVisibility(View.VISIBLE);
            tvLeaveTribe.setVisibility(View.GONE);
            tvDeleteTribe.setVisibility(View.GONE);
            viewEdit.setVisibility(View.GONE);
            viewDelete.setVisibility(View.GONE);
            viewRemove.setVisibility(View.GONE);
            // Any joinStatus other than "joined" hides leave.
            if(joinStatus.equals("joined")){
                tvLeaveTribe.setVisibility(View.VISIBLE);
            }else{
                tvLeaveTribe.setVisibility(View.GONE);
            }

        }



        return view;
    }

    @Override
    public void onClick(View view) {
        // Each action dismisses the sheet first and then calls the host, so the sheet is already
        // closing when the host reacts.
        switch (view.getId()){
           case R.id.tvEditTribe:
               dismiss();
               callTribeCurd.doSomething("Edit");
               break;
            case R.id.tvInviteMembers:
                dismiss();
                callTribeCurd.doSomething("Invite");
                break;
            case R.id.tvShareTribe:
                dismiss();
                callTribeCurd.doSomething("Share");
                break;
            case R.id.tvLeaveTribe:
                dismiss();
                callTribeCurd.doSomething("Leave");
                break;

            case R.id.tvDeleteTribe:
                dismiss();
                callTribeCurd.doSomething("Delete");
                break;
            case R.id.tvCancel:
                dismiss();
                break;
        }

    }






    // callback for communicating with the host activity
    public interface callTribeCurd{
        /**
         * operation is one of "Edit", "Invite", "Share", "Leave" or "Delete".
         */
        void doSomething(String operation);
    }
}

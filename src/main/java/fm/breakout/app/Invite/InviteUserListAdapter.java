/*
 * Shows one image row per InviteUserDetails entry. Every row loads the same default profile
 * drawable through Glide, so only the list's size affects what is displayed.
 */
package fm.breakout.app.Invite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fm.breakout.app.R;

import java.util.ArrayList;
import java.util.List;

public class InviteUserListAdapter extends RecyclerView.Adapter<InviteUserListAdapter.InviterUserDetails> {
    private final List<InviteUserDetails> userdataListPojo;
    private final Context mCtx;

    public InviteUserListAdapter(Context mCtx, ArrayList<InviteUserDetails> userdataListPojo){
        this.mCtx = mCtx;
        this.userdataListPojo = userdataListPojo;
    }
    @NonNull
    @Override
    public InviterUserDetails onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false applies the RecyclerView's layout
        // parameters and leaves attaching the view to the RecyclerView.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.inviter_user_list,parent, false);
        return new InviterUserDetails(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull InviterUserDetails holder, int position) {

        // Glide is given the application context, so the load is not tied to an activity's
        // lifecycle. DiskCacheStrategy.ALL caches both the source image and the transformed image.
        Glide.with(mCtx.getApplicationContext())
                .load(R.drawable.profile_df)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.userImage);

    }

    @Override
    public int getItemCount() {
        return userdataListPojo.size();
    }

    public class InviterUserDetails extends RecyclerView.ViewHolder {

        ImageView userImage;


        public InviterUserDetails(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.groupidiv);


        }
    }

}

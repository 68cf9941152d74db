/*
 * Lists token transactions with a formatted date, a message, an icon chosen from the transaction
 * type and a signed, coloured amount. The transaction type decides the icon resource name, the
 * label and whether the amount shows as a credit or a debit. A room joining fee is the one type
 * whose sign comes from the separate credit/debit field.
 */
package fm.breakout.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import fm.breakout.app.R;
import fm.breakout.app.models.TokenHistoryResponse;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TokenHistoryAdapter extends RecyclerView.Adapter<TokenHistoryAdapter.TokenHolder> {

    List<TokenHistoryResponse.Tokens> tokensList;
    Context context;

    public TokenHistoryAdapter(Context context, List<TokenHistoryResponse.Tokens> tokensList) {
        this.context = context;
        this.tokensList = tokensList;
    }

    @NonNull
    @Override
    public TokenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_token_history, parent, false);
        return new TokenHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TokenHolder holder, int position) {
        final TokenHistoryResponse.Tokens tokens = tokensList.get(position);

        // Null date or message fields leave the recycled view's previous text in place.
        if (tokens.getCreatedAt() != null) {
            holder.date_id.setText(parseDateToddMMyyyy(tokens.getCreatedAt()));
        }
        if (tokens.getMessage() != null) {
            holder.title_name.setText(tokens.getMessage());
        }

        // Any exception during the icon lookup or load is printed and binding continues with the
        // amount.
        try {
            // Builds the drawable name from the lower-cased transaction type, e.g.
            // "BADGE_PURCHASE" gives "z_bitcoin_badge_purchase". getIdentifier returns 0 when no
            // drawable has that name, and then the thumbnail is hidden.
            int ResId = context.getResources().getIdentifier("z_bitcoin_" + tokens.getTransactionType().toLowerCase(Locale.getDefault()), "drawable", context.getPackageName());
            if (ResId != 0) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                Glide.with(context.getApplicationContext())
                        .load(ResId)
                        .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Profile_size_corner.image_corner_size(context.getApplicationContext()))))
                        .into(holder.userImage);
            } else {
                holder.thumbnail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Badge purchases always show as a debit: minus sign, red text and the "Badge owned"
        // label.
        if (tokens.getTransactionType().equalsIgnoreCase("BADGE_PURCHASE")) {
            holder.tv_badge_owned.setVisibility(View.VISIBLE);
            holder.tv_badge_owned.setText("Badge owned");
            holder.token_value.setText("-" + tokens.getAmount());
            holder.token_value.setTextColor(context.getResources().getColor(R.color.red));
        } else if (tokens.getTransactionType().equalsIgnoreCase("ROOM_JOINING_FEES")) {
            holder.tv_badge_owned.setVisibility(View.VISIBLE);
            holder.tv_badge_owned.setText("Joined");

            // For room joining fees, only a type of "credit" (any case) counts as a gain. Any
            // other value shows as a red debit.
            if (tokens.getType().equalsIgnoreCase("credit")) {
                holder.token_value.setText("+" + tokens.getAmount());
                holder.token_value.setTextColor(context.getResources().getColor(R.color.heading_color));
            } else {
                holder.token_value.setText("-" + tokens.getAmount());
                holder.token_value.setTextColor(context.getResources().getColor(R.color.red));
            }

        } else {
            holder.tv_badge_owned.setVisibility(View.GONE);
            // For all other transaction types, the thumbnail is shown again, overriding a GONE set
            // above when no drawable matched.
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.token_value.setText("+" + tokens.getAmount());
            holder.token_value.setTextColor(context.getResources().getColor(R.color.heading_color));
        }
    }

    /**
     * Converts a time such as "yyyy-MM-dd HH:mm:ss" to "dd-MMM-yy", with the month abbreviated in
     * the default locale. Both formats use the default time zone, so the day does not shift. On a
     * ParseException the stack trace is printed and null is returned.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MMM-yy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return tokensList.size();
    }

    /**
     * Holds the row views. thumbnail is the container whose visibility controls the icon.
     */
    public static class TokenHolder extends RecyclerView.ViewHolder {

        public TextView token_value;
        public TextView date_id;
        public TextView title_name, tv_badge_owned;
        public ImageView userImage;
        public LinearLayout thumbnail;

        public TokenHolder(View itemView) {
            super(itemView);
            token_value = (TextView) itemView.findViewById(R.id.token_value);
            date_id = (TextView) itemView.findViewById(R.id.date_id);
            title_name = (TextView) itemView.findViewById(R.id.title_name);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            tv_badge_owned = itemView.findViewById(R.id.tv_badge_owned);
        }
    }
}

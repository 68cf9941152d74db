/*
 * Shows the replies under one comment as a RecyclerView list, where each row has the author's name
 * in bold followed by the reply text, plus a badge, avatar, relative time, like count and like
 * icon. The caller hands over the reply list and its own "view more" row, and Update_list switches
 * between showing only the first reply and showing all of them. Tapping like flips the count and
 * flag on the shared reply object, redraws the row, then posts to the server through likeClick; a
 * network failure flips the change back. A long press opens a confirm dialog, and confirming
 * removes the reply locally, updates the "view more" row, then sends the delete request.
 */
package fm.breakout.app.adapters.comment_adepter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.AllNewCommentActivity;
import fm.breakout.app.AllNewLikeActivity;
import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.dialogs.LoadingDialog;
import fm.breakout.app.models.AllNewCommentModels;
import fm.breakout.app.models.CreateCommitResponse;
import fm.breakout.app.profile_UserProfile.ProfileActivity;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.profile_UserProfile.UserProfileActivity;
import fm.breakout.app.restapi.ApiClient;
import fm.breakout.app.restapi.CallApi;
import fm.breakout.app.restapi.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Sub_Comment_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final boolean isLoaderVisible = false;
    private static final int VIEW_TYPE_NORMAL = 1;
    private static final int VIEW_TYPE_LOADING = 0;
    /**
     * Held by reference, not copied: edits here (like toggles, removals, clear) change the
     * caller's list object too.
     */
    List<AllNewCommentModels.Data.Comment.Reply> commentList;
    Activity mCtx;
    CallApi apiService;
    /**
     * Read once in the constructor, so every like and delete request from this adapter sends the
     * token that was stored at creation time.
     */
    String token;
    LoadingDialog loadingDialog;
    LinearLayout lay_view_more;
    RecyclerView rv_sub_comment;
    TextView tv_view_more_comment;
    /**
     * Collapse mode. A value of 1 keeps only position 0 visible; any other value, including the
     * default 0, shows every reply.
     */
    int update1;
    /**
     * Filled from the launching activity's "userID" extra. onDelete_Dialog compares it with the
     * logged-in user id to decide whether the delete dialog opens.
     */
    String suserID = "";

    public Sub_Comment_Adapter(Activity mCtx, List<AllNewCommentModels.Data.Comment.Reply> commentList, RecyclerView rv_sub_comment, LinearLayout lay_view_more, TextView tv_view_more_comment) {
        this.mCtx = mCtx;
        this.commentList = commentList;
        apiService = ApiClient.getClient().create(CallApi.class);
        this.token = Utils.getStringPref(mCtx, Utils.access_token);
        loadingDialog = new LoadingDialog(mCtx);
        // Reads the intent of the activity passed in, not the parent view's context, so the
        // adapter depends on which activity created it.
        suserID = mCtx.getIntent().getStringExtra("userID");
        this.lay_view_more = lay_view_more;
        this.rv_sub_comment = rv_sub_comment;
        this.tv_view_more_comment = tv_view_more_comment;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_NORMAL) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_comment_raw_xml, parent, false);
            holder = new AllNewComment(v);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_singel_comment_raw_xml, parent, false);
            holder = new LoadingViewHolder(v);
        }
        return holder;
    }

    /**
     * Replaces both the list reference and the collapse mode, then rebinds every row. For example,
     * calling it with 1 collapses to the first reply, and calling it with 0 expands to all.
     */
    public void Update_list(int update1, List<AllNewCommentModels.Data.Comment.Reply> commentList) {
        this.update1 = update1;
        this.commentList = commentList;
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the switch, so position must be inside commentList even for a loading
        // row.
        AllNewCommentModels.Data.Comment.Reply comments = commentList.get(position);
        switch (getItemViewType(position)) {
            case VIEW_TYPE_NORMAL:
                AllNewComment allNewComment = (AllNewComment) holder;
                // When update1 is 1 only the first reply is shown, the rest are collapsed
                if (update1 == 1) {
                    if (position == 0) {
                        allNewComment.itemView.setVisibility(View.VISIBLE);
                        // Visibility and layout params are both reset on every bind, because
                        // recycled holders keep the zero size a hidden row may have set earlier.
                        allNewComment.itemView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        allNewComment.itemView.setVisibility(View.GONE);
                        allNewComment.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    }
                } else {
                    allNewComment.itemView.setVisibility(View.VISIBLE);
                    allNewComment.itemView.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                if (comments.isFlagDelete()) {
                    allNewComment.itemView.setVisibility(View.GONE);
                    allNewComment.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                } else {
                    allNewComment.itemView.setVisibility(View.VISIBLE);
                    String name = comments.getFirstName() + " " + comments.getLastName();
                    // Two spaces separate the name from the reply. Bold covers only the name. For
                    // example, "Ann Lee" has length 7, so in "Ann Lee  Hi" characters 0 to 6 are
                    // bold.
                    SpannableString str = new SpannableString(name + "  " + comments.getReply());
                    int nameLength = name.length();
                    SpannableString ss1 = new SpannableString(str);
                    StyleSpan bolds = new StyleSpan(android.graphics.Typeface.BOLD);
                    ss1.setSpan(bolds, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    allNewComment.tv_comment.setText(ss1);

                    // Only ever enables the view. A row without "https" keeps whatever enabled
                    // state the recycled view already had.
                    if (comments.getReply().contains("https")) {
                        allNewComment.tv_comment.setEnabled(true);
                    }
                    App.linkClickTextView(mCtx, allNewComment.tv_comment, "getLinkProfile");
                    allNewComment.tv_comment.setTextIsSelectable(false);
                    if (comments.getBadgeImageName() != null) {
                        String verified_badge = comments.getBadgeImageName();
                        // Turns the badge name into a resource-style key. For example, "Gold Star"
                        // becomes "Gold_Star" and then "gold_star".
                        verified_badge = verified_badge.replace(" ", "_");
                        verified_badge = verified_badge.toLowerCase();

                        App.myBadge(mCtx, allNewComment.verifiedAccBadge_Image, verified_badge);
                    } else {
                        allNewComment.verifiedAccBadge_Image.setVisibility(View.INVISIBLE);
                    }
                    Profile_size_corner.User_Profile_corner_size_10(mCtx, comments.getProfilePicture(), allNewComment.userImage);

                    // A null creation time leaves the time view's existing text in place.
                    if (comments.getCreatedAt() != null) {
                        allNewComment.com_time.setText(Utils.covertTimeToText(comments.getCreatedAt()));
                    }

                    // A count of zero hides the label entirely, so "0 Likes" is never shown.
                    if (comments.getReactionCount() != 0) {
                        allNewComment.like_txt_id.setText(comments.getReactionCount() + " Likes");
                        allNewComment.like_txt_id.setVisibility(View.VISIBLE);
                    } else {
                        allNewComment.like_txt_id.setVisibility(View.GONE);
                    }

                    // Only 0 counts as not liked; any other value draws the filled icon.
                    if (comments.getIsLikedMe() == 0) {
                        unlikeWall(allNewComment);
                    } else {
                        wallLike(allNewComment);
                    }
                }
                break;

            // Starts the shimmer on the placeholder row whenever one is bound.
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Always the normal row type, whatever the position.
        return VIEW_TYPE_NORMAL;
    }


    @Override
    public int getItemCount() {

        return commentList.size();
    }

    /**
     * Declares its own rv_sub_comment, lay_view_more and tv_view_more_comment. Inside this class
     * those names refer to the row's views, which hide the adapter fields of the same names passed
     * in by the caller.
     */
    public class AllNewComment extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tv_comment, com_time, like_txt_id,
                tvLikeColor, tv_view_more_comment;
        public ImageView iv_like_id, verifiedAccBadge_Image;
        public CircleImageView userImage;
        public LinearLayout llCenter, llLikes, lay_view_more;
        CoordinatorLayout user_profile_layout;
        RecyclerView rv_sub_comment;
        LinearLayout ll_main;

        public AllNewComment(View view) {
            super(view);
            tv_comment = (TextView) view.findViewById(R.id.tv_comment);
            verifiedAccBadge_Image = (ImageView) view.findViewById(R.id.verifiedAccBadge_Image);
            userImage = (CircleImageView) view.findViewById(R.id.userImage);
            com_time = (TextView) view.findViewById(R.id.com_time);
            iv_like_id = (ImageView) view.findViewById(R.id.iv_like_id);
            like_txt_id = (TextView) view.findViewById(R.id.like_txt_id);
            llLikes = (LinearLayout) view.findViewById(R.id.llLikes);
            user_profile_layout = (CoordinatorLayout) view.findViewById(R.id.user_profile_layout);
            llCenter = (LinearLayout) view.findViewById(R.id.llCenter);
            rv_sub_comment = (RecyclerView) view.findViewById(R.id.rv_sub_comment);
            lay_view_more = (LinearLayout) view.findViewById(R.id.lay_view_more);
            tv_view_more_comment = (TextView) view.findViewById(R.id.tv_view_more_comment);
            ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            // Short taps go to the like icon, the likes row and the avatar. Long taps go only to
            // the row's main layout.
            iv_like_id.setOnClickListener(this);
            llLikes.setOnClickListener(this);
            userImage.setOnClickListener(this);
            ll_main.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The reply is looked up by layout position at tap time, so it follows any removals
            // that have already been laid out.
            AllNewCommentModels.Data.Comment.Reply obj = commentList.get(getLayoutPosition());
            switch (view.getId()) {
                case R.id.iv_like_id:
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    // mLastClickTime is a single adapter field, so a like tap on any row blocks
                    // like taps on every row for 1000 ms.
                    mLastClickTime = SystemClock.elapsedRealtime();


                    // The count and flag change locally before the request is sent. Only a
                    // failed request reverts them; an error response does not. The request always
                    // carries "like", whichever way the flag moved.
                    if (obj.getCommentsId() != null) {
                        if (obj.getIsLikedMe() == 1) {
                            // Toggle example: a count of 5 with the flag at 1 becomes 4 with the
                            // flag at 0. Tapping again gives 5 with the flag at 1.
                            obj.setReactionCount(obj.getReactionCount() - 1);
                            obj.setIsLikedMe(0);
                        } else {
                            obj.setReactionCount(obj.getReactionCount() + 1);
                            obj.setIsLikedMe(1);
                        }
                        // Writes back the same object, so the list slot does not change. The text
                        // and icon are redrawn directly below instead of through a notify call.
                        commentList.set(getLayoutPosition(), obj);


                        // Redraws only this row's label and icon, using the same rules as
                        // onBindViewHolder, so no full rebind is needed.
                        if (commentList.get(getLayoutPosition()).getReactionCount() != 0) {
                            like_txt_id.setText(commentList.get(getLayoutPosition()).getReactionCount() + " Likes");
                            like_txt_id.setVisibility(View.VISIBLE);
                        } else {
                            like_txt_id.setVisibility(View.GONE);
                        }

                        if (commentList.get(getLayoutPosition()).getIsLikedMe() == 0) {
                            unlikeWall(AllNewComment.this);
                        } else {
                            wallLike(AllNewComment.this);
                        }

                        // A failed request reverts the change above, and only HTTP 500 shows an
                        // alert.
                        likeClick(token, obj.getCommentsId(), obj.getWallpostId(), "like", Utils.getStringPref(mCtx, Utils.userId),obj.getCommentReplyId());


                    }
                    break;
                case R.id.llLikes:
                    // With no connection, the tap does nothing and shows no message.
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext())) {
                        if (obj.getCommentsId() != null) {
                            // The likes screen receives both the parent comment id and the reply
                            // id.
                            Intent intent = new Intent(mCtx, AllNewLikeActivity.class);
                            intent.putExtra("commentsIdData", obj.getCommentsId());
                            intent.putExtra("commentReplyId", obj.getCommentReplyId());
                            mCtx.startActivity(intent);
                        } else {
                            Toast.makeText(mCtx, "Comments id not found", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                case R.id.userImage:
                    if (Utils.isInternetAvailable(mCtx.getApplicationContext()) && obj.getCommenterUserId() != null) {
                        // The comparison ignores case. A match opens the user's own profile with
                        // no extras; any other id opens UserProfileActivity with the id and first
                        // name.
                        if (obj.getCommenterUserId().equalsIgnoreCase(Utils.getStringPref(mCtx, Utils.userId))) {

                            Intent intent_pro = new Intent(mCtx, ProfileActivity.class);
                            mCtx.startActivity(intent_pro);

                        } else {
                            Intent intent_un = new Intent(mCtx, UserProfileActivity.class);
                            intent_un.putExtra("uid", obj.getCommenterUserId());
                            intent_un.putExtra("username", obj.getFirstName());
                            mCtx.startActivity(intent_un);
                        }
                    }
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.ll_main:
                    // The dialog opens only if the permission check in onDelete_Dialog passes;
                    // otherwise the long press does nothing visible.
                    onDelete_Dialog(getLayoutPosition());
                    break;
            }
            // Returning false leaves the long press unconsumed, so other long-click handling on
            // the view can still run.
            return false;
        }

    }

    /**
     * Empties the list object itself, so the caller's list becomes empty as well, then redraws.
     */
    public void Remove_list() {
        commentList.clear();
        notifyDataSetChanged();

    }

    private void wallLike(@NonNull AllNewComment holder) {

        // The icon follows the current theme: the dark fill when App.ThemeCheck is true, otherwise
        // the light fill.
        if (App.ThemeCheck(mCtx)) {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_dark_like_fill);
        } else {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_light_like_fill);
        }
    }


    /**
     * The unliked counterpart of wallLike, choosing between the dark and light outline icons by
     * the same theme check.
     */
    public void unlikeWall(@NonNull AllNewComment holder) {
        if (App.ThemeCheck(mCtx)) {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_dark_unlike);
        } else {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_light_unlike);
        }
    }

    public void likeClick(String token, String commentId, String wallpostId, String isLiked, String userId,String commentReplyId) {
        // Runs asynchronously through Retrofit, and the callbacks run after the row has already
        // been changed locally.
        apiService.setAllCommentLike(ApiClient.API_ENV, token, commentId, wallpostId, isLiked, userId,commentReplyId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only status 500 produces feedback. Other error codes and successful replies
                // leave the local change as it is.
                if (response.code() == 500) {
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Finds the first reply whose reply id matches and applies the opposite toggle to
                // restore the earlier count and flag. A null reply id matches nothing, so nothing
                // is reverted.
                for (AllNewCommentModels.Data.Comment.Reply reply : commentList) {
                    if (commentReplyId != null && commentReplyId.equals(reply.getCommentReplyId())) {
                        if (reply.getIsLikedMe() == 1) {
                            reply.setReactionCount(reply.getReactionCount() - 1);
                            reply.setIsLikedMe(0);
                        } else {
                            reply.setReactionCount(reply.getReactionCount() + 1);
                            reply.setIsLikedMe(1);
                        }
                        // A full rebind is used here because the row that was tapped may have been
                        // recycled by the time the failure arrives.
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }


    public void onDelete_Dialog(int pos) {
        // Opens the dialog when the logged-in user wrote the reply, or when the activity's
        // "userID" extra equals the logged-in user. Otherwise nothing happens.
        if (Utils.getStringPref(mCtx, Utils.userId).equals(commentList.get(pos).getReplyUserId()) || suserID.equals(Utils.getStringPref(mCtx, Utils.userId))) {
            String Text_set = mCtx.getResources().getString(R.string.delete_comment_message);
            String Text_Title_set = mCtx.getResources().getString(R.string.delete_comment);

            final Dialog dialog = new Dialog(mCtx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Not cancelable, so only the two buttons can close it.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_comman_aleart);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
            tv_title.setText(Text_Title_set);

            final TextView tv_message = (TextView) dialog.findViewById(R.id.tv_message);
            tv_message.setText(Text_set);
            final TextView tvCancel = (TextView) dialog.findViewById(R.id.tv_cancel);
            final TextView tvDelete = (TextView) dialog.findViewById(R.id.tv_ok);
            tvCancel.setOnClickListener(view -> dialog.dismiss());
            tvDelete.setOnClickListener(view -> {
                // A reply without a reply id is not removed, and the dialog simply closes.
                if (commentList.get(pos).getCommentReplyId() != null) {
                    String cid = commentList.get(pos).getCommentReplyId();

                    // Removed before the request is sent, and nothing in the response handling
                    // puts it back.
                    commentList.remove(pos);
                    // The redraw goes through the static adapter held by AllNewCommentActivity
                    // when one is set, not through a notify call on this adapter.
                    if (AllNewCommentActivity.allNewCommentAdapter != null) {
                        AllNewCommentActivity.allNewCommentAdapter.notifyDataSetChanged();
                    }
                    // Recomputes the caller's "view more" row from what is left. With 0 left, the
                    // list and the row are hidden; with 1 left, only the row is hidden; with 3
                    // left, the text reads "View 2 more reply", counting every reply but the
                    // first.
                    if (commentList.size() == 0) {
                        rv_sub_comment.setVisibility(View.GONE);
                        lay_view_more.setVisibility(View.GONE);
                    } else if (commentList.size() <= 1) {
                        lay_view_more.setVisibility(View.GONE);
                    } else {
                        tv_view_more_comment.setText("View " + (commentList.size() - 1) + " more reply");
                        lay_view_more.setVisibility(View.VISIBLE);

                    }

                    // The id was read before removal, because pos points at a different reply, or
                    // at none, once the list has shrunk.
                    deleteCommentPostApi(token, cid, pos);
                }
                dialog.dismiss();
            });

            dialog.show();
        }
    }


    private void deleteCommentPostApi(String token, String cId, int pos) {
        // Sends an empty string as the third argument and the reply id as the fourth.
        apiService.deleteWallPostComment(ApiClient.API_ENV, token, "", cId).enqueue(new Callback<CreateCommitResponse>() {
            @Override
            public void onResponse(Call<CreateCommitResponse> call, Response<CreateCommitResponse> response) {
                if (response.code() == 500) {
                    Utils.AlertMessage(mCtx, mCtx.getResources().getString(R.string.server_response));
                } else if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A successful reply with a status other than 1 shows a "try again" toast,
                        // but the reply stays removed from the list.
                        if (response.body().getStatus() != 1) {
                            Toast.makeText(mCtx, mCtx.getResources().getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateCommitResponse> call, Throwable t) {
                // Closes the shared loading dialog. Any exception from that step is caught and
                // printed, so the failure callback still finishes.
                try {
                    loadingDialog.cancelLoading();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                call.cancel();
            }
        });
    }

    /**
     * Placeholder row, holding a shimmer layout and its container. It is bound only for
     * VIEW_TYPE_LOADING rows.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout m_loading;
        private final ShimmerFrameLayout shimerLayout;

        public LoadingViewHolder(View view) {
            super(view);

            shimerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmerLayout);

            m_loading = (LinearLayout) view.findViewById(R.id.m_loading);
        }
    }

    /**
     * Last accepted like-tap time, in elapsedRealtime milliseconds. It starts at 0, so the first
     * tap always passes the one-second check.
     */
    private long mLastClickTime = 0;
}

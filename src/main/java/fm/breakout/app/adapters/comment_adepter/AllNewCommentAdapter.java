/*
 * Lists comments in a RecyclerView, with an optional shimmer placeholder as the last row while
 * isLoaderVisible is set. Each normal row shows a bold name followed by the comment text, an
 * optional verified icon, a badge, the avatar, a relative time and a like count. It also nests a
 * second RecyclerView that shows replies collapsed to one until its toggle is tapped. Taps on
 * like, like count, reply and avatar, and long presses on the row body, go to the
 * Comment_Like_Unlike_Delete and Comment_Replay_Click callbacks, with the comment found by layout
 * position, and like taps also update the model and the row before the callback runs. addLoading
 * and removeLoading work as a pair, since getItemViewType marks only the last position as loading
 * while the flag is set.
 */
package fm.breakout.app.adapters.comment_adepter;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import fm.breakout.app.App;
import fm.breakout.app.R;
import fm.breakout.app.fragments.FragmentCallback;
import fm.breakout.app.inter_face.Comment_Like_Unlike_Delete;
import fm.breakout.app.inter_face.Comment_Replay_Click;
import fm.breakout.app.models.AllNewCommentModels;
import fm.breakout.app.profile_UserProfile.Profile_size_corner;
import fm.breakout.app.restapi.Utils;

import java.util.ArrayList;
import java.util.List;

public class AllNewCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity mCtx;
    List<AllNewCommentModels.Data.Comment> commentList;
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; any other id
     * would make onCreateViewHolder return a null holder.
     */
    private static final int VIEW_TYPE_LOADING = 0;
    private static final int VIEW_TYPE_NORMAL = 1;
    FragmentCallback fragmentCallback;
    RecyclerView rv_comment_id;
    /**
     * Read in onBindViewHolder to show or hide the reply button on every normal row.
     */
    boolean is_userCanReplay;
    Comment_Replay_Click comment_Replay_Click;
    Comment_Like_Unlike_Delete likeUnlike;
    /**
     * True from addLoading until removeLoading; while set, the last list entry is a placeholder
     * drawn as the shimmer row.
     */
    private boolean isLoaderVisible = false;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_raw_xml, parent, false);
            viewHolder = new AllNewComment(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_singel_comment_raw_xml, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with the loader on and 6 entries, position 5 gets VIEW_TYPE_LOADING and
        // positions 0 to 4 get VIEW_TYPE_NORMAL; with the loader off every position is normal.
        return isLoaderVisible ? position == commentList.size() - 1 ? VIEW_TYPE_LOADING : VIEW_TYPE_NORMAL : VIEW_TYPE_NORMAL;
    }

    public void addLoading() {
        isLoaderVisible = true;
        // The placeholder is an empty Comment, so the list size, and with it getItemCount, grows
        // by one for the shimmer row.
        commentList.add(new AllNewCommentModels.Data.Comment());
        notifyItemInserted(commentList.size() - 1);
    }

    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = commentList.size() - 1;
            // getItem reads the entry one before the given position, so with 6 entries this checks
            // index 4 for null while index 5 is the one removed.
            AllNewCommentModels.Data.Comment comment = getItem(position);
            if (comment != null) {
                commentList.remove(position);
                // Only the removed row is notified, so the other rows keep their current bindings.
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * For a position above 0 this returns the entry at position minus 1, and position 0 returns
     * the first entry; the inner else is reached only for negative positions, where get throws.
     */
    AllNewCommentModels.Data.Comment getItem(int position) {
        if (position != 0) {
            int subcom = position - 1;

            if (subcom >= 0) {
                return commentList.get(subcom);
            } else {
                return commentList.get(position);
            }
        } else {
            return commentList.get(position);
        }
    }

    public AllNewCommentAdapter(Activity mCtx, List<AllNewCommentModels.Data.Comment> commentList, FragmentCallback fragmentCallback, RecyclerView rv_comment_id, Comment_Replay_Click comment_Replay_Click, Comment_Like_Unlike_Delete likeUnlike, boolean is_userCanReplay) {
        this.mCtx = mCtx;
        this.commentList = commentList;
        this.fragmentCallback = fragmentCallback;
        this.rv_comment_id = rv_comment_id;
        this.comment_Replay_Click = comment_Replay_Click;
        this.likeUnlike = likeUnlike;
        this.is_userCanReplay = is_userCanReplay;
    }

    /**
     * Shared by every row holder, so the one-second like debounce applies across the whole list,
     * not per comment.
     */
    private long mLastClickTime = 0;

    public class AllNewComment extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView tv_username, com_time, like_txt_id,tvLikeColor,tv_view_more_comment,tv_com_Reply;
        public CircleImageView userImage;
        public ImageView iv_like_id,verifiedAccBadge_Image;
        public LinearLayout llLikes,llCenter,lay_view_more,ll_main;
        RecyclerView rv_sub_comment;
        CoordinatorLayout user_profile_layout;

        public AllNewComment(View view) {
            super(view);
            tv_username = view.findViewById(R.id.tv_comment);
            verifiedAccBadge_Image = view.findViewById(R.id.verifiedAccBadge_Image);
            userImage = view.findViewById(R.id.userImage);
            com_time = view.findViewById(R.id.com_time);
            iv_like_id = view.findViewById(R.id.iv_like_id);
            like_txt_id = view.findViewById(R.id.like_txt_id);
            llLikes = view.findViewById(R.id.llLikes);
            user_profile_layout = view.findViewById(R.id.user_profile_layout);
            llCenter = view.findViewById(R.id.llCenter);

            rv_sub_comment = view.findViewById(R.id.rv_sub_comment);
            lay_view_more = view.findViewById(R.id.lay_view_more);
            tv_view_more_comment = view.findViewById(R.id.tv_view_more_comment);
            tv_com_Reply = view.findViewById(R.id.tv_com_Reply);
            ll_main = view.findViewById(R.id.ll_main);

            tv_com_Reply.setOnClickListener(this);
            ll_main.setOnLongClickListener(this);

            iv_like_id.setOnClickListener(this);
            userImage.setOnClickListener(this);
            llLikes.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.ll_main) {
                // Only the row body reports a long press, passing the layout position; returning
                // false leaves the long press marked as unhandled.
                likeUnlike.onclick_delete(getLayoutPosition());
            }
            return false;
        }

        @Override
        public void onClick(View v) {
            // Looked up by layout position, which can differ from the adapter position while an
            // update is still pending.
            AllNewCommentModels.Data.Comment comment = commentList.get(getLayoutPosition());
            switch (v.getId()) {
                case R.id.iv_like_id:
                    // Like taps within 1000 ms of the previously accepted one, on any row, are
                    // dropped.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();


                    // Entries without a comment id are left untouched and the callback is not
                    // called.
                    if (comment.getCommentsId() != null) {
                        // Toggles locally before reporting: count 3 with liked 1 becomes count 2
                        // with liked 0, the label then reads "2 Likes" and the unlike icon is
                        // drawn.
                        if (comment.getIsLikedMe() == 1) {
                            comment.setCommentslikecount(comment.getCommentslikecount() - 1);
                            comment.setIsLikedMe(0L);
                        } else {
                            comment.setCommentslikecount(comment.getCommentslikecount() + 1);
                            comment.setIsLikedMe(1L);
                        }
                        commentList.set(getLayoutPosition(), comment);


                        if (commentList.get(getLayoutPosition()).getCommentslikecount() != 0) {
                            like_txt_id.setText(commentList.get(getLayoutPosition()).getCommentslikecount() + " Likes");
                            like_txt_id.setVisibility(View.VISIBLE);
                        } else {
                            like_txt_id.setVisibility(View.GONE);
                        }
                        if (commentList.get(getLayoutPosition()).getIsLikedMe() == 0) {
                            unlikeWall(this);

                        } else {
                            wallLike(this);
                        }


                        // The action string is "like" for both liking and unliking; the receiver
                        // gets the already updated comment and its position.
                        likeUnlike.onclick(comment.getCommentsId(), comment.getWallpostId(), "like", Utils.getStringPref(mCtx, Utils.userId), getLayoutPosition(), comment);

                    }

                    break;

                case R.id.llLikes:
                    likeUnlike.onclick_llLikes(comment.getCommentsId());
                    break;

                case R.id.tv_com_Reply:
                    comment_Replay_Click.onClick(comment);
                    break;


                case R.id.userImage:
                    likeUnlike.onclick_userImage(comment);
                    break;
            }
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            shimerLayout = itemView.findViewById(R.id.shimmerLayout);
            m_loading = itemView.findViewById(R.id.m_loading);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Read before the view type is checked, so the loading row also fetches the empty
        // placeholder entry.
        AllNewCommentModels.Data.Comment comments_item = commentList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                AllNewComment allNewComment = (AllNewComment) holder;


                if (is_userCanReplay) {
                    allNewComment.tv_com_Reply.setVisibility(View.VISIBLE);
                } else {
                    allNewComment.tv_com_Reply.setVisibility(View.GONE);
                }

                // Deleted comments are collapsed to zero size. Holders are reused, so any other
                // comment gets the row layout's size back.
                if (comments_item.isFlagDelete()) {
                    allNewComment.itemView.setVisibility(View.GONE);
                    allNewComment.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                } else {
                    allNewComment.itemView.setVisibility(View.VISIBLE);
                    allNewComment.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    /*COMMENT FIRST NAME AND LAST NAME IN BOLD*/
                    String name = comments_item.getFirstName() + " " + comments_item.getLastName();
                    // Two spaces separate the name from the text, and the first of them is the
                    // slot the verified icon takes over.
                    SpannableString spannableString = new SpannableString(name + "  " + comments_item.getComment());

                    int nameLength = name.length();

                    if (comments_item.getIsverified().equals("1")) {
                        Drawable drawable = ContextCompat.getDrawable(mCtx, R.drawable.ic_verified_true_iv);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_CENTER);
                        // The image span covers the single character at nameLength, the first
                        // separator space; for a 7-character name, index 7 shows the icon and
                        // index 8 stays a space.
                        spannableString.setSpan(imageSpan, nameLength, nameLength + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    // The copy keeps the image span, and the bold span then covers only the name,
                    // from index 0 up to nameLength exclusive.
                    SpannableString spannableString1 = new SpannableString(spannableString);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString1.setSpan(styleSpan, 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    allNewComment.tv_username.setText(spannableString1);
                    // make link
                    if (comments_item.getComment().contains("https")) {
                        allNewComment.tv_username.setEnabled(true);
                    }
                    App.linkClickTextView(mCtx, allNewComment.tv_username, "getLinkProfile");
                    // Set after the link helper, so selection stays off for the row text.
                    allNewComment.tv_username.setTextIsSelectable(false);
                    /*BADGE*/
                    if (comments_item.getBadgeImageName() != null) {
                        // Badge names are lowercased with spaces turned into underscores, so "Top
                        // Fan" becomes "top_fan" before App.myBadge gets it.
                        App.myBadge(mCtx, allNewComment.verifiedAccBadge_Image, comments_item.getBadgeImageName().replace(" ", "_").toLowerCase());
                    } else {
                        // INVISIBLE keeps the badge's space in the row layout, unlike GONE.
                        allNewComment.verifiedAccBadge_Image.setVisibility(View.INVISIBLE);
                    }

                    Profile_size_corner.User_Profile_corner_size_10(mCtx, comments_item.getProfilePicture(), allNewComment.userImage);


                    // The time text is set only when a timestamp exists, and is formatted by
                    // Utils.covertTimeToText.
                    if (comments_item.getCreatedAt() != null)

                        allNewComment.com_time.setText(Utils.covertTimeToText(comments_item.getCreatedAt()));



                    // intValue needs a non-null count; zero hides the label, as in the like tap
                    // handler.
                    if (comments_item.getCommentslikecount().intValue() != 0) {
                        allNewComment.like_txt_id.setText(comments_item.getCommentslikecount() + " Likes");
                        allNewComment.like_txt_id.setVisibility(View.VISIBLE);
                    } else {
                        allNewComment.like_txt_id.setVisibility(View.GONE);
                    }

                    if (comments_item.getIsLikedMe() == 0L) {
                        unlikeWall(allNewComment);
                    } else {
                        wallLike(allNewComment);
                    }


                    sub_comment(comments_item, mCtx, allNewComment);

                }


                break;
            case VIEW_TYPE_LOADING:
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();

                break;
        }
    }


    private void sub_comment(AllNewCommentModels.Data.Comment comments_item, Activity mCtx, AllNewComment holder) {

        // getReplies must not be null; an empty list hides both the reply list and its toggle.
        if (comments_item.getReplies().size() == 0) {
            holder.rv_sub_comment.setVisibility(View.GONE);
            holder.lay_view_more.setVisibility(View.GONE);
        } else {
            holder.rv_sub_comment.setVisibility(View.VISIBLE);

            // A new layout manager and Sub_Comment_Adapter are built on every bind of a row that
            // has replies.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mCtx);
            holder.rv_sub_comment.setLayoutManager(linearLayoutManager);
            holder.rv_sub_comment.setItemAnimator(new DefaultItemAnimator());
            Sub_Comment_Adapter sub_comment_adapter = new Sub_Comment_Adapter(mCtx, comments_item.getReplies(), holder.rv_sub_comment, holder.lay_view_more, holder.tv_view_more_comment);

            // Starts in the collapsed mode with tag 1, and the selected state on lay_view_more
            // marks that collapsed state for the click listener.
            sub_comment_adapter.Update_list(1, comments_item.getReplies());
            holder.lay_view_more.setSelected(true);
            holder.rv_sub_comment.setAdapter(sub_comment_adapter);


            // A single reply leaves nothing more to show; 4 replies give the label "View 3 more
            // reply".
            if (comments_item.getReplies().size() <= 1) {
                holder.lay_view_more.setVisibility(View.GONE);
            } else {
                holder.tv_view_more_comment.setText("View " + (comments_item.getReplies().size() - 1) + " more reply");
                holder.lay_view_more.setVisibility(View.VISIBLE);
            }



            holder.lay_view_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LinearLayout rl = (LinearLayout) view;
                    // Selected means collapsed: a tap passes the full reply count and shows "Hide
                    // replies", and the next tap goes back to tag 1.
                    if (rl.isSelected()) {
                        rl.setSelected(false);
                        sub_comment_adapter.Update_list(comments_item.getReplies().size(), comments_item.getReplies());
                        holder.tv_view_more_comment.setText(" Hide replies");
                    } else {
                        rl.setSelected(true);
                        sub_comment_adapter.Update_list(1, comments_item.getReplies());
                        holder.tv_view_more_comment.setText("View " + (comments_item.getReplies().size() - 1) + " more reply");
                    }
                }
            });


        }


    }



    /**
     * Tag 1 keeps only the first entry of updatedList in a new list, so updatedList then needs at
     * least one entry because get(0) throws on an empty list; any other tag adopts updatedList
     * itself, so later changes to it show up here.
     */
    public void Update_list(int tag, List<AllNewCommentModels.Data.Comment> updatedList) {
        if (tag == 1) {
            List<AllNewCommentModels.Data.Comment> tempupdatedList = new ArrayList<>();
            tempupdatedList.add(updatedList.get(0));
            // From here on addLoading, removeLoading and Remove_list act on this new list, not on
            // the one passed to the constructor.
            commentList = tempupdatedList;
        } else {
            commentList = updatedList;
        }


        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return commentList.size();
    }

    public void Remove_list() {
        // Clears in place, so the list object currently held, which may be the caller's own, is
        // emptied as well.
        commentList.clear();
        notifyDataSetChanged();
    }


    private void wallLike(AllNewComment holder) {
        // When App.ThemeCheck returns true the dark filled icon is used, otherwise the light one.
        if (App.ThemeCheck(mCtx)) {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_dark_like_fill);
        } else {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_light_like_fill);
        }
    }

    /**
     * Same theme split as wallLike, but for the outline unlike icons.
     */
    public void unlikeWall(AllNewComment holder) {
        if (App.ThemeCheck(mCtx)) {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_dark_unlike);
        } else {
            holder.iv_like_id.setImageResource(R.drawable.ic_comment_light_unlike);
        }
    }
}

package fm.breakout.app.adapters;

import static android.widget.ImageView.ScaleType.FIT_CENTER;
import static fm.breakout.app.App.ThemeCheck;
import static fm.breakout.app.restapi.Utils.Explores_Flag;
import static fm.breakout.app.restapi.Utils.IsNotNull;
import static fm.breakout.app.restapi.Utils.event_name;
import static fm.breakout.app.restapi.Utils.getStringPref;
import static fm.breakout.app.restapi.Utils.setStringPref;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.pgreze.reactions.PopupGravity;
import com.github.pgreze.reactions.ReactionPopup;
import com.github.pgreze.reactions.ReactionsConfig;
import com.github.pgreze.reactions.ReactionsConfigBuilder;
import fm.breakout.app.App;
import fm.breakout.app.DashboardActivity;
import fm.breakout.app.R;
import fm.breakout.app.adapters.Home_Adapter.HomeTribeAdapter;
import fm.breakout.app.adapters.Home_Adapter.Home_CategoryAdapter;
import fm.breakout.app.adapters.Home_Adapter.Home_FollowAdapter;
import fm.breakout.app.adapters.Home_Adapter.Home_ReplayAdapter;
import fm.breakout.app.models.MData;
import fm.breakout.app.restapi.Utils;
import java.util.List;

/**
 * Feed adapter that binds shimmer loading rows and post rows. Post rows are drawn as live events,
 * horizontal sections (categories, followers, replays, tribes) or wall posts with reactions,
 * depending on the item type.
 */
public class AllNewActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These fields are static, so every instance of this adapter shares one list, one Activity and
     * one room name. Setting them for one adapter affects all the others.
     */
    public static List<MData> mDataList;
    private boolean isLoaderVisible = false;
    public static Activity context;
    public static String roomName = "";
    private boolean isReactionButtonLongPressed = false;

    /**
     * Placeholder row shown while the next page loads. It shows a shimmer animation.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        private final ShimmerFrameLayout shimerLayout;
        LinearLayout m_loading;

        public LoadingViewHolder(View view) {
            super(view);
            shimerLayout = view.findViewById(R.id.shimmerLayout);
            m_loading = view.findViewById(R.id.m_loading);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is read before the view type is checked. The list must therefore hold an entry
        // at every position, including the blank placeholder added by addLoading.
        MData item = mDataList.get(position);
        switch (getItemViewType(position)) {
            case 0:
                // View type 0 must come with a LoadingViewHolder and type 1 with
                // AllCommentLikeClass. Any other pairing throws ClassCastException here.
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.m_loading.setVisibility(View.VISIBLE);
                loadingViewHolder.shimerLayout.startShimmerAnimation();
                break;
            case 1:
                AllCommentLikeClass allCommentLikeClass = (AllCommentLikeClass) holder;
                // The room name is read again from preferences on every bind. It goes into a
                // static field, so every adapter instance sees the latest value.
                roomName = getStringPref(context, event_name);

                // Rows are hidden by setting their layout params to 0 x 0 as well as GONE, so they
                // take no space in the list.
                if (item.isFlagDelete() == false) {
                    // Holders are recycled, so visibility is restored here after a previous bind
                    // may have hidden this view.
                    allCommentLikeClass.itemView.setVisibility(View.VISIBLE);

                    if (item.isLastItem()) {
                        allCommentLikeClass.ll_caught_up.setVisibility(View.VISIBLE);
                    } else {
                        allCommentLikeClass.ll_caught_up.setVisibility(View.GONE);
                    }

                    if (item.getType() != null) {
                        if (item.getType().equals("liveEvent")) {
                            live_room(allCommentLikeClass, item, position);
                        } else if (item.getType().equals("popularCategories")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List<MData.PopularCategory> categoryData = item.getPopularCategory();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.GONE);

                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_category));
                                // The grid adapter is attached only while the activity is alive.
                                // The two-column grid lays out two categories per row.
                                if (IsNotNull(context) && !context.isDestroyed()) {
                                    allCommentLikeClass.category_list.setLayoutManager(new GridLayoutManager(context, 2));
                                    Home_CategoryAdapter home_categoryAdapter = new Home_CategoryAdapter(context, categoryData);
                                    allCommentLikeClass.category_list.setAdapter(home_categoryAdapter);
                                }
                                // A null category list is treated the same as an empty one: the
                                // view-all button is hidden.
                                if (Utils.IsNotNull(categoryData)) {
                                    if (categoryData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                    }
                                } else {
                                    allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each section stores its own tab key under Explores_Flag
                                        // ("category", "profile", "replay" or "tribe") after
                                        // switching to the explore screen.
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "category");
                                        }
                                    }
                                });
                            }
                        } else if (item.getType().equals("followers")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List<MData.Follower> followerData = item.getFollowers();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.GONE);
                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_follow));
                                allCommentLikeClass.category_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

                                Home_FollowAdapter home_followAdapter = new Home_FollowAdapter(context, followerData);
                                allCommentLikeClass.category_list.setAdapter(home_followAdapter);

                                // Unlike the other sections, an empty or null follower list
                                // collapses the whole row rather than only the view-all button.
                                if (Utils.IsNotNull(followerData)) {
                                    if (followerData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.itemView.setVisibility(View.GONE);
                                        allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                    }
                                } else {
                                    allCommentLikeClass.itemView.setVisibility(View.GONE);
                                    allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "profile");
                                        }
                                    }
                                });
                            }
                        } else if (item.getType().equals("recordedEvents")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List recordedEventsData = item.getRecordedEvents();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.GONE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.VISIBLE);
                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_popular_replays));
                                Home_ReplayAdapter home_replayAdapter = new Home_ReplayAdapter(context, recordedEventsData);
                                // Right padding with clipToPadding off lets the next page peek in
                                // from the edge. All values here are in pixels: 40 px of peek and
                                // a 10 px gap between pages.
                                allCommentLikeClass.kViewPager.setPadding(0, 0, 40, 0);
                                allCommentLikeClass.kViewPager.setPageMargin(10);
                                allCommentLikeClass.kViewPager.setClipToPadding(false);
                                allCommentLikeClass.kViewPager.setAdapter(home_replayAdapter);
                                if (Utils.IsNotNull(recordedEventsData)) {
                                    if (recordedEventsData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                    }
                                } else {
                                    allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "replay");
                                        }
                                    }
                                });
                            }

                        } else if (item.getType().equals("tribe")) {
                            allCommentLikeClass.ivRoomImage.setVisibility(View.GONE);
                            List tribeData = item.getTribe();
                            {
                                allCommentLikeClass.ffLiveRoom_list.setVisibility(View.VISIBLE);
                                allCommentLikeClass.llHeader.setVisibility(View.GONE);
                                allCommentLikeClass.llFooter.setVisibility(View.GONE);
                                allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                                allCommentLikeClass.category_list.setVisibility(View.GONE);
                                allCommentLikeClass.info_viewpagger.setVisibility(View.GONE);
                                allCommentLikeClass.kViewPager.setVisibility(View.VISIBLE);
                                allCommentLikeClass.reTvLiveRoom.setText(context.getResources().getString(R.string.txt_tribe_txt));

                                // The tribe pager adds 30 px of left padding and a wider 20 px
                                // page gap than the replay pager.
                                allCommentLikeClass.kViewPager.setPadding(30, 0, 40, 0);
                                allCommentLikeClass.kViewPager.setPageMargin(20);
                                allCommentLikeClass.kViewPager.setClipToPadding(false);

                                HomeTribeAdapter homeTribeAdapter = new HomeTribeAdapter(context, tribeData);
                                allCommentLikeClass.kViewPager.setAdapter(homeTribeAdapter);

                                if (Utils.IsNotNull(tribeData)) {
                                    if (tribeData.size() != 0) {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.VISIBLE);
                                    } else {
                                        allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                    }
                                } else {
                                    allCommentLikeClass.lv_viewall.setVisibility(View.GONE);
                                }

                                allCommentLikeClass.review_all.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (IsNotNull(context)) {
                                            DashboardActivity.setExpoler();
                                            setStringPref(context, Explores_Flag, "tribe");
                                        }
                                    }
                                });
                            }
                        } else {
                            // Wall post row. Every container is reset first because the holder may
                            // have shown a section or a different post type before.
                            allCommentLikeClass.llHeader.setVisibility(View.VISIBLE);
                            allCommentLikeClass.llFooter.setVisibility(View.VISIBLE);
                            allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                            allCommentLikeClass.ffRoomLayout.setVisibility(View.VISIBLE);
                            allCommentLikeClass.ffLiveRoom.setVisibility(View.GONE);
                            allCommentLikeClass.ffLiveRoom_list.setVisibility(View.GONE);
                            allCommentLikeClass.ffRoomMedia.setVisibility(View.GONE);
                            allCommentLikeClass.ffNoPOST.setVisibility(View.GONE);
                            allCommentLikeClass.llNoPost.setVisibility(View.GONE);

                            if (item.getAttachmentType() != null) {
                                // "video"/"4" and "image"/"3" are handled as the same types. An
                                // empty string means a post with no attachment, so the content
                                // area is hidden. Regular posts use a 60 profile size, while
                                // shared posts in the default branch use 50.
                                switch (item.getAttachmentType()) {
                                    case "event":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        dataWithAttachment(allCommentLikeClass, item, position);
                                        break;
                                    case "video":
                                    case "4":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                        allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                        allCommentLikeClass.ffRoomMedia.setVisibility(View.VISIBLE);
                                        allCommentLikeClass.ivRoomVideo.setVisibility(View.VISIBLE);
                                        normalData(allCommentLikeClass, item, position);
                                        break;
                                    case "image":
                                    case "3":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        allCommentLikeClass.ffRoomLayout.setVisibility(View.GONE);
                                        allCommentLikeClass.llContent.setVisibility(View.VISIBLE);
                                        allCommentLikeClass.ffRoomMedia.setVisibility(View.VISIBLE);
                                        normalData(allCommentLikeClass, item, position);
                                        break;
                                    case "":
                                        applyProfilesize(allCommentLikeClass, 60);
                                        allCommentLikeClass.llContent.setVisibility(View.GONE);
                                        normalData(allCommentLikeClass, item, position);
                                        break;
                                    default:
                                        // Any other attachment type is treated as a share. A share
                                        // whose attachment is null removes the row entirely.
                                        if (item.getAttachment() != null) {
                                            if (item.getAttachment().getIsAttachmentByme() != null) {
                                                // A share of someone else's attachment is bound as
                                                // shared content. An own attachment with no
                                                // attachment user id is bound like an event post.
                                                if (!item.getAttachment().getIsAttachmentByme()) {
                                                    applyProfilesize(allCommentLikeClass, 50);
                                                    sharData(allCommentLikeClass, item, position);
                                                } else {
                                                    if (item.getAttachment().getUserId() != null) {
                                                        if (item.getUserId().equals(item.getAttachment().getUserId())) {
                                                            applyProfilesize(allCommentLikeClass, 50);
                                                            sharData(allCommentLikeClass, item, position);
                                                        }
                                                    } else {
                                                        applyProfilesize(allCommentLikeClass, 60);
                                                        dataWithAttachment(allCommentLikeClass, item, position);
                                                    }
                                                }
                                            }
                                        } else {
                                            allCommentLikeClass.itemView.setVisibility(View.GONE);
                                            allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                                            allCommentLikeClass.llMain.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            } else {
                                // A null attachment type shows only the header and footer of the
                                // post.
                                allCommentLikeClass.llContent.setVisibility(View.GONE);
                            }

                            if (item.getComments() != null) {
                                // The count is shown only when it is positive; for example, 3
                                // gives "3 Comments".
                                if (item.getComments() > 0) {
                                    String sCommentCount = item.getComments() + " Comments";
                                    allCommentLikeClass.tvComments.setText(sCommentCount);
                                    allCommentLikeClass.tvComments.setVisibility(View.VISIBLE);
                                } else {
                                    allCommentLikeClass.tvComments.setVisibility(View.GONE);
                                }
                            }

                            if (item.getLoggedInUserReaction() != null) {
                                // The like total and reaction state are bound only when the server
                                // sends a logged-in user reaction. An empty string means the user
                                // has not reacted yet.
                                allCommentLikeClass.tvlikeData.setText("" + item.getLikes());

                                if (!item.getLoggedInUserReaction().equals("")) {
                                    App.emojiSet(item.getLoggedInUserReaction(), allCommentLikeClass.ivULikes, context);
                                    allCommentLikeClass.tvReaction.setText("Reacted");

                                    // The "Reacted" label uses white in one theme and the reacted
                                    // colour in the other, so it stays readable on both
                                    // backgrounds.
                                    if (ThemeCheck(context)) {
                                        allCommentLikeClass.tvReaction.setTextColor(context.getResources().getColor(R.color.white));
                                    } else {
                                        allCommentLikeClass.tvReaction.setTextColor(context.getResources().getColor(R.color.color_reacted));
                                    }

                                } else {
                                    allCommentLikeClass.ivULikes.setImageResource(R.drawable.ic_like_activtiy_gray);
                                    allCommentLikeClass.tvReaction.setText("Like");
                                    allCommentLikeClass.tvReaction.setTextColor(context.getResources().getColor(R.color.row_footer_text_color));
                                }

                                if (item.getTopReactions() != null) {
                                    if (item.getTopReactions().size() != 0) {
                                        allCommentLikeClass.llLikeCount.setVisibility(View.VISIBLE);
                                        // At most two top reactions are shown. Any beyond the
                                        // first two are ignored, and a single reaction fills only
                                        // the first slot.
                                        if (item.getTopReactions().size() >= 2) {
                                            allCommentLikeClass.ivGroup1.setVisibility(View.VISIBLE);
                                            allCommentLikeClass.ivGroup2.setVisibility(View.VISIBLE);
                                            App.emojiSet(item.getTopReactions().get(0), allCommentLikeClass.ivGroup1, context);
                                            App.emojiSet(item.getTopReactions().get(1), allCommentLikeClass.ivGroup2, context);
                                        } else {
                                            allCommentLikeClass.ivGroup1.setVisibility(View.VISIBLE);
                                            allCommentLikeClass.ivGroup2.setVisibility(View.GONE);
                                            App.emojiSet(item.getTopReactions().get(0), allCommentLikeClass.ivGroup1, context);
                                        }

                                    } else {
                                        // With no top reactions, the like total text is cleared
                                        // along with the reaction icons.
                                        allCommentLikeClass.llLikeCount.setVisibility(View.GONE);
                                        allCommentLikeClass.tvlikeData.setText("");
                                        allCommentLikeClass.ivGroup1.setVisibility(View.GONE);
                                        allCommentLikeClass.ivGroup2.setVisibility(View.GONE);
                                    }
                                }
                            }

                            // The config is built from the application context, but the colours
                            // and dimensions are still read through the activity's resources.
                            final ReactionsConfig config = new ReactionsConfigBuilder(context.getApplicationContext())
                                    .withReactions(App.reactions, FIT_CENTER)
                                    .withReactionSize((int) context.getResources().getDimension(R.dimen.reaction_size))
                                    .withPopupGravity(PopupGravity.DEFAULT)
                                    .withHorizontalMargin(50)
                                    .withVerticalMargin((int) context.getResources().getDimension(R.dimen.reaction_size) / 2)
                                    .withPopupAlpha(255)
                                    .withPopupCornerRadius(90)
                                    .withPopupMargin(10)
                                    .withPopupColor(context.getResources().getColor(R.color.back_color))
                                    .withReactionTexts(R.array.reaction_text)
                                    .build();

                            // The popup and its listener are rebuilt on every bind, so they
                            // capture this bind's item, holder and position.
                            final ReactionPopup popup = new ReactionPopup(context.getApplicationContext(), config, pos -> {
                                // The index order Like, Smiley, Love, Conffeti, Rocket, Clap has
                                // to match the order of App.reactions and R.array.reaction_text.
                                // Reordering one list without the others sends the wrong reaction
                                // name. A pick made with no connection is dropped without any
                                // message.
                                switch (pos) {
                                    case 0:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Like", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 1:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Smiley", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 2:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Love", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 3:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Conffeti", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 4:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Rocket", allCommentLikeClass, position, item);
                                        }
                                        break;
                                    case 5:
                                        if (Utils.isInternetAvailable(context.getApplicationContext())) {
                                            callLikeAPI(item.getWallpostId(), getStringPref(context, Utils.userId), "Clap", allCommentLikeClass, position, item);
                                        }
                                        break;
                                }
                                return true;
                            });


                            // The reaction popup only takes touches after a long press on the like button
                            allCommentLikeClass.llLike.setOnTouchListener((v, event) -> {
                                // This flag is cleared on the first touch event after a long
                                // press, so the popup is handed exactly that one event. The next
                                // long press must set the flag again before the popup sees any
                                // more touches. The flag is a single adapter field shared by every
                                // row.
                                if (isReactionButtonLongPressed) {
                                    isReactionButtonLongPressed = false;
                                    // This keeps the parent RecyclerView from taking the gesture
                                    // over as a scroll while the finger moves across the reaction
                                    // popup.
                                    allCommentLikeClass.llLike.requestDisallowInterceptTouchEvent(true);
                                    popup.onTouch(v, event);
                                }
                                // Returning false leaves the event to the view's own click and
                                // long click handling, which is what sets the flag in the first
                                // place.
                                return false;
                            });


                            allCommentLikeClass.llLike.setOnLongClickListener(v -> {
                                isReactionButtonLongPressed = true;
                                // Returning true consumes the long press, so no normal click fires
                                // when the finger lifts.
                                return true;
                            });
                        }
                    }
                } else {
                    allCommentLikeClass.itemView.setVisibility(View.GONE);
                    allCommentLikeClass.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }

                break;
        }
    }

    /**
     * Appends a blank MData as the loading row and notifies only that inserted position. Call it
     * once per page load, because each call adds another placeholder.
     */
    public void addLoading() {
        isLoaderVisible = true;
        mDataList.add(new MData());
        // The inserted index is size - 1, read after the add; for example, with 20 posts the
        // placeholder lands at 20.
        notifyItemInserted(mDataList.size() - 1);
    }

    /**
     * Does nothing unless a loader was added, so calling it twice is harmless. Only the last list
     * entry is ever removed.
     */
    public void removeLoading() {
        if (isLoaderVisible) {
            isLoaderVisible = false;
            int position = mDataList.size() - 1;
            MData item = getItem(position);
            if (item != null) {
                mDataList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    MData getItem(int position) {

        if (position != 0) {
            return mDataList.get(position - 1);
        } else {
            return mDataList.get(position);
        }
    }
}

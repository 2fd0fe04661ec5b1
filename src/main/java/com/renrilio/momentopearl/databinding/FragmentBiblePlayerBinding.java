package com.renrilio.momentopearl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renrilio.momentopearl.R;

public final class FragmentBiblePlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar playerBufferingProgress;

  @NonNull
  public final RecyclerView playerItems;

  /**
   * The header's next, previous, return and title fields are each looked up from rootView by their
   * own IDs in bind, not searched for inside this view.
   */
  @NonNull
  public final RelativeLayout playerItemsHeader;

  @NonNull
  public final ImageView playerItemsHeaderNext;

  @NonNull
  public final ImageView playerItemsHeaderPrev;

  @NonNull
  public final ImageView playerItemsHeaderReturn;

  @NonNull
  public final TextView playerItemsHeaderTitle;

  @NonNull
  public final TextView playerNarratorInfo;

  @NonNull
  public final ImageView playerPlay;

  @NonNull
  public final TextView playerPromo;

  @NonNull
  public final ImageView playerSeekBack;

  @NonNull
  public final ImageView playerSeekForward;

  /**
   * Declared as AppCompatSeekBar, so bind's assignment from the generic lookup throws
   * ClassCastException if the view under player_seekbar has a different class.
   */
  @NonNull
  public final AppCompatSeekBar playerSeekbar;

  @NonNull
  public final TextView playerTrackElapsed;

  @NonNull
  public final TextView playerTrackLeft;

  @NonNull
  public final TextView playerTrackTitle;

  /**
   * Parameters are positional and match the single call in bind. Six are ImageView and six are
   * TextView, so swapping two of the same type would still compile but would store views in the
   * wrong fields.
   */
  private FragmentBiblePlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar playerBufferingProgress, @NonNull RecyclerView playerItems,
      @NonNull RelativeLayout playerItemsHeader, @NonNull ImageView playerItemsHeaderNext,
      @NonNull ImageView playerItemsHeaderPrev, @NonNull ImageView playerItemsHeaderReturn,
      @NonNull TextView playerItemsHeaderTitle, @NonNull TextView playerNarratorInfo,
      @NonNull ImageView playerPlay, @NonNull TextView playerPromo,
      @NonNull ImageView playerSeekBack, @NonNull ImageView playerSeekForward,
      @NonNull AppCompatSeekBar playerSeekbar, @NonNull TextView playerTrackElapsed,
      @NonNull TextView playerTrackLeft, @NonNull TextView playerTrackTitle) {
    this.rootView = rootView;
    this.playerBufferingProgress = playerBufferingProgress;
    this.playerItems = playerItems;
    this.playerItemsHeader = playerItemsHeader;
    this.playerItemsHeaderNext = playerItemsHeaderNext;
    this.playerItemsHeaderPrev = playerItemsHeaderPrev;
    this.playerItemsHeaderReturn = playerItemsHeaderReturn;
    this.playerItemsHeaderTitle = playerItemsHeaderTitle;
    this.playerNarratorInfo = playerNarratorInfo;
    this.playerPlay = playerPlay;
    this.playerPromo = playerPromo;
    this.playerSeekBack = playerSeekBack;
    this.playerSeekForward = playerSeekForward;
    this.playerSeekbar = playerSeekbar;
    this.playerTrackElapsed = playerTrackElapsed;
    this.playerTrackLeft = playerTrackLeft;
    this.playerTrackTitle = playerTrackTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBiblePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBiblePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so that bind gets the inflated root even when a parent is given; the
    // explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_bible_player, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBiblePlayerBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing child view and reports its ID.
    int id;
    // On success the block ends with a return, so the code after the block runs only when a lookup
    // has broken out.
    missingId: {
      id = R.id.player_buffering_progress;
      // The generic lookup result is cast to the declared type on assignment; a view of another
      // class under this ID throws ClassCastException rather than taking the missing-view path.
      ProgressBar playerBufferingProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerBufferingProgress == null) {
        break missingId;
      }

      id = R.id.player_items;
      RecyclerView playerItems = ViewBindings.findChildViewById(rootView, id);
      if (playerItems == null) {
        break missingId;
      }

      // The header and its four child controls are checked next, each searched from rootView by
      // its own ID.
      id = R.id.player_items_header;
      RelativeLayout playerItemsHeader = ViewBindings.findChildViewById(rootView, id);
      if (playerItemsHeader == null) {
        break missingId;
      }

      id = R.id.player_items_header_next;
      ImageView playerItemsHeaderNext = ViewBindings.findChildViewById(rootView, id);
      if (playerItemsHeaderNext == null) {
        break missingId;
      }

      id = R.id.player_items_header_prev;
      ImageView playerItemsHeaderPrev = ViewBindings.findChildViewById(rootView, id);
      if (playerItemsHeaderPrev == null) {
        break missingId;
      }

      id = R.id.player_items_header_return;
      ImageView playerItemsHeaderReturn = ViewBindings.findChildViewById(rootView, id);
      if (playerItemsHeaderReturn == null) {
        break missingId;
      }

      id = R.id.player_items_header_title;
      TextView playerItemsHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerItemsHeaderTitle == null) {
        break missingId;
      }

      id = R.id.player_narrator_info;
      TextView playerNarratorInfo = ViewBindings.findChildViewById(rootView, id);
      if (playerNarratorInfo == null) {
        break missingId;
      }

      // The playback controls follow: play, then seek back, seek forward and the seek bar.
      id = R.id.player_play;
      ImageView playerPlay = ViewBindings.findChildViewById(rootView, id);
      if (playerPlay == null) {
        break missingId;
      }

      id = R.id.player_promo;
      TextView playerPromo = ViewBindings.findChildViewById(rootView, id);
      if (playerPromo == null) {
        break missingId;
      }

      id = R.id.player_seek_back;
      ImageView playerSeekBack = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekBack == null) {
        break missingId;
      }

      id = R.id.player_seek_forward;
      ImageView playerSeekForward = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekForward == null) {
        break missingId;
      }

      id = R.id.player_seekbar;
      AppCompatSeekBar playerSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekbar == null) {
        break missingId;
      }

      // The three track labels are checked last, in the order elapsed, left, title.
      id = R.id.player_track_elapsed;
      TextView playerTrackElapsed = ViewBindings.findChildViewById(rootView, id);
      if (playerTrackElapsed == null) {
        break missingId;
      }

      id = R.id.player_track_left;
      TextView playerTrackLeft = ViewBindings.findChildViewById(rootView, id);
      if (playerTrackLeft == null) {
        break missingId;
      }

      // This is the final check; a binding is built only if all sixteen lookups returned non-null.
      id = R.id.player_track_title;
      TextView playerTrackTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTrackTitle == null) {
        break missingId;
      }

      // rootView is cast rather than looked up, so the layout root must be a ConstraintLayout or
      // this throws ClassCastException.
      return new FragmentBiblePlayerBinding((ConstraintLayout) rootView, playerBufferingProgress,
          playerItems, playerItemsHeader, playerItemsHeaderNext, playerItemsHeaderPrev,
          playerItemsHeaderReturn, playerItemsHeaderTitle, playerNarratorInfo, playerPlay,
          playerPromo, playerSeekBack, playerSeekForward, playerSeekbar, playerTrackElapsed,
          playerTrackLeft, playerTrackTitle);
    }
    // For example, if player_play were absent, the block would stop at that step, id would equal
    // R.id.player_play, and the message would end with that ID's resource name, even if later
    // views were also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

package com.evsavio.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavio.android.content.ResourceIdentifierResolver;
import com.evsavio.android.content.ResourceIdentifierResolverFactory;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Shows a token counter over the activity's content. It can show a regular count, a gifted count,
 * an out-of-tokens animation at zero, or an unlocked image. Counts must be set through setValues
 * before show().
 */
public class TokenCounter {
  /**
   * -1 marks counts that were never set. setValues clamps negatives to 0, so -1 lasts only until
   * the first setValues call with newUnlocked false, and show() checks for it.
   */
  private int tokenCount = -1;
  private int giftedCount = -1;
  private Activity activity;
  private RelativeLayout container;
  private View counterView;
  private ResourceIdentifierResolver resolver;
  private Integer leftMargin;
  private Integer topMargin;
  private boolean unlocked;

  public TokenCounter(Activity activity) {
    this.activity = activity;
    this.resolver = ResourceIdentifierResolverFactory.getResolver(activity);
  }

  /**
   * A null margin aligns the view to the parent's right or top edge, while a value offsets it in
   * pixels from the left or top. For example, (null, 10) gives a right-aligned counter 10 px from
   * the top.
   */
  private static RelativeLayout.LayoutParams createLayoutParams(Integer leftMargin, Integer topMargin) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);

    if (leftMargin == null) {
      params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    } else {
      params.leftMargin = leftMargin;
    }

    if (topMargin == null) {
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    } else {
      params.topMargin = topMargin;
    }

    return params;
  }

  /**
   * The transparent image lets the animated background show through. startAnimation throws unless
   * the resolved background is an AnimationDrawable.
   */
  private void applyOutOfTokensStyle() {
    ContainerImageView containerView = getContainerView();
    containerView.setImageResource(
        resolver.resolveDrawable("pc_transparent_container", R.drawable.pc_transparent_container));
    containerView.setBackgroundResource(
        resolver.resolveDrawable("pc_out_of_tokens_animation", R.drawable.pc_out_of_tokens_animation));
    getCountView().setTextColor(Color.RED);
    containerView.startAnimation();
  }

  private void animateDecrement(int textViewResourceId) {
    TextView textView = (TextView) counterView.findViewById(textViewResourceId);
    Animation animation = AnimationUtils.loadAnimation(
        counterView.getContext(),
        resolver.resolveAnim("pc_decrement_tokens", R.anim.pc_decrement_tokens));
    textView.startAnimation(animation);
  }

  /**
   * Only valid after applyOutOfTokensStyle, because stopAnimation throws when no animation was
   * started on this container.
   */
  private void applyTokensStyle() {
    ContainerImageView containerView = getContainerView();
    containerView.stopAnimation();
    containerView.setImageResource(resolver.resolveDrawable("pc_tokens_container", R.drawable.pc_tokens_container));
    getCountView().setTextColor(Color.WHITE);
  }

  private ContainerImageView getContainerView() {
    return ContainerImageView.findContainer(counterView);
  }

  private TextView getCountView() {
    return (TextView) counterView.findViewById(resolver.resolveId("pcTokenCountText", R.id.pcTokenCountText));
  }

  /**
   * The container is added to the activity once, full width, and then reused; later calls clear
   * it. Views are inflated without a root, so their layout params come only from
   * createLayoutParams when added.
   */
  private void rebuildView() {
    if (container == null) {
      container = new RelativeLayout(activity);
      activity.addContentView(
          container,
          new RelativeLayout.LayoutParams(
              RelativeLayout.LayoutParams.FILL_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT));
    } else {
      container.removeAllViews();
    }

    int layoutId;
    if (unlocked) {
      // In unlocked mode the counter is just an image, with no counts and no click listener.
      ContainerImageView img = new ContainerImageView(activity);
      img.setAdjustViewBounds(true);
      img.setImageResource(resolver.resolveDrawable("pc_unlocked_game", R.drawable.pc_unlocked_game));
      counterView = img;
    } else {
      LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Gifted tokens override regular tokens
      if (giftedCount > 0) {
        layoutId = resolver.resolveLayout("pc_gifted_token_counter", R.layout.pc_gifted_token_counter);
        counterView = inflater.inflate(layoutId, null);
      } else {
        layoutId = resolver.resolveLayout("pc_token_counter", R.layout.pc_token_counter);
        counterView = inflater.inflate(layoutId, null);

        // Style the view appropriately
        if (tokenCount > 0) {
          getContainerView().setImageResource(
              resolver.resolveDrawable("pc_tokens_container", R.drawable.pc_tokens_container));
        } else {
          applyOutOfTokensStyle();
        }
      }

      // Make the counter clickable
      counterView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          PCSingleton.getInstance().onTokenCounterClicked();
        }
      });

      updateCounts();
    }

    container.addView(counterView, createLayoutParams(leftMargin, topMargin));
  }

  private void updateCounts() {
    // Groups every three digits and always shows at least two. 5 gives "05", 0 gives "00", 1234567
    // gives "1,234,567". Separators follow the default locale.
    NumberFormat fmt = new DecimalFormat("###,###,#00");
    getCountView().setText(fmt.format(tokenCount));

    // The gifted text view exists only in the gifted layout, which rebuildView inflates whenever
    // giftedCount > 0.
    if (giftedCount > 0) {
      TextView giftedCountText = (TextView) counterView.findViewById(
          resolver.resolveId("pcGiftedTokenCountText", R.id.pcGiftedTokenCountText));
      giftedCountText.setText(Integer.toString(giftedCount));
    }
  }


  /**
   * Keeps the container attached so a later show() rebuilds into it. Counts and margins are kept.
   */
  public void remove() {
    if (counterView == null) {
      throw new IllegalStateException("Cannot call remove without a preceeding call to show");
    }

    container.removeAllViews();
    counterView = null;
  }

  /**
   * Takes effect at once when shown, otherwise at the next show(). Null has the same meaning as in
   * createLayoutParams.
   */
  public void setMargins(Integer leftMargin, Integer topMargin) {
    if (leftMargin != this.leftMargin || topMargin != this.topMargin) {
      this.leftMargin = leftMargin;
      this.topMargin = topMargin;

      if (counterView != null) {
        counterView.setLayoutParams(createLayoutParams(this.leftMargin, this.topMargin));
      }
    }
  }

  /**
   * Updates the counter values. If the counter is already shown it is updated right away,
   * otherwise the values are used on the next call to show().
   *
   * @param newTokenCount may be set to a negative value to reset the displayed counter to zero
   * @param newGiftedTokenCount may be set to a negative value to reset the displayed counter to zero
   * @param newUnlocked switches the counter to the unlocked image; it cannot be switched back
   */
  public void setValues(int newTokenCount, int newGiftedTokenCount, boolean newUnlocked) {
    // Unlocking ignores the counts passed and leaves the stored ones unchanged. The view is
    // rebuilt only if it is already shown.
    if (newUnlocked) {
      if (!unlocked) {
        unlocked = true;

        // If the view is created, rebuild it
        if (counterView != null) {
          rebuildView();
        }
      }
    } else {
      // Clamping here also clears the -1 "not set" marker.
      if (newTokenCount < 0) {
        newTokenCount = 0;
      }
      if (newGiftedTokenCount < 0) {
        newGiftedTokenCount = 0;
      }

      if (unlocked != newUnlocked || tokenCount != newTokenCount || giftedCount != newGiftedTokenCount) {
        if (counterView == null) {
          // Initialize before first show
          unlocked = newUnlocked;
          tokenCount = newTokenCount;
          giftedCount = newGiftedTokenCount;
        } else {
          // Any call with newUnlocked false leaves unlocked cleared. wasUnlocked keeps the prior
          // state to decide whether the image must be replaced by a counter layout.
          boolean wasUnlocked = unlocked;
          int previousTokenCount = tokenCount;
          int previousGiftedTokenCount = giftedCount;
          unlocked = false;
          tokenCount = newTokenCount;
          giftedCount = newGiftedTokenCount;

          // View has already been created, we need to update it
          if (wasUnlocked || ((giftedCount == 0) != (previousGiftedTokenCount == 0))) {
            // Rebuild required regardless of what number we're counting down to since we're toggling unlocked
            // or toggling gifted token mode
            rebuildView();
          } else if (previousTokenCount == 0 && previousGiftedTokenCount == 0) {
            // Leaving the out-of-tokens state: stop its animation and restore the normal style
            applyTokensStyle();
          }

          updateCounts();

          // Both values here are clamped. Gifted count 0 means the regular layout is shown, so its
          // container carries the out-of-tokens animation.
          if (giftedCount == 0 && newTokenCount == 0) {
            applyOutOfTokensStyle();
          } else if (!wasUnlocked) {
            // Gifted token animation
            if (giftedCount != 0 && giftedCount < previousGiftedTokenCount) {
              animateDecrement(resolver.resolveId("pcGiftedTokenCountText", R.id.pcGiftedTokenCountText));
            }

            // Token count animation
            if (newTokenCount != 0) {
              if (newTokenCount < previousTokenCount) {
                animateDecrement(resolver.resolveId("pcTokenCountText", R.id.pcTokenCountText));
              } else if (newTokenCount > previousTokenCount && giftedCount == 0) {
                // Animate tokens added; note that gifted token counters do not animate when adding tokens
                getContainerView().setImageResource(
                    resolver.resolveDrawable("pc_transparent_container", R.drawable.pc_transparent_container));
                getContainerView().setBackgroundResource(
                    resolver.resolveDrawable("pc_tokens_added_animation", R.drawable.pc_tokens_added_animation));
                // setVisible(true, true) restarts the frame animation from its first frame.
                AnimationDrawable frameAnimation = (AnimationDrawable) getContainerView().getBackground();
                frameAnimation.setVisible(true, true);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Does nothing while already shown. Throws until counts are set, unless the counter is unlocked,
   * which needs no counts.
   */
  public void show() {
    if (counterView == null) {
      if (!unlocked && (tokenCount == -1 || giftedCount == -1)) {
        throw new IllegalStateException("Cannot show counter before initializing counts");
      }

      rebuildView();
    }
  }

  // Image view of the token counter that runs its background animation only while
  // attached to a window; the animation is stopped on each detach and resumed on attach.
  public static class ContainerImageView extends ImageView {
    /**
     * The class object serves as a shared tag, so findContainer returns the first
     * ContainerImageView in the subtree, including the root view itself.
     */
    private static final Object viewTag = ContainerImageView.class;
    private boolean attached;
    private AnimationDrawable animation;

    public ContainerImageView(Context ctx) {
      super(ctx);
      setTag(viewTag);
    }

    public ContainerImageView(Context ctx, AttributeSet attrs) {
      super(ctx, attrs);
      setTag(viewTag);
    }

    public ContainerImageView(Context ctx, AttributeSet attrs, int defStyle) {
      super(ctx, attrs, defStyle);
      setTag(viewTag);
    }

    static ContainerImageView findContainer(View parent) {
      return (ContainerImageView) parent.findViewWithTag(viewTag);
    }

    /**
     * If the view is not yet attached, the animation is only remembered and starts in
     * onAttachedToWindow.
     */
    void startAnimation() {
      Drawable background = getBackground();
      if (!(background instanceof AnimationDrawable)) {
        throw new IllegalStateException("No animation to start");
      }

      this.animation = (AnimationDrawable) background;
      if (attached) {
        animation.start();
      }
    }

    /**
     * Clearing the reference keeps a later attach from restarting it.
     */
    void stopAnimation() {
      if (animation == null) {
        throw new IllegalStateException("Animation was never started");
      }
      animation.stop();
      animation = null;
    }

    @Override
    public void onAttachedToWindow() {
      super.onAttachedToWindow();

      attached = true;
      if (animation != null) {
        animation.start();
      }
    }

    @Override
    public void onDetachedFromWindow() {
      super.onDetachedFromWindow();

      attached = false;
      if (animation != null) {
        animation.stop();
      }
    }

  }
}

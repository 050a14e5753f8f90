/*
 * Drives a TokenCounter directly on a fresh activity and reads its views through the resource ids.
 * show() needs setValues first. Later setValues calls redraw the counter already shown, switching
 * between the gifted layout, the regular layout, the out-of-tokens look, and the unlocked case
 * with no count.
 */
package com.evsavio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenCounterTest {
  /**
   * JUnit builds a new test instance per test method, so each test gets its own activity and
   * counter.
   */
  private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
  private final TokenCounter counter = new TokenCounter(activity);

  private TextView text(int id) {
    return (TextView) activity.findViewById(id);
  }

  @Test
  public void showNeedsValuesFirst() {
    try {
      counter.show();
      fail();
    } catch (IllegalStateException expected) {
    }
    counter.setValues(5, 0, false);
    counter.show();
    assertEquals("05", text(R.id.pcTokenCountText).getText().toString());
  }

  @Test
  public void giftedLayoutSwitchesToRegularAndOutOfTokens() {
    // The gifted count is shown unpadded, while a large regular count gets grouping commas.
    counter.setValues(1234567, 2, false);
    counter.show();
    assertEquals("2", text(R.id.pcGiftedTokenCountText).getText().toString());
    assertEquals("1,234,567", text(R.id.pcTokenCountText).getText().toString());

    counter.setValues(3, 0, false);
    // Changing values on a shown counter updates it in place: with no gifted tokens, the gifted
    // view is removed.
    assertNull(activity.findViewById(R.id.pcGiftedTokenCountText));
    assertEquals("03", text(R.id.pcTokenCountText).getText().toString());

    counter.setValues(0, 0, false);
    // At zero tokens the count turns red and the container background becomes an animation.
    assertEquals(Color.RED, text(R.id.pcTokenCountText).getCurrentTextColor());
    TokenCounter.ContainerImageView container =
        TokenCounter.ContainerImageView.findContainer(activity.getWindow().getDecorView());
    assertTrue(container.getBackground() instanceof AnimationDrawable);

    counter.setValues(0, 0, true);
    // Unlocked drops the count text but keeps the container.
    assertNull(activity.findViewById(R.id.pcTokenCountText));
    assertNotNull(TokenCounter.ContainerImageView.findContainer(activity.getWindow().getDecorView()));
  }
}

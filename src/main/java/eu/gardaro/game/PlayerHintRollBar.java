package eu.gardaro.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import eu.gardaro.dice3dfree.R;
import eu.gardaro.players.Player;

/**
 * 
 * This thing keeps reference on the different Views that we need to set
 * for the sliding panel containing a playerImageView, hint and the active
 * rolldie for touching.
 */
public class PlayerHintRollBar {
  ImageView mPlayerImageView;
  ImageView mActiveDieView;
  TextView  mPlayerTextView;
  TextView  mHintTextView;

  /**
   * Views are looked up once; each id must exist inside playerpanel or the later setters throw
   * NullPointerException.
   */
  public PlayerHintRollBar(final View playerpanel) {
    mPlayerImageView = (ImageView) playerpanel.findViewById(R.id.playerImage);
    mActiveDieView = (ImageView) playerpanel.findViewById(R.id.roll_button);
    mPlayerTextView = (TextView) playerpanel.findViewById(R.id.playername);
    mHintTextView = (TextView) playerpanel.findViewById(R.id.hintText);
  }

  public void setPlayer(final Player player) {
    mPlayerImageView.setImageDrawable(player.getImg());
    mPlayerTextView.setText(player.getName());
  }

  public void setHint(final String hint) {
    mHintTextView.setText(hint);
  }

  public void activate() {
    mActiveDieView.setVisibility(View.VISIBLE);
  }

  public void deactivate() {
    // GONE, unlike INVISIBLE, also gives up the die's layout space.
    mActiveDieView.setVisibility(View.GONE);
  }
}

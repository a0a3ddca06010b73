package eu.gardaro.players;

/**
 * 
 * Holds a reference to a player in memory as well as a selection flag
 * to remember if the user marked it for a further action (e.g. deletion)
 * 
 *
 */
public class PlayerListElement {
	
    private boolean mSelected;

    /**
     * The reference to the player
     */
    private Player mPlayer;
    
    /**
     * New elements start unselected. The flag exists only in memory and is never stored.
     */
    public PlayerListElement(Player player) {
    	mSelected = false;
    	mPlayer = player;
    }
    
    public Player getPlayer() {
    	
    	return mPlayer;
    }

	public void setSelected(boolean b) {
		mSelected = b;
	}

	public boolean isSelected() {
		
		return mSelected;
	}
    
}

/*
 * Loads a fixed list of player images once and shares them through a single process-wide instance,
 * then turns database rows into Player objects paired with their image. createSingletonInstance is
 * meant to run before getSingletonInstance; if it has not, the getter logs the problem and builds
 * the instance anyway. Each player lookup opens a fresh database adapter, reads every row and
 * closes it again. getPlayers and getPlayer then filter that full list in memory, so every call
 * reads the whole table.
 */
package eu.gardaro.players;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import eu.gardaro.dice3dfree.R;

import java.util.ArrayList;

public class Players {
    private static final String TAG = "Players"; //$NON-NLS-1$

    /**
     * Shared instance returned by getSingletonInstance; each createSingletonInstance call replaces
     * it with a newly loaded one.
     */
    private static Players sSingleton;
    /**
     * A player's stored image index is a position in this list, which holds 44 images, so the
     * valid indices are 0 to 43.
     */
    private ArrayList<Drawable> mPlayerImages;
    /**
     * Kept so getAllPlayers can open the database later; it is assigned only after the images have
     * loaded.
     */
    private Context mContext = null;

    private Players(Context context) {
        Log.i(TAG, "Players()"); //$NON-NLS-1$
        mPlayerImages = new ArrayList<>();
        initialiseGraphics(context);
        mContext = context;
    }

    /**
     * Call to load the images and store them internally. These are loaded at
     * creation.
     */
    private void initialiseGraphics(Context context) {
        // The order of these calls fixes each image's index. Adding at the end keeps the indices
        // already stored in the database valid, while inserting or removing one earlier shifts
        // every later image.
        mPlayerImages.add(sizeImgResource(context, R.drawable.player0));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player01));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player02));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player1));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player11));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player12));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player13));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player2));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player20));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player21));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player22));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player3));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player30));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player31));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player4));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player5));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player6));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player7));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player8));
        mPlayerImages.add(sizeImgResource(context, R.drawable.player9));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playera));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerb));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerc));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerd));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playere));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerf));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerg));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerh));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playeri));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerj));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerk));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerl));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerm));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playern));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playero));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerp));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerq));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerr));
        mPlayerImages.add(sizeImgResource(context, R.drawable.players));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playert));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playeru));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerv));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerw));
        mPlayerImages.add(sizeImgResource(context, R.drawable.playerz));
    }

    public Drawable getImage(int index) {
        // No bounds check here, so an index outside 0 to 43 throws, unlike getAllPlayers, which
        // falls back to image 0.
        return mPlayerImages.get(index);
    }

    private static Drawable sizeImgResource(Context context, int resId) {
        Drawable d = ContextCompat.getDrawable(context, resId);
        // Gives every image the same 48 by 48 box at the origin so it can be drawn without further
        // sizing.
        d.setBounds(0, 0, 48, 48);
        return d;
    }

    public ArrayList<Player> getAllPlayers() {
        ArrayList<Player> players = new ArrayList<>();
        // A new adapter is opened on each call and closed in the finally block, so no connection
        // outlives this method.
        PlayerDbAdapter playerDb = new PlayerDbAdapter(mContext);
        playerDb.open();
        Cursor cursor = playerDb.fetchAllPlayers();
        cursor.moveToFirst();
        try {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            if (!cursor.isAfterLast()) {
                do {
                    long id = cursor.getLong(PlayerSqlHelper.kIdColumn);
                    String name = cursor.getString(PlayerSqlHelper.kNameColumn);
                    short imgIndex = cursor.getShort(PlayerSqlHelper.kImageIndexColumn);
                    // With 44 images, a stored value of 50 or -1 becomes 0; a stored 12 stays 12.
                    if (imgIndex < 0 || imgIndex >= mPlayerImages.size()) {
                        imgIndex = 0; // out-of-range index falls back to the first image
                    }
                    Drawable image = mPlayerImages.get(imgIndex);
                    // The Player keeps the corrected index, not the raw value from the row.
                    Player player = new Player(id, name, imgIndex, image);
                    players.add(player);
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even if a read throws, so the cursor and the database are closed on every path.
            cursor.close();
            playerDb.close();
        }
        return players;
    }

    public ArrayList<Drawable> getAllPossiblePlayerImages() {
        // Returns the internal list itself, so any change a caller makes is seen by every other
        // user of the singleton.
        return mPlayerImages;
    }

    public static Players getSingletonInstance(Context context) {
        if (sSingleton == null) {
            // Recovers by building the instance from the caller's context instead of failing.
            Log.wtf(TAG, "Fatal: Players called before singleton context is created"); //$NON-NLS-1$
            createSingletonInstance(context);
        }
        return sSingleton;
    }

    public static void createSingletonInstance(Context context) {
        // Each call reloads all images and replaces any earlier instance.
        sSingleton = new Players(context);
    }

    /**
     * Results keep the database row order, not the order of playerIds. A repeated id still yields
     * one player, and ids with no row are skipped.
     */
    public ArrayList<Player> getPlayers(long[] playerIds) {
        ArrayList<Player> allPlayers = getAllPlayers();
        ArrayList<Player> interestedInPlayers = new ArrayList<>();
        for (Player player : allPlayers) {
            long id = player.getId();
            if (contains(playerIds, id)) {
                interestedInPlayers.add(player);
            }
        }
        return interestedInPlayers;
    }

    public Player getPlayer(long playerId) {
        ArrayList<Player> allPlayers = getAllPlayers();
        for (Player player : allPlayers) {
            if (playerId == player.getId()) {
                return player;
            }
        }
        // Null means no row has this id, which callers must check for.
        return null;
    }

    private boolean contains(long[] playerIds, long playerId) {
        // Linear scan of the id array, repeated once for every player row.
        for (long p : playerIds) {
            if (p == playerId) {
                return true;
            }
        }
        return false;
    }

}

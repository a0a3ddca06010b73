/*
 * Lets the user build a dice selection by tapping dice in a grid of all available dice to add them
 * and tapping entries in the selection grid to remove them, then returns the selection as indices.
 * The caller passes the starting indices plus a minimum and a maximum count. Adds stop at the
 * maximum, and on accept the list is padded up to the minimum. Indices are positions in the Dice
 * singleton's list, used both to read the starting selection and to encode the result. Any edit
 * sets a flag that makes the back key ask for confirmation.
 */
package eu.gardaro.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import eu.gardaro.dice.Dice;
import eu.gardaro.dice.Die;
import eu.gardaro.dice3dfree.Dice3D;
import eu.gardaro.dice3dfree.R;
import eu.gardaro.game.rollem.DieGridAdapter;
import eu.gardaro.game.rollem.RollEm;

import java.util.ArrayList;

public class DiceColourSelector extends Activity {
	GridView mSelectionView;
	DieGridAdapter mAdapter;
    ArrayList<DieHolder> mAllDice;
    private int mMinDice;
	private boolean mChangesMade = false;
	private int mMaxDice;
	private static final String TAG = "DiceColourSelector";
    public static final String kMinDice = "MinDice"; 
    public static final String kMaxDice = "MaxDice";
    public static final String kDiceIndices = "DiceIndices";
    static final int kNewDieRequest = 0;

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if (mChangesMade) {
    			alertMessage(R.string.cancel_changes, R.string.cancel_changes,
    					R.string.yes, R.string.no);
    		} 
    		return true;
    	}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Non-cancellable dialog: the no button just closes it, and the yes button finishes without
     * setting a result.
     */
    private void alertMessage(int title,
    		int message,
    		int yesLabel,
    		int noLabel) {
        new AlertDialog.Builder(DiceColourSelector.this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(title)
        .setMessage(message)
        .setCancelable(false)
        .setNegativeButton(noLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        })
        .setPositiveButton(yesLabel, new DialogInterface.OnClickListener() { 
        	public void onClick(DialogInterface dialog, int id) { 
        		DiceColourSelector.this.finish();
        	} 
        })
        .show();
}


	/**
	    Called when the activity is first created. 
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");
        setContentView(R.layout.justrollem_settings);
        Dice dice = Dice.getSingletonInstance();
        mAllDice = new ArrayList<DieHolder>();
    	// mAllDice keeps the singleton's order, so a saved index maps straight to its holder.
    	for (Die oneDie : dice.getAllDice()) {
    		mAllDice.add(new DieHolder(oneDie));
    	}        

    	Bundle b = getIntent().getExtras();
    	int[] savedDice = b.getIntArray(kDiceIndices);
    	mMaxDice = b.getInt(kMaxDice);
    	mMinDice = b.getInt(kMinDice);
    	ArrayList<DieHolder> currentSelection = new ArrayList<DieHolder>();
    	// Each starting index must be a valid position in mAllDice.
    	for (int thisDie : savedDice) {
    		currentSelection.add(mAllDice.get(thisDie));
    	}
    	mSelectionView = (GridView)findViewById(R.id.selected_dice_grid);
    	mAdapter = new DieGridAdapter(this, currentSelection);
    	mSelectionView.setAdapter(mAdapter);
    	mSelectionView.setOnItemClickListener(new RemoveClickListener());
    	GridView allDiceGrid = (GridView)findViewById(R.id.all_dice_grid);
    	DieGridAdapter diceAdapter = new DieGridAdapter(this, mAllDice);
    	allDiceGrid.setAdapter(diceAdapter);
    	allDiceGrid.setOnItemClickListener(new AddClickListener());
    	
		ImageButton rollemAcceptButton = (ImageButton)findViewById(R.id.rollem_accept_button);
		rollemAcceptButton.setOnClickListener(new AcceptDiceListener());
    }

    private class RemoveClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Ignores positions past the end of the selection adapter.
			if (position < mAdapter.getCount()) {
		    	mAdapter.remove(mAdapter.getItem(position));
		    	mAdapter.setNotifyOnChange(true);
		    	mChangesMade = true;			
			}
		}
    }
    private class AddClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (mAdapter.getCount() < mMaxDice) {
		    	// A fresh holder wraps the chosen die, so picking the same die twice gives two
		    	// separate entries that can be removed one at a time.
		    	mAdapter.add(new DieHolder(mAllDice.get(position).getDie()));
		    	mAdapter.setNotifyOnChange(true);
		    	mChangesMade = true;
			}
		}
    }

	private class AcceptDiceListener implements 	View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			int numberOfDice = mAdapter.getCount();
			// The result length is the larger of the selection size and the minimum. Example: a
			// minimum of 3 with one die picked gives three slots, the picked die's index first and
			// two padding dice after it.
			int allDicePositions = Math.max(mMinDice,numberOfDice);
			int[] requestedDice = new int[allDicePositions];
			
			ArrayList<Die> allDice = Dice.getSingletonInstance().getAllDice();			
			for(int cc=0; cc < numberOfDice; cc++) {
				// indexOf on the singleton's list turns each selected die back into the same index
				// form the caller sent in.
				requestedDice[cc] = allDice.indexOf(mAdapter.getItem(cc).getDie());
			}
			// pad up to the minimum number of dice
			for( ; numberOfDice < allDicePositions; numberOfDice++) {
				requestedDice[numberOfDice] = Dice.IntValue(Dice.DICE_DEFINITIONS.kbone);
			}

			intent.putExtra(kDiceIndices, requestedDice);
			intent.putExtra(Dice3D.kNewlyCreatedGame, RollEm.class.getName());
			setResult(RESULT_OK, intent);
			finish();
		}		    
	}
}

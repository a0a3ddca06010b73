/*
 * Wraps a single Die as one entry of a die grid adapter.
 */
package eu.gardaro.game;

import eu.gardaro.dice.Die;

public class DieHolder {
	private Die mDie;
	
	DieHolder(Die die) {
		mDie = die;
	}
	
	public Die getDie() {
		return mDie;
	}

}

/*
 * Handles the game-list result for RecommendActivity by writing straight into its fields. It keeps
 * only the APK games, sizes the per-game download states, refreshes the adapter and then attaches
 * the grid listeners, which hold this callback to reach the activity.
 */
package com.calmevia.tvhelper;

import com.calmevia.sdk.api.CalmeViaApi.GAME_TYPE;
import com.calmevia.sdk.model.Game;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.tv.presenter.ResultCallback;

import java.util.ArrayList;

class RecommendCallback implements ResultCallback<GameWrapper> {
	
	final RecommendActivity activity;
	
	RecommendCallback(RecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFailure() {

		// A failure is only logged, and the activity's lists and grid are left as they were.
		System.out.println("onFailed++RecommendActivity");
	}

	/**
	 * Keeps only the APK games, then fills the adapter and attaches the grid listeners.
	 */
	@Override
	public void onSuccess(GameWrapper result) {
		System.out.println("onSuccessed++RecommendActivity");
		activity.games = new ArrayList<Game>();
		for (Game game : result.getGames()) {
			if (game.getGameType() == GAME_TYPE.APK) {
				activity.games.add(game);
			}
		}
		// One zeroed slot for each kept APK game, indexed like games.
		activity.downloadStates = new int[activity.games.size()];
		activity.adapter.setGames(activity.games);
		activity.adapter.notifyDataSetChanged();

		activity.gridView.setOnItemClickListener(new RecommendItemClickListener(this));

		activity.gridView.setOnItemSelectedListener(new RecommendItemSelectedListener(this));
	}
}

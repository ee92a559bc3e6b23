package com.calmevia.tvhelper;

import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.sdk.model.Game;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.tv.presenter.ResultCallback;

import java.util.ArrayList;

class ResultGameListCallback implements ResultCallback<GameWrapper> {
	final ResultActivity activity;

	ResultGameListCallback(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		System.out.println("获取数据失败");
	}

	/**
	 * Keeps the APK games and shows them in the shared adapter.
	 */
	@Override
	public void onSuccess(GameWrapper result) {
		activity.games = new ArrayList<Game>();
		for (Game game : result.getGames()) {
			if (game.getGameType() == CalmeViaApi.GAME_TYPE.APK) {
				activity.games.add(game);
			}
		}
		activity.downloadStates = new int[activity.games.size()];
		activity.adapter.setGames(activity.games);
		activity.adapter.notifyDataSetChanged();
	}
}

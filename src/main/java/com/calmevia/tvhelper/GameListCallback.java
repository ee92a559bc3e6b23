/*
 * Fills HandleResultActivity's game list when the game request succeeds. It keeps only APK-type
 * games, builds a zeroed download-state array of the same length, hands the list to the adapter,
 * and then attaches the click and selection listeners.
 */
package com.calmevia.tvhelper;

import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.sdk.model.Game;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.tv.presenter.ResultCallback;

import java.util.ArrayList;

class GameListCallback implements ResultCallback<GameWrapper> {
	final HandleResultActivity activity;

	GameListCallback(HandleResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure() {
		System.out.println("获取数据失败");
	}

	@Override
	public void onSuccess(GameWrapper resultWrapper) {
		System.out.println("成功获取数据");
		activity.games = new ArrayList<Game>();
		for (Game game : resultWrapper.getGames()) {
			if (game.getGameType() == CalmeViaApi.GAME_TYPE.APK) {
				activity.games.add(game);
			}
		}
		// A new array of zeros is sized to the filtered list, so every position starts with no
		// download bits set, and indices line up with adapter positions.
		activity.downloadStates = new int[activity.games.size()];
		activity.gameAdapter.setGames(activity.games);
		activity.gameAdapter.notifyDataSetChanged();
		// The listeners are attached only after games and downloadStates exist, because the click
		// listener indexes both by position.
		activity.gameList.setOnItemClickListener(new GameItemClickListener(this));
		activity.gameList.setItemSelectedListener(new GameItemSelectedListener(this));
	}
}

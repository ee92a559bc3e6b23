package com.calmevia.tvhelper;

import com.calmevia.sdk.api.CalmeViaApi;
import com.calmevia.sdk.model.Game;
import com.calmevia.sdk.model.GameWrapper;
import com.calmevia.tv.presenter.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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
		activity.screenshots = new ArrayList();
		Iterator iterator = ((List) resultWrapper.getGames()).iterator();
		do {
			if (!iterator.hasNext())
				break;
			Game game = (Game) iterator.next();
			if (game.getGameType() == CalmeViaApi.GAME_TYPE.APK) {
				activity.screenshots.add(game);
			}
		} while (true);
		activity.keyCodes = new int[activity.screenshots.size()];
		activity.screenshotAdapter.setGames(activity.screenshots);
		activity.screenshotAdapter.notifyDataSetChanged();
		activity.screenshotList.setOnItemClickListener(new GameItemClickListener(this));
		activity.screenshotList.setItemSelectedListener(new GameItemSelectedListener(this));
	}
}

/*
 * Supplies grid rows for a list of games, each showing the icon, the name and a status label
 * chosen by whether the package is installed, has a stored APK file, or neither. The list and the
 * highlighted position come in through setters that do not redraw, so callers follow them with
 * notifyDataSetChanged. Rows are recycled through GameViewHolder tags.
 */
package com.calmevia.tvhelper.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calmevia.sdk.model.Game;
import com.calmevia.tvhelper.R;
import com.calmevia.tvhelper.graphics.ApkUtils;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GameAdapter extends BaseAdapter {

	private List<Game> games;
	/**
	 * -1 means no row is selected, since no position equals it.
	 */
	private int selectedPosition = -1;
	private Context context;
	private LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	/**
	 * Shared by all rows: icons are cached in memory and on disk, decoded as RGB_565 at two bytes
	 * per pixel, downsampled by whole-number factors, and drawn with a corner radius of 0.
	 */
	private static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(0)).build();

	public GameAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setGames(List<Game> games) {
		this.games = games;
	}

	@Override
	public int getCount() {
		return games != null ? games.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Game; callers index the game list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameViewHolder holder;
		bitmapUtils = new BitmapUtils(context);
		// A fresh row is inflated and its subviews cached in the tag, while a recycled row reuses
		// that holder, so every field below must be set again for the new position.
		if (convertView == null) {
			holder = new GameViewHolder();
			convertView = inflater.inflate(R.layout.item_game, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_game);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
			holder.statusText = (TextView) convertView
					.findViewById(R.id.tv_down);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.pb_down);
			convertView.setTag(holder);
		}
		else {
			holder = (GameViewHolder) convertView.getTag();
		}
		// Selection is applied again on each call because a recycled row may still carry the
		// previous row's state.
		if (position == selectedPosition) {
			convertView.setSelected(true);
			holder.statusText.setVisibility(View.VISIBLE);
		}
		else {
			holder.statusText.setVisibility(View.INVISIBLE);
			convertView.setSelected(false);
		}
		if (games == null) {
			holder.icon.setImageResource(R.drawable.default_banner_pic);
		}
		else {
            ImageLoader.getInstance().displayImage(games.get(position).getIconUrl(), holder.icon, IMAGE_OPTIONS);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(games.get(position).getName());
			String packageName = games.get(position).getPackageName();
			// Once games are loaded, the label is shown on every row, overriding the hidden state
			// set above for unselected rows.
			holder.statusText.setVisibility(View.VISIBLE);
			// Label order: an installed package comes before a stored APK file, which comes before
			// needing a download.
			if (ApkUtils.isInstalled(packageName, context)) {
				holder.statusText.setText("启动");
			}
			else if (ApkUtils.hasApkFile(packageName)) {
				holder.statusText.setText("安装");
			}
			else {
				holder.statusText.setText("下载");
			}
		}
		return convertView;
	}

}

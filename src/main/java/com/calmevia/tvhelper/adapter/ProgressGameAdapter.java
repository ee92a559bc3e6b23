/*
 * Grid adapter that also shows download progress for each row. Progress arrives as strings through
 * setProgress, the list through setGames and the highlight through setSelectedPosition. getView
 * reads all three, so notifyDataSetChanged is needed after changing them. Before any list arrives
 * it reports 16 placeholder rows with the default picture.
 */
package com.calmevia.tvhelper.adapter;

import android.content.Context;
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

import java.util.List;

public class ProgressGameAdapter extends BaseAdapter {
	
	private List<Game> games;
	private int selectedPosition = -1;
	/**
	 * One progress entry per position in the form "current a total"; indexes of 50 and above throw
	 * ArrayIndexOutOfBoundsException in setProgress and in getView.
	 */
	String[] progress = new String[50];
	private Context context;
	private LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public ProgressGameAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	public void setProgress(int position, String p) {
		this.progress[position] = p;
	}
	
	public void setGames(List<Game> games) {
		this.games = games;
	}
	
	@Override
	public int getCount() {
		// 16 placeholder rows while no list is set; getView draws each one with the default
		// picture.
		return games == null ? 16 : games.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgressViewHolder holder;
		bitmapUtils = new BitmapUtils(context);
		if(convertView == null){
			holder = new ProgressViewHolder();
			convertView = inflater.inflate(R.layout.item_game, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_game);
			holder.nameText = (TextView)convertView.findViewById(R.id.tv_name);
			holder.statusText = (TextView) convertView.findViewById(R.id.tv_down);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_down) ;
			convertView.setTag(holder);
		}else{
			holder = (ProgressViewHolder) convertView.getTag();
		}
		if (games == null) {
			holder.icon.setImageResource(R.drawable.default_banner_pic);
		}else{
			bitmapUtils.display(holder.icon , games.get(position).getIconUrl());
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(games.get(position).getName());
			String packageName = games.get(position).getPackageName();
			// Only the selected row shows its label, chosen as installed, then stored APK file,
			// then download.
			if (position == selectedPosition) {
				convertView.setSelected(true);
				holder.statusText.setVisibility(View.VISIBLE);
				if (ApkUtils.isInstalled(packageName , context)) {
					holder.statusText.setText("打开");
				}
				else if (ApkUtils.hasApkFile(packageName)) {
					// 安装apk文件
					holder.statusText.setText("安装");
				}
				else {
					holder.statusText.setText("下载");
				}
				if (holder.progressBar.getProgress() > 0) {
					holder.progressBar.setVisibility(View.VISIBLE);
				}
			}
			else {
				holder.statusText.setVisibility(View.INVISIBLE);
				convertView.setSelected(false);
			}
			// Before any selection, the first row's label is shown, so the grid has a visible
			// status from the start.
			if (selectedPosition == -1 && position == 0) {
				holder.statusText.setVisibility(View.VISIBLE);
				if (ApkUtils.isInstalled(packageName , context)) {
					holder.statusText.setText("打开");
				}
				else if (ApkUtils.hasApkFile(packageName)) {
					// 安装apk文件
					holder.statusText.setText("安装");
				}
				else {
					holder.statusText.setText("下载");
				}
			}
			// The bar starts hidden on every row and is shown again below only for an unfinished
			// download.
			holder.progressBar.setVisibility(View.INVISIBLE);
			// Example: "30a100" gives current 30 and total 100, so the bar shows 30 of 100 and the
			// label is hidden, while "0a100" or "100a100" leave the bar hidden. A string without a
			// number before and after "a" makes parseInt or the array index throw.
			if (progress[position] != null) {
				// stored as "current" + "a" + "total"
				String[] tmp = progress[position].split("a");
				int current = Integer.parseInt(tmp[0]);
				int total = Integer.parseInt(tmp[1]);
				if (current != 0 && current != total) {
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.INVISIBLE);
					holder.progressBar.setMax(total);
					holder.progressBar.setProgress(current);
				}
			}
		}
		return convertView;
	}
	
}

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

import com.a.a.b.a.e;
import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.g_2;
import com.calmevia.sdk.model.Game;
import com.calmevia.tvhelper.R;
import com.calmevia.tvhelper.graphics.ApkUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class GameAdapter extends BaseAdapter {

	private List games;
	private int selectedPosition = -1;
	private Context context;
	private LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	private static final d_2 IMAGE_OPTIONS = new f_2().a(true).b(true)
			.a(Bitmap.Config.RGB_565).a(e.IN_SAMPLE_INT)
			.a(new com.a.a.b.c.b(0)).a();

	public GameAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setGames(List games) {
		this.games = games;
	}

	@Override
	public int getCount() {
		return games != null ? games.size() : 0;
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
		GameViewHolder holder;
		bitmapUtils = new BitmapUtils(context);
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
            g_2.a().a(((Game) games.get(position)).getIconUrl(), holder.icon, IMAGE_OPTIONS);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(((Game) games.get(position)).getName());
			String packageName = ((Game) games.get(position)).getPackageName();
			holder.statusText.setVisibility(View.VISIBLE);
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

/*
 * Caches a progress row's subviews, stored as the row's tag by ProgressGameAdapter.
 */
package com.calmevia.tvhelper.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressViewHolder{
	ImageView icon;
	TextView nameText;
	TextView statusText;
	ProgressBar progressBar;
}

/*
 * Fills one list row per Apps entry from the given layout and reuses recycled rows. Banners are
 * fetched through the shared Volley image loader and memory cache of RequestManager.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.app.ads.Apps;
import com.app.ads.ExtendedImageView;
import com.app.ads.R;

import java.util.ArrayList;

/**
 * A row per promoted app: its banner and its name. Tapping a row opens the app's link.
 */
public class BannerAdapter extends ArrayAdapter<Apps> {
	private final int resource;

	public BannerAdapter(Context context, int resource, ArrayList<Apps> apps) {
		super(context, resource, apps);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row still shows its previous item, so the banner, name and click listener are
		// all set again below for the current item.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		final Apps app = getItem(position);
		((ExtendedImageView) row.findViewById(R.id.banner)).setImageUrl(app.banner,
				RequestManager.getInstance(getContext()).getImageLoader());
		((TextView) row.findViewById(R.id.name)).setText(app.name);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no app can handle the link, the tap only logs instead of crashing.
				try {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
				} catch (ActivityNotFoundException e) {
					Logger.log("no app opens " + app.link);
				}
			}
		});
		return row;
	}
}

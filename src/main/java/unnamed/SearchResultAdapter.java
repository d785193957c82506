/*
 * Backs the search grid with a list of objects. getView casts each object to SearchResult and
 * shows its title, and loads its thumbnail through Universal Image Loader, so only SearchResult
 * instances may be added.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.background.changer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The search grid's cells: each result's thumbnail and title.
 */
public class SearchResultAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<Object> results;

	public SearchResultAdapter(Activity activity, ArrayList<Object> results) {
		this.activity = activity;
		// The list is held by reference, so callers can append through getResults and then call
		// notifyDataSetChanged.
		this.results = results;
	}

	public ArrayList<Object> getResults() {
		return results;
	}

	public void clear() {
		results.clear();
		// notifyDataSetChanged makes the grid drop the cells it is still showing.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items are cleared or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
		}
		SearchResult result = (SearchResult) results.get(position);
		((TextView) cell.findViewById(R.id.text)).setText(result.getTitle());
		ImageLoader.getInstance().displayImage(result.getThumbUrl(), (ImageView) cell.findViewById(R.id.thumb));
		return cell;
	}
}

/*
 * Shows the loaded promotions in a plain list and opens a tapped item's url in a viewing activity.
 */
package game.skee;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/* 更多游戏: the promoted games that PromoteLoader has loaded, fewest views first; a tap opens the item's url */
public class MoreGames extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter below wraps PromoteLoader.promoteItems itself, so the list must be reordered
		// before the adapter is built.
		PromoteLoader.swap();
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<PromoteItem>(this, android.R.layout.simple_list_item_1, PromoteLoader.promoteItems));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is the PromoteItem that the row shows through its toString.
				PromoteItem item = (PromoteItem) parent.getItemAtPosition(position);
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
			}
		});
		setContentView(list);
	}
}

/*
 * Shows a back button and a list of three help rows, each pairing an icon with a description
 * string from resources. onCreate must call init and getData before building the adapter, because
 * the adapter reads the data list and is attached to the ListView that init looks up. The back
 * button closes the activity.
 */
package cn.jaltarix.programlock;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpActivity extends Activity implements View.OnClickListener{
	
	private ListView lv_helpItem;
	private List<Map<String,Object>>data;
	private ImageButton ibtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		init();
		getData();
		
		// The keys "img" and "descript" map, in order, to the icon view and the content view of
		// each help_item row.
		SimpleAdapter adapter = new SimpleAdapter(HelpActivity.this, data, R.layout.help_item, 
				new String[]{"img","descript"}, new int[]{R.id.help_item_icon,R.id.help_item_content});
		// SimpleAdapter's default binding does not put a Drawable into an ImageView, so this
		// binder sets it directly. Returning false hands every other view and value pair, such as
		// the description text, back to the default binding.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder()
        {
            @Override
            public boolean setViewValue(View view,
                    Object data, String textRepresentation)
            {
                if((view instanceof ImageView) && (data instanceof Drawable))
                {
                    ImageView image = (ImageView) view;
                    image.setImageDrawable((Drawable) data);
                    return true;
                }
                return false;
            }
        });
		lv_helpItem.setAdapter(adapter);
	}
	
	public void init(){
		lv_helpItem = (ListView) findViewById(R.id.helpcenter_lv);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
		ibtn_back.setOnClickListener(this);
	}
	
	/**
	 * Rows appear in the order they are added: app description, unlock settings, then password
	 * protection.
	 */
	public void getData(){
		data = new ArrayList<Map<String, Object>>();
		Map<String,Object> it1 = new HashMap<String, Object>();
		it1.put("img", getResources().getDrawable(R.drawable.ic_launcher));
		it1.put("descript", getResources().getString(R.string.programlock_descript));
		Map<String,Object> it2 = new HashMap<String, Object>();
		it2.put("img", getResources().getDrawable(R.drawable.key_down));
		it2.put("descript", getResources().getString(R.string.unlock_set_descript));
		Map<String,Object> it3 = new HashMap<String, Object>();
		it3.put("img", getResources().getDrawable(R.drawable.secure_setting_down));
		it3.put("descript", getResources().getString(R.string.passwordProtect_set));
		data.add(it1);
		data.add(it2);
		data.add(it3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}

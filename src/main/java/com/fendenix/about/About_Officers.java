/*
 * Lists officers. It fetches a JSON array, copies each entry's title, subtitle and thumbnail URL
 * into three parallel lists, and binds them through an ArrayAdapter whose rows show a name, a
 * designation and a circular photo. The adapter is backed by the name list, and each row reads the
 * other two lists at the same position, so all three must keep the same length and order. Photos
 * load through AQuery and are reshaped by getRoundedShape before display.
 */
package com.fendenix.about;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.fendenix.ConstantData;
import com.fendenix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class About_Officers extends About_WLCU {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		subTitile.setText("Officers");
		officers.setEnabled(false);
		
		slidingMenuIntialise(savedInstanceState);
		
		
		LayoutInflater vi = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// plugView is the inherited field. The base initControll has already finished using it for
		// the tab layout, so replacing it here only affects lookups in this class.
		plugView = vi.inflate(R.layout.about_officers,subContent);
		
		// initControll assigns list, which the response callback later needs for setAdapter.
		initControll();
		getData();
	}

	private void getData() {

		String URL = ConstantData.BaseURL+ConstantData.AboutUs_Officer;
		aq.progress(proDialog).ajax(URL, JSONArray.class, ConstantData.expire,new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray object,AjaxStatus status) {
	
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					
					try {
						// A JSONException on any entry skips setAdapter, so the list stays empty
						// even though earlier entries were already added to the three lists.
						for(int i=0;i<object.length();i++){
							
							name.add(object.getJSONObject(i).getString("post_title"));
							designation.add(object.getJSONObject(i).getString("officer_subtitle"));
							image.add(object.getJSONObject(i).getString("thumbnail"));
						}
						
						// The adapter is built only after the loop fills all three lists. Its row
						// count comes from name.
						adapter=new ListitemAdapter1(name);
						list.setAdapter(adapter);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					Toast.makeText(About_Officers.this,status.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	ListView list;
	ListitemAdapter1 adapter;
	List<String> name=new ArrayList<String>();
	ArrayList<String> designation =new ArrayList<String>();
	ArrayList<String> image =new ArrayList<String>();

	private void initControll() {

		list = (ListView)plugView.findViewById(R.id.listView1);
	}

	
	public class ListitemAdapter1 extends ArrayAdapter<String> {

		ViewHolder holder;
		public ListitemAdapter1(List<String> name) {
			super(About_Officers.this, android.R.layout.simple_list_item_1,name);
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {

			// A recycled row brings its ViewHolder in the tag, so findViewById runs only once for
			// each inflated row view.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.about_officers_row, null);

				holder.txtName = (TextView) convertView.findViewById(R.id.textView2);
				holder.txtDesignation = (TextView) convertView.findViewById(R.id.textView1);
				holder.thumb = (ImageView) convertView.findViewById(R.id.imageView1);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtName.setText(name.get(position));
			holder.txtDesignation.setText(designation.get(position));
			

			// Memory and file caching are on, the image is downsampled to 113 * scale pixels wide,
			// and the frame drawable is the fallback. Because a callback is supplied, it decides
			// what the ImageView shows, which here is the rounded bitmap.
			aq.id(holder.thumb).image(image.get(position), true, true,(int) (113 * scale), R.drawable.president_photo_frame,new BitmapAjaxCallback() {
	            @Override
	            public void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {	
	            	iv.setImageBitmap(getRoundedShape(bm));
	            }
	        });
			
			return convertView;
		}

		private class ViewHolder {
			TextView txtName,txtDesignation;
			ImageView thumb;
		}
	}
	// Scales the bitmap to 113 * scale pixels and clips it to a circle.
	public Bitmap getRoundedShape(Bitmap sourceBitmap) {
        int targetWidth = (int) (113 * scale);
        int targetHeight = (int) (113 * scale);
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // The centre sits at (size - 1) / 2 and the radius is size / 2. For example, scale 2 gives
        // a 226-pixel square with centre 112.5 and radius 113.
        path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1) / 2,(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),Path.Direction.CCW);

        canvas.clipPath(path);
        // The whole source rectangle is stretched into the target square, so the clipped circle
        // covers the full photo.
        canvas.drawBitmap(sourceBitmap,new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }
}

/*
 * Builds video list rows showing a title, an "Uploaded on" date and an icon, taken from
 * MainActivity's Video_Title, Uploaded_On and Media_Icon at each position. The row count is the
 * length of the constructor's array, which must not exceed the length of those arrays. Views are
 * looked up once per inflated row and then reused through ViewHolder tags.
 */
package ctl.com.jagannath;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterVideo extends BaseAdapter {
    private Activity activity;
    private String[] data;
    /**
     * Static, so every instance shares it and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    
    public AdapterVideo(Activity context, String[] name) {
        this.activity = context;
        data = name; 
        inflater = (LayoutInflater)activity.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
         ViewHolder holder;
       // Lookups and font loading happen only for a newly inflated row; a recycled row gets its
       // holder back from the tag.
       if(convertView == null) {
    	   vi = inflater.inflate(R.layout.row_video, null);
    	   holder=new ViewHolder();
           holder.tv_v_name = (TextView)vi.findViewById(R.id.tv_v_name);
           holder.tv_v_date = (TextView)vi.findViewById(R.id.tv_v_date);
           holder.image=(ImageView)vi.findViewById(R.id.img_v_list);
           
           Typeface  font = Typeface.createFromAsset(activity.getAssets(), "helvetica-normal.ttf");            
           holder.tv_v_name.setTypeface(font);
           holder.tv_v_date.setTypeface(font);
           
           vi.setTag( holder );
       }
       else
           holder = (ViewHolder)vi.getTag();
        
        holder.tv_v_name.setText( MainActivity.Video_Title[position]);
        holder.tv_v_date.setText( "Uploaded on : " + MainActivity.Uploaded_On[position]);
        // The icon view is tagged with the path it is now asked to show before ImageLoader is
        // called.
        holder.image.setTag(MainActivity.Media_Icon[position]);
        imageLoader.DisplayImage(MainActivity.Media_Icon[position], activity, holder.image);
        return vi;
    }
    public static class ViewHolder{
        public TextView tv_v_name;
        public TextView tv_v_date;
        public ImageView image;
    }
}

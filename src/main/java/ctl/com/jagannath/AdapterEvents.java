/*
 * Turns the event data held in MainActivity's static arrays into list rows showing a name, date,
 * time and image. The row count comes from the array given to the constructor, while getView reads
 * Event_Name, Event_Date, eTime_Zone and eImage_Path at the same position, so each of those must
 * hold at least that many entries. Rows are reused through ViewHolder tags, and images load
 * through ImageLoader.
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

public class AdapterEvents extends BaseAdapter {
    private Activity activity;
    private String[] data;
    /**
     * Static, so every instance shares it and each constructor overwrites it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    
    public AdapterEvents(Activity context, String[] name) {
        this.activity = context;
        data = name; 
        inflater = (LayoutInflater)activity.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        return data.length;
    }

    /**
     * Returns the position itself, boxed, and not the row's data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
         ViewHolder holder;
       // Only a newly inflated row has its views looked up and the font loaded; a recycled row
       // takes its holder back from the tag.
       if(convertView == null) {
    	   vi = inflater.inflate(R.layout.row_event, null);
    	   holder=new ViewHolder();
           holder.tv_e_name = (TextView)vi.findViewById(R.id.tv_e_name);
           holder.tv_e_date = (TextView)vi.findViewById(R.id.tv_e_date);
           holder.tv_e_time = (TextView)vi.findViewById(R.id.tv_e_time);
           holder.image=(ImageView)vi.findViewById(R.id.img_image);
           
           Typeface  font = Typeface.createFromAsset(activity.getAssets(), "helvetica-normal.ttf");            
           holder.tv_e_name.setTypeface(font);
           holder.tv_e_date.setTypeface(font);
           holder.tv_e_time.setTypeface(font);
           
           vi.setTag( holder );
       }
       else
           holder = (ViewHolder)vi.getTag();
        
        holder.tv_e_name.setText( MainActivity.Event_Name[position]);
        holder.tv_e_date.setText( MainActivity.Event_Date[position]);        
        holder.tv_e_time.setText("Time : " + MainActivity.eTime_Zone[position]);
        
        // The image is tagged with the path it is now asked to show before loading starts.
        holder.image.setTag(MainActivity.eImage_Path[position]);
        imageLoader.DisplayImage(MainActivity.eImage_Path[position], activity, holder.image);
        return vi;
    }
    public static class ViewHolder{
        public TextView tv_e_name;
        public TextView tv_e_date;
        public TextView tv_e_time;
        public ImageView image;
    }
}

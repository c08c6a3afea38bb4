/*
 * Builds news list rows showing a title, description and image, taken from MainActivity's
 * News_Name, News_Desc and nImage_Path at each position. The row count is the length of the
 * constructor's array, which must not exceed the length of those arrays. Views are looked up once
 * per inflated row and then reused through ViewHolder tags.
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

public class AdapterNews extends BaseAdapter {
    private Activity activity;
    private String[] data;
    /**
     * Static, so every instance shares it and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    public ImageLoader imageLoader;
    
    public AdapterNews(Activity context, String[] name) {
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
    	   vi = inflater.inflate(R.layout.row_news, null);
    	   holder=new ViewHolder();
           holder.tv_n_name = (TextView)vi.findViewById(R.id.tv_n_name);
           holder.tv_n_details = (TextView)vi.findViewById(R.id.tv_n_details);
           holder.image=(ImageView)vi.findViewById(R.id.img_news_list);
           
           Typeface  font = Typeface.createFromAsset(activity.getAssets(), "helvetica-normal.ttf");            
           holder.tv_n_name.setTypeface(font);
           holder.tv_n_details.setTypeface(font);
           
           vi.setTag( holder );
       }
       else
           holder = (ViewHolder)vi.getTag();
        
        holder.tv_n_name.setText( MainActivity.News_Name[position]);
        holder.tv_n_details.setText( MainActivity.News_Desc[position]);
        // The image is tagged with the path it is now asked to show before ImageLoader is called.
        holder.image.setTag(MainActivity.nImage_Path[position]);
        imageLoader.DisplayImage(MainActivity.nImage_Path[position], activity, holder.image);
        return vi;
    }
    public static class ViewHolder{
        public TextView tv_n_name;
        public TextView tv_n_details;
        public ImageView image;
    }
}

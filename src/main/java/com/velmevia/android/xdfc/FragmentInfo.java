/*
 * Fills an information screen with the app's version name and the time of the last data update,
 * and sets a background image that matches the screen orientation. The layout kept in ll is reused
 * by onConfigurationChanged to swap that background when the orientation changes.
 */
package com.velmevia.android.xdfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FragmentInfo extends Fragment {
	LinearLayout ll;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Context applicationContext = getActivity().getApplicationContext();

        View rootView = inflater.inflate(R.layout.info, container, false);
        
        TextView ttVersion = (TextView)rootView.findViewById(R.id.ttVersion);
        TextView ttActualizacion = (TextView)rootView.findViewById(R.id.ttActualizacion);
        
        // Displays the version name (what's displayed to users)
	    PackageInfo packageInfo = null;
	    try {
	        String packageName = applicationContext.getPackageName();
	        // Flag 0 asks only for the basic package fields, which include versionName.
	        packageInfo = applicationContext.getPackageManager().getPackageInfo(packageName, 0);
	    } catch (PackageManager.NameNotFoundException e) {
	        e.printStackTrace();
	    }
	    
	    ttVersion.setText(getResources().getString(R.string.version)+" "+packageInfo.versionName);
	    
	    // Fecha de última actualización
		Date date = null;
		SharedPreferences prefs = applicationContext.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		// The update time is stored as text under fechaLocal; a fixed default is used when none
		// has been saved.
		String fechaTexto = prefs.getString("fechaLocal", "2019-03-13 16:40:00");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
	    try {
			date = df.parse(fechaTexto);
			// Reformats the stored year-first text day-first for display; if parsing fails, the
			// text view keeps whatever the layout gave it.
			ttActualizacion.setText(getResources().getString(R.string.ultimaActualizacion)+": "+DateFormat.format("dd-MM-yyyy kk:mm:ss", date).toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
        ll = (LinearLayout)rootView.findViewById(R.id.mainLayout);
        // Orientations other than landscape and portrait leave the layout's own background in
        // place.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
   	     	ll.setBackgroundResource(R.mipmap.fx2h);
   		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
   	     	ll.setBackgroundResource(R.mipmap.fx2);
   		}
        
        return rootView;
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       
        // Reads the orientation from newConfig because this runs when the activity handles the
        // change itself and the view is not rebuilt, so it relies on ll set in onCreateView.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	     	ll.setBackgroundResource(R.mipmap.fx2h);
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
	     	ll.setBackgroundResource(R.mipmap.fx2);
		}
    }
}

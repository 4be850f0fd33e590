/*
 * Shows a settings screen with a push-notification toggle and a button that clears cached data.
 * The toggle reads and writes the string PUSH1 in the MisPreferencias preferences, where "0" means
 * off and any other value means on; switching off also blanks registration_id. The clear button
 * first asks for confirmation in a dialog that cannot be cancelled. It then deletes shared
 * preferences through Utils and removes the app's files directory recursively with deleteDir. The
 * background image follows the orientation, both when the view is built and on configuration
 * changes.
 */
package com.velmevia.android.xdfc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

public class FragmentConfiguracion extends Fragment {

	/**
	 * Kept as a field so onConfigurationChanged can swap the background after onCreateView has
	 * returned.
	 */
	LinearLayout ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = inflater.inflate(R.layout.configuracion,container, false);
		
		final Context mContext = getActivity().getApplicationContext();
		
		Button boton = (Button) rootView.findViewById(R.id.buttonCache);
		final Button tBoton = (Button) rootView.findViewById(R.id.configToogle);
		final TextView tx =(TextView) rootView.findViewById(R.id.configEstado);
		
		//PUSH O NO
		SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		// A missing key defaults to "1", so notifications start out as on.
		String push = prefs.getString("PUSH1", "1");
		if (push.equals("0"))
		{
			tx.setText(R.string.notificacionesOFF);
			tBoton.setText("OFF");
		}
		else
		{
			tx.setText(R.string.notificacionesON);
			tBoton.setText("ON");			
		}
		
		tBoton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				// The button's own text holds the state: any text other than OFF counts as on and
				// gets switched off, so the label must stay in step with the stored preference.
				if (!tBoton.getText().equals("OFF"))
				{
					tx.setText(R.string.notificacionesOFF);
					tBoton.setText("OFF");
					editor.putString("PUSH1","0");
					//Vacio el ID de registro.
					editor.putString("registration_id", "");
					// Both keys are written together in one synchronous commit.
					editor.commit();

				}
				else
				{
					tx.setText(R.string.notificacionesON);
					tBoton.setText("ON");
					editor.putString("PUSH1","1");
					editor.commit();				
				}
				
				// The same informational toast is shown after either switch.
				Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.InfoNotificacionesPush), Toast.LENGTH_SHORT).show();
			}
		});
		
		boton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.configAvisoTitulo));
				builder.setMessage(getResources().getString(R.string.configAvisoMensaje));
				
				// Back press cannot dismiss the dialog; only its two buttons close it.
				builder.setCancelable(false);
				builder.setPositiveButton(getResources().getString(R.string.configAvisoContinuar),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								//Eliminar Cache
	    						Utils.deleteSharedPreferences(mContext);
	    						// Exceptions from file deletion are caught and ignored, and the
	    						// toast below is shown either way.
	    						try
								{
	    							File mFile = getActivity().getApplicationContext().getFilesDir();
	    							if (mFile != null && mFile.isDirectory())
	    							{
	    								// The files directory itself is removed too, since
	    								// deleteDir ends by deleting the directory it was given.
	    								deleteDir(mFile);
	    							}
	    						}
	    						catch(Exception e){}

							Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.configCacheEliminada), Toast.LENGTH_SHORT).show();
							}
						});
				
				builder.setNegativeButton(getResources().getString(R.string.configAvisoCancelar),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						});
				builder.show();
			}
		});
		
		ll = (LinearLayout) rootView.findViewById(R.id.mainLayout);
		// Orientations other than landscape or portrait leave the layout's own background in
		// place.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
			ll.setBackgroundResource(R.mipmap.fx2h);
		else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			ll.setBackgroundResource(R.mipmap.fx2);

		return rootView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any other value leaves the background unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			ll.setBackgroundResource(R.mipmap.fx2h);
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
			ll.setBackgroundResource(R.mipmap.fx2);
	}


	/**
	 * Deletes depth-first: children go before their parent because File.delete fails on a
	 * non-empty directory, and the first failed deletion stops the walk and returns false. A plain
	 * file skips the loop and is deleted directly. Example: for files/a/b.txt it deletes b.txt,
	 * then a, then files.
	 */
	public boolean deleteDir(File dir) {
	    if (dir != null && dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    return dir.delete();
	}

}

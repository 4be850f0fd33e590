package com.velmevia.android.xdfc;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adaptador del spinner de jornadas: muestra el texto de cada ArraySpinner.
 */
public class JornadasSpinnerAdapter extends ArrayAdapter<ArraySpinner> {

	public JornadasSpinnerAdapter(Context context, List<ArraySpinner> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
